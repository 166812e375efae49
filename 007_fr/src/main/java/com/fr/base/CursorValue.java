package com.fr.base;

/**
 * 存储过程的游标类型参数的值
 */
public interface CursorValue {
}
