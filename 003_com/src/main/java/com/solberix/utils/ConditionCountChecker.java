/*
 * Caps the number of leaf conditions in a criteria object, acting as a Function that returns its
 * input unchanged. apply walks each top-level condition with a visitor that descends into
 * CombinedCondition children. Each SingleCondition is counted on a fresh Counter, which throws
 * FineConditionOutOfLimitRuntimeException as soon as the count passes the limit. A null or
 * negative limit turns the check off.
 */
package com.solberix.utils;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.exception.FineConditionOutOfLimitRuntimeException;
import com.solberix.impl.criterion.condition.CombinedCondition;

import java.util.List;
import java.util.OptionalInt;
import java.util.function.Function;

public class ConditionCountChecker implements Function<BaseCriteria, BaseCriteria> {

    /**
     * Empty when the constructor gets null. It is kept per instance, so one checker can be reused
     * for many criteria, with each check starting a new Counter.
     */
    private OptionalInt restriction;


    public ConditionCountChecker(Integer restriction) {
        this.restriction = initRestriction(restriction);
    }

    private OptionalInt initRestriction(Integer restriction) {
        return restriction == null ? OptionalInt.empty() : OptionalInt.of(restriction);
    }

    @Override
    public BaseCriteria apply(BaseCriteria baseCriteria) {

        if (EmptyUtils.isEmpty(baseCriteria.getConditions())) {
            return baseCriteria;
        }

        // A limit of 0 still runs the count, so any single condition throws; a negative limit
        // skips counting.
        if (restriction.isPresent() && restriction.getAsInt() >= 0) {
            this.check(baseCriteria.getConditions(), restriction.getAsInt());
        }

        return baseCriteria;
    }


    private void check(List<Condition> conditionList, int restriction) {
        // One Counter is shared across all top-level conditions, so the limit applies to the
        // total, not to each branch.
        Counter counter = new Counter(restriction);
        for (Condition c : conditionList) {
            c.accept(new ConditionVisitor<Void>() {
                @Override
                public Void visit(CombinedCondition condition) {
                    for (Condition inner : condition.getConditions()) {
                        inner.accept(this);
                    }
                    return null;
                }

                @Override
                public Void visit(SingleCondition condition) {
                    counter.increment();
                    return null;
                }
            });
        }

    }

    private static class Counter {
        private final int restriction;
        private int count = 0;

        public Counter(int restriction) {
            this.restriction = restriction;
        }

        private void increment() {
            // The pre-increment lets the count equal the limit and fails only on the next
            // condition: with restriction 2, the third SingleCondition throws.
            if (++count > restriction) {
                throw new FineConditionOutOfLimitRuntimeException("condition count out of restriction: " + restriction);
            }
        }
    }

}
