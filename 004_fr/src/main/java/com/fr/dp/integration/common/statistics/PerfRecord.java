package com.fr.dp.integration.common.statistics;

/**
 * The time (and rows, bytes) one phase of a task took. start and end bracket the phase; the
 * record is handed to PerfTrace when it ends.
 */
public class PerfRecord {

    /**
     * Phases of a task.
     */
    public enum PHASE {
        TASK_TOTAL(0),
        READ_TASK_INIT(1),
        READ_TASK_PREPARE(2),
        READ_TASK_DATA(3),
        READ_TASK_POST(4),
        READ_TASK_DESTROY(5),
        WRITE_TASK_INIT(6),
        WRITE_TASK_PREPARE(7),
        WRITE_TASK_DATA(8),
        WRITE_TASK_POST(9),
        WRITE_TASK_DESTROY(10),
        SQL_QUERY(100),
        RESULT_NEXT_ALL(101),
        ODPS_BLOCK_CLOSE(102),
        WAIT_READ_TIME(103),
        WAIT_WRITE_TIME(104),
        TRANSFORMER_TIME(201);

        private final int val;

        PHASE(int val) {
            this.val = val;
        }

        public int toInt() {
            return val;
        }
    }

    private final int taskGroupId;

    private final int taskId;

    private final PHASE phase;

    private long startTimeNs;

    private long elapsedTimeNs;

    private long count;

    private long size;

    public PerfRecord(int taskGroupId, int taskId, PHASE phase) {
        this.taskGroupId = taskGroupId;
        this.taskId = taskId;
        this.phase = phase;
    }

    public void start() {
        this.startTimeNs = System.nanoTime();
    }

    /**
     * Ends the phase, timed since start.
     */
    public void end() {
        end(System.nanoTime() - startTimeNs);
    }

    /**
     * Ends the phase with the time measured by the caller.
     */
    public void end(long elapsedTimeNs) {
        this.elapsedTimeNs = elapsedTimeNs;
        PerfTrace.getInstance().tracePerfRecord(this);
    }

    public void addCount(long count) {
        this.count += count;
    }

    public void addSize(long size) {
        this.size += size;
    }

    public int getTaskGroupId() {
        return taskGroupId;
    }

    public int getTaskId() {
        return taskId;
    }

    public PHASE getPhase() {
        return phase;
    }

    public long getElapsedTimeNs() {
        return elapsedTimeNs;
    }

    public long getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return String.format("%s taskGroup=%d task=%d elapsed=%dms count=%d size=%d", phase, taskGroupId, taskId,
                elapsedTimeNs / 1_000_000L, count, size);
    }
}
