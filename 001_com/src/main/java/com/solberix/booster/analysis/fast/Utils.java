/*
 * Packs two ints into one long, with high in the upper 32 bits, and unpacks them again.
 */
package com.solberix.booster.analysis.fast;

public class Utils {

    public static long combine(int high, int low) {
        // Masking low stops its sign bits from overwriting high. For example, combine(1, -1) gives
        // 0x00000001FFFFFFFF.
        return (low & 0xFFFFFFFFL) | ((long) high) << 32;
    }

    /**
     * Returns {low, high}, which is the reverse of combine's argument order.
     */
    public static int[] separate(long val) {
        int[] ret = new int[2];
        ret[0] = (int) (0xFFFFFFFFL & val);
        ret[1] = (int) ((~0xFFFFFFFFL & val) >> 32);
        return ret;
    }

    public static int high(long val) {
        return (int) (val >> 32);
    }
}
