package com.fr.dp.cache.domain.entities;

import java.util.List;

/**
 * @Package: com.fr.dp.cache.domain.entities
 * @Description: 提供缓存功能，类似与Redis的list服务
 */
public interface FDLListCache<E> extends FDLCachePart {

    /**
     * 向列尾添加元素
     *
     * @param elements 一个或多个元素
     * @return 添加数量
     */
    Long add(E... elements);

    /**
     * 为头添加集合元素
     *
     * @param elements 多个元素
     * @return 添加数量
     */
    Long addFirst(E... elements);

    /**
     * 根据索引获取List值
     *
     * @param index 索引值
     * @return 值
     */
    E getByIndex(Long index);

    /**
     * 获取长度
     *
     * @return 长度
     */
    Long size();

    /**
     * 根据索引设置元素
     *
     * @param index 索引值
     * @param value 值
     */
    void set(Long index, E value);

    /**
     * 删除指定元素
     *
     * @param value 值
     * @return 是否成功
     */
    boolean del(E value);

    /**
     * 由列表头部删除元素
     *
     * @return 元素值
     */
    E pop();

    /**
     * 从列表尾部删除元素
     * @return 元素值
     */
    E pollLast();

    /**
     * 获取列表所有元素
     *
     * @return List<E>列表集合
     */
    List<E> getAll();
}
