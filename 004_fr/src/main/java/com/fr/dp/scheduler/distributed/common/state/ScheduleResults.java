/*
 * Lower-case result strings for a finished job: success, fail, skipped or terminated.
 */
package com.fr.dp.scheduler.distributed.common.state;

/**
 * Unlike the upper-case state constants, these values are lower case, so compare them exactly.
 */
public interface ScheduleResults {

    //---------------------------------------------------------------------------------------
    //result
    //---------------------------------------------------------------------------------------
    //任务执行成功
    String SUCCESS = "success";

    //任务执行失败
    String FAIL = "fail";

    // 任务条件满足了，但是跳过
    String SKIPPED = "skipped";

    //任务被终止
    String TERMINATED = "terminated";
}
