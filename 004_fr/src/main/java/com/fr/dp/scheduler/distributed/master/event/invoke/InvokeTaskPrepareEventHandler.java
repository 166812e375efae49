/*
 * Handles the JOB_INVOKE_TASK_PREPARE job state by starting a sub-work for the calling job. It
 * builds a sub-work configuration from the triggering state and the parent work snapshot, creates
 * the target work snapshot, and pushes a JOB_INVOKE_TASK_START state that carries the new work id.
 * If snapshot creation throws, it pushes a failed JOB_RESUME state instead. On fall-over it first
 * looks up an existing target snapshot, and only runs the full creation path when that lookup
 * throws. Both hooks run under the lock held by FallOverJobEventHandler and write through its
 * inherited stateRepository.
 */
package com.fr.dp.scheduler.distributed.master.event.invoke;

import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.master.event.FallOverJobEventHandler;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class InvokeTaskPrepareEventHandler extends FallOverJobEventHandler {

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(InvokeTaskPrepareEventHandler.class.getSimpleName());

    @Autowired
    private WorkMetadataRepository metadataRepository;

    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        TraversedWorkSnapshot parent = this.metadataRepository.getWorkSnapshot(workId, executeId);
        String targetWorkId = state.getString("RELATE_WORK_ID");
        String targetExecuteId = state.getString("RELATE_WORK_EXECUTE_ID");
        // Fetches this job's state at position -2. If that state is a JOB_RESUME with non-empty
        // INVOKE_TASK_OUTPUT_PARAMS, the params are stripped and the state is written back to the
        // same position.
        JobState resumeState = this.stateRepository.getJobState(workId, executeId, state.getJobId(), -2);
        if (resumeState != null && "JOB_RESUME".equals(resumeState.getState()) && StringUtils.isNotEmpty(resumeState.getString("INVOKE_TASK_OUTPUT_PARAMS"))) {
            resumeState.remove("INVOKE_TASK_OUTPUT_PARAMS");
            this.stateRepository.updateJobState(workId, executeId, -2, resumeState);
        }
        // The configuration starts from the triggering state's entries merged into a default
        // configuration. The set calls below run after the merge, so they decide the values of
        // these keys.
        Configuration targetWorkConf = Configuration.newDefault().merge(state, true);
        targetWorkConf.set("type", "subWork");
        targetWorkConf.set("executeId", targetExecuteId);
        targetWorkConf.set("parentWorkId", workId);
        targetWorkConf.set("parentExecuteId", executeId);
        targetWorkConf.set("parentJobId", state.getJobId());
        // Trigger method, trigger source, priority, version and the run-downstream flag are copied
        // from the parent snapshot, so the sub-work inherits the parent's settings.
        targetWorkConf.set("triggerMethod", parent.getConfiguration().getConfiguration("triggerMethod"));
        targetWorkConf.set("triggerBy", parent.getConfiguration().getConfiguration("triggerBy"));
        targetWorkConf.set("overridePriority", parent.getPriority());
        targetWorkConf.set("workVersion", parent.getWorkVersion());
        targetWorkConf.set("runWorkDownstream", parent.isTriggerByRunTaskDownstream());
		try {
			// The start state's RELATE_WORK_ID is set to the id returned by snapshot creation, not
			// to the value read from the prepare state.
			targetWorkId = this.metadataRepository.createWorkSnapshot(targetWorkId, targetWorkConf).getId();
	        JobState invokeStartState = JobState.of("JOB_INVOKE_TASK_START", state.getJobId(), state.getWorkerNodeId(), state);
	        invokeStartState.set("RELATE_WORK_ID", targetWorkId);
	        this.stateRepository.pushJobStateWithShrink(workId, executeId, invokeStartState, state, "INVOKE_TASK_SPREAD_PARAMS");
		} catch (Throwable e) {
			LOG.error(e, "create target snapshot error");
			JobState jobState = JobState.of("JOB_RESUME", state.getJobId(), state.getWorkerNodeId());
			jobState.set("INVOKE_TASK_RESULT", "fail");
			jobState.set("INVOKE_TASK_RESULT_MSG", e.getMessage());
			this.stateRepository.pushJobStateWithShrink(workId, executeId, jobState, state, "INVOKE_TASK_SPREAD_PARAMS");
		}
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {
        // Fall-over path: if a snapshot already exists for the target ids, its id is reused and
        // the start state is pushed without creating a second snapshot.
        String targetWorkId = state.getString("RELATE_WORK_ID");
        String targetExecuteId = state.getString("RELATE_WORK_EXECUTE_ID");
		try {
			targetWorkId = metadataRepository.getWorkSnapshot(targetWorkId, targetExecuteId).getId();
			JobState invokeStartState = JobState.of("JOB_INVOKE_TASK_START", state.getJobId(), state.getWorkerNodeId(), state);
			invokeStartState.set("RELATE_WORK_ID", targetWorkId);
			stateRepository.pushJobStateWithShrink(workId, executeId, invokeStartState, state, "INVOKE_TASK_SPREAD_PARAMS");
		} catch (Throwable e) {
			// A failed lookup of any Throwable type falls back to the full prepare path, which
			// creates the snapshot.
			this.handleJobStateWithLock(workId, executeId, state);
		}
    }

    @Override
    public String acceptState() {
        return "JOB_INVOKE_TASK_PREPARE";
    }
}
