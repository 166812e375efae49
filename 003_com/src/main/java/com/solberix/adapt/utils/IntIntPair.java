/*
 * Packs two ints into one long, with the first in the high 32 bits and the second in the low 32,
 * e.g. encode(3, 5) = 12884901893.
 */
package com.solberix.adapt.utils;

public final class IntIntPair {

    private IntIntPair() {
    }

    public static long encode(int first, int second) {
        // A negative second value would sign-extend when widened to long, and the OR would then
        // overwrite the high half holding first.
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
