/*
 * Holds process-wide resource settings in one eagerly built instance: clamped concurrency limits
 * for several task kinds, parse and preview row counts, bandwidth settings, and the ResourceSpace
 * that tracks memory and concurrency allocation. refreshResourceConfig checks and clamps new
 * values, resizes the ResourceSpace and recomputes the per-job bandwidth; refreshJobCount changes
 * the job divisor and recomputes it as well. Both refresh paths are synchronized, while the
 * getters read the fields without locking.
 */
package com.fr.dp.monitor;

import com.fr.dp.util.SystemUtil;

public class ResourcesMonitor {

    /**
     * Per-job bandwidth derived by refreshCache; it stays 0 until the first refresh.
     */
    private volatile long runningBandwidthLimit;

    private volatile boolean openBandwidthLimit;

    private volatile double bandwidthLimit;

    /**
     * Divisor for the per-job bandwidth, starting at 1 so the first computation divides by one.
     */
    private int jobSizeWithFlowCheck = 1;

    private static final int PROCESSORS = Runtime.getRuntime().availableProcessors();

    /**
     * Lower bound for the four task concurrency settings: half the processors when there are more
     * than 4, else 2. E.g. 16 processors gives 8 here and 80 for MAX_PROCESSORS; 4 processors
     * gives 2 and 20.
     */
    private static final int MIN_PROCESSORS = PROCESSORS > 4 ?  PROCESSORS / 2 : 2;

    private static final int MAX_PROCESSORS = MIN_PROCESSORS * 10;

    private static final int PIPELINE_MIN_WRITE_CONCURRENCY = 8;

    private static final int SQL_EXECUTOR_MIN_CONCURRENCY = 50;

    private static final int MIN_PREVIEW_NUMBER = 1000;

    private static final int MAX_PREVIEW_NUMBER = 5000;

    public static final int DEFAULT_SAMPLE_NUMBER = 5000;

    private static final int DEFAULT_PARSE_NUMBER = 5000;

    private int dataflowConcurrency = MIN_PROCESSORS;

    private int scriptConcurrency = MIN_PROCESSORS;

    private int fullSyncConcurrency = MIN_PROCESSORS;

    private int pluginConcurrency = MIN_PROCESSORS;

    private int sqlExecutorConcurrency = SQL_EXECUTOR_MIN_CONCURRENCY;

    private int pipelineWriteConcurrency = PIPELINE_MIN_WRITE_CONCURRENCY;

    private int parseNumber = DEFAULT_PARSE_NUMBER;

    private int previewNumber = MIN_PREVIEW_NUMBER;

    private final ResourceSpace resourceSpace = new ResourceSpace();

    /**
     * Static fields initialize in textual order, so this instance is built after MIN_PROCESSORS,
     * which its field initializers read.
     */
    private static final ResourcesMonitor INSTANCE = new ResourcesMonitor();

    private ResourcesMonitor() {
        init();
    }

    private void init() {
        resourceSpace.init();
    }

    public static ResourcesMonitor get() {
        return INSTANCE;
    }

    public long getRunningBandwidthLimit() {
        return runningBandwidthLimit;
    }

    public boolean isOpenBandwidthLimit() {
        return openBandwidthLimit;
    }

    public int getDataflowConcurrency() {
        return dataflowConcurrency;
    }

    public int getScriptConcurrency() {
        return scriptConcurrency;
    }

    public int getPluginConcurrency() {
        return pluginConcurrency;
    }

    public int getFullSyncConcurrency() {
        return fullSyncConcurrency;
    }

    public int getSqlExecutorConcurrency() {
        return sqlExecutorConcurrency;
    }

    public int getPipelineWriteConcurrency() {
        return pipelineWriteConcurrency;
    }

    public int getParseNumber() {
        return parseNumber;
    }

    public int getPreviewNumber() {
        return previewNumber;
    }

    /**
     * Totals go to the ResourceSpace first; then the four task concurrencies are clamped into
     * [MIN_PROCESSORS, MAX_PROCESSORS], SQL and pipeline-write concurrency only from below,
     * preview into [1000, 5000], and a parseNumber of 0 or less falls back to 5000. E.g. on 8
     * processors a dataflow value of 100 becomes 40 and 1 becomes 4. The per-job bandwidth is
     * recomputed last so it uses the new limit.
     */
    public synchronized void refreshResourceConfig(long maxMemory, long maxConcurrency, final double bandwidthLimit, boolean openBandwidthLimit,
                                      int dataflowConcurrency, int scriptConcurrency, int pluginConcurrency,
                                      int fullSyncConcurrency, int sqlExecutorConcurrency,
                                      int pipelineWriteConcurrency, int parseNumber, int previewNumber) {
        resourceSpace.resetTotalCapacity(maxMemory, maxConcurrency);
        this.bandwidthLimit = bandwidthLimit;
        this.openBandwidthLimit = openBandwidthLimit;
        this.dataflowConcurrency = Math.max(Math.min(dataflowConcurrency, MAX_PROCESSORS), MIN_PROCESSORS);
        this.scriptConcurrency = Math.max(Math.min(scriptConcurrency, MAX_PROCESSORS), MIN_PROCESSORS);
        this.pluginConcurrency = Math.max(Math.min(pluginConcurrency, MAX_PROCESSORS), MIN_PROCESSORS);
        this.fullSyncConcurrency = Math.max(Math.min(fullSyncConcurrency, MAX_PROCESSORS), MIN_PROCESSORS);
        this.sqlExecutorConcurrency = Math.max(SQL_EXECUTOR_MIN_CONCURRENCY, sqlExecutorConcurrency);
        this.pipelineWriteConcurrency = Math.max(pipelineWriteConcurrency, PIPELINE_MIN_WRITE_CONCURRENCY);
        this.parseNumber = parseNumber <= 0 ? DEFAULT_PARSE_NUMBER : parseNumber;
        this.previewNumber = Math.max(Math.min(previewNumber, MAX_PREVIEW_NUMBER), MIN_PREVIEW_NUMBER);
        refreshCache();
    }

    /**
     * Uses the JVM max heap and ten times the processor count as totals, e.g. 80 concurrency slots
     * on 8 processors; the lock is reentrant, so calling the other synchronized overload works.
     */
    public synchronized void refreshResourceConfig(double bandwidthLimit, boolean openBandwidthLimit,
                                      int dataflowConcurrency, int scriptConcurrency, int pluginConcurrency,
                                      int fullSyncConcurrency, int sqlConcurrency,
                                      int pipelineWriteConcurrency, int parseNumber, int previewNumber) {
        refreshResourceConfig(Runtime.getRuntime().maxMemory(), Runtime.getRuntime().availableProcessors() * 10L,
                bandwidthLimit, openBandwidthLimit, dataflowConcurrency, scriptConcurrency, pluginConcurrency,
                fullSyncConcurrency, sqlConcurrency,
                pipelineWriteConcurrency, parseNumber, previewNumber);
    }

    /**
     * The count is stored as given and becomes the divisor in refreshCache.
     */
    public synchronized void refreshJobCount(int jobSizeWithFlowCheck) {
        this.jobSizeWithFlowCheck = jobSizeWithFlowCheck;
        refreshCache();
    }

    public ResourceSpace getResourceSpace() {
        return resourceSpace;
    }

    /**
     * Splits the limit evenly across jobs: the value SystemUtil.MBToByte gives for bandwidthLimit,
     * divided by jobSizeWithFlowCheck and cut to a long. E.g. with 4 jobs each gets a quarter of
     * the whole limit.
     */
    private void refreshCache() {
        runningBandwidthLimit = (long) (SystemUtil.MBToByte(bandwidthLimit) / jobSizeWithFlowCheck);
    }
}
