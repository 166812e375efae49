/*
 * Constant operand. The value is fixed at construction, and calculationValue leaves it unchanged.
 */
package com.fr.dp.condition.executor.value;

public class StringExecutorCondition extends AbstractConditionExecutor<Void> {

    public StringExecutorCondition(String value) {
        setValue(value);
    }

    @Override
    public void calculationValue(Void fieldValue) {

    }
}
