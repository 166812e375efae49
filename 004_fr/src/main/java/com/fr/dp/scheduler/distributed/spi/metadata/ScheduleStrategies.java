/*
 * Names of the two dispatch modes, which WorkSnapshot.getDispatchType chooses between.
 */
package com.fr.dp.scheduler.distributed.spi.metadata;

public interface ScheduleStrategies {
    /**
     * 作业调度模式：按作业调度
     */
    String DISPATCH_BY_JOB = "BY_JOB";

    /**
     * 作业调度模式：按任务调度
     */
    String DISPATCH_BY_WORK = "BY_WORK";
}
