package com.fr.dp.condition.entity.distribute;

/**
 * 分发字段类型
 */
public enum DistributeColumnType {
    // 选择全部字段
    ALL,
    // 选择部分字段
    PART
}
