package com.lorbenex.polars.benchmark.compare;

/**
 * One case's line of a CSV result: its CPU count, average measured and concurrent round times in
 * ms, failed concurrent actions and error text ("" when none).
 */
public class Case {
    private final int cpuCount;
    private final double avgMeasureTime;
    private final double avgConTime;
    private final int conFailedCount;
    private final String errorInfo;

    public Case(int cpuCount, double avgMeasureTime, double avgConTime, int conFailedCount, String errorInfo) {
        this.cpuCount = cpuCount;
        this.avgMeasureTime = avgMeasureTime;
        this.avgConTime = avgConTime;
        this.conFailedCount = conFailedCount;
        this.errorInfo = errorInfo;
    }

    public int getCpuCount() {
        return cpuCount;
    }

    public double getAvgMeasureTime() {
        return avgMeasureTime;
    }

    public double getAvgConTime() {
        return avgConTime;
    }

    public int getConFailedCount() {
        return conFailedCount;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
