/*
 * JPA entity for the old execution-record table fine_dp_work_exec_record, one row per task
 * execution, with an index on taskId. Several constructors fill different subsets of fields: the
 * (taskId, startTime) constructor serves an HQL constructor expression, and the factories build
 * full records. of() converts from WorkExecRecordEntity and toWorkExecRecordEntity() converts
 * back, but the two do not carry the same set of fields.
 */
package com.fr.dp.upgrade.deprecate.v4.dao.entity;

import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

@Deprecated
@Entity
@Table(name = "fine_dp_work_exec_record",
        indexes = {
                @Index(name = "task_id", columnList = "taskId")
        })
public class WorkExecRecordEntityDeprecated extends BaseEntity {

    // Being static, this is not mapped as a column.
    public static final String ERROR_MESSAGE = "errorLog";
    @Column(name = "taskId")
    private String taskId;
    // startTime and finishTime are primitive, so an unset value is 0 rather than null. triggerTime
    // and lastModifiedTime are boxed and may be null.
    @Column(name = "startTime")
    private long startTime;
    @Column(name = "finishTime")
    private long finishTime;
    // Both enums are stored by constant name, so renaming a constant stops existing rows from
    // mapping back to it.
    @Column(name = "taskStatus")
    @Enumerated(EnumType.STRING)
    private ExecuteTaskStatus taskStatus;
    @Column(name = "triggerMethod")
    @Enumerated(EnumType.STRING)
    private DPTriggerMethod triggerMethod;
    @Column(name = "triggerBy")
    private String triggerBy;
    @Column(name = "triggerTime")
    private Long triggerTime;

    @Column(name="path")
    private String path;

    @Column(name="dirtyDataNum")
    private Long dirtyDataNum = 0L;

    @Column(name = "sourceExecuteId")
    private String sourceExecuteId;
    @Column(name = "lastModifiedTime")
    private Long lastModifiedTime;

    // JPA needs this no-argument constructor to build instances from rows.
    public WorkExecRecordEntityDeprecated() {
    }

    // WorkExecRecordDAO's "select new WorkExecRecordEntityDeprecated(taskId, max(startTime))"
    // query uses this constructor, so its parameter order and types must match that select list.
    public WorkExecRecordEntityDeprecated(String taskId, long startTime) {
        this.taskId = taskId;
        this.startTime = startTime;
    }

    public WorkExecRecordEntityDeprecated(String taskId, ExecuteTaskStatus taskStatus, long startTime) {
        this.taskId = taskId;
        this.taskStatus = taskStatus;
        this.startTime = startTime;
    }

    public WorkExecRecordEntityDeprecated(String taskId, ExecuteTaskStatus taskStatus, long startTime, String id) {
        this.taskId = taskId;
        this.taskStatus = taskStatus;
        this.startTime = startTime;
        setId(id);
    }

    // The primitive dirtyDataNum is boxed into the Long field. triggerTime, path and
    // sourceExecuteId stay null.
    public WorkExecRecordEntityDeprecated(String taskId, String id, long startTime, long finishTime, DPTriggerMethod triggerMethod, ExecuteTaskStatus taskStatus, String triggerBy, long dirtyDataNum) {
        setId(id);
        this.taskId = taskId;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.triggerMethod = triggerMethod;
        this.taskStatus = taskStatus;
        this.triggerBy = triggerBy;
        this.dirtyDataNum = dirtyDataNum;
    }

    public WorkExecRecordEntityDeprecated(String taskId, String id, long startTime) {
        setId(id);
        this.taskId = taskId;
        this.startTime = startTime;
    }

    // Reached only through ofDataDevelopRecord. It leaves finishTime at 0 and dirtyDataNum at its
    // initial 0.
    private WorkExecRecordEntityDeprecated(String taskId, String id, long startTime, DPTriggerMethod triggerMethod, ExecuteTaskStatus taskStatus, String triggerBy, Long triggerTime, String path, String sourceExecuteId) {
        setId(id);
        this.taskId = taskId;
        this.startTime = startTime;
        this.triggerMethod = triggerMethod;
        this.triggerTime = triggerTime;
        this.taskStatus = taskStatus;
        this.triggerBy = triggerBy;
        this.path = path;
        this.sourceExecuteId = sourceExecuteId;
    }

    // executeTaskId becomes this record's id.
    public static WorkExecRecordEntityDeprecated ofDataDevelopRecord(String taskId, String executeTaskId, long startTime, DPTriggerMethod triggerMethod, ExecuteTaskStatus taskStatus, String triggerBy, Long triggerTime, String path, String sourceExecuteId) {
        return new WorkExecRecordEntityDeprecated(taskId, executeTaskId, startTime, triggerMethod, taskStatus, triggerBy, triggerTime, path, sourceExecuteId);
    }

    // Goes through the eight-argument constructor, so triggerTime, path, sourceExecuteId and
    // lastModifiedTime from the source are not copied. A round trip through toWorkExecRecordEntity
    // therefore returns those fields as null.
    public static WorkExecRecordEntityDeprecated of(WorkExecRecordEntity entity) {
        return new WorkExecRecordEntityDeprecated(entity.getTaskId(), entity.getId(),
                entity.getStartTime(), entity.getFinishTime(), entity.getTriggerMethod(), entity.getTaskStatus(),
                entity.getTriggerBy(), entity.getDirtyDataNum());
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getDirtyDataNum() {
        // The ternary yields long, so a null field becomes 0 without unboxing null.
        return dirtyDataNum == null ? 0 : dirtyDataNum;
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

    // Copies every field, including the id. dirtyDataNum is read through its getter, so a null
    // count arrives as 0. doSaveOrUpdate and getLatest both rely on this conversion.
    public WorkExecRecordEntity toWorkExecRecordEntity() {
        final WorkExecRecordEntity workExecRecordEntity = new WorkExecRecordEntity();
        workExecRecordEntity.setId(getId());
        workExecRecordEntity.setTaskId(getTaskId());
        workExecRecordEntity.setStartTime(getStartTime());
        workExecRecordEntity.setFinishTime(getFinishTime());
        workExecRecordEntity.setTaskStatus(getTaskStatus());
        workExecRecordEntity.setTriggerMethod(getTriggerMethod());
        workExecRecordEntity.setTriggerBy(getTriggerBy());
        workExecRecordEntity.setTriggerTime(getTriggerTime());
        workExecRecordEntity.setPath(getPath());
        workExecRecordEntity.setDirtyDataNum(getDirtyDataNum());
        workExecRecordEntity.setSourceExecuteId(getSourceExecuteId());
        workExecRecordEntity.setLastModifiedTime(getLastModifiedTime());
        return workExecRecordEntity;
    }
}
