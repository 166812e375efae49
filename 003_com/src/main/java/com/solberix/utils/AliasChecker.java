/*
 * Gives out unique names. The first request for a name returns it unchanged, and later requests
 * for it get a numeric suffix. The suffix is offset + index * step, with offset 0 and step 1, and
 * the index starts at first. With first = 0, asking for "a" three times gives "a", "a0", "a1". A
 * suffixed name can collide with a name that is already taken, as in "a1" followed by "a", "a",
 * "a" with first = 1. In that case the search keeps counting upward: the three calls give "a",
 * "a2", "a3".
 */
package com.solberix.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checker production name aliases.
 */
public class AliasChecker {
    protected Set<String> aliasList = new HashSet<>();
    protected int first = 0;
    private int step = 1;
    private int offset = 0;

    public AliasChecker(int first) {
        this.first = first;
    }

    public AliasChecker() {
    }

    public AliasChecker(List<String> aliasNames) {
        init(aliasNames);
    }

    public AliasChecker(List<String> aliasNames, int first) {
        // first is set before init runs, so aliases for aliasNames
        // number from first.
        this.first = first;
        init(aliasNames);
    }

    private void init(List<String> aliasNames) {
        for (String aliasName : aliasNames) {
            getAlias(aliasName);
        }
    }

    public String getAlias(String originName) {
        String alias = originName;
        if (aliasList.contains(originName)) {
            alias = nextAlias(originName, first);
        }
        aliasList.add(alias);
        return alias;
    }

    /**
     * Each call rescans from first, so the loop runs once more for every suffix already taken.
     */
    protected String nextAlias(String originName, int nextIndex) {
        String alias = originName;
        while (aliasList.contains(alias)) {
            int value = getValue(nextIndex);
            alias = createAlias(originName, value);
            nextIndex++;
        }
        return alias;
    }

    /**
     * Override point for the suffix format; the default just appends the number.
     */
    protected String createAlias(String name, Integer integer) {
        return name + integer;
    }

    private int getValue(Integer count) {
        return offset + count * step;
    }

    /**
     * Returns the live set, so changes made by the caller affect later uniqueness checks.
     */
    public Set<String> getAliasList() {
        return aliasList;
    }
}
