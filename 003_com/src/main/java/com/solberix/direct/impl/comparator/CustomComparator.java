package com.solberix.direct.impl.comparator;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Orders values as a user listed them. Listed values come first in list order; the others follow
 * in natural order, and null comes last.
 */
public class CustomComparator implements Comparator<String> {

    private final Map<String, Integer> positions = new HashMap<>();

    protected CustomComparator(String[] customValues) {
        if (customValues != null) {
            for (int i = 0; i < customValues.length; i++) {
                // The first place of a value listed twice counts.
                positions.putIfAbsent(customValues[i], i);
            }
        }
    }

    public static CustomComparator create(String[] customValues) {
        return new CustomComparator(customValues);
    }

    @Override
    public int compare(String o1, String o2) {
        if (o1 == null || o2 == null) {
            return o1 == null ? (o2 == null ? 0 : 1) : -1;
        }
        Integer p1 = positions.get(o1);
        Integer p2 = positions.get(o2);
        if (p1 != null && p2 != null) {
            return Integer.compare(p1, p2);
        }
        if (p1 != null) {
            return -1;
        }
        if (p2 != null) {
            return 1;
        }
        return o1.compareTo(o2);
    }
}
