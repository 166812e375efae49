/*
 * Holds the list of date grouping functions that a period compute function carries, and compares
 * by that list.
 */
package com.solberix.impl.criterion.projection.window.function.period;

import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.utils.CollectionUtils;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

public class DimensionDateGroupInfo implements Serializable {

    private final List<BasicDisaggregateFunction> list;

    public DimensionDateGroupInfo(List<BasicDisaggregateFunction> list) {
        this.list = list;
    }

    public List<BasicDisaggregateFunction> getDateGroupMap() {
        // Returns the result of CollectionUtils.copy applied to the list rather than the stored
        // field.
        return CollectionUtils.copy(list);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DimensionDateGroupInfo && AssistUtils.equals(this.list, ((DimensionDateGroupInfo) o).list);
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
        // True only when the list is non-empty and holds at least one non-null entry; a list of
        // two nulls gives false.
        return CollectionUtils.isNotEmpty(list) && !list.stream().allMatch(element -> element == null);
    }
}
