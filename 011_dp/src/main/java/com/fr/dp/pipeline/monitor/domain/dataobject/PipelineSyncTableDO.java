/*
 * Persists one row per task and source table in the fine_pipeline_sync_information table. Each row
 * holds read counts split into insert, update and delete, write counts split the same way, and a
 * write-failure count. A row is built from a TableInformationEntity through ofEntity, which copies
 * every field unchanged, or is filled by the persistence layer through the no-argument constructor
 * and the setters. The static DataColumn constants give the same column names as values that
 * callers can use without repeating the strings.
 */
package com.fr.dp.pipeline.monitor.domain.dataobject;

import com.fr.dp.pipeline.monitor.domain.entity.TableInformationEntity;
import com.fr.log.annotation.Backup;
import com.fr.log.message.AbstractMessage;
import com.fr.stable.query.data.DataColumn;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 同步作业执行记录按同步范围展开的执行记录表(数据库中数据使用，用于持久化)
 */
@Entity
@Backup
@Table(name = "fine_pipeline_sync_information")
public class PipelineSyncTableDO extends AbstractMessage {

    @Column(name = "taskId")
    private String taskId;

    @Column(name = "sourceTableId")
    private String sourceTableId;

    /**
     * The read and write counts are kept apart per operation kind; the bean classes in this
     * package add insert, update and delete together into totals and leave the failure count out
     * of them.
     */
    @Column(name = "readInsertNum")
    private long readInsertNum;

    @Column(name = "readUpdateNum")
    private long readUpdateNum;

    @Column(name = "readDeleteNum")
    private long readDeleteNum;

    @Column(name = "writeInsertNum")
    private long writeInsertNum;

    @Column(name = "writeUpdateNum")
    private long writeUpdateNum;

    @Column(name = "writeDeleteNum")
    private long writeDeleteNum;

    @Column(name = "writeFailedNum")
    private long writeFailedNum;

    /**
     * The persistence framework needs this no-argument constructor to instantiate the entity
     * before it fills the fields.
     */
    public PipelineSyncTableDO() {
    }

    /**
     * Argument order is taskId, sourceTableId, the three read counts, the three write counts, then
     * the failure count; ofEntity relies on this order, and because seven arguments share type
     * long, a swapped pair still compiles.
     */
    public PipelineSyncTableDO(String taskId, String sourceTableId, long readInsertNum, long readUpdateNum,
                               long readDeleteNum, long writeInsertNum, long writeUpdateNum, long writeDeleteNum, long writeFailedNum) {
        this.taskId = taskId;
        this.sourceTableId = sourceTableId;
        this.readInsertNum = readInsertNum;
        this.readUpdateNum = readUpdateNum;
        this.readDeleteNum = readDeleteNum;
        this.writeInsertNum = writeInsertNum;
        this.writeUpdateNum = writeUpdateNum;
        this.writeDeleteNum = writeDeleteNum;
        this.writeFailedNum = writeFailedNum;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSourceTableId() {
        return sourceTableId;
    }

    public void setSourceTableId(String sourceTableId) {
        this.sourceTableId = sourceTableId;
    }

    public long getReadInsertNum() {
        return readInsertNum;
    }

    public void setReadInsertNum(long readInsertNum) {
        this.readInsertNum = readInsertNum;
    }

    public long getReadUpdateNum() {
        return readUpdateNum;
    }

    public void setReadUpdateNum(long readUpdateNum) {
        this.readUpdateNum = readUpdateNum;
    }

    public long getReadDeleteNum() {
        return readDeleteNum;
    }

    public void setReadDeleteNum(long readDeleteNum) {
        this.readDeleteNum = readDeleteNum;
    }

    public long getWriteInsertNum() {
        return writeInsertNum;
    }

    public void setWriteInsertNum(long writeInsertNum) {
        this.writeInsertNum = writeInsertNum;
    }

    public long getWriteUpdateNum() {
        return writeUpdateNum;
    }

    public void setWriteUpdateNum(long writeUpdateNum) {
        this.writeUpdateNum = writeUpdateNum;
    }

    public long getWriteDeleteNum() {
        return writeDeleteNum;
    }

    public void setWriteDeleteNum(long writeDeleteNum) {
        this.writeDeleteNum = writeDeleteNum;
    }

    public long getWriteFailedNum() {
        return writeFailedNum;
    }

    public void setWriteFailedNum(long writeFailedNum) {
        this.writeFailedNum = writeFailedNum;
    }

    /**
     * Copies each field of the entity into a new row object in constructor order; a null entity
     * throws NullPointerException on the first getter call.
     */
    public static PipelineSyncTableDO ofEntity(TableInformationEntity informationEntity) {
        return new PipelineSyncTableDO(
                informationEntity.getTaskId(),
                informationEntity.getSourceTableId(),
                informationEntity.getReadInsertNum(),
                informationEntity.getReadUpdateNum(),
                informationEntity.getReadDeleteNum(),
                informationEntity.getWriteInsertNum(),
                informationEntity.getWriteUpdateNum(),
                informationEntity.getWriteDeleteNum(),
                informationEntity.getWriteFailedNum()
        );
    }

    public static final DataColumn READ_INSERT_NUM_COLUMN = new DataColumn("readInsertNum");
    public static final DataColumn READ_UPDATE_NUM_COLUMN = new DataColumn("readUpdateNum");
    public static final DataColumn READ_DELETE_NUM_COLUMN = new DataColumn("readDeleteNum");
    public static final DataColumn WRITE_INSERT_NUM_COLUMN = new DataColumn("writeInsertNum");
    public static final DataColumn WRITE_UPDATE_NUM_COLUMN = new DataColumn("writeUpdateNum");
    public static final DataColumn WRITE_DELETE_NUM_COLUMN = new DataColumn("writeDeleteNum");

    public static final DataColumn WRITE_FAILED_NUM_COLUMN = new DataColumn("writeFailedNum");

    public static final DataColumn SOURCE_TABLE_ID_COLUMN = new DataColumn("sourceTableId");

    public static final DataColumn COLUMN_TIME = new DataColumn("time");
}
