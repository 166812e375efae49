/*
 * Carries three lists of simplified business tables (available, unavailable and child) as one
 * response object, each serialized under a JSON key equal to its field name. Callers build it
 * through create, which stores the three list references exactly as given, or through
 * emptyTableCollectionResponseBean, which supplies three fresh empty ArrayLists so that no list is
 * null. Equality and hashing both depend on all three lists. clone builds a new instance whose
 * lists come from BeanCloneUtils.cloneBeans rather than being assigned from this instance's
 * fields.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.bean.configuration.table.SimplifiedBusinessTableBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回的表集合的类
 */
public class TableCollectionResponseBean implements Bean {
    /**
     * 可用的表
     */
    @JsonProperty(value = "availableTables")
    private List<SimplifiedBusinessTableBean> availableTables;
    /**
     * 不可用的表
     */
    @JsonProperty(value = "unavailableTables")
    private List<SimplifiedBusinessTableBean> unavailableTables;
    /**
     * 子表
     */
    @JsonProperty(value = "childTables")
    private List<SimplifiedBusinessTableBean> childTables;

    /**
     * The first argument becomes availableTables. No null check or copy is made, so a later change
     * to a passed list shows up in this bean and in what it serializes.
     */
    public static TableCollectionResponseBean create(List<SimplifiedBusinessTableBean> tables, List<SimplifiedBusinessTableBean> unavailableTables,
                                                     List<SimplifiedBusinessTableBean> childTables) {
        TableCollectionResponseBean bean = new TableCollectionResponseBean();
        bean.setAvailableTables(tables);
        bean.setUnavailableTables(unavailableTables);
        bean.setChildTables(childTables);

        return bean;
    }

    /**
     * Used where there are no tables to report, so the response still carries three lists rather
     * than nulls. Each list is its own ArrayList, so adding to one never affects the others.
     */
    public static TableCollectionResponseBean emptyTableCollectionResponseBean() {
        return create(new ArrayList<SimplifiedBusinessTableBean>(), new ArrayList<SimplifiedBusinessTableBean>(), new ArrayList<SimplifiedBusinessTableBean>());
    }

    public List<SimplifiedBusinessTableBean> getAvailableTables() {
        return availableTables;
    }

    public void setAvailableTables(List<SimplifiedBusinessTableBean> availableTables) {
        this.availableTables = availableTables;
    }

    public List<SimplifiedBusinessTableBean> getUnavailableTables() {
        return unavailableTables;
    }

    public void setUnavailableTables(List<SimplifiedBusinessTableBean> unavailableTables) {
        this.unavailableTables = unavailableTables;
    }

    public List<SimplifiedBusinessTableBean> getChildTables() {
        return childTables;
    }

    public void setChildTables(List<SimplifiedBusinessTableBean> childTables) {
        this.childTables = childTables;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal only when all three lists match under AssistUtils.equals. The
        // instanceof test also makes a null argument return false.
        return o instanceof TableCollectionResponseBean
                && AssistUtils.equals(availableTables, ((TableCollectionResponseBean) o).availableTables)
                && AssistUtils.equals(unavailableTables, ((TableCollectionResponseBean) o).unavailableTables)
                && AssistUtils.equals(childTables, ((TableCollectionResponseBean) o).childTables)
                ;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(availableTables, unavailableTables, childTables);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableCollectionResponseBean clone() {
        // Setters are used here instead of create so that each list can pass through
        // BeanCloneUtils.cloneBeans first.
        TableCollectionResponseBean tableCollectionResponseBean = new TableCollectionResponseBean();
        tableCollectionResponseBean.setAvailableTables(BeanCloneUtils.cloneBeans(availableTables));
        tableCollectionResponseBean.setUnavailableTables(BeanCloneUtils.cloneBeans(unavailableTables));
        tableCollectionResponseBean.setChildTables(BeanCloneUtils.cloneBeans(childTables));
        return tableCollectionResponseBean;
    }
}
