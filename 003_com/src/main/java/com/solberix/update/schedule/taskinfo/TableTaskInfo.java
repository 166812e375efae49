/*
 * Immutable description of one table's update task, made only through the two create factories,
 * the shorter of which leaves the trigger null. TaskInfoBO wraps an instance and reads its table
 * id through it.
 */
package com.solberix.update.schedule.taskinfo;

import com.solberix.update.schedule.meta.TriggerInfo;

import java.io.Serializable;
import java.util.Objects;

/**
 * An update task of one table: the table, the kind of update, and optionally its own trigger.
 */
public class TableTaskInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String tableId;
    private final int updateType;
    private final TriggerInfo triggerInfo;

    private TableTaskInfo(String tableId, int updateType, TriggerInfo triggerInfo) {
        this.tableId = tableId;
        this.updateType = updateType;
        this.triggerInfo = triggerInfo;
    }

    public static TableTaskInfo create(String tableId, int updateType) {
        return new TableTaskInfo(tableId, updateType, null);
    }

    public static TableTaskInfo create(String tableId, int updateType, TriggerInfo triggerInfo) {
        return new TableTaskInfo(tableId, updateType, triggerInfo);
    }

    public String getTableId() {
        return tableId;
    }

    public int getUpdateType() {
        return updateType;
    }

    /**
     * The task's own trigger; null when the task follows the trigger of its commit.
     */
    public TriggerInfo getTriggerInfo() {
        return triggerInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TableTaskInfo)) {
            return false;
        }
        TableTaskInfo that = (TableTaskInfo) o;
        // Identity is the table id plus the update type; the trigger is ignored, so create("t", 1)
        // equals create("t", 1, trigger), and a hash set keeps only the first of the two.
        return updateType == that.updateType && Objects.equals(tableId, that.tableId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal tasks always land in the same
        // bucket.
        return Objects.hash(tableId, updateType);
    }

    @Override
    public String toString() {
        // Omits the trigger, matching what equals compares.
        return "TableTaskInfo{" + "tableId='" + tableId + '\'' + ", updateType=" + updateType + '}';
    }
}
