package com.solberix.selector.api.group;

import com.solberix.api.criterion.Immutable;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable and Immutable. Code that needs the concrete group kind goes through accept with a
 * GroupVisitor.
 */
public interface Group extends Serializable, Immutable {
    /**
     * 分组的维度列表
     *
     * @return 分组的维度列表
     */
    List<Integer> getGroups();

    /**
     * 遍历方法
     *
     * @param visitor visitor
     * @param <T>     返回的类型
     * @return 结果集
     */
    <T> T accept(GroupVisitor<T> visitor);
}
