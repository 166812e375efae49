/*
 * Each method answers true or false for one parameter string; implementers decide what counts.
 */
package com.fr.data.impl;

/**
 * 检查参数值中的禁用词与特殊字符
 */
public interface CheckSqlHelperProvider {

    boolean hasForbidWord(String para);

    boolean hasSpecialChar(String para);
}
