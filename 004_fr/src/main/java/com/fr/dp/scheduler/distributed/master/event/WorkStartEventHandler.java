/*
 * On WORK_START, seeds each root job of the execution with a JOB_RECV_COND state whose condition
 * is already MATCH, then registers a timeout deadline. When the state carries TERMINATE_MARK, the
 * start is instead turned into a WORK_TERMINATE that skips jobs. Each root job is seeded under its
 * own job lock and only while it has no state, so fallover replays do not seed a job twice. Under
 * BY_WORK dispatch, one worker node id is chosen up front and attached to every root job.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.scheduler.distributed.master.monitor.WorkTimeoutMonitor;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

/**
 * 作业开始事件处理器
 **/
@Component
public class WorkStartEventHandler extends FallOverWorkEventHandler {

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(WorkStartEventHandler.class.getSimpleName());

    @Autowired
    private WorkMetadataRepository metadataRepository;

    @Autowired
    private WorkTimeoutMonitor timeoutMonitor;

    /**
     * Supplies a worker only when dispatch is BY_WORK and no node was given by hand.
     */
    @Autowired
    private WorkerNodeManager workerNodeManager;

    @Override
    public String acceptState() {
        return "WORK_START";
    }

    @Override
    protected void handleWorkStateWithLock(String workId, String executeId, WorkState state) {
        TraversedWorkSnapshot snapshot = metadataRepository.getWorkSnapshot(workId, executeId);
        // TERMINATE_MARK removes the queued entry and pushes WORK_TERMINATE with
        // TERMINATE_SKIP_JOBS. Processing stops here, so no root jobs are seeded below.
        if (state.getBool("TERMINATE_MARK", false)) {
            // The queued entry is removed under the per-work lock; the push below happens outside
            // it.
            lock.runWithLock(workId, () -> stateRepository.removeSchedulingWork(workId, executeId));
            WorkState nextState = WorkState.of("WORK_TERMINATE", state);
            // With this flag, WorkTerminateEventHandler pushes WORK_FINISH with result terminated
            // straight away.
            nextState.set("TERMINATE_SKIP_JOBS", true);
            stateRepository.pushWorkState(workId, executeId, nextState);
            return;
        }

        // 若选择以work为维度下发，则所有作业下发给同一台节点
        String overrideWorkerNodeId = findOverrideWorkerNodeId(snapshot);
        if (StringUtils.isNotEmpty(overrideWorkerNodeId)) {
            LOG.debug("override worker node {} on (workName: {}, workId: {}, executeId: {})",
                overrideWorkerNodeId, snapshot.getName(), snapshot.getId(), snapshot.getExecuteId());
        }

        // 对符合条件的作业进行条件匹配调度
        for(JobSnapshot job : snapshot.getRootJobs()) {
            lock.runWithJobLock(workId, executeId, job.getId(), () -> {
                // A null last state means the job has not been seeded. Checking this inside the
                // job lock stops a replayed start from pushing a second JOB_RECV_COND.
                if(stateRepository.peekLastJobState(workId, executeId, job.getId()) == null) {
                    JobState jobState = JobState.of("JOB_RECV_COND", job.getId());
                    jobState.set("EXEC_COND", "MATCH");
                    // This holds null unless dispatch is BY_WORK.
                    jobState.set("OVERRIDE_WORKER_NODE_ID", overrideWorkerNodeId);
                    stateRepository.pushJobState(workId, executeId, jobState);
                }
            });
        }
        // The deadline is the start state's timestamp plus the timeout. For example, a start at
        // 1,000,000 ms with a 60,000 ms timeout is watched until 1,060,000 ms. A replay reuses the
        // same state, so the deadline stays the same; zero or less means no timeout.
        long timeoutMillis = snapshot.getTimeoutMillis();
        if(timeoutMillis > 0L) {
            timeoutMonitor.addWork(new WorkSession(workId, executeId), state.getTimestamp() + timeoutMillis);
        }
    }

    @Override
    protected void checkOrFallOverWorkStateWithLock(String workId, String executeId, WorkState state) {
        // 处理方式与原先一样
        handleWorkStateWithLock(workId, executeId, state);
    }

    /**
     * 先取work级别的OVERRIDE_DISPATCH_TYPE，无，则取work的派发类型；
     * 以work为派发类型时优先用手动下发的OVERRIDE_WORKER_NODE_ID，无，则选worker；以作业为维度不下发节点id
     * @param snapshot work
     * @return 下发的节点id
     */
    private String findOverrideWorkerNodeId(WorkSnapshot snapshot) {

        // 获得work 级别的是否存在的手动下发信息
        Map<String, Object> valueMap = stateRepository.findWorkStateValues(snapshot.getId(), snapshot.getExecuteId(),
                "OVERRIDE_WORKER_NODE_ID", "OVERRIDE_DISPATCH_TYPE");
        // Either value may be absent; both are cast as Strings.
        String overrideWorkerNodeId = (String) valueMap.get("OVERRIDE_WORKER_NODE_ID");
        String overrideDispatchType = (String) valueMap.get("OVERRIDE_DISPATCH_TYPE");
        // 若work级别手动下发信息不存在则取work的派发类型
        if (StringUtils.isEmpty(overrideDispatchType)) {
            overrideDispatchType = snapshot.getDispatchType();
        }
        // 以work为派发类型时所有作业下发到同一台节点上，
        // 若无手动下发的节点id，则需要为这个work选择节点
        if ("BY_WORK".equals(overrideDispatchType)) {
            // A manual node id wins over selection. Under any other dispatch type, null is
            // returned even when a manual id exists.
            return StringUtils.isNotEmpty(overrideWorkerNodeId) ? overrideWorkerNodeId : workerNodeManager.selectWorker();
        }
        return null;
    }
}
