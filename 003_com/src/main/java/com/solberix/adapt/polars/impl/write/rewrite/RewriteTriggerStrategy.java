/*
 * Predicate over a RewriteContext, plus static combinators that wrap existing strategies in new
 * anonymous ones, so trigger rules can be composed as boolean expressions.
 */
package com.solberix.adapt.polars.impl.write.rewrite;

public interface RewriteTriggerStrategy {
    boolean test(RewriteContext context);

    /**
     * Short-circuits, so rhs is not tested when lhs already returns true.
     */
    static RewriteTriggerStrategy OR(RewriteTriggerStrategy lhs, RewriteTriggerStrategy rhs) {
        return new RewriteTriggerStrategy() {
            @Override
            public boolean test(RewriteContext context) {
                return lhs.test(context) || rhs.test(context);
            }
        };
    }
    /**
     * Short-circuits, so rhs is not tested when lhs returns false.
     */
    static RewriteTriggerStrategy AND(RewriteTriggerStrategy lhs, RewriteTriggerStrategy rhs) {
        return new RewriteTriggerStrategy() {
            @Override
            public boolean test(RewriteContext context) {
                return lhs.test(context) && rhs.test(context);
            }
        };
    }

    static RewriteTriggerStrategy NOT(RewriteTriggerStrategy lhs) {
        return new RewriteTriggerStrategy() {
            @Override
            public boolean test(RewriteContext context) {
                return !lhs.test(context);
            }
        };
    }
}
