/*
 * Base for job handlers that can recover a job on the fall-over path. The fall-over hook goes
 * through doWithJobLock, which is given the subclass's checkOrFallOverJobStateWithLock as its
 * callback. checkOrResendJob asks the job's worker node for the job's live state over RPC.
 * Depending on the answer, it lets recovery continue, resends the job from the stored work
 * snapshot, or pushes a JOB_ERROR state marked as a WORKER_NODE_SERVER_ERROR system error. That
 * JOB_ERROR carries a flag saying whether retrying is forbidden.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.rpc.JobCheckCommand;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;

/**
 * 失败恢复用job事件处理基类，主要实现了检查任务是否存活以及恢复失败等内容
 */
public abstract class FallOverJobEventHandler extends LockingJobEventHandler {

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(FallOverJobEventHandler.class.getSimpleName());

    /**
     * Source of the work snapshot used to look up a job's configuration when it is resent.
     */
    @Autowired
    private WorkMetadataRepository metadataRepository;

    /**
     * Subclasses put their recovery logic here. It is invoked only through doWithJobLock in
     * checkOrFallOverJobState.
     */
    protected abstract void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state);

    @Override
    protected void checkOrFallOverJobState(String workId, String executeId, JobState state,
                                           ScheduleHandlerContext context) {

        doWithJobLock(workId, executeId, state, context,
                this::checkOrFallOverJobStateWithLock);
    }

    /**
     * 检查job是否还活着，如果job还活着，就进入下一个恢复处理branch
     * 如果job状态未知，尝试重发任务并进行下一个恢复branch
     *
     * @param workId         工作流实例id
     * @param executeId      工作流运行id
     * @param state          job的状态
     * @param resendOnUnknow 是否在任务状态未知时重发
     * @return true: 下一个ErrorBranch, false：job死了，进入JOB_ERROR事件handler
     */
    protected boolean checkOrResendJob(String workId, String executeId, JobState state, boolean resendOnUnknow) {
        try {
            // Asks the worker recorded in the state for the job's current state. The reply is a
            // state name, or empty when the worker does not know the job.
            String jobStateValue = rpcClient.sendCommand(state.getWorkerNodeId(),
                    new JobCheckCommand(workId, executeId, state.getJobId()));

            // An empty reply means the job is unknown on that worker. This branch returns false
            // whether it resends or records an error.
            if (StringUtils.isEmpty(jobStateValue)) {
                LOG.info("job state unknow, try resend job (workId {} executeId {} jobId {})",
                        workId, executeId, state.getJobId());
                // Resending goes to the same worker and does not push a new JOB_PREPARE state. An
                // error pushed instead leaves retrying allowed.
                if (resendOnUnknow) {
                    resendJob(workId, executeId, state.getJobId(), state.getWorkerNodeId());
                } else {
                    pushErrorState(workId, executeId, state, false);
                }
                return false;
            }

            // Only a recorded JOB_START is compared with the worker's reply. For example, a
            // recorded JOB_START with a reply of JOB_FINISH is treated as a dead job. A recorded
            // JOB_PREPARE passes with any non-empty reply.
            if ("JOB_START".equals(state.getState()) && !StringUtils.equals(jobStateValue, state.getState())) {
                // worker上的状态与JOB_START不一致，视为job已失效
                pushErrorState(workId, executeId, state, false);
                return false;
            }
        } catch (Throwable e) {
            // Missing workflow metadata is rethrown rather than turned into a job error, so the
            // caller learns there is nothing left to recover.
            if (e instanceof FineDPException &&
                    ScheduleErrorCode.WORK_METADATA_NOT_FOUND.equals(((FineDPException) e).getErrorCode())) {
                // 工作流元数据已不存在，无需恢复
                throw e;
            }

            LOG.error(e, "job check error, try resend job (workId {} executeId {} jobId {})",
                    workId, executeId, state.getJobId());

            try {
                // Any other failure is treated as the worker being unreachable. Retrying is
                // forbidden only when the kill attempt reports that the node was NOT_FOUND.
                WorkerNodeManager.KillResult kr = workerNodeManager.killIfUnresponsive(state.getWorkerNodeId());
                pushErrorState(workId, executeId, state, kr == WorkerNodeManager.KillResult.NOT_FOUND);

            } catch (Throwable e1) {
                LOG.error(e1, "worker node kill error");
                // If even the kill attempt throws, the job is failed with retrying forbidden.
                pushErrorState(workId, executeId, state, true);
            }
            return false;
        }
        // Reached only when the worker returned a non-empty state that passed the JOB_START check.
        return true;
    }

    /**
     * The error state is built from the previous job state and keeps its job id and worker id. The
     * error code, message and type are fixed, and only RETRY_FORBID varies.
     */
    private void pushErrorState(String workId, String executeId, JobState state, boolean forbidRetry) {
        JobState errorState = JobState.of("JOB_ERROR",
                state.getJobId(), state.getWorkerNodeId(), state
        );
        errorState.set("ERROR_CODE", ScheduleErrorCode.WORKER_NODE_SERVER_ERROR);
        errorState.set("ERROR_MSG", ScheduleErrorCode.WORKER_NODE_SERVER_ERROR.getFormatErrorMessage());
        errorState.set("ERROR_TYPE", "SYSTEM");
        errorState.set("RETRY_FORBID", forbidRetry);
        stateRepository.pushJobState(workId, executeId, errorState);
    }

    /**
     * The job definition is reloaded from the stored work snapshot, so the resent command uses the
     * current configuration and freshly merged parameters.
     */
    private void resendJob(String workId, String executeId, String jobId, String workerNodeId) {
        TraversedWorkSnapshot snapshot = metadataRepository.getWorkSnapshot(workId,
                executeId);

        JobSnapshot job = snapshot.getJobById(jobId);

        rpcSendJob(workId, executeId, workerNodeId, job);
    }
}
