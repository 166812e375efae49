/*
 * Maps one row of the fine_dp_pipeline_execute table, which holds execution monitoring figures
 * either for a whole pipeline task or for one table inside a task, told apart by the type column.
 * The two static factories are the usual way to start a row: the task form reuses the task id as
 * its primary key, and the table form takes a separate id plus the table's full name. After that,
 * callers fill the timestamps, durations, record counts and traffic totals through plain setters.
 * The full-sync counters and the last read/write times are nullable wrapper columns whose getters
 * turn null into 0, so callers always get a number back.
 */
package com.fr.dp.conf.entity.realtime;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;
import com.fr.third.org.hibernate.annotations.ColumnDefault;

@Entity
@Table(name = "fine_dp_pipeline_execute")
public class PipelineExecuteRecordEntity extends BaseEntity {
    /**
     * Builds a task-level row whose primary key equals the task id, so a task can have at most one
     * such row; tableFullName stays null and every number starts at 0 or null.
     */
    public static PipelineExecuteRecordEntity ofTaskEntity(String taskId) {
        PipelineExecuteRecordEntity taskEntity = new PipelineExecuteRecordEntity();
        taskEntity.setId(taskId);
        taskEntity.setTaskId(taskId);
        taskEntity.setType(ExecuteMonitorType.PIPELINE_TASK);
        return taskEntity;
    }

    /**
     * Builds a table-level row; the caller picks the id, because several table rows share one
     * taskId and cannot all use it as their key.
     */
    public static PipelineExecuteRecordEntity ofTableEntity(String id, String taskId, String tableFullName) {
        PipelineExecuteRecordEntity taskEntity = new PipelineExecuteRecordEntity();
        taskEntity.setId(id);
        taskEntity.setTaskId(taskId);
        taskEntity.setTableFullName(tableFullName);
        taskEntity.setType(ExecuteMonitorType.PIPELINE_TABLE);
        return taskEntity;
    }

    @Id
    @Column(name = "id")
    private String id;

    @Column(name = "task_id")
    private String taskId;

    @Column(name = "table_full_name")
    private String tableFullName;

    /**
     * Stored as the constant's name, e.g. "PIPELINE_TABLE", so renaming a constant leaves old rows
     * unreadable, while reordering the constants is harmless.
     */
    @Column(name = "type")
    @Enumerated(EnumType.STRING)
    private ExecuteMonitorType type;

    /**
     * Primitive column, so a new entity reads 0 here until setLastStartTime is called.
     */
    @Column(name = "last_start_time")
    private long lastStartTime;

    @Column(name = "last_log_time")
    private long lastLogTime;

    /**
     * Wrapper column that may be null in the database; getLastReadTime reports null as 0.
     */
    @Column(name = "last_read_time")
    private Long lastReadTime;

    @Column(name = "last_write_time")
    private Long lastWriteTime;

    @Column(name = "last_massage_read_time")
    private Long lastMassageReadTime;

    @Column(name = "last_massage_write_time")
    private Long lastMassageWriteTime;

    @Column(name = "work_duration")
    private long workDuration;

    @Column(name = "full_sync_read_count")
    @ColumnDefault("0")
    private Long fullSyncReadCount;

    @Column(name = "full_sync_read_bytes")
    @ColumnDefault("0")
    private Long fullSyncReadBytes;

    @Column(name = "full_sync_write_count")
    @ColumnDefault("0")
    private Long fullSyncWriteCount;

    @Column(name = "full_sync_write_bytes")
    @ColumnDefault("0")
    private Long fullSyncWriteBytes;

    @Column(name = "full_sync_error_record_count")
    @ColumnDefault("0")
    private Long fullSyncErrorRecordCount;

    /**
     * These record counts and the traffic fields below are primitives, so they are never null and
     * start at 0 on a new entity.
     */
    @Column(name = "read_record_count")
    private long readRecordCount;

    @Column(name = "insert_record_count")
    private long insertRecordCount;

    @Column(name = "update_record_count")
    private long updateRecordCount;

    @Column(name = "delete_record_count")
    private long deleteRecordCount;

    @Column(name = "to_sync_record_count")
    private long toSyncRecordCount;

    @Column(name = "error_record_count")
    private long errorRecordCount;

    @Column(name = "read_total_traffic")
    private long readTotalTraffic;

    @Column(name = "insert_traffic")
    private long insertTraffic;

    @Column(name = "update_traffic")
    private long updateTraffic;

    @Column(name = "delete_traffic")
    private long deleteTraffic;

    @Column(name = "to_sync_traffic")
    private long toSyncTraffic;

    /**
     * Overrides the BaseEntity accessor so the persistence layer reads the key from this class's
     * own id field.
     */
    @Override
    public String getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTableFullName() {
        return tableFullName;
    }

    public ExecuteMonitorType getType() {
        return type;
    }

    public long getLastStartTime() {
        return lastStartTime;
    }

    public long getLastLogTime() {
        return lastLogTime;
    }

    public long getWorkDuration() {
        return workDuration;
    }

    public long getFullSyncReadCount() {
        // A null column unboxed directly would throw NullPointerException, so null is mapped to 0;
        // a row loaded with full_sync_read_count NULL reports 0.
        return fullSyncReadCount == null ? 0 :fullSyncReadCount;
    }

    /**
     * Takes a primitive, so autoboxing means a value set here can never be null again; the same
     * holds for the other full-sync and last-time setters.
     */
    public void setFullSyncReadCount(long fullSyncReadCount) {
        this.fullSyncReadCount = fullSyncReadCount;
    }

    public long getFullSyncReadBytes() {
        return fullSyncReadBytes == null ? 0 :fullSyncReadBytes;
    }

    public void setFullSyncReadBytes(long fullSyncReadBytes) {
        this.fullSyncReadBytes = fullSyncReadBytes;
    }

    public long getFullSyncWriteCount() {
        return fullSyncWriteCount == null ? 0 :fullSyncWriteCount;
    }

    public void setFullSyncWriteCount(long fullSyncWriteCount) {
        this.fullSyncWriteCount = fullSyncWriteCount;
    }

    public long getFullSyncWriteBytes() {
        return fullSyncWriteBytes == null ? 0 :fullSyncWriteBytes;
    }

    public void setFullSyncWriteBytes(long fullSyncWriteBytes) {
        this.fullSyncWriteBytes = fullSyncWriteBytes;
    }

    public long getFullSyncErrorRecordCount() {
        return fullSyncErrorRecordCount == null ? 0 :fullSyncErrorRecordCount;
    }

    public void setFullSyncErrorRecordCount(long fullSyncErrorRecordCount) {
        this.fullSyncErrorRecordCount = fullSyncErrorRecordCount;
    }

    public long getReadRecordCount() {
        return readRecordCount;
    }

    public long getInsertRecordCount() {
        return insertRecordCount;
    }

    public long getUpdateRecordCount() {
        return updateRecordCount;
    }

    public long getDeleteRecordCount() {
        return deleteRecordCount;
    }

    public long getToSyncRecordCount() {
        return toSyncRecordCount;
    }

    public long getErrorRecordCount() {
        return errorRecordCount;
    }

    public long getReadTotalTraffic() {
        return readTotalTraffic;
    }

    public long getInsertTraffic() {
        return insertTraffic;
    }

    public long getUpdateTraffic() {
        return updateTraffic;
    }

    public long getDeleteTraffic() {
        return deleteTraffic;
    }

    public long getToSyncTraffic() {
        return toSyncTraffic;
    }

    /**
     * Unlike the other getters this returns a boxed Long, but it is still never null because null
     * becomes 0.
     */
    public Long getLastReadTime() {
        return lastReadTime == null ? 0 : lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    /**
     * Same null-to-0 rule as getLastReadTime, but returned as a primitive long.
     */
    public long getLastWriteTime() {
        return lastWriteTime == null ? 0 : lastWriteTime;
    }

    public void setLastWriteTime(long lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }

    public long getLastMassageReadTime() {
        return lastMassageReadTime == null ? 0 : lastMassageReadTime;
    }

    public void setLastMassageReadTime(long lastMassageReadTime) {
        this.lastMassageReadTime = lastMassageReadTime;
    }

    public long getLastMassageWriteTime() {
        return lastMassageWriteTime == null ? 0 : lastMassageWriteTime;
    }

    public void setLastMassageWriteTime(long lastMassageWriteTime) {
        this.lastMassageWriteTime = lastMassageWriteTime;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTableFullName(String tableFullName) {
        this.tableFullName = tableFullName;
    }

    public void setType(ExecuteMonitorType type) {
        this.type = type;
    }

    public void setLastStartTime(long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public void setLastLogTime(long lastLogTime) {
        this.lastLogTime = lastLogTime;
    }

    public void setWorkDuration(long workDuration) {
        this.workDuration = workDuration;
    }

    public void setReadRecordCount(long readRecordCount) {
        this.readRecordCount = readRecordCount;
    }

    public void setInsertRecordCount(long insertRecordCount) {
        this.insertRecordCount = insertRecordCount;
    }

    public void setUpdateRecordCount(long updateRecordCount) {
        this.updateRecordCount = updateRecordCount;
    }

    public void setDeleteRecordCount(long deleteRecordCount) {
        this.deleteRecordCount = deleteRecordCount;
    }

    public void setToSyncRecordCount(long toSyncRecordCount) {
        this.toSyncRecordCount = toSyncRecordCount;
    }

    public void setErrorRecordCount(long errorRecordCount) {
        this.errorRecordCount = errorRecordCount;
    }

    public void setReadTotalTraffic(long readTotalTraffic) {
        this.readTotalTraffic = readTotalTraffic;
    }

    public void setInsertTraffic(long insertTraffic) {
        this.insertTraffic = insertTraffic;
    }

    public void setUpdateTraffic(long updateTraffic) {
        this.updateTraffic = updateTraffic;
    }

    public void setDeleteTraffic(long deleteTraffic) {
        this.deleteTraffic = deleteTraffic;
    }

    public void setToSyncTraffic(long toSyncTraffic) {
        this.toSyncTraffic = toSyncTraffic;
    }

    /**
     * PIPELINE_TASK marks rows made by ofTaskEntity and PIPELINE_TABLE rows made by ofTableEntity;
     * it is persisted by name through the type column.
     */
    public enum ExecuteMonitorType {
        PIPELINE_TASK,
        PIPELINE_TABLE
    }
}
