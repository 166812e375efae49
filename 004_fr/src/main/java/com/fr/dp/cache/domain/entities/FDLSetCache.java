package com.fr.dp.cache.domain.entities;

import java.util.Set;

/**
 * @Package: com.fr.dp.cache.domain.entities
 * @Description: 提供集合缓存功能
 */
public interface FDLSetCache<E> extends FDLCachePart {

    /**
     * 向集合添加元素
     *
     * @param elements 添加的元素
     */
    Long add(E... elements);

    /**
     * 指定集合是否存在元素
     *
     * @param element 元素
     * @return 是否存在
     */
    boolean contains(E element);

    /**
     * 获得所有成员
     *
     * @return 成员set
     */
    Set<E> getAllMembers();


    /**
     * 删除指定元素
     * @param elements 指定元素
     * @return 删除数量
     */
    Long delMany(E... elements);

    /**
     * 根据索引获得成员
     * @param key 索引
     * @return 成员集合
     */
    Set<E> getMembers(String key);


}
