/*
 * Shared base for the master's schedule event handlers. handle and checkOrFallOver route a state
 * to a job hook or a work hook according to its runtime type, and subclasses override only the
 * hooks they need. sendJobExecuteCommand sends a job to a worker node: it first records a
 * JOB_PREPARE state in the state repository, then issues a JobExecuteCommand through the RPC
 * client, and retries on I/O errors. Job parameters come from an optional provider, and
 * stateEquals compares two states by name and both timestamps.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.rpc.JobExecuteCommand;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;
import com.fr.dp.scheduler.distributed.master.param.ScheduleParameterProvider;
import com.fr.dp.scheduler.distributed.master.state.WorkStateRepository;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.spi.metadata.Priority;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcClient;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * 调度事件处理器实现基类
 */
public abstract class AbstractScheduleEventHandler implements ScheduleEventHandler {

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(AbstractScheduleEventHandler.class.getSimpleName());

    /**
     * rpc命令重发次数
     */
    private static final int RPC_COMMAND_TRY_MAX = 3;

    @Autowired
    protected WorkStateRepository stateRepository;

    @Autowired
    protected RpcClient rpcClient;

    @Autowired
    protected WorkerNodeManager workerNodeManager;

    /**
     * Declared with required = false, so it may stay null. mergeParamsOfJob handles that case with
     * an empty ParamGroup.
     */
    @Autowired(required = false)
    private ScheduleParameterProvider parameterProvider;

    /**
     * The four hooks below are no-ops by default, so a subclass that overrides none of them
     * silently ignores every event.
     */
    protected void handleWorkState(String workId, String executeId,
                                   WorkState state, ScheduleHandlerContext context) {
        // do nothing by default
    }

    protected void handleJobState(String workId, String executeId,
                                  JobState state, ScheduleHandlerContext context) {
        // do nothing by default
    }

    /**
     * Fall-over hooks run from checkOrFallOver, on a separate path from the normal handle hooks.
     */
    protected void checkOrFallOverWorkState(String workId, String executeId,
                                            WorkState state, ScheduleHandlerContext context) {
        // do nothing by default
    }

    protected void checkOrFallOverJobState(String workId, String executeId,
                                           JobState state, ScheduleHandlerContext context) {
        // do nothing by default
    }

    @Override
    public void handle(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
        // JobState is tested first. A state of any other ScheduleState type matches neither branch
        // and is dropped without logging.
        if (state instanceof JobState) {
            handleJobState(workId, executeId, ((JobState) state), context);
        } else if (state instanceof WorkState) {
            handleWorkState(workId, executeId, ((WorkState) state), context);
        }
    }

    @Override
    public void checkOrFallOver(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
        // Uses the same type dispatch as handle, but routes to the fall-over hooks.
        if (state instanceof JobState) {
            checkOrFallOverJobState(workId, executeId, (JobState) state, context);

        } else if (state instanceof WorkState) {

            checkOrFallOverWorkState(workId, executeId, (WorkState) state, context);

        }
    }

    /**
     * 发送命令给workerNode，请求执行job
     *
     * @param workId           工作流实例id
     * @param executeId        工作流执行id
     * @param job              要执行的job
     * @param overrideWorkerNodeId 覆盖worker node id
     */
    protected void sendJobExecuteCommand(String workId, String executeId, JobSnapshot job, String overrideWorkerNodeId) {
        // Holds the failure of the latest attempt. It is null after a successful send, and that
        // ends the loop.
        FineDPException exp;
        int tryTimes = 0;
        // tryTimes is incremented before each send, so the condition allows up to four sends.
        // Attempt 3 fails with RPC_IO_ERROR while tryTimes is 3, and 3 <= 3 permits attempt 4.
        // After attempt 4, tryTimes is 4 and the loop stops.
        do {
            // The pause happens only between attempts, so the first send is immediate and each
            // retry waits 3 seconds.
            if (tryTimes > 0) {
                try {
                    TimeUnit.SECONDS.sleep(3);
                } catch (InterruptedException e) {
                    // An interrupt during the pause ends the retries at once with an RPC_ERROR
                    // that wraps the InterruptedException.
                    throw FineDPException.asException(ScheduleErrorCode.RPC_ERROR, e);
                }
            }
            tryTimes++;

            String workerNodeId;
            // An explicit worker id pins every attempt to the same node. Without one, a worker is
            // chosen again on each attempt.
            if (StringUtils.isNotEmpty(overrideWorkerNodeId)) {
                workerNodeId = overrideWorkerNodeId;
                LOG.debug("override worker node {} on sending execute command", overrideWorkerNodeId);

            } else {
                workerNodeId = workerNodeManager.selectWorker();
            }

            // put job prepare state first
            JobState jobState = JobState.of("JOB_PREPARE", job.getId(), workerNodeId);
            jobState.set("EXEC_COND", "MATCH");
            // The prepare state is pushed before the RPC on every attempt. A retried send
            // therefore records one JOB_PREPARE per attempt, each naming that attempt's worker.
            stateRepository.pushJobState(workId, executeId, jobState);

            try {
                rpcSendJob(workId, executeId, workerNodeId, job);
                // Clearing the exception here is what makes the loop stop after a successful send.
                exp = null;

            } catch (FineDPException e) {
                exp = e;
            }
        } while (exp != null && ScheduleErrorCode.RPC_IO_ERROR.equals(exp.getErrorCode()) && tryTimes <= RPC_COMMAND_TRY_MAX);
        // Any failure other than RPC_IO_ERROR, or an I/O error on the fourth attempt, reaches the
        // caller unchanged.
        if (exp != null) {
            throw exp;
        }
    }

    /**
     * Sends exactly once, with no state push and no retry. It is used both by the retry loop above
     * and by subclasses that resend directly.
     */
    protected void rpcSendJob(String workId, String executeId, String workerNodeId, JobSnapshot job) {
        // send job execute request
        ParamGroup params = mergeParamsOfJob(workId, executeId, job.getId());
        // A job without a priority falls back to the level of a freshly constructed Priority.
        rpcClient.sendCommand(workerNodeId, new JobExecuteCommand(
                workId, executeId, job.getId(), params,
                job.getConfiguration(), Optional.ofNullable(job.getPriority()).orElse(new Priority()).getLevel()
        ));
    }

    /**
     * 合并job参数，主要合并workflow参数和job参数
     *
     * @param workId    工作流实例id
     * @param executeId 工作流执行id
     * @param jobId     job id
     * @return 要执行的job参数
     */
    private ParamGroup mergeParamsOfJob(String workId, String executeId, String jobId) {
        // With no provider, the job runs with an empty parameter group. Otherwise the provider
        // merges the workflow and job parameters for this job.
        return parameterProvider == null ? new ParamGroup()
                : parameterProvider.createParametersOfJob(workId, executeId, jobId);
    }

    /**
     * Two nulls count as equal, and exactly one null counts as unequal. Otherwise the states must
     * match on state name, millisecond timestamp and nano time, so two states with the same name
     * but recorded at different moments differ.
     */
    protected boolean stateEquals(ScheduleState state1, ScheduleState state2) {
        if (state1 == null && state2 == null) {
            return true;
        }
        if (state1 == null || state2 == null) {
            return false;
        }
        return StringUtils.equals(state1.getState(), state2.getState()) &&
                state1.getTimestamp() == state2.getTimestamp() &&
                state1.getNanoTime() == state2.getNanoTime();
    }
}
