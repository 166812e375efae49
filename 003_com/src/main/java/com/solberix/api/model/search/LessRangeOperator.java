/*
 * Builds strictly-less as the negation of the greater-or-equal matcher. The two operators
 * therefore split every value between them and share one comparison rule per type.
 */
package com.solberix.api.model.search;

public class LessRangeOperator extends AbstractRangeSearchOperator {
    @Override
    protected RangeSearchMatcher getMatcher() {
        RangeSearchMatcher greaterEquMatcher = new GreaterEquRangeOperator().getMatcher();
        return new RangeSearchMatcher() {
            @Override
            public boolean match(boolean value, boolean target) {
                // This works out to !value && target, so only a false value against a true target
                // passes.
                return !greaterEquMatcher.match(value, target);
            }

            @Override
            public boolean match(int value, int target) {
                return !greaterEquMatcher.match(value, target);
            }

            @Override
            public boolean match(double value, double target) {
                // Because this is a negation, a NaN value or target counts as less, unlike the
                // direct comparisons in the greater operators.
                return !greaterEquMatcher.match(value, target);
            }

            @Override
            public boolean match(float value, float target) {
                return !greaterEquMatcher.match(value, target);
            }

            @Override
            public boolean match(long value, long target) {
                return !greaterEquMatcher.match(value, target);
            }

            @Override
            public boolean match(String value, String target) {
                return !greaterEquMatcher.match(value, target);
            }
        };
    }
}
