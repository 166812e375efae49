/*
 * Two extra job state names, prepare and start, for jobs that invoke a task; each value equals its
 * constant's name.
 */
package com.fr.dp.scheduler.distributed.common.state.invoke;

public interface InvokeTaskScheduleStates {

    //---------------------------------------------------------------------------------------
    //invoke task schedule state
    //---------------------------------------------------------------------------------------
    String JOB_INVOKE_TASK_PREPARE = "JOB_INVOKE_TASK_PREPARE";

    String JOB_INVOKE_TASK_START = "JOB_INVOKE_TASK_START";
}
