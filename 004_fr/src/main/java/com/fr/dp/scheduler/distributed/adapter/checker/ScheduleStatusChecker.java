/*
 * Single unit of periodic status checking, invoked by DPScheduleStatusCheckManager under its
 * global lock.
 */
package com.fr.dp.scheduler.distributed.adapter.checker;

public interface ScheduleStatusChecker {
    void check();
}
