/*
 * Holds the filter and sort settings for a query: text filters, two integer sets, two time ranges,
 * a sort type and a descending flag. The three public int constants are the intended values for
 * sortType. equals, hashCode and clone each cover all ten instance fields. A new field therefore
 * has to be added to all three.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Set;

public class UpdateJobQueryConditionBean implements Bean {

    private static final long serialVersionUID = 2500963785112132978L;

    //根据上次执行时间排序
    public static final int PRE_FIRE_TIME_SORT_TYPE = 1;
    //根据下次执行时间排序
    public static final int NEXT_FIRE_TIME_SORT_TYPE = 2;
    //根据平均用时排序
    public static final int AVE_COUNT_SORT_TYPE = 3;

    private String taskName;
    private String tableName;
    /**
     * A Set, so a trigger type added twice is kept only once. It stays null until setTriggerTypes
     * is called.
     */
    private Set<Integer> triggerTypes;
    /**
     * Also a Set despite its name, so repeated status codes collapse into one entry, and no order
     * is kept unless the supplied set keeps one.
     */
    private Set<Integer> statusList;
    /**
     * This range pair and the next-fire-time pair below default to 0. The bean never checks that a
     * From value is not greater than its To value.
     */
    private long preFireTimeFrom;
    private long preFireTimeTo;
    private long nextFireTimeFrom;
    private long nextFireTimeTo;
    /**
     * Meant to hold one of the three sort constants above. Nothing validates it, and the default 0
     * matches none of them.
     */
    private int sortType;
    /**
     * Defaults to false when it is never set.
     */
    private boolean desc;


    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns the stored set reference, so a caller that changes it changes this bean's filter as
     * well.
     */
    public Set<Integer> getTriggerTypes() {
        return triggerTypes;
    }

    public void setTriggerTypes(Set<Integer> triggerTypes) {
        this.triggerTypes = triggerTypes;
    }

    public Set<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(Set<Integer> statusList) {
        this.statusList = statusList;
    }

    public long getPreFireTimeFrom() {
        return preFireTimeFrom;
    }

    public void setPreFireTimeFrom(long preFireTimeFrom) {
        this.preFireTimeFrom = preFireTimeFrom;
    }

    public long getPreFireTimeTo() {
        return preFireTimeTo;
    }

    public void setPreFireTimeTo(long preFireTimeTo) {
        this.preFireTimeTo = preFireTimeTo;
    }

    public long getNextFireTimeFrom() {
        return nextFireTimeFrom;
    }

    public void setNextFireTimeFrom(long nextFireTimeFrom) {
        this.nextFireTimeFrom = nextFireTimeFrom;
    }

    public long getNextFireTimeTo() {
        return nextFireTimeTo;
    }

    public void setNextFireTimeTo(long nextFireTimeTo) {
        this.nextFireTimeTo = nextFireTimeTo;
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
        // The six primitive fields are compared first and the four object fields after them. Every
        // comparison goes through AssistUtils, and the chain stops at the first difference.
        return obj instanceof UpdateJobQueryConditionBean
                && AssistUtils.equals(this.preFireTimeFrom, ((UpdateJobQueryConditionBean) obj).preFireTimeFrom)
                && AssistUtils.equals(this.preFireTimeTo, ((UpdateJobQueryConditionBean) obj).preFireTimeTo)
                && AssistUtils.equals(this.nextFireTimeFrom, ((UpdateJobQueryConditionBean) obj).nextFireTimeFrom)
                && AssistUtils.equals(this.nextFireTimeTo, ((UpdateJobQueryConditionBean) obj).nextFireTimeTo)
                && AssistUtils.equals(this.sortType, ((UpdateJobQueryConditionBean) obj).sortType)
                && AssistUtils.equals(this.desc, ((UpdateJobQueryConditionBean) obj).desc)
                && AssistUtils.equals(this.taskName, ((UpdateJobQueryConditionBean) obj).taskName)
                && AssistUtils.equals(this.tableName, ((UpdateJobQueryConditionBean) obj).tableName)
                && AssistUtils.equals(this.triggerTypes, ((UpdateJobQueryConditionBean) obj).triggerTypes)
                && AssistUtils.equals(this.statusList, ((UpdateJobQueryConditionBean) obj).statusList);

    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, which keeps the two consistent when
        // these beans are used as hash keys.
        return AssistUtils.hashCode(taskName, tableName, triggerTypes,
                statusList, preFireTimeFrom, preFireTimeTo, nextFireTimeFrom,
                nextFireTimeTo, sortType, desc);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateJobQueryConditionBean clone() {
        // Fields are set in a different order from their declarations. When a field is added,
        // check the whole method, since tableName is set last, after the sort fields.
        UpdateJobQueryConditionBean updateTaskQueryConditionBean = new UpdateJobQueryConditionBean();
        updateTaskQueryConditionBean.setTaskName(this.taskName);

        // Both integer sets go through BeanCloneUtils.clone, while the strings and primitives are
        // assigned directly.
        updateTaskQueryConditionBean.setTriggerTypes(BeanCloneUtils.clone((this.triggerTypes)));
        updateTaskQueryConditionBean.setStatusList(BeanCloneUtils.clone((this.statusList)));
        updateTaskQueryConditionBean.setPreFireTimeFrom(this.preFireTimeFrom);
        updateTaskQueryConditionBean.setPreFireTimeTo(this.preFireTimeTo);
        updateTaskQueryConditionBean.setNextFireTimeFrom(this.nextFireTimeFrom);
        updateTaskQueryConditionBean.setNextFireTimeTo(this.nextFireTimeTo);
        updateTaskQueryConditionBean.setSortType(this.sortType);
        updateTaskQueryConditionBean.setDesc(this.desc);
        updateTaskQueryConditionBean.setTableName(this.tableName);

        return updateTaskQueryConditionBean;
    }
}
