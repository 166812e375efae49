/*
 * Helpers for a multi-step executor that calls another work. callSubWorkAndEndStep ends the
 * current step with a JOB_INVOKE_TASK_PREPARE state that describes the call. handleOnNextStep
 * inspects a returned result configuration and turns a terminated outcome into an
 * InterruptedException.
 */
package com.fr.dp.scheduler.distributed.worker.executor.utils;

import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.scheduler.distributed.worker.executor.StepCompleteResult;
import com.fr.dp.util.Configuration;
import com.fr.stable.core.UUID;

public class SubWorkExecutorUtils {

    public static StepCompleteResult callSubWorkAndEndStep(String targetWorkId,
                                                           ParamGroup params,
                                                           boolean needOutput,
                                                           JobContext context) throws InterruptedException {
        // Uses a fresh default Configuration as the state's extra settings.
        return callSubWorkAndEndStep(targetWorkId, params, needOutput, context, Configuration.newDefault());
    }


    public static StepCompleteResult callSubWorkAndEndStep(String targetWorkId,
                                                           ParamGroup params,
                                                           boolean needOutput,
                                                           JobContext context,
                                                           Configuration extra) {
        // The state records the current job id and worker node, which ties it to this job session.
        JobState state = JobState.of("JOB_INVOKE_TASK_PREPARE", context.getJobSession().getJobId(), context.getCurrentWorkerNodeId(), extra);
        // The generated id is stored both as the called work's execute id and as the relate resume
        // key, and it is also returned as the result's resume key.
        String relateWorkExecuteId = UUID.randomUUID().toString();
        state.set("RELATE_WORK_ID", targetWorkId);
        state.set("RELATE_WORK_EXECUTE_ID", relateWorkExecuteId);
        state.set("RELATE_RESUME_KEY", relateWorkExecuteId);

        // Null or empty params add no spread entry.
        if (params != null && !params.isEmpty()) {
            state.set("INVOKE_TASK_SPREAD_PARAMS", params.toJSONString());
        }
        if (needOutput) {
            state.set("INVOKE_TASK_REQUIRE_OUTPUT_PARAMS", true);
        }
        // withNext marks the step unfinished, so the job is not reported done here.
        return StepCompleteResult.withNext(state, relateWorkExecuteId);
    }

    public static void handleOnNextStep(Configuration result) throws InterruptedException {
        // A null result returns quietly; only the exact string terminated under INVOKE_TASK_RESULT
        // interrupts, and any other value is ignored.
        if (result == null) {
            return;
        }
        if ("terminated".equals(result.getString("INVOKE_TASK_RESULT"))) {
            throw new InterruptedException();
        }
    }
}
