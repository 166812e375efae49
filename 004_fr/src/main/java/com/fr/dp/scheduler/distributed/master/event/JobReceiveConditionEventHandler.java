/*
 * Handles a job's "JOB_RECV_COND" state, which records an execute condition reported by one
 * upstream job. A job with no upstream jobs is dispatched at once. Otherwise the handler waits
 * until it has as many distinct conditions as the job has upstream jobs. It then merges them under
 * the job's AND/OR rule and either dispatches the job or pushes a "JOB_FINISH" state marked
 * terminated or skipped. Fallover runs the same steps.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@Component
public class JobReceiveConditionEventHandler extends FallOverJobEventHandler {

    @Autowired
    private WorkMetadataRepository metadataRepository;

    @Override
    protected void handleJobStateWithLock(String workId, String executeId, JobState state) {
        TraversedWorkSnapshot snapshot = metadataRepository.getWorkSnapshot(workId, executeId);
        JobSnapshot job = snapshot.getJobById(state.getJobId());
        // The upstream count comes from the work snapshot, so a root job reaches zero and skips
        // the condition gathering entirely.
        int upstreamCount = snapshot.getUpstreamJobIds(state.getJobId()).size();
        if (upstreamCount == 0) {
            doExecute(workId, executeId, job, state);
            return;
        }
        List<String> execConds = getExecuteConditions(workId, executeId, job.getId());
        // Fewer conditions than upstream jobs means nothing is pushed or sent; a later
        // "JOB_RECV_COND" from another upstream job, or a fallover check, repeats this count.
        if (execConds.size() >= upstreamCount) {
            String condition = mergeExecuteCondition(execConds, getCondType(job));
            // Built before the switch but pushed only in the terminate and skip branches; a match
            // dispatches the job instead.
            JobState finishJobState = JobState.of("JOB_FINISH", state.getJobId());
            switch (condition) {
                case "MATCH":
                    doExecute(workId, executeId, job, state);
                    break;
                case "TERMINATE":
                    finishJobState.set("EXEC_COND", "TERMINATE");
                    finishJobState.set("JOB_RESULT", "terminated");
                    stateRepository.pushJobState(workId, executeId, finishJobState);
                    break;
                case "NOT_MATCH":
                case "SKIP":
                    finishJobState.set("EXEC_COND", condition);
                    finishJobState.set("JOB_RESULT", "skipped");
                    stateRepository.pushJobState(workId, executeId, finishJobState);
                    break;
                // mergeExecuteCondition returns only the four values above, so this branch does
                // nothing.
                default:
                    break;
            }
        }
    }

    @Override
    protected void checkOrFallOverJobStateWithLock(String workId, String executeId, JobState state) {
        handleJobStateWithLock(workId, executeId, state);
    }

    @Override
    public String acceptState() {
        return "JOB_RECV_COND";
    }

    private void doExecute(String workId, String executeId, JobSnapshot job, JobState state) {
        sendJobExecuteCommand(workId, executeId, job, state.getString("OVERRIDE_WORKER_NODE_ID"));
    }

    /**
     * Any condition type other than "OR", including null, is treated as AND.
     */
    private String getCondType(JobSnapshot job) {
        if ("OR".equals(job.getConditionType())) {
            return "OR";
        }
        return "AND";
    }
    /**
     * Rules apply in order, so a single TERMINATE wins over everything and all-SKIP wins over
     * NOT_MATCH. Example with AND and ["MATCH","NOT_MATCH"]: no TERMINATE, not all SKIP, not all
     * SKIP/NOT_MATCH, and the AND test fails on NOT_MATCH, so NOT_MATCH is returned. With OR, the
     * same list passes the OR test and returns MATCH. Any unrecognised value fails both tests and
     * ends as NOT_MATCH.
     */
    private String mergeExecuteCondition(List<String> execConditions, String condType) {
        if (execConditions.stream().anyMatch(cond -> "TERMINATE".equals(cond))) {
            return "TERMINATE";
        }
        if (execConditions.stream().allMatch(cond -> "SKIP".equals(cond))) {
            return "SKIP";
        }
        if (execConditions.stream().allMatch(c -> "SKIP".equals(c) || "NOT_MATCH".equals(c))) {
            return "NOT_MATCH";
        }
        if ("AND".equals(condType) &&
                execConditions.stream().allMatch(c -> "SKIP".equals(c) || "MATCH".equals(c))) {
            return "MATCH";
        }
        if ("OR".equals(condType) &&
                execConditions.stream().allMatch(c -> "SKIP".equals(c) || "MATCH".equals(c) || "NOT_MATCH".equals(c))) {
            return "MATCH";
        }
        return "NOT_MATCH";
    }

    /**
     * Keeps one condition per "EXEC_COND_FROM" source. When a source reported twice, the later
     * state in list order wins, so a resent condition does not inflate the count. A null list
     * yields no conditions, which keeps a job with upstream jobs waiting.
     */
    private List<String> getExecuteConditions(String workId, String executeId, String jobId) {
        List<JobState> states = stateRepository.getJobStates(workId, executeId, jobId);
        return states == null ? Collections.emptyList() :
                new ArrayList<>(states.stream()
                        .filter(s -> "JOB_RECV_COND".equals(s.getState()))
                        .collect(Collectors.toMap(s -> s.getString("EXEC_COND_FROM"), s -> s.getString("EXEC_COND"), (v1, v2) -> v2))
                        .values());
    }
}
