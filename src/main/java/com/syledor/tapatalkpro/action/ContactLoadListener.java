/*
 * One call with the ids of the users found to be contacts.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

/** Told which of the asked users are the signed-in user's contacts (their ids). */
public interface ContactLoadListener {

    void onContactsLoaded(ArrayList<String> contactList);
}
