/*
 * True only when every child is satisfied, stopping at the first failure; an empty list counts as
 * satisfied.
 */
package com.fr.dp.condition.executor;

import java.util.List;

public class AndCondition extends AbstractLogicCondition {

    public AndCondition(List<DPExecutorCondition> conditions) {
        super(conditions);
    }

    @Override
    public boolean satisfied() {
        return getConditions().stream().allMatch(DPExecutorCondition::satisfied);
    }
}
