/*
 * Declares one comparison per supported value type, each deciding whether a stored value passes
 * against a search target.
 */
package com.solberix.api.model.search;

public interface RangeSearchMatcher {
    boolean match(boolean value, boolean target);

    boolean match(int value, int target);

    boolean match(double value, double target);

    boolean match(float value, float target);

    boolean match(long value, long target);

    boolean match(String value, String target);
}
