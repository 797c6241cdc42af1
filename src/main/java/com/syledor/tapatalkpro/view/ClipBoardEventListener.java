/*
 * One method per clipboard action, each giving the same handled-or-not answer.
 */
package com.syledor.tapatalkpro.view;

/** Hears the cut, copy and paste of a TtfTypeEditText; true when the event was handled here. */
public interface ClipBoardEventListener {

    boolean onCut();

    boolean onCopy();

    boolean onPaste();
}
