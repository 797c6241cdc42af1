/*
 * Holds no fields, and its fixed serialVersionUID lets saved notifications that include it read
 * back.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** One subforum line that a notification lists; kept with the notification when it is saved. */
public class SubforumDisplayItemBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
