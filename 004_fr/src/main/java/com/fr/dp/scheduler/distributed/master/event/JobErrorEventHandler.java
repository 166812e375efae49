/*
 * Handles JOB_ERROR by deciding between a retry and a final failure. It reads the job's retry
 * count and the workflow's retry policy. When retries remain and the job is not a LoopComponent,
 * it pushes JOB_RETRY_WAIT. Otherwise it pushes JOB_FINISH with result "fail". The fall-over path
 * repeats the same decision.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.scheduler.distributed.spi.metadata.RetryPolicy;
import com.fr.dp.util.Configuration;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.Arrays;
import java.util.Map;

/**
 * job发生错误的时候的处理类
 * 1. 插入错误跳转进入JOB_FINISH节点
 * 2. 如果有错误重试，则进入重试步骤，重试执行完成之后再进入finish步骤
 */
@Component
public class JobErrorEventHandler extends FallOverJobEventHandler {

    @Autowired
    private WorkMetadataRepository metadataRepository;

    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        TraversedWorkSnapshot snapshot = metadataRepository.getWorkSnapshot(workId, executeId);
        RetryPolicy retryPolicy = snapshot.getRetryPolicy();
        // RETRY_TIMES is the number of retries already done. It defaults to 0 when the job has
        // never been retried.
        Map<String, Object> jobStateValues = stateRepository.findJobStateValues(workId, executeId, state.getJobId(),
                "RETRY_TIMES");  //当前job已经重试的次数
        int retryTimes = (int) jobStateValues.getOrDefault("RETRY_TIMES", 0);
        // A retry happens only when both checks pass. For example, with a retry maximum of 2 and a
        // count of 2, the job finishes as failed. With a count of 1, it waits for a retry.
        if (satisfyRetry(snapshot,state.getJobId()) && retryTimes < retryPolicy.getRetryMax()) {
            Configuration extra = Configuration.newDefault();
            extra.set("RETRY_TIMES", retryTimes);
            // The current count is carried unchanged into the wait state. Nothing in this handler
            // increments it.
            JobState retryWaitState = JobState.of("JOB_RETRY_WAIT", state.getJobId(), state.getWorkerNodeId(), extra);
            stateRepository.pushJobState(workId, executeId, retryWaitState);
        } else {
            // Failing the job goes through JOB_FINISH, so downstream conditions are driven by the
            // "fail" result.
            JobState finishState = JobState.of("JOB_FINISH", state.getJobId(), state.getWorkerNodeId());
            finishState.set("JOB_RESULT", "fail");
            stateRepository.pushJobState(workId, executeId, finishState);
        }
    }

    private boolean satisfyRetry(TraversedWorkSnapshot traversedWorkSnapshot,String jobId){
        JobSnapshot[] jobs = traversedWorkSnapshot.getJobs();
        // Looks up the job by id in the traversed snapshot. get() throws if no job has that id.
        JobSnapshot jobSnapshot = Arrays.stream(jobs).filter(e->e.getId().equals(jobId)).findFirst().get();
        Configuration configuration = jobSnapshot.getConfiguration();
        return isNotLoopComponent(configuration.getString("type"));
    }

    private boolean isNotLoopComponent(String componentType){
        // A component whose configured type is "LoopComponent" is never retried, whatever the
        // retry policy.
        return !"LoopComponent".equals(componentType);
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {
        // Recovery simply re-runs the retry-or-finish decision under the lock.
        handleJobStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "JOB_ERROR";
    }
}
