/*
 * Snapshot of one job's schedule state, held as entries of a Configuration built from JSON text.
 * Each factory starts from empty JSON, so the ScheduleState constructor stamps the current time,
 * and then sets the state name, the job id and, where given, the worker node id. fromJSON rebuilds
 * a state from stored text and keeps its recorded times.
 */
package com.fr.dp.scheduler.distributed.common.state;

import com.fr.dp.util.Configuration;

/**
 * Job在当前工作流下的状态
 */
public class JobState extends ScheduleState {

    private static final long serialVersionUID = 3745799559514261401L;

    /**
     * The class-name prefix keeps these keys apart from the plain extras keys, such as those in
     * JobStateExtras.
     */
    protected static final String P_JOB_ID = "JobState.jobId";
    protected static final String P_WORKER_NODE_ID = "JobState.workerNodeId";

    private JobState(String json) {
        super(json);
    }

    public String getJobId() {
        return getString(P_JOB_ID);
    }

    public String getWorkerNodeId() {
        return getString(P_WORKER_NODE_ID);
    }

    public static JobState of(String state, String jobId) {
        JobState s = new JobState("{}");
        s.set(P_JOB_ID, jobId);
        s.setState(state);
        return s;
    }

    public static JobState of(String state, String jobId, String workerNodeId) {
        JobState s = new JobState("{}");
        s.setState(state);
        s.set(P_JOB_ID, jobId);
        s.set(P_WORKER_NODE_ID, workerNodeId);
        return s;
    }

    public static JobState of(String state, String jobId, String workerNodeId, Configuration conf) {
        JobState s = new JobState("{}");
        // Entries from conf are written first, so the state, job id and worker node id set
        // afterwards replace any same-named entries it held.
        s.merge(conf, true);
        s.setState(state);
        s.set(P_JOB_ID, jobId);
        s.set(P_WORKER_NODE_ID, workerNodeId);
        // Stamped again because the merge may have copied an older time from conf; for example, a
        // conf holding timestamp 1000 would otherwise leave this new state dated 1000.
        s.setTimestamp(System.currentTimeMillis());
        s.setNanoTime(System.nanoTime());
        return s;
    }

    public static JobState fromJSON(String json) {
        return new JobState(json);
    }

    @Override
    public String toString() {
        return "JobState{" +
                "state='" + getState() + '\'' +
                ", jobId='" + getJobId() + '\'' +
                ", workerNode='" + getWorkerNodeId() + '\'' +
                ", timestamp='" + getTimestamp() + '\'' +
                '}';
    }

}
