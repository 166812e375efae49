/*
 * Uses the runtime class name as the mark, so each concrete subclass gets its own mark without
 * overriding.
 */
package com.fr.serialization;

/**
 * 以类名为标记的序列化器
 *
 * @param <T> 对象类型
 */
public abstract class AbstractCommonSerializer<T> implements CommonSerializer<T> {

    @Override
    public String mark() {
        return getClass().getName();
    }
}
