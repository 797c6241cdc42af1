/*
 * A plain flag with a getter and a setter; what flagging means is left to the implementer.
 */
package com.syledor.tapatalkpro.ui.fragment;

/** A screen part that can be flagged by its host. */
public interface Flaggable {

    boolean isFlagged();

    void setFlagged(boolean flagged);
}
