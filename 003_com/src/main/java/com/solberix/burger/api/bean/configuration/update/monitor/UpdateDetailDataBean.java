/*
 * Describes one row of an update-detail listing. The row holds an order number, a load id and
 * name, a table name and position, a second "other" table name and position, a task info key, int
 * codes for update type, update status and module type, and a long cost. Rows are collected in the
 * data list of UpdateDetailPageBean. equals, hashCode and clone each cover all twelve fields,
 * though in different orders. A new field must be added to all three, or equal rows could hash
 * differently or copies could lose data.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdateDetailDataBean implements Bean {
    private static final long serialVersionUID = 5983461665447624657L;
    /**
     * order takes part in equality like every other field. Two rows with the same content but
     * different order values are unequal.
     */
    private int order;
    private int loadId;
    private String tableName;
    private String position;
    private String otherTableName;
    private String otherPosition;
    private String loadName;
    private String taskInfoKey;
    /**
     * updateType, updateStatus and moduleType are plain int codes. The setters accept any int
     * without checking, and each value takes part in equality and hashing.
     */
    private int updateType;
    private int updateStatus;
    private long cost;
    private int moduleType;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getLoadName() {
        return loadName;
    }

    public void setLoadName(String loadName) {
        this.loadName = loadName;
    }

    public String getTaskInfoKey() {
        return taskInfoKey;
    }

    public void setTaskInfoKey(String taskInfoKey) {
        this.taskInfoKey = taskInfoKey;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOtherTableName() {
        return otherTableName;
    }

    public void setOtherTableName(String otherTableName) {
        this.otherTableName = otherTableName;
    }

    public String getOtherPosition() {
        return otherPosition;
    }

    public void setOtherPosition(String otherPosition) {
        this.otherPosition = otherPosition;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public boolean equals(Object obj) {
        // Each primitive is autoboxed to reach AssistUtils.equals. Because && short-circuits,
        // comparison stops at the first differing field, and the ints and cost are checked before
        // the strings.
        return obj instanceof UpdateDetailDataBean
                && AssistUtils.equals(order, ((UpdateDetailDataBean) obj).order)
                && AssistUtils.equals(loadId, ((UpdateDetailDataBean) obj).loadId)
                && AssistUtils.equals(updateType, ((UpdateDetailDataBean) obj).updateType)
                && AssistUtils.equals(updateStatus, ((UpdateDetailDataBean) obj).updateStatus)
                && AssistUtils.equals(cost, ((UpdateDetailDataBean) obj).cost)
                && AssistUtils.equals(tableName, ((UpdateDetailDataBean) obj).tableName)
                && AssistUtils.equals(position, ((UpdateDetailDataBean) obj).position)
                && AssistUtils.equals(otherTableName, ((UpdateDetailDataBean) obj).otherTableName)
                && AssistUtils.equals(otherPosition, ((UpdateDetailDataBean) obj).otherPosition)
                && AssistUtils.equals(moduleType, ((UpdateDetailDataBean) obj).moduleType)
                && AssistUtils.equals(taskInfoKey, ((UpdateDetailDataBean) obj).taskInfoKey)
                && AssistUtils.equals(loadName, ((UpdateDetailDataBean) obj).loadName);
    }

    @Override
    public int hashCode() {
        // The argument order differs from equals, which does no harm because the set of fields is
        // the same. Reordering would change hash values but not which rows are equal.
        return AssistUtils.hashCode(order, loadId, tableName, position, otherTableName, otherPosition
                , loadName, updateType, updateStatus, cost, taskInfoKey, moduleType);
    }

    @Override
    public UpdateDetailDataBean clone() {
        // The setters run in yet another order, but all twelve fields are set. Six are primitives
        // and six are immutable Strings, so the copy shares no mutable state with this row.
        UpdateDetailDataBean bean = new UpdateDetailDataBean();
        bean.setOrder(order);
        bean.setLoadId(loadId);
        bean.setTableName(tableName);
        bean.setPosition(position);
        bean.setLoadName(loadName);
        bean.setUpdateType(updateType);
        bean.setUpdateStatus(updateStatus);
        bean.setCost(cost);
        bean.setOtherTableName(otherTableName);
        bean.setOtherPosition(otherPosition);
        bean.setModuleType(moduleType);
        bean.setTaskInfoKey(taskInfoKey);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
