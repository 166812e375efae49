/*
 * Aggregates one table's per-window counters into totals and per-second rates. The constructor
 * keeps the caller's list of window beans, then init walks it once. Each pass adds the window's
 * counts to the sums and, as a side effect, writes a per-window read and write rate back into that
 * window bean. The overall rates divide the summed counts by the monitoring interval rather than
 * by the windows' own durations.
 */
package com.fr.dp.pipeline.monitor.domain.entity;

import java.util.List;

public class TableInformationBean {

    /**
     * 各时间段的量汇总
     */
    private long sumReadInsertNum;
    private long sumReadUpdateNum;
    private long sumReadDeleteNum;
    private long sumWriteInsertNum;
    private long sumWriteUpdateNum;
    private long sumWriteDeleteNum;
    private long sumWriteFailedNum;
    /**
     * 队列量汇总
     */
    private long sumQueueNum;

    /**
     * 通过时间计算出来的读取写入速度，单位: 条/秒
     */
    private int readRate;
    private int writeRate;
    /**
     * 表示各时间段内该表的同步信息
     */
    private List<DurationTableInformationBean> durationTableBeans;

    /**
     * The list is kept as given, not copied, and init changes the rates of its elements; a null
     * list throws NullPointerException in init.
     */
    public TableInformationBean(List<DurationTableInformationBean> tableInformationBeans, long monitorIntervalInSeconds) {
        durationTableBeans = tableInformationBeans;
        sumReadInsertNum = 0;
        sumReadUpdateNum = 0;
        sumReadDeleteNum = 0;
        sumWriteInsertNum = 0;
        sumWriteUpdateNum = 0;
        sumWriteDeleteNum = 0;
        sumWriteFailedNum = 0;
        init(monitorIntervalInSeconds);
    }

    /**
     * init is public but does not reset the sums, so a second call adds every window's counts
     * again and doubles them.
     */
    public void init(long monitorIntervalInSeconds) {
        long readInsertNum;
        long readUpdateNum;
        long readDeleteNum;
        long writeInsertNum;
        long writeUpdateNum;
        long writeDeleteNum;
        long writeFailedNum;
        for (DurationTableInformationBean tableInformationBean : durationTableBeans) {
            readInsertNum = tableInformationBean.getReadInsertNum();
            readUpdateNum = tableInformationBean.getReadUpdateNum();
            readDeleteNum = tableInformationBean.getReadDeleteNum();
            writeInsertNum = tableInformationBean.getWriteInsertNum();
            writeUpdateNum = tableInformationBean.getWriteUpdateNum();
            writeDeleteNum = tableInformationBean.getWriteDeleteNum();
            writeFailedNum = tableInformationBean.getWriteFailedNum();

            sumReadInsertNum += readInsertNum;
            sumReadUpdateNum += readUpdateNum;
            sumReadDeleteNum += readDeleteNum;
            sumWriteInsertNum += writeInsertNum;
            sumWriteUpdateNum += writeUpdateNum;
            sumWriteDeleteNum += writeDeleteNum;
            sumWriteFailedNum += writeFailedNum;

            sumQueueNum += tableInformationBean.getQueueNum();

            long startTime = tableInformationBean.getStartTime();
            long endTime = tableInformationBean.getEndTime();
            // Window length is truncated to whole seconds: a window from 0 to 10500 ms gives 10,
            // and one shorter than 1000 ms gives 0, which the next lines turn into a rate of 0
            // instead of dividing by zero.
            int timeInSeconds = (int) ((endTime - startTime) / 1000);

            // Rates add the insert, update and delete counts and leave failures out; for example,
            // 60 inserts, 30 updates and 15 deletes over 10 seconds give 105 / 10 = 10 records per
            // second after integer division.
            int readRate = timeInSeconds == 0 ? 0 : (int) ((readInsertNum + readUpdateNum + readDeleteNum) / timeInSeconds);
            int writeRate = timeInSeconds == 0 ? 0 : (int) ((writeInsertNum + writeUpdateNum + writeDeleteNum) / timeInSeconds);
            tableInformationBean.setReadRate(readRate);
            tableInformationBean.setWriteRate(writeRate);
        }

        long sumReadNum = sumReadInsertNum + sumReadUpdateNum + sumReadDeleteNum;
        long sumWriteNum = sumWriteInsertNum + sumWriteUpdateNum + sumWriteDeleteNum;
        // With a 60-second interval and 600 records read in total, readRate is 10; an interval of
        // 0 gives 0 rather than an ArithmeticException.
        this.readRate = monitorIntervalInSeconds == 0 ? 0 : (int) (sumReadNum / monitorIntervalInSeconds);
        this.writeRate = monitorIntervalInSeconds == 0 ? 0 : (int) (sumWriteNum / monitorIntervalInSeconds);
    }

    public long getSumReadInsertNum() {
        return sumReadInsertNum;
    }

    public long getSumReadUpdateNum() {
        return sumReadUpdateNum;
    }

    public long getSumReadDeleteNum() {
        return sumReadDeleteNum;
    }

    public long getSumWriteInsertNum() {
        return sumWriteInsertNum;
    }

    public long getSumWriteUpdateNum() {
        return sumWriteUpdateNum;
    }

    public long getSumWriteDeleteNum() {
        return sumWriteDeleteNum;
    }

    public long getSumWriteFailedNum() {
        return sumWriteFailedNum;
    }

    public int getReadRate() {
        return readRate;
    }

    public int getWriteRate() {
        return writeRate;
    }

    public long getSumQueueNum() {
        return sumQueueNum;
    }

    public List<DurationTableInformationBean> getDurationTableBeans() {
        return durationTableBeans;
    }
}
