/*
 * Persistent execution record of one workflow run, stored in fine_dp_work_exec_record with the
 * column names taken from WorkExecRecordConstant. The status and trigger-method enums go through
 * dedicated converter classes rather than plain enum mapping. The one field computed rather than
 * copied is consumingTime: the full constructor derives it from finishTime minus startTime, and
 * both that path and setConsumingTime clamp it through getAmendConsumeTime so it never drops below
 * -1. WorkExecRecordEntity.of copies these fields into a plain view object, leaving out
 * consumingTime.
 */
package com.fr.dp.devwork.instance.domain.dataobject;

import com.fr.dp.devwork.instance.domain.dataobject.convert.DPTriggerMethodConvert;
import com.fr.dp.devwork.instance.domain.dataobject.convert.ExecuteTaskStatusConvert;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.log.annotation.Backup;
import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 工作流执行记录实体
 *
 */
@Entity
@Backup
@Table(name = "fine_dp_work_exec_record")
public class WorkExecRecordDO extends AbstractMessage {
    
    /**
     * 执行记录ID
     */
    @Column(name = WorkExecRecordConstant.ID)
    private String id;

    /**
     * 工作流ID
     */
    @Column(name = WorkExecRecordConstant.TASK_ID)
    private String taskId;
    
    /**
     * 执行开始时间
     */
    @Column(name = WorkExecRecordConstant.START_TIME)
    private long startTime;

    /**
     * 执行结束时间
     */
    @Column(name = WorkExecRecordConstant.FINISH_TIME)
    private long finishTime;

    /**
     * 执行耗时，不小于-1
     */
    @Column(name = WorkExecRecordConstant.CONSUMING_TIME)
    private long consumingTime;
    
    /**
     * 执行状态
     */
    @Column(name = WorkExecRecordConstant.TASK_STATUS)
    @Convert(converter = ExecuteTaskStatusConvert.class) 
    private ExecuteTaskStatus taskStatus;

    /**
     * 触发方式
     */
    @Column(name = WorkExecRecordConstant.TRIGGER_METHOD)
    @Convert(converter = DPTriggerMethodConvert.class)
    private DPTriggerMethod triggerMethod;
    
    /**
     * 触发来源
     */
    @Column(name = WorkExecRecordConstant.TRIGGER_BY)
    private String triggerBy;

       
    /**
     * 触发时间
     */
    @Column(name = WorkExecRecordConstant.TRIGGER_TIME)
    private Long triggerTime;
    
    /**
     * 任务路径
     */
    @Column(name = WorkExecRecordConstant.PATH)
    private String path;
    
    /**
     * 脏数据数量
     */
    @Column(name = WorkExecRecordConstant.DIRTY_DATA_NUM)
    private Long dirtyDataNum = 0L;

    /**
     * 源执行ID
     */
    @Column(name = WorkExecRecordConstant.SOURCE_EXECUTE_ID)
    private String sourceExecuteId;

    /**
     * 最后一次修改时间
     */
    @Column(name = WorkExecRecordConstant.LAST_MODIFIED_TIME)
    private Long lastModifiedTime;

    /**
     * No-argument constructor for the persistence layer. A record built this way keeps
     * consumingTime at 0 until setConsumingTime is called, and dirtyDataNum at 0L.
     */
    public WorkExecRecordDO(){

    }

    /**
     * Takes no consumingTime argument; it is derived from the two timestamps. A null dirtyDataNum
     * passed here replaces the 0L default with null.
     */
    public WorkExecRecordDO(
            String id, 
            String taskId, 
            long startTime,
            long finishTime,
            ExecuteTaskStatus taskStatus, 
            DPTriggerMethod triggerMethod, 
            String triggerBy,
            Long triggerTime,
            String path, 
            Long dirtyDataNum,
            String sourceExecuteId,
            Long lastModifiedTime
    ){
        this.id = id;
        this.taskId = taskId;
        this.startTime = startTime;
        this.finishTime = finishTime;
        // Example: start 1000 and finish 3500 store 2500. Start 1000 with finish 0 gives -1000,
        // which is stored as -1.
        this.consumingTime = getAmendConsumeTime(finishTime - startTime);
        this.taskStatus = taskStatus;
        this.triggerMethod = triggerMethod;
        this.triggerBy = triggerBy;
        this.triggerTime = triggerTime;
        this.path = path;
        // Stored as given, so null overwrites the field initializer's 0L.
        this.dirtyDataNum = dirtyDataNum;
        this.sourceExecuteId = sourceExecuteId;
        this.lastModifiedTime = lastModifiedTime;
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

    /**
     * Does not recompute consumingTime, so changing either timestamp after construction leaves the
     * stored duration as it was.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getConsumingTime() {
        return consumingTime;
    }

    /**
     * Clamped like the constructor path: setConsumingTime(-500) stores -1 and setConsumingTime(0)
     * stores 0.
     */
    public void setConsumingTime(long consumingTime) {
        this.consumingTime = getAmendConsumeTime(consumingTime);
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
        // No null check here; a null stays null, unlike WorkLastExecRecordEntity, whose getter
        // turns null into 0.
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
     * Math.max with -1L maps every negative duration, however large, to -1 and leaves zero and
     * positive values unchanged. That gives consumingTime a lower bound of -1.
     */
    private long getAmendConsumeTime(long consumingTime){
        return Math.max(consumingTime, -1L);
    }
}
