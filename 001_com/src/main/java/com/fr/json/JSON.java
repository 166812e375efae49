package com.fr.json;

/**
 * JSON对象或数组
 */
public interface JSON {

    /**
     * 对象类型
     */
    int OBJECT = 0;

    /**
     * 数组类型
     */
    int ARRAY = 1;
}
