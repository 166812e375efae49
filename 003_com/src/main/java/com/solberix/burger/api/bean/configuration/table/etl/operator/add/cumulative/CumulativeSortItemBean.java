/*
 * Holds one sort entry for a cumulative column: an id string paired with an integer sort type.
 * Equality and hashing are value-based over both fields, and clone copies them into a new
 * instance.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.cumulative;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class CumulativeSortItemBean implements Bean {
    private String id;
    private int sortType;

    public String getId() {
        return id;
    }

    public int getSortType() {
        return sortType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, sortType);
    }

    @Override
    public boolean equals(Object o) {
        // An object matches only if it is this class or a subclass and both its id and its sort
        // type are equal. The other side is read through its getters, so a subclass override takes
        // part in the comparison.
        return (o instanceof CumulativeSortItemBean) &&
                AssistUtils.equals(this.id, ((CumulativeSortItemBean) o).getId()) &&
                AssistUtils.equals(this.sortType, ((CumulativeSortItemBean) o).getSortType());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public Bean clone() {
        // The id is an immutable String and the sort type is an int, so copying the fields gives a
        // clone that shares no mutable state.
        CumulativeSortItemBean bean = new CumulativeSortItemBean();
        bean.setId(id);
        bean.setSortType(sortType);
        return bean;
    }
}
