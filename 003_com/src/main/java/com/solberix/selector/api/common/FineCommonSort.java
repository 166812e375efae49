/*
 * Value object for one sort rule, a field name with ASC or DESC, whose equality and hash both use
 * those two values.
 */
package com.solberix.selector.api.common;

import com.fr.stable.AssistUtils;

/**
 * 排序条件
 */
public class FineCommonSort implements CommonSort {
    private static final long serialVersionUID = -7232195431811785641L;

    private final String field;
    private final CommonSort.SortType type;

    public FineCommonSort(String field, SortType type) {
        this.field = field;
        this.type = type;
    }

    @Override
    public String getField() {
        return field;
    }

    @Override
    public CommonSort.SortType getType() {
        return type;
    }


    @Override
    public boolean equals(Object o) {
        // Only another FineCommonSort can be equal; null or other CommonSort classes give false.
        return o instanceof FineCommonSort &&
                AssistUtils.equals(field, ((FineCommonSort) o).field) &&
                AssistUtils.equals(type, ((FineCommonSort) o).type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(field, type);
    }
}
