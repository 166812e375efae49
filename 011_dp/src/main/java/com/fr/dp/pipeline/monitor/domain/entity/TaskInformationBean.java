/*
 * Aggregates a task's per-window read, write and queue counts into totals and per-second rates, in
 * the same way TableInformationBean does for a single table. One constructor derives everything
 * from the window beans and writes each window's rate back into it. The other constructor takes
 * precomputed totals and rates and uses an empty window list.
 */
package com.fr.dp.pipeline.monitor.domain.entity;

import java.util.Collections;
import java.util.List;

public class TaskInformationBean {
    /**
     * 任务读取和写入数量的汇总
     */
    private long sumReadNum;
    private long sumWriteNum;

    private long sumQueueNum;
    /**
     * 通过时间计算出来的读取写入速度，单位: 条/秒
     */
    private int readRate;
    private int writeRate;

    private final List<DurationTaskInformationBean> durationTaskBeans;

    public TaskInformationBean(List<DurationTaskInformationBean> durationInformationBeans, long monitorIntervalInSeconds) {
        this.durationTaskBeans = durationInformationBeans;
        this.sumReadNum = 0;
        this.sumWriteNum = 0;
        this.sumQueueNum = 0;
        // An interval of 0 or less skips init entirely, so the sums stay 0 and the window beans
        // keep rate 0 even if they hold counts; this guard also keeps init's division by the
        // interval away from zero.
        if (monitorIntervalInSeconds > 0) {
            init(monitorIntervalInSeconds);
        }
    }

    public TaskInformationBean(long sumReadNum, long sumWriteNum, long sumQueueNum, int readRate, int writeRate) {
        this.sumReadNum = sumReadNum;
        this.sumWriteNum = sumWriteNum;
        this.sumQueueNum = sumQueueNum;
        // Collections.emptyList() is immutable, so callers of getDurationTaskBeans cannot add
        // windows to a bean built this way.
        this.durationTaskBeans = Collections.emptyList();
        this.readRate = readRate;
        this.writeRate = writeRate;

    }

    private void init(long monitorIntervalInSeconds) {
        for (DurationTaskInformationBean informationBean : durationTaskBeans) {
            // A window shorter than one second truncates to 0 and gets rate 0; for example, 300
            // reads over 15500 ms give 300 / 15 = 20.
            int timeInSeconds = (int) ((informationBean.getEndTime() - informationBean.getStartTime()) / 1000);
            informationBean.setReadRate(timeInSeconds == 0 ? 0 : (int) (informationBean.getReadNum() / timeInSeconds));
            informationBean.setWriteRate(timeInSeconds == 0 ? 0 : (int) (informationBean.getWriteNum() / timeInSeconds));
            this.sumReadNum += informationBean.getReadNum();
            this.sumWriteNum += informationBean.getWriteNum();
            this.sumQueueNum += informationBean.getQueueNum();
        }
        this.readRate = (int) (sumReadNum / monitorIntervalInSeconds);
        this.writeRate = (int) (sumWriteNum / monitorIntervalInSeconds);
    }

    public long getSumReadNum() {
        return sumReadNum;
    }

    public long getSumWriteNum() {
        return sumWriteNum;
    }

    public long getSumQueueNum() {
        return sumQueueNum;
    }

    public List<DurationTaskInformationBean> getDurationTaskBeans() {
        return durationTaskBeans;
    }

    public int getReadRate() {
        return readRate;
    }

    public int getWriteRate() {
        return writeRate;
    }


}
