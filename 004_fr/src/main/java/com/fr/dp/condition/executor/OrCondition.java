/*
 * True when any child is satisfied, stopping at the first success; an empty list is never
 * satisfied.
 */
package com.fr.dp.condition.executor;

import java.util.List;

public class OrCondition extends AbstractLogicCondition {


    public OrCondition(List<DPExecutorCondition> conditions) {
        super(conditions);
    }

    @Override
    public boolean satisfied() {
        return getConditions().stream().anyMatch(DPExecutorCondition::satisfied);
    }
}
