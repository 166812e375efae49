/*
 * Keys for an invoke task's entries: the parameters passed down from the current flow, the output
 * parameters it must return, where the call came from, and what it produced, namely its result,
 * output parameters and message.
 */
package com.fr.dp.scheduler.distributed.common.state.invoke;

public interface InvokeTaskStateExtras {

    //下发当前流的参数列表
    String INVOKE_TASK_SPREAD_PARAMS = "INVOKE_TASK_SPREAD_PARAMS";
    //当前任务需要返回的当前流的参数
    String INVOKE_TASK_REQUIRE_OUTPUT_PARAMS = "INVOKE_TASK_REQUIRE_OUTPUT_PARAMS";

    //来源信息
    String INVOKE_TASK_FROM_WORK_ID = "INVOKE_TASK_FROM_WORK_ID";
    /**
     * Together with the work id key above, these source keys name the execution, job and worker
     * node that issued the call.
     */
    String INVOKE_TASK_FROM_EXECUTE_ID = "INVOKE_TASK_FROM_EXECUTE_ID";
    String INVOKE_TASK_FROM_JOB_ID = "INVOKE_TASK_FROM_JOB_ID";
    String INVOKE_TASK_FROM_WORKER_NODE_ID = "INVOKE_TASK_FROM_WORKER_NODE_ID";

    // 任务执行结果
    String INVOKE_TASK_RESULT = "INVOKE_TASK_RESULT";
    // 任务执行后输出参数
    String INVOKE_TASK_OUTPUT_PARAMS = "INVOKE_TASK_OUTPUT_PARAMS";
    // 任务执行后输出的消息
    String INVOKE_TASK_RESULT_MSG = "INVOKE_TASK_RESULT_MSG";
}
