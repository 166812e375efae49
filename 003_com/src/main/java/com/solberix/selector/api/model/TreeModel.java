package com.solberix.selector.api.model;

import org.jetbrains.annotations.Nullable;

/**
 * Walk children with getChildrenNode(i) for i below getChildrenSize(); getParent and
 * getModelRelation may return null.
 */
public interface TreeModel {
    /**
     * 获取表的名字
     *
     * @return
     */
    String getName();

    /**
     * 是否是根节点
     *
     * @return
     */
    boolean isRoot();

    /**
     * 获取父节点
     *
     * @return
     */
    @Nullable
    TreeModel getParent();

    /**
     * 获取孩子数量
     *
     * @return
     */
    int getChildrenSize();

    /**
     * 获取指定孩子
     *
     * @param index
     * @return
     */
    TreeModel getChildrenNode(int index);

    /**
     * 根模型关系
     * 只有不是根节点的情况下会有根模型关系
     *
     * @return
     */
    @Nullable
    ModelRelation getModelRelation();

}
