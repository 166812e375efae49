/*
 * Supplies the greater-or-equal matcher. Numbers are compared with >=, and strings pass when
 * CompareUtils.compare returns zero or a positive value.
 */
package com.solberix.api.model.search;

import com.solberix.utils.CompareUtils;

public class GreaterEquRangeOperator extends AbstractRangeSearchOperator {
    @Override
    protected RangeSearchMatcher getMatcher() {
        return new RangeSearchMatcher() {
            @Override
            public boolean match(boolean value, boolean target) {
                // Ranks true above false. With target false every value passes, and with target
                // true only true values pass.
                return value || !target;
            }

            @Override
            public boolean match(int value, int target) {
                return value >= target;
            }

            @Override
            public boolean match(double value, double target) {
                // A NaN on either side never passes here, because any >= comparison involving NaN
                // is false.
                return value >= target;
            }

            @Override
            public boolean match(float value, float target) {
                return value >= target;
            }

            @Override
            public boolean match(long value, long target) {
                return value >= target;
            }

            @Override
            public boolean match(String value, String target) {
                return CompareUtils.compare(value, target) >= 0;
            }
        };
    }
}
