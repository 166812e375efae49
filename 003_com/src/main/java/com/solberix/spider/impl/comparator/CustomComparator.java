package com.solberix.spider.impl.comparator;

/**
 * Orders values as a user listed them; see the direct comparator it extends.
 */
public class CustomComparator extends com.solberix.direct.impl.comparator.CustomComparator {

    protected CustomComparator(String[] customValues) {
        super(customValues);
    }

    public static CustomComparator create(String[] customValues) {
        return new CustomComparator(customValues);
    }
}
