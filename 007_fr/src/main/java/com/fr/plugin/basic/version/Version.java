/*
 * Parses dotted version text into an int array once, then orders versions segment by segment,
 * treating missing segments as 0. equals follows compareTo, and hashCode skips trailing zero
 * segments, so equal versions such as "2" and "2.0.0" hash alike. The trimmed input text is kept
 * only for printing.
 */
package com.fr.plugin.basic.version;

import java.util.ArrayList;
import java.util.List;

/**
 * 点分隔的版本号，按各段数字比较；缺少的段按0计，非数字的段按0计
 */
public class Version implements Comparable<Version> {

    /**
     * Returned for null or blank input; it prints as "0".
     */
    private static final Version LOWEST = new Version("0", new int[]{0});

    private final String text;
    private final int[] parts;

    private Version(String text, int[] parts) {
        this.text = text;
        this.parts = parts;
    }

    /**
     * For example "10.0.3" gives [10, 0, 3]; blank text gives the lowest version.
     */
    public static Version create(String text) {
        if (text == null || text.trim().isEmpty()) {
            return LOWEST;
        }
        String trimmed = text.trim();
        List<Integer> list = new ArrayList<>();
        // split drops trailing empty strings, so "1.2." gives [1, 2], while "1..2" keeps an empty
        // middle segment that parses to 0, giving [1, 0, 2].
        for (String part : trimmed.split("\\.")) {
            list.add(parseLeadingNumber(part));
        }
        int[] parts = new int[list.size()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = list.get(i);
        }
        return new Version(trimmed, parts);
    }

    public static Version getLowest() {
        return LOWEST;
    }

    private static int parseLeadingNumber(String part) {
        int end = 0;
        String s = part.trim();
        // Only the leading digits count: "3-beta" gives 3 and "beta" gives 0.
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(s.substring(0, end));
        } catch (NumberFormatException e) {
            // A run of digits too long for an int is capped at Integer.MAX_VALUE instead of
            // failing.
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public int compareTo(Version other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            // Absent segments act as 0, so "1.2" against "1.2.0" gives 0, while "1.2" sorts below
            // "1.2.1".
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        int last = parts.length;
        // Trailing zeros are dropped so the hash agrees with equals: [1, 2, 0] and [1, 2] both
        // hash over [1, 2].
        while (last > 0 && parts[last - 1] == 0) {
            last--;
        }
        int hash = 1;
        for (int i = 0; i < last; i++) {
            hash = 31 * hash + parts[i];
        }
        return hash;
    }

    @Override
    public String toString() {
        return text;
    }
}
