package com.fr.dp.integration.common.statistics;

import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gathers the phase times of the tasks of a job, and the detail (table, connection) of each
 * task, for the job's performance log. Tracing can be switched off.
 */
public class PerfTrace {

    private static volatile PerfTrace instance;

    private final boolean isJob;

    private final long jobId;

    private final int taskGroupId;

    private final int priority;

    private volatile boolean enable;

    private volatile Configuration jobInfo;

    private volatile boolean perfReportEnable = true;

    private volatile int channelNumber;

    private final Map<Integer, String> taskDetails = new ConcurrentHashMap<>();

    private final Map<PerfRecord.PHASE, long[]> phaseTotals = new EnumMap<>(PerfRecord.PHASE.class);

    private PerfTrace(boolean isJob, long jobId, int taskGroupId, int priority, boolean enable) {
        this.isJob = isJob;
        this.jobId = jobId;
        this.taskGroupId = taskGroupId;
        this.priority = priority;
        this.enable = enable;
    }

    /**
     * The trace of the running job; a disabled one when none was set up.
     */
    public static PerfTrace getInstance() {
        if (instance == null) {
            synchronized (PerfTrace.class) {
                if (instance == null) {
                    instance = new PerfTrace(false, -1L, -1, 0, false);
                }
            }
        }
        return instance;
    }

    /**
     * Sets up the trace of a job (or a task group of it).
     */
    public static synchronized PerfTrace getInstance(boolean isJob, long jobId, int taskGroupId, int priority, boolean enable) {
        instance = new PerfTrace(isJob, jobId, taskGroupId, priority, enable);
        return instance;
    }

    public void setJobInfo(Configuration jobInfo, boolean perfReportEnable, int channelNumber) {
        this.jobInfo = jobInfo;
        this.perfReportEnable = perfReportEnable;
        this.channelNumber = channelNumber;
    }

    public boolean isEnable() {
        return enable;
    }

    public void addTaskDetails(int taskId, String detail) {
        if (enable) {
            taskDetails.merge(taskId, detail, (a, b) -> a + "," + b);
        }
    }

    /**
     * Adds an ended phase to the totals: [times, elapsed ns, count, size].
     */
    public void tracePerfRecord(PerfRecord perfRecord) {
        if (!enable) {
            return;
        }
        synchronized (phaseTotals) {
            long[] totals = phaseTotals.computeIfAbsent(perfRecord.getPhase(), phase -> new long[4]);
            totals[0]++;
            totals[1] += perfRecord.getElapsedTimeNs();
            totals[2] += perfRecord.getCount();
            totals[3] += perfRecord.getSize();
        }
        DPLogger.getLogger().debug("perf record: {}", perfRecord);
    }

    /**
     * The totals of each phase and the details of the tasks, as text.
     */
    public String summarize() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("PerfTrace job=%d%s taskGroup=%d priority=%d channel=%d%n", jobId, isJob ? "" : "(task group)",
                taskGroupId, priority, channelNumber));
        synchronized (phaseTotals) {
            for (Map.Entry<PerfRecord.PHASE, long[]> entry : phaseTotals.entrySet()) {
                long[] totals = entry.getValue();
                sb.append(String.format("%-20s times=%d elapsed=%dms count=%d size=%d%n", entry.getKey(), totals[0],
                        totals[1] / 1_000_000L, totals[2], totals[3]));
            }
        }
        for (Map.Entry<Integer, String> entry : taskDetails.entrySet()) {
            sb.append(String.format("task %d: %s%n", entry.getKey(), entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * Logs the summary when tracing and reporting are on.
     */
    public void report() {
        if (enable && perfReportEnable) {
            DPLogger.getLogger().info(summarize());
        }
    }

    public Configuration getJobInfo() {
        return jobInfo;
    }
}
