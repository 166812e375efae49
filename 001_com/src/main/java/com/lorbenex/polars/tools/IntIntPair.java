/*
 * Packs two ints into a long with first in the high 32 bits; a negative second would sign-extend
 * over them, hence the assert.
 */
package com.lorbenex.polars.tools;

/**
 * An int int pair to long
 */
public final class IntIntPair {

    private IntIntPair() {
    }

    public static long encode(int first, int second) {
        assert second >= 0;
        return (((long) first) << 32) | second;
    }

    public static int decodeFirst(long pair) {
        return (int) (pair >> 32);
    }

    public static int decodeSecond(long pair) {
        return (int) pair;
    }


}
