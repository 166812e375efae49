/*
 * Handles JOB_FINISH by passing the finished job's outcome to its successors. For a job with no
 * downstream relations, it records a WORK_TAIL_JOB_FINISH work state asynchronously on a single
 * background thread, under the work lock. Otherwise, under each successor's job lock, it pushes a
 * JOB_RECV_COND state carrying an execution condition. That condition is derived from the job
 * result and the relation's condition, unless the finished state overrides it per successor.
 * Duplicate checks on both paths keep a re-run, such as the fall-over path, from recording the
 * same signal twice.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.scheduler.distributed.spi.metadata.Relation;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Component
public class JobFinishEventHandler extends FallOverJobEventHandler {

    @Autowired
    private WorkMetadataRepository metadataRepository;

    /**
     * A single thread runs the tail-job tasks one at a time, in submission order.
     */
    private final ExecutorService executorService = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("SCHD-Master-JobFinishEventHandler"));

    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        String result = state.getString("JOB_RESULT");
        // Maps a successor job id to a condition that replaces the one computed from the result. A
        // missing entry falls back to generateExecuteCondition.
        Map<String, String> overrideExecCond = state.getMap("EXEC_COND_OVERRIDE", new HashMap<>(), String.class);
        TraversedWorkSnapshot snapshot = metadataRepository.getWorkSnapshot(workId, executeId);

        List<Relation> relations = snapshot.getDownstreamRelations(state.getJobId());
        // No outgoing relations means this is a tail job of the workflow.
        if (relations.isEmpty()) {

            // 没有后继节点时，异步推送尾节点完成标记
            executorService.submit(() -> lock.runWithWorkLock(workId, executeId,
                    () -> {

                        // If the work has no recorded states yet, nothing is pushed.
                        List<WorkState> workStates = stateRepository.getWorkStates(workId, executeId);
                        if (workStates.isEmpty()) {
                            return;
                        }

                        // 已存在该尾节点的完成标记时不再重复推送
                        Optional<WorkState> stateOptional = workStates.stream()
                                .filter(s -> "WORK_TAIL_JOB_FINISH".equals(s.getState()))
                                .filter(s -> StringUtils.equals(s.getString("TAIL_JOB_ID"),
                                        state.getJobId()))
                                .findAny();

                        // The same tail job is marked finished only once, even if this handler
                        // runs again for it.
                        if (stateOptional.isPresent()) {
                            return;
                        }

                        WorkState s = WorkState.of("WORK_TAIL_JOB_FINISH");
                        s.set("TAIL_JOB_ID", state.getJobId());
                        stateRepository.pushWorkState(workId, executeId, s);
                    }
            ));

        } else {
            // A worker override stored on the finished job is copied to each successor, so the
            // successor runs on the same node.
            String overrideWorkerNodeId = (String) stateRepository.findJobStateValue(workId, executeId, state.getJobId(),
                    "OVERRIDE_WORKER_NODE_ID");

            // 激活后继job节点
            for (Relation relation : relations) {

                // 给后继job状态机加锁
                lock.runWithJobLock(workId, executeId, relation.getTo(), () -> {

                    // The successor's state history decides whether it can still accept a
                    // condition from this job.
                    List<JobState> nextJobStates = stateRepository.getJobStates(workId, executeId, relation.getTo());
                    // Skips the push when the successor has moved past receiving conditions or
                    // already holds one from this job.
                    if (shouldPushCond(nextJobStates, state.getJobId())) {

                        String execCond = overrideExecCond.get(relation.getTo());
                        if (StringUtils.isEmpty(execCond)) {

                            // For example, result "fail" on an ON_SUCCESS relation yields
                            // NOT_MATCH, and on an ON_UNCONDITIONAL relation yields MATCH.
                            execCond = generateExecuteCondition(result, relation.getCondition());
                        }
                        JobState downstreamJobState = JobState.of("JOB_RECV_COND", relation.getTo());
                        downstreamJobState.set("EXEC_COND", execCond);
                        downstreamJobState.set("EXEC_COND_FROM", state.getJobId());  // 条件来自当前jobId
                        // The override is added only when present, so successors of a job without
                        // one choose their worker normally.
                        if (StringUtils.isNotEmpty(overrideWorkerNodeId)) {
                            downstreamJobState.set("OVERRIDE_WORKER_NODE_ID",
                                    overrideWorkerNodeId);
                        }

                        stateRepository.pushJobState(workId, executeId, downstreamJobState);
                    }
                });
            }
        }
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {
        // Recovery re-runs the same propagation. The duplicate checks keep it from emitting the
        // same conditions twice.
        handleJobStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "JOB_FINISH";
    }

    private boolean shouldPushCond(List<JobState> nextJobStates, String currentJobId) {
        // A successor with no states has not received any condition yet, so it accepts one.
        if (nextJobStates == null || nextJobStates.isEmpty()) {
            return true;
        }

        JobState last = nextJobStates.get(nextJobStates.size() - 1);
        // The successor's latest state must still be JOB_RECV_COND or JOB_TERMINATE_MARK. In
        // addition, no state in its history may already carry EXEC_COND_FROM equal to this job.
        // Each upstream job therefore contributes at most one condition.
        return ("JOB_RECV_COND".equals(last.getState()) ||
                "JOB_TERMINATE_MARK".equals(last.getState())) &&
                nextJobStates.stream()
                        .noneMatch(s -> StringUtils.equals(s.getString("EXEC_COND_FROM"),
                                currentJobId));
    }

    /**
     * 根据当前job的结果与连线条件生成后继节点的执行条件
     * 结果为terminated时，后继节点为TERMINATE
     * 结果为失败，条件为ON_FAIL或ON_UNCONDITIONAL，那么后继节点可以执行
     * 结果为成功，条件为ON_SUCCESS或ON_UNCONDITIONAL，那么后继节点可以执行
     * 其余结果时，后继节点为SKIP
     *
     * @param result 当前job结果
     * @param rCond  当前条件
     * @return 条件
     */
    private String generateExecuteCondition(String result, String rCond) {
        String execCond;
        // "terminated" wins regardless of the relation's condition.
        if ("terminated".equals(result)) {
            execCond = "TERMINATE";

        } else if ("success".equals(result)) {
            execCond = "ON_SUCCESS".equals(rCond) ||
                    "ON_UNCONDITIONAL".equals(rCond) ?
                    "MATCH" :
                    "NOT_MATCH";

        } else if ("fail".equals(result)) {
            execCond = "ON_FAIL".equals(rCond) ||
                    "ON_UNCONDITIONAL".equals(rCond) ?
                    "MATCH" :
                    "NOT_MATCH";

        } else {
            // Any other result, including null, produces SKIP.
            execCond = "SKIP";
        }
        return execCond;
    }
}
