/*
 * Holds one benchmark case's outcome as an immutable value. It records who ran what (runner,
 * category, case, epoch, engine, strategy), the environment, the counts and times of the warm-up,
 * measured and concurrent phases, GC and memory peaks, and error and CPU text. getVariables
 * describes the result table's columns, toObjects yields one row whose values line up with those
 * columns by index, and toString prints the same fields as name:value pairs in that order. Adding
 * or moving a field means changing the constructor, getVariables, toObjects and toString together.
 */
package com.lorbenex.polars.benchmark.utils;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.spi.data.type.DataTypes;

/**
 * One case's result. The fields are declared in column order: the CSV writer takes its header
 * from them, and toObjects and getVariables follow the same order, so the class holds no other
 * fields.
 */
public class BenchmarkResultItem {
    /**
     * runnerIp, categoryName and caseName must stay first: CsvResultParser joins the first three
     * columns with underscores as its case key, e.g. host_cat_q1.
     */
    private final String runnerIp;
    private final String categoryName;
    private final String caseName;
    /**
     * Stored as a long, so its column is NULLABLE_LONG and toObjects boxes it as a Long.
     */
    private final long categoryEpoch;
    private final String engine;
    private final String strategy;
    /**
     * CsvResultParser reads this column back as the case's CPU count.
     */
    private final int systemCpuCount;
    private final String fieldInfo;
    private final String storageMedium;
    private final long startTime;
    private final long endTime;
    /**
     * warmCount and warmTime keep the warm-up apart from the measured runs; CsvResultParser reads
     * neither of them.
     */
    private final int warmCount;
    private final long warmTime;
    /**
     * CsvResultParser divides measureTime by measureCount for the average: 5000 over 10 gives
     * 500.0, and a count of 0 gives 0 instead of a division.
     */
    private final int measureCount;
    private final long measureTime;
    private final int measurePeakThreadCount;
    /**
     * conTime over conCount gives the concurrent average in the same way, e.g. 900 over 3 gives
     * 300.0, and 0 when conCount is 0.
     */
    private final int conCount;
    private final long conTime;
    private final int conMeasureSize;
    /**
     * Read back by CsvResultParser as the case's failed concurrent actions.
     */
    private final int conFailedCount;
    private final int threadPoolSize;
    private final long measureGcTime;
    /**
     * Unlike the other counts this one is a long, which is why its column is NULLABLE_LONG rather
     * than NULLABLE_INT.
     */
    private final long measureGcCount;
    /**
     * The four memory fields are longs and come in pairs, max then used-max, in that order in
     * every method.
     */
    private final long measureJvmMemMax;
    private final long measureJvmMemUsedMax;
    private final long polarsMemMax;
    private final long polarsMemUsedMax;
    /**
     * The last three fields are text; CsvResultParser trims errorInfo and uses an empty string
     * when its column is missing.
     */
    private final String errorInfo;
    private final String measureCpuRunningInfo;
    private final String conCpuRunningInfo;

    /**
     * All 30 values are positional, and runs of neighbours share a type (startTime and endTime, or
     * the GC and memory longs), so a swapped pair still compiles; the argument order must follow
     * the field list.
     */
    public BenchmarkResultItem(String runnerIp, String categoryName, String caseName, long categoryEpoch,
                            String engine, String strategy, int systemCpuCount, String fieldInfo,
                            String storageMedium, long startTime, long endTime, int warmCount,
                            long warmTime, int measureCount, long measureTime, int measurePeakThreadCount,
                            int conCount, long conTime, int conMeasureSize, int conFailedCount,
                            int threadPoolSize, long measureGcTime, long measureGcCount,
                            long measureJvmMemMax, long measureJvmMemUsedMax, long polarsMemMax,
                            long polarsMemUsedMax, String errorInfo, String measureCpuRunningInfo,
                            String conCpuRunningInfo) {
        this.runnerIp = runnerIp;
        this.categoryName = categoryName;
        this.caseName = caseName;
        this.categoryEpoch = categoryEpoch;
        this.engine = engine;
        this.strategy = strategy;
        this.systemCpuCount = systemCpuCount;
        this.fieldInfo = fieldInfo;
        this.storageMedium = storageMedium;
        this.startTime = startTime;
        this.endTime = endTime;
        this.warmCount = warmCount;
        this.warmTime = warmTime;
        this.measureCount = measureCount;
        this.measureTime = measureTime;
        this.measurePeakThreadCount = measurePeakThreadCount;
        this.conCount = conCount;
        this.conTime = conTime;
        this.conMeasureSize = conMeasureSize;
        this.conFailedCount = conFailedCount;
        this.threadPoolSize = threadPoolSize;
        this.measureGcTime = measureGcTime;
        this.measureGcCount = measureGcCount;
        this.measureJvmMemMax = measureJvmMemMax;
        this.measureJvmMemUsedMax = measureJvmMemUsedMax;
        this.polarsMemMax = polarsMemMax;
        this.polarsMemUsedMax = polarsMemUsedMax;
        this.errorInfo = errorInfo;
        this.measureCpuRunningInfo = measureCpuRunningInfo;
        this.conCpuRunningInfo = conCpuRunningInfo;
    }

    /**
     * Column layout of the T_POLARS result table, one nullable column per field.
     */
    public static ColumnInfo[] getVariables() {
        // Each column type follows the field's Java type: int to NULLABLE_INT, long to
        // NULLABLE_LONG, String to NULLABLE_STRING. The 30 entries keep field order, and a new
        // array is built on every call, so a caller may change it without affecting others.
        return new ColumnInfo[]{
                ColumnInfo.column("runnerIp", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("categoryName", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("caseName", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("categoryEpoch", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("engine", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("strategy", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("systemCpuCount", DataTypes.NULLABLE_INT),
                ColumnInfo.column("fieldInfo", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("storageMedium", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("startTime", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("endTime", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("warmCount", DataTypes.NULLABLE_INT),
                ColumnInfo.column("warmTime", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("measureCount", DataTypes.NULLABLE_INT),
                ColumnInfo.column("measureTime", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("measurePeakThreadCount", DataTypes.NULLABLE_INT),
                ColumnInfo.column("conCount", DataTypes.NULLABLE_INT),
                ColumnInfo.column("conTime", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("conMeasureSize", DataTypes.NULLABLE_INT),
                ColumnInfo.column("conFailedCount", DataTypes.NULLABLE_INT),
                ColumnInfo.column("threadPoolSize", DataTypes.NULLABLE_INT),
                ColumnInfo.column("measureGcTime", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("measureGcCount", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("measureJvmMemMax", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("measureJvmMemUsedMax", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("polarsMemMax", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("polarsMemUsedMax", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("errorInfo", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("measureCpuRunningInfo", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("conCpuRunningInfo", DataTypes.NULLABLE_STRING),
        };
    }

    public Object[] toObjects() {
        // Primitives are boxed to Integer or Long and strings pass through, null included;
        // position i here is column i of getVariables.
        return new Object[]{runnerIp, categoryName, caseName, categoryEpoch, engine, strategy, systemCpuCount,
            fieldInfo, storageMedium, startTime, endTime, warmCount, warmTime, measureCount, measureTime,
            measurePeakThreadCount, conCount, conTime, conMeasureSize, conFailedCount, threadPoolSize,
            measureGcTime, measureGcCount, measureJvmMemMax, measureJvmMemUsedMax, polarsMemMax, polarsMemUsedMax,
            errorInfo, measureCpuRunningInfo, conCpuRunningInfo};
    }

    /**
     * Fields are final and set only in the constructor, so every getter returns exactly what was
     * passed in.
     */
    public String getRunnerIp() {
        return runnerIp;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCaseName() {
        return caseName;
    }

    public long getCategoryEpoch() {
        return categoryEpoch;
    }

    public String getEngine() {
        return engine;
    }

    public String getStrategy() {
        return strategy;
    }

    public int getSystemCpuCount() {
        return systemCpuCount;
    }

    public String getFieldInfo() {
        return fieldInfo;
    }

    public String getStorageMedium() {
        return storageMedium;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getWarmCount() {
        return warmCount;
    }

    public long getWarmTime() {
        return warmTime;
    }

    public int getMeasureCount() {
        return measureCount;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public int getMeasurePeakThreadCount() {
        return measurePeakThreadCount;
    }

    public int getConCount() {
        return conCount;
    }

    public long getConTime() {
        return conTime;
    }

    public int getConMeasureSize() {
        return conMeasureSize;
    }

    public int getConFailedCount() {
        return conFailedCount;
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public long getMeasureGcTime() {
        return measureGcTime;
    }

    public long getMeasureGcCount() {
        return measureGcCount;
    }

    public long getMeasureJvmMemMax() {
        return measureJvmMemMax;
    }

    public long getMeasureJvmMemUsedMax() {
        return measureJvmMemUsedMax;
    }

    public long getPolarsMemMax() {
        return polarsMemMax;
    }

    public long getPolarsMemUsedMax() {
        return polarsMemUsedMax;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getMeasureCpuRunningInfo() {
        return measureCpuRunningInfo;
    }

    public String getConCpuRunningInfo() {
        return conCpuRunningInfo;
    }

    @Override
    public String toString() {
        // Null strings print as "null" through StringBuilder; numbers print in decimal with no
        // units.
        StringBuilder sb = new StringBuilder();
        sb.append("runnerIp:").append(runnerIp);
        sb.append(", categoryName:").append(categoryName);
        sb.append(", caseName:").append(caseName);
        sb.append(", categoryEpoch:").append(categoryEpoch);
        sb.append(", engine:").append(engine);
        sb.append(", strategy:").append(strategy);
        sb.append(", systemCpuCount:").append(systemCpuCount);
        sb.append(", fieldInfo:").append(fieldInfo);
        sb.append(", storageMedium:").append(storageMedium);
        sb.append(", startTime:").append(startTime);
        sb.append(", endTime:").append(endTime);
        sb.append(", warmCount:").append(warmCount);
        sb.append(", warmTime:").append(warmTime);
        sb.append(", measureCount:").append(measureCount);
        sb.append(", measureTime:").append(measureTime);
        sb.append(", measurePeakThreadCount:").append(measurePeakThreadCount);
        sb.append(", conCount:").append(conCount);
        sb.append(", conTime:").append(conTime);
        sb.append(", conMeasureSize:").append(conMeasureSize);
        sb.append(", conFailedCount:").append(conFailedCount);
        sb.append(", threadPoolSize:").append(threadPoolSize);
        sb.append(", measureGcTime:").append(measureGcTime);
        sb.append(", measureGcCount:").append(measureGcCount);
        sb.append(", measureJvmMemMax:").append(measureJvmMemMax);
        sb.append(", measureJvmMemUsedMax:").append(measureJvmMemUsedMax);
        sb.append(", polarsMemMax:").append(polarsMemMax);
        sb.append(", polarsMemUsedMax:").append(polarsMemUsedMax);
        sb.append(", errorInfo:").append(errorInfo);
        sb.append(", measureCpuRunningInfo:").append(measureCpuRunningInfo);
        sb.append(", conCpuRunningInfo:").append(conCpuRunningInfo);
        return sb.toString();
    }
}
