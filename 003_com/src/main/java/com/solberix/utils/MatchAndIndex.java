package com.solberix.utils;

/**
 * Result of a search in sorted values: whether the value was found, and its index (or the
 * index it would be inserted at).
 */
public class MatchAndIndex {

    private final boolean match;
    private final int index;

    public MatchAndIndex(boolean match, int index) {
        this.match = match;
        this.index = index;
    }

    public boolean isMatch() {
        return match;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "MatchAndIndex{" + "match=" + match + ", index=" + index + '}';
    }
}
