/*
 * Reports whether a collection holds an element equal to an earlier one, stopping at the first
 * repeat found by HashSet.
 */
package com.lorbenex.polars.tools.array;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CollectionUtils {

    public static <T> boolean hasDuplicate(Collection<T> collection) {
        Set<T> set = new HashSet<>();
        for (T element : collection) {
            if (!set.add(element)) {
                return true;
            }
        }
        return false;
    }
}
