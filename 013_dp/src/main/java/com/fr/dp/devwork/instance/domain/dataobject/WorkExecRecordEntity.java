/*
 * Plain, non-persistent view of one execution record, used outside the persistence layer. Two of
 * factories copy field by field from either the full record table (WorkExecRecordDO) or the
 * last-record table (WorkLastExecRecordEntity). A third factory starts a record for a run that has
 * not finished. A static helper builds a Comparator from a column name and a direction for sorting
 * lists of these views. It has no consumingTime field; duration sorting computes finishTime minus
 * startTime on the fly.
 */
package com.fr.dp.devwork.instance.domain.dataobject;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.util.StringUtils;

import java.util.Comparator;

/**
 * @description: 工作流执行历史记录
 **/

public class WorkExecRecordEntity {

    /**
     * Matched in getWorkExecRecordComparator's switch to sort by computed duration.
     */
    public static final String CONSUMING_TIME = "consumingTime";
    public static final String ERROR_MESSAGE = "errorLog";

    /**
     * 执行记录ID
     */
    private String id;

    /**
     * 工作流ID
     */
    private String taskId;

    /**
     * 执行开始时间(时间戳)
     */
    private long startTime;

    /**
     * 执行结束时间(时间戳)
     */
    private long finishTime;

    /**
     * 执行状态
     */
    private ExecuteTaskStatus taskStatus;
    /**
     * 触发方式
     */
    private DPTriggerMethod triggerMethod;

    /**
     * 触发人
     */
    private String triggerBy;

    /**
     * 触发时间
     */
    private Long triggerTime;

    /**
     * 任务路径
     */
    private String path;

    /**
     * 脏数据数量
     */
    private Long dirtyDataNum = 0L;

    /**
     * 源执行ID
     */
    private String sourceExecuteId;

    /**
     * 最后一次修改时间
     */
    private Long lastModifiedTime;


    public WorkExecRecordEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public ExecuteTaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(ExecuteTaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public DPTriggerMethod getTriggerMethod() {
        return triggerMethod;
    }

    public void setTriggerMethod(DPTriggerMethod triggerMethod) {
        this.triggerMethod = triggerMethod;
    }

    public String getTriggerBy() {
        return triggerBy;
    }

    public void setTriggerBy(String triggerBy) {
        this.triggerBy = triggerBy;
    }

    public Long getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(Long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getDirtyDataNum() {
        return dirtyDataNum;
    }

    public void setDirtyDataNum(Long dirtyDataNum) {
        this.dirtyDataNum = dirtyDataNum;
    }

    public String getSourceExecuteId() {
        return sourceExecuteId;
    }

    public void setSourceExecuteId(String sourceExecuteId) {
        this.sourceExecuteId = sourceExecuteId;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Copies each field of the DO except consumingTime, which has no counterpart here. A null
     * argument gives null instead of an empty view.
     */
    public static WorkExecRecordEntity of(WorkExecRecordDO entity) {
        if (entity == null) {
            return null;
        }
        WorkExecRecordEntity workExecRecordEntity = new WorkExecRecordEntity();
        workExecRecordEntity.setId(entity.getId());
        workExecRecordEntity.setTaskId(entity.getTaskId());
        workExecRecordEntity.setStartTime(entity.getStartTime());
        workExecRecordEntity.setFinishTime(entity.getFinishTime());
        workExecRecordEntity.setTaskStatus(entity.getTaskStatus());
        workExecRecordEntity.setTriggerMethod(entity.getTriggerMethod());
        workExecRecordEntity.setTriggerBy(entity.getTriggerBy());
        workExecRecordEntity.setTriggerTime(entity.getTriggerTime());
        workExecRecordEntity.setPath(entity.getPath());
        // Passes the DO's value through unchanged, so a null dirtyDataNum there becomes null here,
        // replacing the 0L default.
        workExecRecordEntity.setDirtyDataNum(entity.getDirtyDataNum());
        workExecRecordEntity.setSourceExecuteId(entity.getSourceExecuteId());
        workExecRecordEntity.setLastModifiedTime(entity.getLastModifiedTime());
        return workExecRecordEntity;
    }

    /**
     * Same copy from the last-record table. Its getDirtyDataNum never returns null, so
     * dirtyDataNum here is at least set to 0 from that path. The id comes from the inherited getId
     * of that entity.
     */
    public static WorkExecRecordEntity of(WorkLastExecRecordEntity entity) {
        if (entity == null) {
            return null;
        }
        WorkExecRecordEntity workExecRecordEntity = new WorkExecRecordEntity();
        workExecRecordEntity.setId(entity.getId());
        workExecRecordEntity.setTaskId(entity.getTaskId());
        workExecRecordEntity.setStartTime(entity.getStartTime());
        workExecRecordEntity.setFinishTime(entity.getFinishTime());
        workExecRecordEntity.setTaskStatus(entity.getTaskStatus());
        workExecRecordEntity.setTriggerMethod(entity.getTriggerMethod());
        workExecRecordEntity.setTriggerBy(entity.getTriggerBy());
        workExecRecordEntity.setTriggerTime(entity.getTriggerTime());
        workExecRecordEntity.setPath(entity.getPath());
        workExecRecordEntity.setDirtyDataNum(entity.getDirtyDataNum());
        workExecRecordEntity.setSourceExecuteId(entity.getSourceExecuteId());
        workExecRecordEntity.setLastModifiedTime(entity.getLastModifiedTime());
        return workExecRecordEntity;
    }

    /**
     * Builds the record of a run that has started: finishTime stays 0, dirtyDataNum stays 0L and
     * lastModifiedTime stays null until set later. executeId becomes the record id.
     */
    public static WorkExecRecordEntity ofDataDevelopRecord(String taskId, String executeId, long startTime,
            DPTriggerMethod triggerMethod, ExecuteTaskStatus status, String triggerBy,
            Long triggerTime, String path, String sourceExecuteId) {
        return new WorkExecRecordEntity(taskId, executeId, startTime, triggerMethod, status, triggerBy,
                triggerTime, path, sourceExecuteId);
    }

    /**
     * Private so that outside code builds this partial state only through ofDataDevelopRecord.
     */
    private WorkExecRecordEntity(String taskId, String executeId, long startTime, DPTriggerMethod triggerMethod,
            ExecuteTaskStatus status, String triggerBy, Long triggerTime, String path, String sourceExecuteId) {
        this.setId(executeId);
        this.taskId = taskId;
        this.startTime = startTime;
        this.triggerMethod = triggerMethod;
        this.triggerTime = triggerTime;
        this.taskStatus = status;
        this.triggerBy = triggerBy;
        this.path = path;
        this.sourceExecuteId = sourceExecuteId;
    }

    /**
     * Returns null for a null or empty column and for any name other than startTime, finishTime or
     * consumingTime, so callers must handle a null comparator.
     */
    public static Comparator<WorkExecRecordEntity> getWorkExecRecordComparator(String sortColumn, boolean desc) {
        if (StringUtils.isEmpty(sortColumn)) {
            return null;
        }
        Comparator<WorkExecRecordEntity> comparator;
        switch(sortColumn){
            case WorkExecRecordConstant.START_TIME:
                // getStartTime returns a primitive that is boxed here, so the nullsFirst branch is
                // never reached; ordering is by plain numeric value.
                comparator = Comparator.comparing(WorkExecRecordEntity::getStartTime,
                        Comparator.nullsFirst(Long::compareTo));
                break;
            case WorkExecRecordConstant.FINISH_TIME:
                comparator = Comparator.comparing(WorkExecRecordEntity::getFinishTime,
                        Comparator.nullsFirst(Long::compareTo));
                break;
            case CONSUMING_TIME:
                // Duration is not clamped as it is in the DO. Example: an unfinished run with
                // start 1000 and finish 0 yields -1000 and sorts before every finished run in
                // ascending order.
                comparator = Comparator.comparing(entity -> entity.getFinishTime() - entity.getStartTime(),
                        Comparator.nullsFirst(Long::compareTo));
                break;
            default:
                return null;
        }
        // reversed() flips the whole order, so for descending order, unfinished runs with negative
        // durations move to the end.
        return desc ? comparator.reversed() : comparator;
    }

}
