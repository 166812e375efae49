/*
 * Key names for extra entries a job state may carry. They cover the execution condition and retry
 * settings, failure details, the parent work's publish parameters and the job result, the calling
 * work's ids, a manual resume key, and an immediate-termination flag. Each value equals its
 * constant's name, so the keys work as ordinary strings with the get and set methods that
 * ScheduleState inherits from Configuration.
 */
package com.fr.dp.scheduler.distributed.common.state;

/**
 * These keys have no class prefix, unlike keys such as JobState.jobId, so they can sit next to a
 * state's own entries without a name clash. RETRY_TIMES and RETRY_MAX are separate entries, and
 * nothing here ties one to the other.
 */
public interface JobStateExtras {

    //---------------------------------------------------------------------------------------
    //job execute condition
    //---------------------------------------------------------------------------------------
    //任务执行条件
    String EXEC_COND = "EXEC_COND";
    //执行任务条件来源
    String EXEC_COND_FROM = "EXEC_COND_FROM";
    // 手动执行条件时的flag
    String EXEC_COND_OVERRIDE = "EXEC_COND_OVERRIDE";
    //job重试次数
    String RETRY_TIMES = "RETRY_TIMES";
    //最大重试次数
    String RETRY_MAX = "RETRY_MAX";
    //不允许重复执行
    String RETRY_FORBID = "RETRY_FORBID";

    //---------------------------------------------------------------------------------------
    //job failed information
    //---------------------------------------------------------------------------------------
    //错误信息
    String ERROR_MSG = "ERROR_MSG";
    //错误码
    String ERROR_CODE = "ERROR_CODE";
    //错误类型
    String ERROR_TYPE = "ERROR_TYPE";

    //---------------------------------------------------------------------------------------
    //relate work
    //---------------------------------------------------------------------------------------
    //所属工作流的提交参数
    String PUBLISH_PARAMS = "PUBLISH_PARAMS";
    //任务执行结果
    String JOB_RESULT = "JOB_RESULT";

    //---------------------------------------------------------------------------------------
    //caller
    //---------------------------------------------------------------------------------------
    //work id
    String RELATE_WORK_ID = "RELATE_WORK_ID";
    //work executed id
    String RELATE_WORK_EXECUTE_ID = "RELATE_WORK_EXECUTE_ID";

    //---------------------------------------------------------------------------------------
    //manual resume
    //---------------------------------------------------------------------------------------
    //job resume id
    String RELATE_RESUME_KEY = "RELATE_RESUME_KEY";

    //---------------------------------------------------------------------------------------
    //job terminate
    //---------------------------------------------------------------------------------------
    //立即终止
    String TERMINATE_IMMEDIATE = "TERMINATE_IMMEDIATE";
}
