/*
 * Holds the filter and sort settings applied when listing update table records: a table name, sets
 * of table type and state codes, a task start time window, a sort key and a descending flag.
 * Equality and hashing cover all seven fields. clone copies the scalar fields and passes both sets
 * through BeanCloneUtils.clone. The String reference is shared, as String is immutable.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Set;

/**
 * 更新表记录筛选条件
 *
 */
public class UpdateTableRecordQueryConditionBean implements Bean {
    private static final long serialVersionUID = 5843848643208373870L;
    private String tableName;
    /**
     * Both this set and state hold int codes; a null or empty set is stored as is, and each getter
     * returns the stored set itself rather than a copy.
     */
    private Set<Integer> tableTypes;
    /**
     * These are the bounds of the task start time window, and both default to 0 when unset;
     * nothing here checks that taskStartFrom is not after taskStartTo, so an inverted window is
     * passed on unchanged.
     */
    private long taskStartFrom;
    private long taskStartTo;
    private Set<Integer> state;
    /**
     * sortType and desc have the same key and direction shape as UpdateSortBean but are plain
     * fields here, and no range check is applied to sortType.
     */
    private int sortType;
    private boolean desc;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Set<Integer> getTableTypes() {
        return tableTypes;
    }

    public void setTableTypes(Set<Integer> tableTypes) {
        this.tableTypes = tableTypes;
    }

    public long getTaskStartFrom() {
        return taskStartFrom;
    }

    public void setTaskStartFrom(long taskStartFrom) {
        this.taskStartFrom = taskStartFrom;
    }

    public long getTaskStartTo() {
        return taskStartTo;
    }

    public void setTaskStartTo(long taskStartTo) {
        this.taskStartTo = taskStartTo;
    }

    public Set<Integer> getState() {
        return state;
    }

    public void setState(Set<Integer> state) {
        this.state = state;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public boolean isDesc() {
        return desc;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the primitive fields first, so beans that differ in a number or the flag are
        // rejected before any String or Set comparison runs.
        return obj instanceof UpdateTableRecordQueryConditionBean
                && AssistUtils.equals(this.taskStartFrom, ((UpdateTableRecordQueryConditionBean) obj).taskStartFrom)
                && AssistUtils.equals(this.taskStartTo, ((UpdateTableRecordQueryConditionBean) obj).taskStartTo)
                && AssistUtils.equals(this.sortType, ((UpdateTableRecordQueryConditionBean) obj).sortType)
                && AssistUtils.equals(this.desc, ((UpdateTableRecordQueryConditionBean) obj).desc)
                && AssistUtils.equals(this.tableName, ((UpdateTableRecordQueryConditionBean) obj).tableName)
                && AssistUtils.equals(this.tableTypes, ((UpdateTableRecordQueryConditionBean) obj).tableTypes)
                && AssistUtils.equals(this.state, ((UpdateTableRecordQueryConditionBean) obj).state);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.tableName, this.tableTypes, this.taskStartFrom, this.taskStartTo, this.state, this.sortType, this.desc);
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTableRecordQueryConditionBean clone() {
        UpdateTableRecordQueryConditionBean bean = new UpdateTableRecordQueryConditionBean();
        bean.setTableName(this.tableName);
        bean.setTableTypes(BeanCloneUtils.clone(tableTypes));
        bean.setTaskStartFrom(this.taskStartFrom);
        bean.setTaskStartTo(this.taskStartTo);
        bean.setState(BeanCloneUtils.clone(state));
        bean.setSortType(this.sortType);
        bean.setDesc(this.desc);
        return bean;
    }
}
