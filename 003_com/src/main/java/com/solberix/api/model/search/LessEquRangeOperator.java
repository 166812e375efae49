/*
 * Builds less-or-equal as the exact negation of the strictly-greater matcher. Each type therefore
 * has one comparison rule, and the two operators always split the values between them.
 */
package com.solberix.api.model.search;

public class LessEquRangeOperator extends AbstractRangeSearchOperator {
    @Override
    protected RangeSearchMatcher getMatcher() {
        // Each call builds a fresh GreaterRangeOperator only to borrow its matcher, which the
        // returned matcher captures.
        RangeSearchMatcher greaterMatcher = new GreaterRangeOperator().getMatcher();
        return new RangeSearchMatcher() {
            @Override
            public boolean match(boolean value, boolean target) {
                // This works out to !value || target. With target true every value passes, and
                // with target false only false values pass.
                return !greaterMatcher.match(value, target);
            }

            @Override
            public boolean match(int value, int target) {
                return !greaterMatcher.match(value, target);
            }

            @Override
            public boolean match(double value, double target) {
                // Because this is a negation, a NaN value or target counts as less-or-equal.
                return !greaterMatcher.match(value, target);
            }

            @Override
            public boolean match(float value, float target) {
                return !greaterMatcher.match(value, target);
            }

            @Override
            public boolean match(long value, long target) {
                return !greaterMatcher.match(value, target);
            }

            @Override
            public boolean match(String value, String target) {
                return !greaterMatcher.match(value, target);
            }
        };
    }
}
