/*
 * Holds one task's combined read, write and queue counts for a single time window. It has the same
 * shape as the per-table window bean but without the insert, update and delete split.
 * TaskInformationBean.init computes and sets the window's read and write rates, and until then
 * they stay 0.
 */
package com.fr.dp.pipeline.monitor.domain.entity;

public class DurationTaskInformationBean {
    private final long startTime;
    private final long endTime;
    /**
     * 该时间段内的执行量
     */
    private long readNum;
    /**
     * readNum and writeNum each total all operation kinds; no failure count is kept at this level.
     */
    private long writeNum;

    private long queueNum;

    private int readRate;
    private int writeRate;


    public DurationTaskInformationBean(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.readNum = 0;
        this.writeNum = 0;
    }

    public void addReadNum(long readNum) {
        this.readNum += readNum;
    }

    public void addWriteNum(long writeNum) {
        this.writeNum += writeNum;
    }

    public void addQueueNum(long num) {
        this.queueNum += num;
    }

    public void setReadRate(int readRate) {
        this.readRate = readRate;
    }

    public void setWriteRate(int writeRate) {
        this.writeRate = writeRate;
    }

    public long getReadNum() {
        return readNum;
    }

    public long getWriteNum() {
        return writeNum;
    }

    public long getQueueNum() {
        return queueNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getReadRate() {
        return readRate;
    }

    public int getWriteRate() {
        return writeRate;
    }
}
