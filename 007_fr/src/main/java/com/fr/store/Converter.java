package com.fr.store;

/**
 * 由存储的对象生成别名
 *
 * @param <T> 对象类型
 */
public interface Converter<T> {

    String[] createAlias(T obj);
}
