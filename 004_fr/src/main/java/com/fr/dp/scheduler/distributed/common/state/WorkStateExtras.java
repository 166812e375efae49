/*
 * Key names for extra entries a work state may carry: the tail job id, the incoming parameters and
 * the work result. They also cover termination details, namely the mark, the policy for jobs
 * before the terminating one and the jobs to skip, plus an override of the dispatch type for
 * manual runs.
 */
package com.fr.dp.scheduler.distributed.common.state;

/**
 * Each value equals its constant's name, like the other extras keys.
 */
public interface WorkStateExtras {

    //---------------------------------------------------------------------------------------
    //job
    //---------------------------------------------------------------------------------------
    //尾任务
    String TAIL_JOB_ID = "TAIL_JOB_ID";

    //传入参数
    String INCOME_PARAMS = "INCOME_PARAMS";
    //工作流执行结果
    String WORK_RESULT = "WORK_RESULT";

    //---------------------------------------------------------------------------------------
    //work terminate
    //---------------------------------------------------------------------------------------
    // 被终止标志
    String TERMINATE_MARK = "TERMINATE_MARK";
    //终止任务之前的任务执行策略
    String TERMINATE_NEXT_BEFORE = "TERMINATE_NEXT_BEFORE";
    //终止是要跳过的任务ID
    String TERMINATE_SKIP_JOBS = "TERMINATE_SKIP_JOBS";

    //---------------------------------------------------------------------------------------
    //手动调度work的，派发类型
    //---------------------------------------------------------------------------------------
    String OVERRIDE_DISPATCH_TYPE = "OVERRIDE_DISPATCH_TYPE";

}
