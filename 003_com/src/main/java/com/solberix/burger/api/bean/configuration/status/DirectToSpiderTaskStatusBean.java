/*
 * Reports the progress of a transfer task as an int status code, total and finished table counts,
 * and a creation timestamp. Six static factories each set one status code: createStart 1 with the
 * total, createHandleTable 2 with both counts, createCommit 4, createSuccess 5, createFail 6 and
 * createNoTask 7. Count fields a factory does not set stay at zero. equals and hashCode include
 * the timestamp, so two beans with the same code and counts, built in different milliseconds, are
 * not equal.
 */
package com.solberix.burger.api.bean.configuration.status;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 直通车传输任务状态
 */
public class DirectToSpiderTaskStatusBean implements Bean {
    /**
     * Among the factories, only createStart and createHandleTable set this count.
     */
    private int totalTableSize;
    private int finishedTableSize; //传输完成的表数量
    private int status;
    /**
     * Taken when the bean is constructed, including inside each factory and inside clone.
     */
    private long timeStamp = System.currentTimeMillis();

    public static DirectToSpiderTaskStatusBean createSuccess() {
        DirectToSpiderTaskStatusBean result = new DirectToSpiderTaskStatusBean();
        result.setStatus(5);
        return result;
    }

    public static DirectToSpiderTaskStatusBean createCommit() {
        DirectToSpiderTaskStatusBean result = new DirectToSpiderTaskStatusBean();
        result.setStatus(4);
        return result;
    }

    /**
     * The arguments come finished first and total second. Example: createHandleTable(3, 10) gives
     * status 2, finishedTableSize 3 and totalTableSize 10. Nothing checks that the finished count
     * stays at or below the total.
     */
    public static DirectToSpiderTaskStatusBean createHandleTable(int finishTable, int totalTable) {
        DirectToSpiderTaskStatusBean result = new DirectToSpiderTaskStatusBean();
        result.setStatus(2);
        result.setTotalTableSize(totalTable);
        result.setFinishedTableSize(finishTable);
        return result;
    }

    /**
     * finishedTableSize stays 0 here, so a start report reads 0 of totalTable.
     */
    public static DirectToSpiderTaskStatusBean createStart(int totalTable) {
        DirectToSpiderTaskStatusBean result = new DirectToSpiderTaskStatusBean();
        result.setStatus(1);
        result.setTotalTableSize(totalTable);
        return result;
    }

    public static DirectToSpiderTaskStatusBean createFail() {
        DirectToSpiderTaskStatusBean result = new DirectToSpiderTaskStatusBean();
        result.setStatus(6);
        return result;
    }

    public static DirectToSpiderTaskStatusBean createNoTask() {
        DirectToSpiderTaskStatusBean result = new DirectToSpiderTaskStatusBean();
        result.setStatus(7);
        return result;
    }

    public int getTotalTableSize() {
        return totalTableSize;
    }

    public void setTotalTableSize(int totalTableSize) {
        this.totalTableSize = totalTableSize;
    }

    public int getFinishedTableSize() {
        return finishedTableSize;
    }

    public void setFinishedTableSize(int finishedTableSize) {
        this.finishedTableSize = finishedTableSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DirectToSpiderTaskStatusBean
                && AssistUtils.equals(totalTableSize, ((DirectToSpiderTaskStatusBean) obj).totalTableSize)
                && AssistUtils.equals(finishedTableSize, ((DirectToSpiderTaskStatusBean) obj).finishedTableSize)
                && AssistUtils.equals(status, ((DirectToSpiderTaskStatusBean) obj).status)
                && AssistUtils.equals(timeStamp, ((DirectToSpiderTaskStatusBean) obj).timeStamp);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(totalTableSize, finishedTableSize, status, timeStamp);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DirectToSpiderTaskStatusBean clone() {
        DirectToSpiderTaskStatusBean result = new DirectToSpiderTaskStatusBean();
        result.setStatus(status);
        // Without this copy the clone would keep its own construction time. Because equals
        // compares timestamps, it would then usually not equal the original.
        result.setTimeStamp(timeStamp);
        result.setTotalTableSize(totalTableSize);
        result.setFinishedTableSize(finishedTableSize);
        return result;
    }
}
