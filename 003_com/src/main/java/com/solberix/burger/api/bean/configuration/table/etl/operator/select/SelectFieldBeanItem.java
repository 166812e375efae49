/*
 * Value bean for one selected field: the field and table names, a path of SelectFieldPathItem
 * steps, a common table, an id and an int group. Its equals, hashCode and clone cover all six
 * fields. The path is the only member copied through BeanCloneUtils, since the rest are strings or
 * an int. A clone therefore compares equal to its source, and adding a field means updating all
 * three methods.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.select;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SelectFieldBeanItem implements Bean {
    private String field;
    private String tableName;
    /**
     * Each step is itself a bean with its own equals and clone, which the equals and clone here
     * rely on.
     */
    private List<SelectFieldPathItem> path;
    private String commonTable;
    private String selectFieldId;

    /**
     * Int kept as given; it is part of equality, so two items that differ only in group are not
     * equal.
     */
    private int group;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public List<SelectFieldPathItem> getPath() {
        return path;
    }

    public void setPath(List<SelectFieldPathItem> path) {
        this.path = path;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getCommonTable() {
        return commonTable;
    }

    public void setCommonTable(String commonTable) {
        this.commonTable = commonTable;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getSelectFieldId() {
        return selectFieldId;
    }

    public void setSelectFieldId(String selectFieldId) {
        this.selectFieldId = selectFieldId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SelectFieldBeanItem &&
                AssistUtils.equals(this.group, ((SelectFieldBeanItem) o).group)
                && AssistUtils.equals(this.field, ((SelectFieldBeanItem) o).field)
                && AssistUtils.equals(this.tableName, ((SelectFieldBeanItem) o).tableName)
                && AssistUtils.equals(this.path, ((SelectFieldBeanItem) o).path)
                && AssistUtils.equals(this.commonTable, ((SelectFieldBeanItem) o).commonTable)
                && AssistUtils.equals(this.selectFieldId, ((SelectFieldBeanItem) o).selectFieldId);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, which keeps equal items hashing alike
        // in sets and maps.
        return AssistUtils.hashCode(this.group, this.field, this.tableName, this.path, this.commonTable,this.selectFieldId);
    }

    @Override
    public SelectFieldBeanItem clone() {
        SelectFieldBeanItem bean = new SelectFieldBeanItem();
        bean.setField(this.field);
        bean.setTableName(this.tableName);
        bean.setCommonTable(this.commonTable);
        bean.setPath(BeanCloneUtils.cloneBeans(this.path));
        bean.setGroup(this.group);
        bean.setSelectFieldId(this.selectFieldId);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
