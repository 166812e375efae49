/*
 * Lists the data types that a condition value can be compared as.
 */
package com.fr.dp.condition.type;

/**
 * 比较时的数据类型
 */
public enum  ConditionValueType {
    INT,
    DOUBLE,
    NUMBER,
    STRING,
    BOOLEAN,
    DATE,
    OTHER
}
