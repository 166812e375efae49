package com.fr.dp.devwork.instance.domain.entities;

import java.util.Comparator;

/**
 * Implementations may return null from getComparator when no ordering applies.
 */
public interface SortedEntity<T> {
    /**
     * 获取排序字段
     * @return 排序字段
     */
    String getField();

    /**
     * 是否降序
     * @return 是否降序
     */
    boolean isDesc();

    /**
     * 获取排序规则
     * @return 排序规则
     */
    Comparator<T> getComparator();
}
