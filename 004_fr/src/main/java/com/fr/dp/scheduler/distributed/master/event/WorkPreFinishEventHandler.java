/*
 * Shared base for handlers that may close out a work execution. It counts the tail jobs recorded
 * as finished in WORK_TAIL_JOB_FINISH work states and compares that count with the snapshot's
 * tail-job count. Once enough have finished, it pushes WORK_FINISH with a WORK_RESULT built from
 * the last state of every job in the snapshot. Subclasses call checkAndPushFinish after their own
 * handling.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.third.springframework.beans.factory.annotation.Autowired;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class WorkPreFinishEventHandler extends FallOverWorkEventHandler {
    @Autowired
    protected WorkMetadataRepository metadataRepository;

    /**
     * Finish fires when the number of distinct finished tail ids reaches or exceeds the tail
     * count. For example, with 3 tail jobs and two finish states for the same id, only 1 is
     * counted and nothing is pushed. A snapshot with no tail jobs finishes at once.
     */
    protected void checkAndPushFinish(String workId, String executeId) {
        TraversedWorkSnapshot snapshot = metadataRepository.getWorkSnapshot(workId, executeId);
        int tailJobCount = snapshot.getTailJobIds().size();
        Set<String> finishedJobIds = getFinishedTailJobIds(workId, executeId);
        if (finishedJobIds.size() >= tailJobCount) {
            WorkState workState = WorkState.of("WORK_FINISH");
            // 统计作业中有任一个作业执行terminated，则整个work为terminated，否则有任一作业执行fail，则整个work为fail
            workState.set("WORK_RESULT", getWorkResult(snapshot));
            stateRepository.pushWorkState(workId, executeId, workState);
        }
    }

    private Set<String> getFinishedTailJobIds(String workId, String executeId) {
        List<WorkState> states = stateRepository.getWorkStates(workId, executeId);
        // A null state list counts as no finished tails, and repeated finish states for one id
        // collapse into one entry in the set.
        return states == null ? Collections.emptySet() :
                states.stream().filter(s -> "WORK_TAIL_JOB_FINISH".equals(s.getState()))
                        .map(s -> s.getString("TAIL_JOB_ID"))
                        .collect(Collectors.toSet());
    }

    /**
     * Terminated outranks fail, which outranks success. Jobs with no state or no JOB_RESULT are
     * dropped, so a work whose jobs reported no result counts as success.
     */
    private String getWorkResult(TraversedWorkSnapshot snapshot) {
        List<String> results = snapshot.getAllJobIds().stream().map(jobId ->
                stateRepository.peekLastJobState(snapshot.getId(), snapshot.getExecuteId(), jobId))
                .filter(Objects::nonNull)
                .map(jobState -> jobState.getString("JOB_RESULT"))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        if (results.stream().anyMatch(result -> "terminated".equals(result))) {
            return "terminated";
        }
        if (results.stream().anyMatch(result -> "fail".equals(result))) {
            return "fail";
        }
        return "success";
    }
}
