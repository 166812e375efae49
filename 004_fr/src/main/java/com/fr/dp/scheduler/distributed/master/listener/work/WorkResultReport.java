/*
 * Bundles a work's snapshot, its work-state history and each job's state history, and checks
 * whether they form a complete run. verify runs three checks in order and stops at the first
 * failure. The snapshot must have a non-empty id and execute id. The work states must contain
 * WORK_SCHEDULE, WORK_START and WORK_FINISH in that order. Each job's states must contain either
 * JOB_RECV_COND then JOB_FINISH, or JOB_PREPARE, JOB_START, JOB_FINISH, in order. Other states may
 * appear between the required ones.
 */
package com.fr.dp.scheduler.distributed.master.listener.work;

import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WorkResultReport {
    private final WorkSnapshot snapshot;
    private final WorkState[] workStates;
    private final Map<String, JobState[]> jobStateMap;

    public WorkResultReport(WorkSnapshot snapshot, WorkState[] workStates, Map<String, JobState[]> jobStateMap) {
        this.snapshot = snapshot;
        this.workStates = workStates;
        this.jobStateMap = jobStateMap;
    }

    public WorkSnapshot getSnapshot() {
        return this.snapshot;
    }

    public WorkState[] getWorkStates() {
        return this.workStates;
    }

    public Map<String, JobState[]> getJobStateMap() {
        return this.jobStateMap;
    }

    public boolean verify() {
        BooleanSupplier[] sups = new BooleanSupplier[]{
            this::verifySnapshot,
            this::verifyWorkState,
            this::verifyJobState,
        };
        for(BooleanSupplier s : sups) {
            if (!s.getAsBoolean()) {
                return false;
            }
        }
        return true;
    }

    private boolean verifySnapshot() {
        return this.snapshot != null && StringUtils.isNotEmpty(this.snapshot.getId()) && StringUtils.isNotEmpty(this.snapshot.getExecuteId());
    }

    private boolean verifyWorkState() {
        return this.workStates != null && allMatchInOrder(Arrays.asList("WORK_SCHEDULE", "WORK_START", "WORK_FINISH"), Stream.of(this.workStates).map((s) -> {
            return s.getState();
        }).collect(Collectors.toList()));
    }

    private boolean verifyJobState() {
        // A null jobStateMap throws NullPointerException here, while an empty map passes.
        for(Map.Entry<String, JobState[]> entry : this.jobStateMap.entrySet()) {
            if (entry.getValue() == null) {
                return false;
            }
            List<String> orderedStates = Stream.of(entry.getValue()).map(ScheduleState::getState).collect(Collectors.toList());
            boolean match = entry.getValue() != null && (allMatchInOrder(Arrays.asList("JOB_RECV_COND", "JOB_FINISH"), orderedStates) || allMatchInOrder(Arrays.asList("JOB_PREPARE", "JOB_START", "JOB_FINISH"), orderedStates));
            if (!match) {
                return false;
            }
        }
        return true;
    }

    /**
     * Greedy in-order match that walks provided once and advances through required each time the
     * next required name appears. Example: required [A, B] with provided [A, X, B] reaches 1 at A
     * and 2 at B, so it returns true. Provided [B, A] only reaches 1, so it returns false. An
     * empty provided list returns false.
     */
    private boolean allMatchInOrder(List<String> required, List<String> provided) {
        int ir = 0;
        for (String p : provided) {
            if (StringUtils.equals(p, required.get(ir))) {
                ir++;
                if (ir == required.size()) {
                    return true;
                }
            }
        }
        return false;
    }
}
