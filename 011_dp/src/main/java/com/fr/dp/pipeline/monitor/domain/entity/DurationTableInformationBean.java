/*
 * Accumulates one table's read, write, failure and queue counts for a single time window that is
 * fixed at construction. Callers add into the counters; TableInformationBean.init later reads
 * them, computes per-second read and write rates, and stores those back through setReadRate and
 * setWriteRate. The rate getters therefore return 0 until that has run.
 */
package com.fr.dp.pipeline.monitor.domain.entity;

public class DurationTableInformationBean {
    /**
     * TableInformationBean divides the difference between these two values by 1000 to get seconds,
     * so they are treated as milliseconds.
     */
    private final long startTime;
    private final long endTime;
    private long readInsertNum;
    private long readUpdateNum;
    private long readDeleteNum;

    private long writeInsertNum;
    private long writeUpdateNum;
    private long writeDeleteNum;
    private long writeFailedNum;
    /**
     * 队列数据
     */
    private long queueNum;

    /**
     * Rates are only set from outside and never derived here; they are whole records per second
     * after integer division.
     */
    private int readRate;
    private int writeRate;

    /**
     * The explicit zeroing matches Java's defaults; queueNum and both rates also start at 0 by
     * default.
     */
    public DurationTableInformationBean(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        readInsertNum = 0;
        readUpdateNum = 0;
        readDeleteNum = 0;
        writeInsertNum = 0;
        writeUpdateNum = 0;
        writeDeleteNum = 0;
        writeFailedNum = 0;
    }

    public void addReadInsertNum(long readInsertNum) {
        this.readInsertNum += readInsertNum;
    }

    public void addReadUpdateNum(long readUpdateNum) {
        this.readUpdateNum += readUpdateNum;
    }

    public void addReadDeleteNum(long readDeleteNum) {
        this.readDeleteNum += readDeleteNum;
    }

    public void addWriteInsertNum(long writeInsertNum) {
        this.writeInsertNum += writeInsertNum;
    }

    public void addWriteUpdateNum(long writeUpdateNum) {
        this.writeUpdateNum += writeUpdateNum;
    }

    public void addWriteDeleteNum(long writeDeleteNum) {
        this.writeDeleteNum += writeDeleteNum;
    }

    public void addWriteFailedNum(long writeFailedNum) {
        this.writeFailedNum += writeFailedNum;
    }

    /**
     * Unlike the other counters, the queue count can also be overwritten through setQueueNum, so a
     * set call discards any earlier additions.
     */
    public void addQueueNum(long num) {
        this.queueNum += num;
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

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getQueueNum() {
        return queueNum;
    }

    public int getReadRate() {
        return readRate;
    }

    public int getWriteRate() {
        return writeRate;
    }

    public void setQueueNum(long queueNum) {
        this.queueNum = queueNum;
    }

    public void setReadRate(int readRate) {
        this.readRate = readRate;
    }

    public void setWriteRate(int writeRate) {
        this.writeRate = writeRate;
    }
}
