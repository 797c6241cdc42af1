/*
 * Plain stand-in for the chat SDK's thread record (not part of the app): the chat service cannot
 * be had here, so a notification never carries a chat thread.
 */
package com.braunster.chatsdk.dao;

import java.io.Serializable;

public class BThreadBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
