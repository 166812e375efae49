/*
 * Handles JOB_INVOKE_TASK_START by scheduling the target sub-work. It pushes a WORK_SCHEDULE work
 * state onto the target that records the invoking work, execute, job and worker node ids. That
 * state also carries the dispatch type and worker node overrides and any spread parameters. The
 * handler returns early if the target already has a work state. It resumes the caller with a
 * failure when the target snapshot is missing. Fall-over reruns the same handling, and the early
 * return keeps a second WORK_SCHEDULE from being pushed.
 */
package com.fr.dp.scheduler.distributed.master.event.invoke;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.event.FallOverJobEventHandler;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class InvokeTaskStartEventHandler extends FallOverJobEventHandler {
    @Autowired
    private WorkMetadataRepository metadataRepository;

    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        String targetWorkId = state.getString("RELATE_WORK_ID");
        String targetExecuteId = state.getString("RELATE_WORK_EXECUTE_ID");
        String spreadParams = state.getString("INVOKE_TASK_SPREAD_PARAMS");
        String targetWorkState = stateRepository.getLastWorkStateValue(targetWorkId, targetExecuteId);
        // Any recorded work state for the target makes this call a no-op, so repeated or fall-over
        // calls do not schedule the target again.
        if (StringUtils.isNotEmpty(targetWorkState)) {
            return;
        }
        try {
            // This call only checks that the snapshot exists; its result is discarded.
            metadataRepository.getWorkSnapshot(targetWorkId, targetExecuteId);
        } catch (FineDPException e) {
            // Only the metadata-not-found code becomes a failed JOB_RESUME for the caller.
            // FineDPException with any other code propagates.
            if (ScheduleErrorCode.WORK_METADATA_NOT_FOUND.equals(e.getErrorCode())) {
                JobState jobState = JobState.of("JOB_RESUME", state.getJobId(), state.getWorkerNodeId());
                jobState.set("INVOKE_TASK_RESULT", "fail");
                jobState.set("INVOKE_TASK_RESULT_MSG", "subwork snapshot not found");
                stateRepository.pushJobStateWithShrink(workId, executeId, jobState, state, "INVOKE_TASK_SPREAD_PARAMS");
                return;
            } else {
                throw e;
            }
        }
        // The dispatch type comes from the calling work's OVERRIDE_DISPATCH_TYPE state value. When
        // that value is empty, the calling work snapshot's own dispatch type is used, so the
        // sub-work dispatches the same way.
        String overrideDispatchType = (String) stateRepository.findWorkStateValue(workId, executeId, "OVERRIDE_DISPATCH_TYPE");
        if (StringUtils.isEmpty(overrideDispatchType)) {
            overrideDispatchType = metadataRepository.getWorkSnapshot(workId, executeId).getDispatchType();
        }
        // May be null; the value is set on the work state as is.
        String overrideWorkerNodeId = (String) stateRepository.findJobStateValue(workId, executeId, state.getJobId(), "OVERRIDE_WORKER_NODE_ID");
        WorkState workState = WorkState.of("WORK_SCHEDULE", state);
        workState.set("INVOKE_TASK_FROM_WORK_ID", workId);
        workState.set("INVOKE_TASK_FROM_EXECUTE_ID", executeId);
        workState.set("INVOKE_TASK_FROM_JOB_ID", state.getJobId());
        workState.set("INVOKE_TASK_FROM_WORKER_NODE_ID", state.getWorkerNodeId());
        workState.set("OVERRIDE_DISPATCH_TYPE", overrideDispatchType);
        // INCOME_PARAMS is set only when the invoking state carried non-empty spread params.
        if (StringUtils.isNotEmpty(spreadParams)) {
            workState.set("INCOME_PARAMS", spreadParams);
        }
        workState.set("OVERRIDE_WORKER_NODE_ID", overrideWorkerNodeId);
        this.stateRepository.pushWorkState(targetWorkId, targetExecuteId, workState);
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {
        this.handleJobStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "JOB_INVOKE_TASK_START";
    }
}
