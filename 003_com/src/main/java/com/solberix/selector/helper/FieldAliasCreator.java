/*
 * Hands out aliases that are unique against a starting set of names and every alias it has issued,
 * adding a numeric suffix on a clash.
 */
package com.solberix.selector.helper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class FieldAliasCreator {

    private static final int index = 1;
    private final Set<String> names;
    private int count = index;

    public FieldAliasCreator(Collection<String> names) {
        this.names = new HashSet<>(names);
    }

    /**
     * Example: with names {a, a1}, createAlias("a") tries a1, then a2, and returns a2. The counter
     * then resets to 1.
     */
    public String createAlias(String name) {
        String alias = name;
        while (names.contains(alias)) {
            alias = name + count;
            count++;
        }
        count = 1;
        names.add(alias);
        return alias;
    }
}
