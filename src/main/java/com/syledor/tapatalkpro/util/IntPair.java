/*
 * Mutable pair of ints; extraC and extraD start at zero.
 */
package com.syledor.tapatalkpro.util;

final class IntPair
{
    IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
	int first;
	int second;
	int extraC;
	int extraD;
}
