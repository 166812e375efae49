/*
 * Stands for no condition: it is always satisfied, reports no values and prints as null.
 */
package com.fr.dp.condition.executor;

import java.util.Collections;
import java.util.List;

public class EmptyCondition implements DPExecutorCondition {
    @Override
    public boolean satisfied() {
        return true;
    }

    @Override
    public String toString() {
        return "null";
    }

    @Override
    public List<ConditionExecutorValue> getConditionValue() {
        return Collections.emptyList();
    }
}
