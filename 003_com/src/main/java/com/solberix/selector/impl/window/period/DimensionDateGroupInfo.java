/*
 * Wraps a list of BasicDisaggregateFunction values. equals, hashCode and toString all work from
 * that list, and getDateGroupList returns the result of CollectionUtils.copy on it.
 */
package com.solberix.selector.impl.window.period;

import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.utils.CollectionUtils;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 用来封装时间维度提取的时间信息
 */
public class DimensionDateGroupInfo implements Serializable {

    private final List<BasicDisaggregateFunction> list;

    public DimensionDateGroupInfo(List<BasicDisaggregateFunction> list) {
        this.list = list;
    }

    public List<BasicDisaggregateFunction> getDateGroupList() {
        return CollectionUtils.copy(list);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the stored field directly rather than going through getDateGroupList.
        return o instanceof DimensionDateGroupInfo &&
                AssistUtils.equals(list, ((DimensionDateGroupInfo) o).list);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(list);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    public boolean hasGroupInfo() {
        // The constructor stores the list without a null check, so this call needs a non-null
        // list. An empty list gives false.
        return list.size() != 0;
    }
}
