package com.solberix.booster.analysis.fast;

import java.util.Random;

/**
 * A Random that also makes test strings of Chinese characters with a chosen number of distinct
 * values. A value is written in base 100, one CJK character per digit.
 */
public class RandomGeneratorEx extends Random {
    private static final char CJK_START = '\u4E00';
    private static final int BASE = 100;

    public RandomGeneratorEx() {
        super();
    }

    public RandomGeneratorEx(long seed) {
        super(seed);
    }

    /**
     * One of groups distinct strings (groups below 10), each length characters long.
     */
    public String randomCCString_less_10(int groups, int length) {
        char c = (char) (CJK_START + nextInt(Math.max(1, groups)));
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * The number of blocks of distinct values for groups values: blocks of 10 below 100 values,
     * blocks of 100 from 100 on, rounded up.
     */
    public static int size100(int groups) {
        return size10(groups) ? (groups + 9) / 10 : (groups + 99) / 100;
    }

    /**
     * Whether size100 counts blocks of 10 (fewer than 100 values) rather than blocks of 100.
     */
    public static boolean size10(int groups) {
        return groups < 100;
    }

    /**
     * One of size100 blocks of distinct strings, a block being 10 strings when size10 and 100
     * otherwise.
     */
    public String randomCCString_G(int size100, boolean size10) {
        int distinct = Math.max(1, size100) * (size10 ? 10 : 100);
        return encode(nextInt(distinct));
    }

    /**
     * One of 10,000,000 distinct strings.
     */
    public String randomCCString_G10000000() {
        return randomCCString_G(100000, false);
    }

    private static String encode(int value) {
        StringBuilder builder = new StringBuilder();
        int rest = value;
        do {
            builder.append((char) (CJK_START + rest % BASE));
            rest /= BASE;
        } while (rest > 0);
        return builder.reverse().toString();
    }
}
