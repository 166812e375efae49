/*
 * Match condition that holds when a line contains a fixed substring.
 */
package com.solberix.adapt.polars.exception.deal.condition;

public class StringCondition implements  MatchCondition{

    private final String str;

    public static StringCondition create(String str) {
        return new StringCondition(str);
    }

    private StringCondition(String str) {
        this.str = str;
    }

    @Override
    public boolean match(String errorMessage) {
        // The check is a case-sensitive plain substring search with no pattern syntax.
        boolean contains = errorMessage.contains(str);
        return contains;
    }
}
