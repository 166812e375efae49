/*
 * Handles "JOB_TERMINATE_MARK" for a job that has reached "JOB_PREPARE". It first tries to
 * terminate a related work execution recorded in the job's state values. If that push succeeds it
 * stops; otherwise it terminates the job on its worker node when one is known. A mark on a job
 * that never prepared is ignored when handled. The fallover check turns it into a forced
 * "JOB_TERMINATE" once it is older than three minutes.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Component
public class JobTerminateMarkEventHandler extends JobPreTerminateEventHandler {

    /**
     * 3 minutes, that is 180000 ms.
     */
    private static final long FORCE_TERMINATE_TIMEOUT = TimeUnit.MINUTES.toMillis(3);

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(JobTerminateMarkEventHandler.class.getSimpleName());

    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        // Without a "JOB_PREPARE" state there is nothing running to stop yet.
        if (isJobNotStarted(stateRepository.getJobStates(workId, executeId, state.getJobId()))) {
            return;
        }
        Map<String, Object> valueMap = stateRepository.findJobStateValues(workId, executeId, state.getJobId(),
                "RELATE_WORK_ID", "RELATE_WORK_EXECUTE_ID");
        // Size 2 means both related keys were found; otherwise the job itself is terminated.
        if (valueMap.size() == 2) {
            String relateWorkId = (String) valueMap.get("RELATE_WORK_ID");
            String relateExecuteId = (String) valueMap.get("RELATE_WORK_EXECUTE_ID");
            // A false result from pushTerminateWorkState falls through to terminating the job
            // directly.
            if (StringUtils.isNotEmpty(relateWorkId) && StringUtils.isNotEmpty(relateExecuteId) && stateRepository.pushTerminateWorkState(relateWorkId, relateExecuteId)) {
                return;
            }
        }
        // A mark with no worker node id pushes and sends nothing.
        if (StringUtils.isNotEmpty(state.getWorkerNodeId())) {
            terminateJob(workId, executeId, state);
        }
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {
        // Example: a mark stamped at 0 and checked at 200000 exceeds 180000, so "JOB_TERMINATE" is
        // pushed. Checked at 100000, it falls through to handling, which returns early while the
        // job is still unprepared.
        if (isJobNotStarted(stateRepository.getJobStates(workId, executeId, state.getJobId())) &&
                System.currentTimeMillis() - state.getTimestamp() > FORCE_TERMINATE_TIMEOUT) {
            // terminate request unresponsive, force terminate
            LOG.info("terminate request unresponsive for workId {}, executeId {}, jobId {}, force terminate",
                    workId, executeId, state.getJobId());
            stateRepository.pushJobState(workId, executeId, JobState.of("JOB_TERMINATE", state.getJobId(), state.getWorkerNodeId(), state));
            return;
        }
        handleJobStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "JOB_TERMINATE_MARK";
    }

    /**
     * True for an empty list too, since no state matches.
     */
    private boolean isJobNotStarted(List<JobState> jobsStates) {
        return jobsStates.stream().noneMatch(s -> "JOB_PREPARE".equals(s.getState()));
    }
}
