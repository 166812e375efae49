/*
 * A runtime condition that can be evaluated and can report the executor values it reads.
 */
package com.fr.dp.condition.executor;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 执行时转换后的条件，不存在乱七八糟的key 方便读取条件中的数据实时判断
 */
public interface DPExecutorCondition extends Serializable {

    /**
     * 条件是否满足
     *
     * @return true，如果满足. 否则false
     */
    boolean satisfied();

    /**
     * 获取条件值 { a="a"&b="b"} 则[a="a",b="b"]
     *
     * @param clazz 对应类
     * @return 获取条件值
     */
    default <T extends ConditionExecutorValue> List<T> getConditionValue(Class<T> clazz) {
        // Nulls are dropped, and only values whose class is exactly clazz are kept, so subclasses
        // of clazz are left out; this exact match is what makes the cast to T hold.
        List<ConditionExecutorValue> conditionValues = getConditionValue();
        return conditionValues.stream().filter(conditionValue -> conditionValue != null && conditionValue.getClass() == clazz)
                .map(conditionValue -> (T) conditionValue).collect(Collectors.toList());
    }

    /**
     * 获取条件值
     *
     * @return List<ConditionExecutorValue>
     */
    List<ConditionExecutorValue> getConditionValue();
}
