/*
 * A predicate over one error-message line, with static helpers that combine two predicates.
 */
package com.solberix.adapt.polars.exception.deal.condition;

public interface MatchCondition {

    boolean match(String errorMessage);

    /**
     * Short-circuits, so the second condition is evaluated only when the first matches.
     */
    static MatchCondition and(MatchCondition matchCondition1, MatchCondition matchCondition2) {
        return new MatchCondition() {
            @Override
            public boolean match(String errorMessage) {
                return matchCondition1.match(errorMessage) && matchCondition2.match(errorMessage);
            }
        };
    }

    /**
     * Short-circuits, so the second condition is evaluated only when the first does not match.
     */
    static MatchCondition or(MatchCondition matchCondition1, MatchCondition matchCondition2) {
        return new MatchCondition() {
            @Override
            public boolean match(String errorMessage) {
                return matchCondition1.match(errorMessage) || matchCondition2.match(errorMessage);
            }
        };
    }

}
