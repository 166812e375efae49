package com.fr.dp.config.domain.entities.bean;

/**
 * 字段预览公式
 *
 */
public enum  PreviewFormulaType {
    /**
     * 字符串
     */
    STRING,
    /**
     * int型
     */
    INT,
    /**
     * long型
     */
    LONG,
    /**
     * double型
     */
    DOUBLE,
    /**
     * 日期型
     */
    DATE,
    /**
     * 布尔类型
     */
    BOOLEAN,
    /**
     * 其它类型
     */
    OTHER,
    /**
     * number
     */
    NUMBER
}
