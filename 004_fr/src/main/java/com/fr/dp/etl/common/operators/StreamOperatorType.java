package com.fr.dp.etl.common.operators;

/**
 * 流算子类型
 */
public enum StreamOperatorType {
    /**
     * 数据源算子
     */
    SOURCE,
    /**
     * 转化算子
     */
    TRANSFORM,
    /**
     * 数据目的地算子
     */
    SINK
}
