/*
 * Describes how to sort a tree, either by a dimension field or by a target, together with a sort
 * order. Instances come only from the two factory methods, because the constructor is private.
 */
package com.lorbenex.polars.cengine.tree;

import com.lorbenex.polars.spi.base.SortOrder;

/**
 * 树排序信息
 *
 */
public class TreeSortInfo {
    public enum SortType{
        Dimension,Target;
    }
    /**
     * Fields are package-private and not final, so code in this package can change them after
     * creation.
     */
    int sortField;
    int sortTarget;
    SortType sortType;
    SortOrder order;

    /**
     * A dimension sort stores the field index as the sort target too, so getSortTarget equals
     * getSortField.
     */
    public static TreeSortInfo createDimensionSortInfo(int sortField,SortOrder order){
        return new TreeSortInfo(sortField,sortField,SortType.Dimension,order);
    }

    /**
     * A target sort stores the two indexes separately; for example, field 2 and target 0 give
     * getSortField 2 and getSortTarget 0.
     */
    public static TreeSortInfo createTargetDimensionSortInfo(int sortField,int sortTarget,SortOrder order){
        return new TreeSortInfo(sortField,sortTarget,SortType.Target,order);
    }

    private TreeSortInfo(int sortField,int sortTarget,SortType sortType,SortOrder order){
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

    public SortOrder getOrder() {
        return order;
    }

    public SortType getSortType() {
        return sortType;
    }
}
