/*
 * Serializable, so a person can go into an Intent extra or a Bundle.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** A person of a people list: their forum user id, 0 when unknown. */
public class PeopleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int uid;

    public int getUid() {
        return uid;
    }
}
