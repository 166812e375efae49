package com.lorbenex.polars.api.custom.execute;

import com.lorbenex.polars.api.relation.expresion.ScalarKind;

/**
 * Describes how to sort one tree level, either by its own dimension or by a target. Both factory
 * methods use the private constructor. For a dimension sort, sortTarget is set to the same index
 * as sortField, so getSortTarget never needs a special case. The fields are package-private and
 * non-final, so code in this package can change them after creation.
 */
public class TreeSortInfo {
    SortType sortType;
    int sortField;
    int sortTarget;
    ScalarKind order;

    /**
     * 生成dimension 排序信息
     * @param sortField 排序维度
     * @param order 排序方式
     */
    public static TreeSortInfo createDimensionSortInfo(int sortField, ScalarKind order) {
        return new TreeSortInfo(sortField, sortField, SortType.Dimension, order);
    }

    /**
     * 创建按指标排序维度的排序信息
     * @param sortField 排序维度
     * @param sortTarget 根据那个指标排序
     * @param order 排序方式
     */
    public static TreeSortInfo createTargetDimensionSortInfo(int sortField, int sortTarget, ScalarKind order) {
        // Unlike the dimension factory, this keeps sortTarget separate, so (2, 5, order) sorts
        // field 2 by target 5.
        return new TreeSortInfo(sortField, sortTarget, SortType.Target, order);
    }

    private TreeSortInfo(int sortField, int sortTarget, SortType sortType, ScalarKind order) {
        this.sortField = sortField;
        this.sortTarget = sortTarget;
        this.sortType = sortType;
        this.order = order;
    }

    public int getSortField() {
        return sortField;
    }

    public int getSortTarget() {
        return sortTarget;
    }

    public ScalarKind getOrder() {
        return order;
    }

    public SortType getSortType() {
        return sortType;
    }

    public enum SortType {
        // 按照维度排序
        Dimension,
        // 按照指标排序
        Target
    }
}
