/*
 * Possible results of checking a job's execution condition, as plain string constants equal to
 * their names.
 */
package com.fr.dp.scheduler.distributed.common.state;

public interface JobExecuteConditions {

    //任务执行条件满足了
    String MATCH = "MATCH";
    //任务执行条件未满足
    String NOT_MATCH = "NOT_MATCH";

    //任务执行条件匹配规则要求跳过该任务执行，即不进行实际执行
    String SKIP = "SKIP";
    //任务执行条件匹配规则要求终止整个工作流，不再执行接下来的任务，但是不强制终止正在执行的任务
    String TERMINATE = "TERMINATE";
}
