/*
 * Carries the filter and sort settings of a query over update tasks: name and id matches, start
 * and end time bounds, sets of trigger types, role names, statuses, result types and trigger
 * modes, a table name, and a sort type with a descending flag. The object only holds state through
 * its setters and applies none of the filters itself. equals and hashCode cover the same fourteen
 * fields, so two conditions built with the same settings compare equal whatever order the setters
 * were called in. clone copies every field and routes each set through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Set;

public class UpdateTaskQueryConditionBean implements Bean {
    private static final long serialVersionUID = -8615679509605335613L;
    private String taskName;
    private String taskId;
    /**
     * The four time bounds are primitive longs, so an unset bound reads as 0 rather than null, and
     * this object cannot tell "never set" apart from an explicit 0.
     */
    private long taskStartFrom;
    private long taskStartTo;
    private long taskEndFrom;
    private long taskEndTo;
    /**
     * Each filter collection is a Set, so a value added twice is held once, and each stays null
     * until its setter is called.
     */
    private Set<Integer> triggerTypes;
    private Set<String> roleNames;
    private Set<Integer> taskStatusList;
    private Set<Integer> resultTypes;
    private String tableName;
    private Set<Integer> triggerModes;

    /**
     * Both sort settings are primitives, so an untouched condition carries sortType 0 and desc
     * false, and those values take part in equals and hashCode like any other field.
     */
    private int sortType;
    private boolean desc;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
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

    public long getTaskEndFrom() {
        return taskEndFrom;
    }

    public void setTaskEndFrom(long taskEndFrom) {
        this.taskEndFrom = taskEndFrom;
    }

    public long getTaskEndTo() {
        return taskEndTo;
    }

    public void setTaskEndTo(long taskEndTo) {
        this.taskEndTo = taskEndTo;
    }

    /**
     * The set getters return the stored set itself, so adding to it changes this condition and its
     * hash code; finish changing it before using the condition as a map or set key.
     */
    public Set<Integer> getTriggerTypes() {
        return triggerTypes;
    }

    public void setTriggerTypes(Set<Integer> triggerTypes) {
        this.triggerTypes = triggerTypes;
    }

    public Set<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(Set<String> roleNames) {
        this.roleNames = roleNames;
    }

    public Set<Integer> getTaskStatusList() {
        return taskStatusList;
    }

    public void setTaskStatusList(Set<Integer> taskStatusList) {
        this.taskStatusList = taskStatusList;
    }

    public Set<Integer> getResultTypes() {
        return resultTypes;
    }

    public void setResultTypes(Set<Integer> resultTypes) {
        this.resultTypes = resultTypes;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Set<Integer> getTriggerModes() {
        return triggerModes;
    }

    public void setTriggerModes(Set<Integer> triggerModes) {
        this.triggerModes = triggerModes;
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

    /**
     * The primitives are compared before the reference fields, and the && chain stops at the first
     * mismatch, so a differing time bound returns false without comparing any of the sets.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateTaskQueryConditionBean &&
                AssistUtils.equals(taskStartFrom, ((UpdateTaskQueryConditionBean) o).taskStartFrom) &&
                AssistUtils.equals(taskStartTo, ((UpdateTaskQueryConditionBean) o).taskStartTo) &&
                AssistUtils.equals(taskEndFrom, ((UpdateTaskQueryConditionBean) o).taskEndFrom) &&
                AssistUtils.equals(taskEndTo, ((UpdateTaskQueryConditionBean) o).taskEndTo) &&
                AssistUtils.equals(sortType, ((UpdateTaskQueryConditionBean) o).sortType) &&
                AssistUtils.equals(desc, ((UpdateTaskQueryConditionBean) o).desc) &&
                AssistUtils.equals(taskName, ((UpdateTaskQueryConditionBean) o).taskName) &&
                AssistUtils.equals(tableName, ((UpdateTaskQueryConditionBean) o).tableName) &&
                AssistUtils.equals(taskId, ((UpdateTaskQueryConditionBean) o).taskId) &&
                AssistUtils.equals(triggerModes, ((UpdateTaskQueryConditionBean) o).triggerModes) &&
                AssistUtils.equals(triggerTypes, ((UpdateTaskQueryConditionBean) o).triggerTypes) &&
                AssistUtils.equals(roleNames, ((UpdateTaskQueryConditionBean) o).roleNames) &&
                AssistUtils.equals(taskStatusList, ((UpdateTaskQueryConditionBean) o).taskStatusList) &&
                AssistUtils.equals(resultTypes, ((UpdateTaskQueryConditionBean) o).resultTypes);
    }

    @Override
    public int hashCode() {
        // The field order differs from equals but the same fourteen fields are covered, which
        // keeps equal conditions hashing alike; a new field has to be added to equals, hashCode
        // and clone together.
        return AssistUtils.hashCode(taskName, taskStartFrom, taskStartTo, taskEndFrom, taskEndTo,
                tableName, taskId, triggerModes, triggerTypes, roleNames, taskStatusList,
                resultTypes, sortType, desc);
    }

    /**
     * Strings and primitives are copied directly since they cannot be changed through the copy;
     * each of the five sets is passed to BeanCloneUtils.clone instead of being shared as the same
     * reference.
     */
    @Override
    public UpdateTaskQueryConditionBean clone() {
        UpdateTaskQueryConditionBean bean = new UpdateTaskQueryConditionBean();
        bean.setTaskName(taskName);
        bean.setTaskId(taskId);
        bean.setTaskStartFrom(taskStartFrom);
        bean.setTaskStartTo(taskStartTo);
        bean.setTaskEndFrom(taskEndFrom);
        bean.setTaskEndTo(taskEndTo);
        bean.setTriggerTypes(BeanCloneUtils.clone(triggerTypes));
        bean.setRoleNames(BeanCloneUtils.clone(roleNames));
        bean.setTaskStatusList(BeanCloneUtils.clone(taskStatusList));
        bean.setResultTypes(BeanCloneUtils.clone(resultTypes));
        bean.setTableName(tableName);
        bean.setTriggerModes(BeanCloneUtils.clone(triggerModes));
        bean.setSortType(sortType);
        bean.setDesc(desc);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
