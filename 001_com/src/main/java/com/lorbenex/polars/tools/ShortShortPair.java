/*
 * Packs two values into an int, with first shifted into the high 16 bits and second in the low 16;
 * each decode casts its half back to short.
 */
package com.lorbenex.polars.tools;

/**
 * A short short pair to int
 */
public final class ShortShortPair {

    private ShortShortPair() {
    }

    public static int encode(int first, int second) {
        assert second >= 0;
        return (first << 16) | second;
    }

    public static short decodeFirst(int pair) {
        return (short) (pair >> 16);
    }

    public static short decodeSecond(int pair) {
        return (short) pair;
    }


}
