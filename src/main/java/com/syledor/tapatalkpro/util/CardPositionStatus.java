/*
 * StringUtil.applyCardStyle gives SINGLE and FIRST a top margin, and the others none.
 */
package com.syledor.tapatalkpro.util;

/** Where a card stands in a run of cards, which decides its corners and margins. */
public enum CardPositionStatus {
    SINGLE,
    FIRST,
    MIDDLE,
    LAST
}
