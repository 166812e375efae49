/*
 * Guards a HyperCriteria against too many filter conditions. When applied, it counts every leaf
 * single condition in the base filters, descending through combined conditions, and throws
 * FineConditionOutOfLimitRuntimeException once the count passes the configured limit. A null or
 * negative limit disables the check. Whenever no exception is thrown, the same criteria object is
 * returned unchanged.
 */
package com.solberix.direct.utils;

import com.solberix.exception.FineConditionOutOfLimitRuntimeException;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.utils.EmptyUtils;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.OptionalInt;
import java.util.function.Function;

public class ConditionCountRestriction implements Function<HyperCriteria, HyperCriteria> {
    private OptionalInt restriction;
    public ConditionCountRestriction(Integer restriction){
        this.restriction = initRestriction(restriction);
    }
    /**
     * Null becomes an empty OptionalInt, which apply treats as no limit.
     */
    private OptionalInt initRestriction(Integer restriction) {
        return restriction == null ? OptionalInt.empty() : OptionalInt.of(restriction);
    }


    @Override
    public HyperCriteria apply(HyperCriteria hyperCriteria) {
        if(EmptyUtils.isEmpty(hyperCriteria.getFilterContext().getBaseFilters())){
            return hyperCriteria;
        }
        if(restriction.isPresent() && restriction.getAsInt() >= 0){
            check(hyperCriteria.getFilterContext().getBaseFilters(), restriction.getAsInt());
        }
        return hyperCriteria;
    }

    /**
     * A fresh Counter is made per call, so counts never carry over between criteria. Counting
     * stops at the first leaf that exceeds the limit, because the exception escapes the visitor.
     */
    private void check(List<Condition> conditionList, int restriction){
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

        /**
         * The log fires once, just before the 501st leaf is counted, since count only grows; the
         * limit check comes after it. With a limit of 3, the fourth leaf raises count to 4 and
         * throws; with a limit of 0, the first leaf throws.
         */
        private void increment() {
            int logCount = 500;
            if (count == logCount) {
                FineLoggerFactory.getLogger().info("[DashboardSetsInfo] conditions more than: {}", count);
            }
            if (++count > restriction) {
                throw new FineConditionOutOfLimitRuntimeException("condition count out of restriction: " + restriction);
            }
        }
    }
}
