/*
 * Two kinds of separator values, numeric and string.
 */
package com.fr.dp.param;

public enum ParamSeparatorType {

    /**
     * 数值
     */
    NUMBER,
    /**
     * 字符串
     */
    STRING;

}
