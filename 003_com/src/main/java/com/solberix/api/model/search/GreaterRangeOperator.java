/*
 * Supplies the strictly-greater matcher. Numbers are compared with >, and strings pass only when
 * CompareUtils.compare returns a positive value.
 */
package com.solberix.api.model.search;

import com.solberix.utils.CompareUtils;

public class GreaterRangeOperator extends AbstractRangeSearchOperator {
    @Override
    protected RangeSearchMatcher getMatcher() {
        return new RangeSearchMatcher() {
            @Override
            public boolean match(boolean value, boolean target) {
                // Ranks true above false, so only a true value against a false target passes.
                // Target true matches nothing.
                return value && !target;
            }

            @Override
            public boolean match(int value, int target) {
                return value > target;
            }

            @Override
            public boolean match(double value, double target) {
                // A NaN on either side never passes here, because any > comparison involving NaN
                // is false.
                return value > target;
            }

            @Override
            public boolean match(float value, float target) {
                return value > target;
            }

            @Override
            public boolean match(long value, long target) {
                return value > target;
            }

            @Override
            public boolean match(String value, String target) {
                return CompareUtils.compare(value, target) > 0;
            }
        };
    }
}
