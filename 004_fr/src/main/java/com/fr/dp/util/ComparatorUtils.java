/*
 * Offers descending natural order with nulls last, built by reversing a nulls-first order, plus a
 * comparator that treats every pair as equal.
 */
package com.fr.dp.util;

import java.util.Comparator;

public class ComparatorUtils {

    public static <T> Comparator<T> reverseNaturalOrderNullLast() {
        return Comparator.nullsFirst((Comparator<T>) Comparator.naturalOrder()).reversed();
    }

    public static <T> Comparator<T> getNoneSortComparator() {
        return (o1, o2) -> 0;
    }
}
