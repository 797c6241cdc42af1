/*
 * AccountInfoFetcher fills this from a prefetch_account answer and passes it to its callback.
 * customFields starts as an empty list, so readers need no null check.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import java.io.Serializable;
import java.util.ArrayList;

/** What a forum knows of the user's app account before sign-in: whether it has a user for it,
 * and the fields it asks of a new account. */
public class PrefetchAccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean hasUser;
    public String userName;
    public ArrayList<CustomRegisterField> customFields = new ArrayList<CustomRegisterField>();
}
