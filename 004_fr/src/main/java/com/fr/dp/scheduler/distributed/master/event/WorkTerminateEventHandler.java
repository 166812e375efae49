/*
 * Handles WORK_TERMINATE by marking every job not yet terminating or finished with
 * JOB_TERMINATE_MARK, under that job's lock. When no job still has a non-finish state, it runs the
 * inherited finish check. A terminate that skips jobs first pushes WORK_FINISH with terminated,
 * then still walks the jobs. If the work's metadata is not found, it instead sends terminate
 * commands to the worker nodes of jobs known from state and clears the execution's state.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.rpc.JobTerminateCommand;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 作业停止事件处理器
 **/
@Component
public class WorkTerminateEventHandler extends WorkPreFinishEventHandler {

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(WorkTerminateEventHandler.class.getSimpleName());

    @Override
    protected void handleWorkStateWithLock(String workId, String executeId, WorkState state) {
        // 跳过作业时直接将work标记为terminated完成
        if(state.getBool("TERMINATE_SKIP_JOBS", false)) {
            // There is no return here, so the job marking below still runs.
            WorkState workState = WorkState.of("WORK_FINISH", state);
            workState.set("WORK_RESULT", "terminated");
            stateRepository.pushWorkState(workId, executeId, workState);
        }
        try {
            TraversedWorkSnapshot snapshot = metadataRepository.getWorkSnapshot(workId, executeId);
            // This starts true, so a work with no jobs, or whose jobs never had a state, goes
            // straight to the finish check.
            boolean allJobFinished = true;
            for(String jobId : snapshot.getAllJobIds()) {
                if(terminateJob(workId, executeId, jobId, state)) {
                    allJobFinished = false;
                }
            }
            if(allJobFinished) {
                checkAndPushFinish(workId, executeId);
            }
        } catch(FineDPException e) {
            // Any other error code is rethrown. For missing metadata, the job list comes from
            // stored state instead of the snapshot.
            if(ScheduleErrorCode.WORK_METADATA_NOT_FOUND.equals(e.getErrorCode())) {
                for(String jobId : stateRepository.findJobsOfWork(workId, executeId)) {
                    sendTerminateCommand(workId, executeId, jobId);
                }
                // State is cleared only after every job has been offered a terminate command.
                stateRepository.clearExecuteState(workId, executeId);
            } else {
                throw e;
            }
        }
    }

    @Override
    protected void checkOrFallOverWorkStateWithLock(String workId, String executeId, WorkState state) {
        // 处理方式与原先一样
        handleWorkStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "WORK_TERMINATE";
    }

    private boolean isJobBeforeFinish(JobState lastState) {
        // A job with no state counts as unfinished, so jobs that never started are marked too.
        if(lastState == null) {
            return true;
        }
        String lastStateValue = lastState.getState();
        return !"JOB_TERMINATE_MARK".equals(lastStateValue) &&
                !"JOB_TERMINATE".equals(lastStateValue) &&
                !"JOB_FINISH".equals(lastStateValue);
    }

    /**
     * Returns true only when the job had a state and that state was not JOB_FINISH. For example, a
     * last state of JOB_TERMINATE_MARK gets no new mark but returns true, which holds back the
     * finish check. A null state is marked and returns false.
     */
    private boolean terminateJob(String workId, String executeId, String jobId, WorkState state) {
        // An AtomicBoolean carries the result out of the locked lambda.
        AtomicBoolean notFinished = new AtomicBoolean(false);
        lock.runWithJobLock(workId, executeId, jobId, () -> {
            JobState lastState = stateRepository.peekLastJobState(workId, executeId, jobId);
            if(isJobBeforeFinish(lastState)) {
                JobState s = JobState.of("JOB_TERMINATE_MARK", jobId, lastState == null ?
                        null : lastState.getWorkerNodeId(), state);
                stateRepository.pushJobState(workId, executeId, s);
            }
            notFinished.set(lastState != null && !"JOB_FINISH".equals(lastState.getState()));
        });
        return notFinished.get();
    }

    private void sendTerminateCommand(String workId, String executeId, String jobId) {
        lock.runWithJobLock(workId, executeId, jobId, () -> {
            JobState lastState = stateRepository.peekLastJobState(workId, executeId, jobId);
            // Only jobs that have a worker node and are not already terminating or finished get a
            // command. Send errors are logged, so one failing node does not stop the other jobs or
            // the state clearing.
            if(lastState != null && isJobBeforeFinish(lastState) && StringUtils.isNotEmpty(lastState.getWorkerNodeId())) {
                try {
                    rpcClient.sendCommand(lastState.getWorkerNodeId(),
                            new JobTerminateCommand(workId, executeId, jobId));
                } catch(Throwable e) {
                    LOG.error(e, "sendTerminateCommand error with workId {}, executeId {}, jobId {}",
                            workId, executeId, jobId);
                }
            }
        });
    }
}
