/*
 * Collapses a filter sitting directly on another filter into one filter over the lower filter's
 * input, placing the lower filter's conditions before the upper ones.
 */
package com.solberix.selector.optimize.rules;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.plan.QueryRuleCall;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;
import com.solberix.utils.CollectionUtils;
import com.fr.third.guava.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class FilterMerge extends QueryRule<FilterMerge.Config> {
    public FilterMerge(Config config) {
        super(config);
    }

    @Override
    public void onMatch(QueryRuleCall call) {
        // Operand order follows DEFAULT: rel(0) is the upper filter and rel(1) is its single
        // filter input.
        QueryFilter filter1 = call.rel(0);
        QueryFilter filter2 = call.rel(1);
        List<Condition> newConditions = new ArrayList<>();
        List<Condition> conditions1 = filter1.getFilter();
        List<Condition> conditions2 = filter2.getFilter();
        // A null condition list counts as having no subquery; if either filter holds a
        // SubQueryCondition, the rule returns and the plan is left unchanged.
        if (Optional.ofNullable(conditions1).map(cs -> cs.stream().anyMatch(c -> c instanceof SubQueryCondition)).orElse(false)) {
            return;
        }
        if (Optional.ofNullable(conditions2).map(cs -> cs.stream().anyMatch(c -> c instanceof SubQueryCondition)).orElse(false)) {
            return;
        }
        // Example: upper [a > 1] over lower [b = 2] yields [b = 2, a > 1]; a null or empty list
        // adds nothing.
        if (CollectionUtils.isNotEmpty(conditions2)) {
            newConditions.addAll(conditions2);
        }
        if (CollectionUtils.isNotEmpty(conditions1)) {
            newConditions.addAll(conditions1);
        }
        // The new node scans the lower filter's input, so one filter replaces both original filter
        // nodes.
        call.transformTo(new QueryNodeBuilders()
                .scan(filter2.getInput())
                .filter(newConditions)
                .build());
    }


    public static class Config extends QueryRule.Config {
        public static Config DEFAULT = new Config()
                .withOperandSupplier(b ->
                        b.operand(QueryFilter.class).oneInput(
                                b0 -> b0.operand(QueryFilter.class).anyInputs()))
                .as(Config.class);
        @Override
        public List<QueryRule> toRules() {
            return ImmutableList.of(new FilterMerge(this));
        }
    }
}
