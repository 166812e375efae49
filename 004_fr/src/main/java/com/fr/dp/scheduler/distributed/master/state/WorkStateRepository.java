/*
 * Contract for keeping a work execution's ordered state history, one state history per job in that
 * execution, and a per-work queue of execution ids waiting to be scheduled, next to termination,
 * session lookup and listener registration. States are appended to lists, and the last entry
 * counts as the current state. The default helpers build single values on top of the list-based
 * methods. pushJobStateWithShrink appends a new job state and then strips the given keys from the
 * previous one.
 */
package com.fr.dp.scheduler.distributed.master.state;

import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Map;

public interface WorkStateRepository {
    void pushWorkState(String workId, String executeId, WorkState workState);

    WorkState peekLastWorkState(String workId, String executeId);

    /**
     * Returns null both when the execution has no state yet and when the last state itself holds a
     * null state value.
     */
    default String getLastWorkStateValue(String workId, String executeId) {
        WorkState state = peekLastWorkState(workId, executeId);
        return state == null ? null : state.getState();
    }

    List<WorkState> getWorkStates(String workId, String executeId);

    void pushJobState(String workId, String executeId, JobState jobState);

    void updateJobState(String workId, String executeId, int index, JobState jobState);

    JobState getJobState(String workId, String executeId, String jobId, int index);

    /**
     * prev is changed in place: each named key with a non-null value is removed from it. Only if
     * at least one key was removed is prev written back through updateJobState at index -2, keyed
     * by prev's own job id. A null prev, or no matching keys, leaves only the push.
     */
    default void pushJobStateWithShrink(String workId, String executeId, JobState jobState, JobState prev, String... keys) {
        pushJobState(workId, executeId, jobState);
        if (prev == null) {
            return;
        }
        boolean modified = false;
        for (String k : keys) {
            Object o = prev.get(k);
            if ((o instanceof String && StringUtils.isNotEmpty((String) o)) || o != null) {
                prev.remove(k);
                modified = true;
            }
        }
        if (modified) {
            updateJobState(workId, executeId, -2, prev);
        }
    }

    void clearJobState(String workId, String executeId,String jobId);
    void clearExecuteState(String workId, String executeId);

    JobState peekLastJobState(String workId, String executeId, String jobId);
    default String getLastJobStateValue(String workId, String executeId, String jobId) {
        JobState state = peekLastJobState(workId, executeId, jobId);
        return state == null ? null : state.getState();
    }
    List<JobState> getJobStates(String workId, String executeId, String jobId);

    Map<String, Object> findWorkStateValues(String workId, String executeId, String... keys);

    /**
     * Yields null when no stored state holds a non-null value for the key, because the map then
     * lacks that key.
     */
    default Object findWorkStateValue(String workId, String executeId, String key) {
        Map<String, Object> map = findWorkStateValues(workId, executeId, key);
        return map.get(key);
    }

    Map<String, Object> findJobStateValues(String workId, String executeId, String jobId, String... keys);

    /**
     * As with findWorkStateValue, a key found in none of the job's states comes back as null.
     */
    default Object findJobStateValue(String workId, String executeId, String jobId, String key) {
        Map<String, Object> map = findJobStateValues(workId, executeId, jobId, key);
        return map.get(key);
    }

    List<String> findJobsOfWork(String workId, String executeId);

    void pushSchedulingWork(String workId, String executeId);
    String peekSchedulingWork(String workId);
    String pollSchedulingWork(String workId);
    boolean removeSchedulingWork(String workId, String executeId);
    List<String> getSchedulingWorks(String workId);

    void onWorkSchedulerIdle();

    boolean pushTerminateWorkState(String workId);
    boolean pushTerminateWorkState(String workId, String executeId);
    boolean pushTerminateWorkState(String workId, String executeId, Configuration extra);

    void scheduleWorkManually(String workId, String executeId);

    List<WorkSession> getWorkSessions();

    WorkSession getWorkSession(String workId);

    void registerListener(WorkStateListener listener);

    void unregisterListener(WorkStateListener listener);
}
