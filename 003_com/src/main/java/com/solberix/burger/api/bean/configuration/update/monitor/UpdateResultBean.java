/*
 * Records the outcome of one table's update within a task instance. It holds table and task ids,
 * int codes for load type, update type, update status and error, start, end and effect times, and
 * an update count. It also holds an exception prefix with a list of exception lines and nullable
 * append and delete counts. A bean can be built empty and filled through setters, or in one step
 * through the 14-argument constructor, which clone also uses. equals and hashCode cover all 14
 * fields.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateResultBean implements Bean {
    private static final long serialVersionUID = -851601565347542514L;
    private String tableId;
    private String taskInstanceId;
    private int loadType;
    private int updateType;
    private int updateStatus;
    private long startTime;
    private long endTime;
    private long effectTime;
    private long updateCount;
    private int errorCode;
    private String exceptionPrefix;

    /**
     * Leaves exception as the fresh empty list from its initializer and appendCount and
     * deleteCount as null. A bean built this way returns an empty list, not null, from
     * getException.
     */
    public UpdateResultBean() {

    }

    /**
     * Stores the given list reference as is, so the caller and this bean share it. The field
     * initializer runs first, so passing null here replaces the default empty list with null.
     */
    public UpdateResultBean(String tableId, String taskInstanceId, int loadType, int updateType, int updateStatus, long startTime, long endTime, long effectTime, long updateCount, int errorCode, String exceptionPrefix, List<String> exception, Long appendCount, Long deleteCount) {
        this.tableId = tableId;
        this.taskInstanceId = taskInstanceId;
        this.loadType = loadType;
        this.updateType = updateType;
        this.updateStatus = updateStatus;
        this.startTime = startTime;
        this.endTime = endTime;
        this.effectTime = effectTime;
        this.updateCount = updateCount;
        this.errorCode = errorCode;
        this.exceptionPrefix = exceptionPrefix;
        this.exception = exception;
        this.appendCount = appendCount;
        this.deleteCount = deleteCount;
    }

    /**
     * Starts as an empty ArrayList, but setException and the full constructor both accept null, so
     * callers of getException cannot rely on a non-null result.
     */
    private List<String> exception = new ArrayList<>();
    /**
     * Boxed Long, unlike updateCount, so it can be null; unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long appendCount;
    private Long deleteCount;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(long effectTime) {
        this.effectTime = effectTime;
    }

    public long getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(long updateCount) {
        this.updateCount = updateCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getExceptionPrefix() {
        return exceptionPrefix;
    }

    public void setExceptionPrefix(String exceptionPrefix) {
        this.exceptionPrefix = exceptionPrefix;
    }

    /**
     * Returns the live list, not a copy. Adding to it changes this bean and its equals and
     * hashCode results.
     */
    public List<String> getException() {
        return exception;
    }

    public void setException(List<String> exception) {
        this.exception = exception;
    }

    public Long getAppendCount() {
        return appendCount;
    }

    public void setAppendCount(Long appendCount) {
        this.appendCount = appendCount;
    }

    public Long getDeleteCount() {
        return deleteCount;
    }

    public void setDeleteCount(Long deleteCount) {
        this.deleteCount = deleteCount;
    }

    @Override
    public boolean equals(Object object) {
        // Compares all 14 fields: numeric codes and times first, then the ids, the exception
        // prefix, the exception list and the two boxed counts.
        return object instanceof UpdateResultBean
                && AssistUtils.equals(loadType, ((UpdateResultBean) object).loadType)
                && AssistUtils.equals(updateType, ((UpdateResultBean) object).updateType)
                && AssistUtils.equals(updateStatus, ((UpdateResultBean) object).updateStatus)
                && AssistUtils.equals(startTime, ((UpdateResultBean) object).startTime)
                && AssistUtils.equals(endTime, ((UpdateResultBean) object).endTime)
                && AssistUtils.equals(effectTime, ((UpdateResultBean) object).effectTime)
                && AssistUtils.equals(updateCount, ((UpdateResultBean) object).updateCount)
                && AssistUtils.equals(errorCode, ((UpdateResultBean) object).errorCode)
                && AssistUtils.equals(tableId, ((UpdateResultBean) object).tableId)
                && AssistUtils.equals(taskInstanceId, ((UpdateResultBean) object).taskInstanceId)
                && AssistUtils.equals(exceptionPrefix, ((UpdateResultBean) object).exceptionPrefix)
                && AssistUtils.equals(exception, ((UpdateResultBean) object).exception)
                && AssistUtils.equals(appendCount, ((UpdateResultBean) object).appendCount)
                && AssistUtils.equals(deleteCount, ((UpdateResultBean) object).deleteCount);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableId, taskInstanceId, loadType, updateType, updateStatus, startTime, endTime, effectTime, updateCount, errorCode, exceptionPrefix, exception, appendCount, deleteCount);
    }

    /**
     * Goes through the full constructor with a new copy of the exception list (null stays null).
     * The copy and this bean hold separate list objects, so adding to one's getException() does
     * not show in the other. Primitives and Strings are not affected by sharing.
     */
    @Override
    public UpdateResultBean clone() {
        return new UpdateResultBean(tableId, taskInstanceId, loadType, updateType, updateStatus, startTime, endTime, effectTime, updateCount, errorCode, exceptionPrefix, exception == null ? null : new ArrayList<>(exception), appendCount, deleteCount);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
