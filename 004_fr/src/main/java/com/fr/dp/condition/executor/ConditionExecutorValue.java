package com.fr.dp.condition.executor;

import java.io.Serializable;

/**
 * 执行时转换后的元素
 */
public interface ConditionExecutorValue<T> extends Serializable {
    /**
     * 获取比较值
     *
     * @return {@link String}
     */
    String getValue();

    /**
     * 计算比较值
     *
     * @param data 环境参数
     */
    void calculationValue(T data);
}
