/*
 * Holds one sort entry, a field id and an integer sort type, as a bean whose equality, hash, copy
 * and text form all rest on those two values.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.sort;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SortBeanItem implements Bean{
    private String id;
    private int sortType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal only when both the sort type and the id match, and hashCode below
        // combines the same pair, so equal items hash alike.
        return obj instanceof SortBeanItem && AssistUtils.equals(sortType, ((SortBeanItem) obj).sortType) && AssistUtils.equals(id, ((SortBeanItem) obj).id);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, sortType);
    }

    @Override
    public SortBeanItem clone() {
        // The copy is built through the setters, so it shares the immutable id string but is a
        // separate item.
        SortBeanItem item = new SortBeanItem();
        item.setId(id);
        item.setSortType(sortType);
        return item;
    }

    @Override
    public String toString(){
        return AssistUtils.toString(this);
    }
}
