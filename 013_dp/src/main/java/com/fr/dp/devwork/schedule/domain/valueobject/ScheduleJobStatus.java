/*
 * Names the three run states of a scheduled job, each with a fixed integer code.
 */
package com.fr.dp.devwork.schedule.domain.valueobject;

public enum ScheduleJobStatus {
    RUNNING(1),//运行中
    PAUSED(2),//暂停
    STOPPED(3);//终止

    private final int type;

    ScheduleJobStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
