/*
 * Carries one task's counts for one source table: reads and writes each split into insert, update
 * and delete, plus write failures. All fields are set once through the constructor and only read
 * afterwards. PipelineSyncTableDO.ofEntity copies them into the persisted form.
 */
package com.fr.dp.pipeline.monitor.domain.entity;

public class TableInformationEntity {

    private String taskId;
    private String sourceTableId;

    private long readInsertNum;
    private long readUpdateNum;
    private long readDeleteNum;

    private long writeInsertNum;
    private long writeUpdateNum;
    private long writeDeleteNum;

    private long writeFailedNum;

    /**
     * Parameter order matches the PipelineSyncTableDO constructor: task, table, three reads, three
     * writes, then failures. With seven long parameters in a row, a swapped argument still
     * compiles, so callers must keep this order.
     */
    public TableInformationEntity(String taskId, String sourceTableId, long readInsertNum, long readUpdateNum, long readDeleteNum, long writeInsertNum, long writeUpdateNum, long writeDeleteNum, long writeFailedNum) {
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

    public String getSourceTableId() {
        return sourceTableId;
    }

    public long getReadInsertNum() {
        return readInsertNum;
    }

    public long getReadUpdateNum() {
        return readUpdateNum;
    }

    public long getReadDeleteNum() {
        return readDeleteNum;
    }

    public long getWriteInsertNum() {
        return writeInsertNum;
    }

    public long getWriteUpdateNum() {
        return writeUpdateNum;
    }

    public long getWriteDeleteNum() {
        return writeDeleteNum;
    }

    public long getWriteFailedNum() {
        return writeFailedNum;
    }

}
