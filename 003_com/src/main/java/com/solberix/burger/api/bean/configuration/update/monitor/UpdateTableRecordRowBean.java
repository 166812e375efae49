/*
 * Holds one row of the update table record listing: table id, name and path, type and state codes,
 * start time and time cost, plan id and task name, and averaged statistics. Every field is a
 * primitive or a String. clone therefore copies each one through its setter, and the result shares
 * no mutable state with the original. equals and hashCode cover all twelve fields.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 更新表记录行
 *
 */
public class UpdateTableRecordRowBean implements Bean {
    /**
     * Fixed serialization id; changing it breaks reading rows serialized under the current id.
     */
    private static final long serialVersionUID = -7641508187840532159L;
    private String tableId;
    private String tableName;
    private String path;
    private int tableType;
    /**
     * Nothing here derives timeCost from startTime or from any end time; the two are set
     * independently.
     */
    private long startTime;
    private long timeCost;
    private String planId;
    private String taskName;
    private int state;
    /**
     * The averages are doubles while failRate is an int, so a caller holding a fractional rate
     * must round or truncate it first; for example, 12.5 becomes 12 or 13 before setFailRate.
     */
    private double aveCount;
    private double aveTime;
    private int failRate;


    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTableType() {
        return tableType;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getAveCount() {
        return aveCount;
    }

    public void setAveCount(double aveCount) {
        this.aveCount = aveCount;
    }

    public double getAveTime() {
        return aveTime;
    }

    public void setAveTime(double aveTime) {
        this.aveTime = aveTime;
    }

    public int getFailRate() {
        return failRate;
    }

    public void setFailRate(int failRate) {
        this.failRate = failRate;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks the seven primitive fields first and the five Strings last, so rows that differ
        // only in a number are rejected without any String comparison.
        return obj instanceof UpdateTableRecordRowBean
                && AssistUtils.equals(this.tableType, ((UpdateTableRecordRowBean) obj).tableType)
                && AssistUtils.equals(this.startTime, ((UpdateTableRecordRowBean) obj).startTime)
                && AssistUtils.equals(this.timeCost, ((UpdateTableRecordRowBean) obj).timeCost)
                && AssistUtils.equals(this.state, ((UpdateTableRecordRowBean) obj).state)
                && AssistUtils.equals(this.aveCount, ((UpdateTableRecordRowBean) obj).aveCount)
                && AssistUtils.equals(this.aveTime, ((UpdateTableRecordRowBean) obj).aveTime)
                && AssistUtils.equals(this.failRate, ((UpdateTableRecordRowBean) obj).failRate)
                && AssistUtils.equals(this.tableId, ((UpdateTableRecordRowBean) obj).tableId)
                && AssistUtils.equals(this.tableName, ((UpdateTableRecordRowBean) obj).tableName)
                && AssistUtils.equals(this.path, ((UpdateTableRecordRowBean) obj).path)
                && AssistUtils.equals(this.planId, ((UpdateTableRecordRowBean) obj).planId)
                && AssistUtils.equals(this.taskName, ((UpdateTableRecordRowBean) obj).taskName);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, in a different order; any field
        // added to the class must be added to equals, hashCode and clone together.
        return AssistUtils.hashCode(this.tableId, this.tableName, this.path, this.tableType,
                this.startTime, this.timeCost, this.taskName, this.state, this.aveCount, this.aveTime, this.planId, this.failRate);
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTableRecordRowBean clone() {
        // The setter calls must stay in step with the field list, because a field left out would
        // silently keep its default in the copy, for example 0 for failRate or null for planId.
        UpdateTableRecordRowBean bean = new UpdateTableRecordRowBean();
        bean.setTableId(this.tableId);
        bean.setTableName(this.tableName);
        bean.setPath(this.path);
        bean.setTableType(this.tableType);
        bean.setStartTime(this.startTime);
        bean.setTimeCost(this.timeCost);
        bean.setPlanId(this.planId);
        bean.setTaskName(this.taskName);
        bean.setState(this.state);
        bean.setAveCount(this.aveCount);
        bean.setAveTime(this.aveTime);
        bean.setFailRate(this.failRate);
        return bean;
    }
}
