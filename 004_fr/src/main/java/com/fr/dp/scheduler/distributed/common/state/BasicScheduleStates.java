/*
 * String constants that name the lifecycle states of a work run and of each job in it;
 * ScheduleState holds one such string under its state key. Each value equals its constant's name,
 * so a state string read back from stored JSON compares directly with these constants.
 */
package com.fr.dp.scheduler.distributed.common.state;

public interface BasicScheduleStates {

    //---------------------------------------------------------------------------------------
    //work stateExtras
    //---------------------------------------------------------------------------------------

    //工作流开始调度
    String WORK_SCHEDULE = "WORK_SCHEDULE";
    //工作流开始执行
    String WORK_START = "WORK_START";
    //末尾任务执行结束
    String WORK_TAIL_JOB_FINISH = "WORK_TAIL_JOB_FINISH";
    //工作流终止
    String WORK_TERMINATE = "WORK_TERMINATE";
    //工作流执行结束
    String WORK_FINISH = "WORK_FINISH";

    /**
     * These are plain strings, so nothing here limits which transitions between states are allowed
     * or in what order they occur.
     */
    String WORK_CLEANUP = "WORK_CLEANUP";

    //---------------------------------------------------------------------------------------
    //job stateExtras
    //---------------------------------------------------------------------------------------

    //等待触发条件
    String JOB_RECV_COND = "JOB_RECV_COND";
    //准备
    String JOB_PREPARE = "JOB_PREPARE";
    //任务开始执行
    String JOB_START = "JOB_START";
    //任务执行结束成功
    String JOB_SUCCESS = "JOB_SUCCESS";
    //任务执行结束错误
    String JOB_ERROR = "JOB_ERROR";
    //任务终止
    String JOB_TERMINATE = "JOB_TERMINATE";
    //第一次标记任务终止（记录被终止时间）
    String JOB_TERMINATE_MARK = "JOB_TERMINATE_MARK";
    // 反复重试之间的等待
    String JOB_RETRY_WAIT = "JOB_RETRY_WAIT";
    // 开始反复重试
    String JOB_RETRY = "JOB_RETRY";
    //任务完成
    String JOB_FINISH = "JOB_FINISH";
    // 任务恢复
    String JOB_RESUME = "JOB_RESUME";
}
