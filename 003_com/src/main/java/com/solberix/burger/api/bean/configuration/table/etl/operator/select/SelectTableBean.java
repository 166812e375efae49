/*
 * Value bean describing a selected table: a list of source-to-result field pairs, a table name, a
 * path of SelectFieldPathItem steps and a common table. equals and hashCode span all four members.
 * clone passes both lists through BeanCloneUtils.cloneBeans while sharing the immutable strings,
 * so a clone compares equal to its source. It has the same table, path and commonTable members as
 * SelectFieldBeanItem but holds a list of renamed fields instead of a single field.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.select;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SelectTableBean implements Bean {
    /**
     * Each entry pairs a source field name with its result name; like every member here it stays
     * null until set.
     */
    private List<SimpleSelectFieldBean> fields;
    private String tableName;
    private List<SelectFieldPathItem> path;
    private String commonTable;

    public List<SimpleSelectFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<SimpleSelectFieldBean> fields) {
        this.fields = fields;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<SelectFieldPathItem> getPath() {
        return path;
    }

    public void setPath(List<SelectFieldPathItem> path) {
        this.path = path;
    }

    public String getCommonTable() {
        return commonTable;
    }

    public void setCommonTable(String commonTable) {
        this.commonTable = commonTable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SelectTableBean &&
                AssistUtils.equals(this.fields, ((SelectTableBean) o).fields)
                && AssistUtils.equals(this.tableName, ((SelectTableBean) o).tableName)
                && AssistUtils.equals(this.path, ((SelectTableBean) o).path)
                && AssistUtils.equals(this.commonTable, ((SelectTableBean) o).commonTable);
    }

    @Override
    public int hashCode() {
        // Uses the same four members as equals, so equal beans always produce the same hash.
        return AssistUtils.hashCode(this.fields, this.tableName, this.path, this.commonTable);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SelectTableBean clone() {
        SelectTableBean clone = new SelectTableBean();
        clone.setFields(BeanCloneUtils.cloneBeans(this.fields));
        clone.setTableName(this.tableName);
        clone.setPath(BeanCloneUtils.cloneBeans(this.path));
        clone.setCommonTable(this.commonTable);
        return clone;
    }
}
