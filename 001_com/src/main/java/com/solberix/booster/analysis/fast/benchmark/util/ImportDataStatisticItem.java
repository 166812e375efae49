/*
 * Holds one import-data measurement (factory, action, a millisecond timestamp, an average and a
 * warning) that StatisticDBRecorder.insertImportDataInfo turns into one table row. There are only
 * getters and no setters, so an item keeps its values after construction.
 */
package com.solberix.booster.analysis.fast.benchmark.util;

import java.util.Objects;

public class ImportDataStatisticItem {
    private String factory;
    private String action;
    private long time;
    /**
     * The constructor does not set tableSize, so it is 0 in every instance and never makes two
     * items compare unequal in equals or hashCode.
     */
    private int tableSize;
    private long avg;
    private String warning;

    public ImportDataStatisticItem(String factory, String action, long time, long avg,String warning) {
        this.factory = factory;
        this.action = action;
        // Milliseconds since the epoch: toString formats it through StatisticInfo.getFormatTime,
        // and the recorder stores it as a SQL Timestamp.
        this.time = time;
        this.avg = avg;
        this.warning = warning;
    }

    public String getFactory() {
        return factory;
    }

    public String getAction() {
        return action;
    }

    public long getTime() {
        return time;
    }

    public long getAvg() {
        return avg;
    }

    public String getWarning() {
        return warning;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImportDataStatisticItem)) {
            return false;
        }
        ImportDataStatisticItem that = (ImportDataStatisticItem) o;
        // Compares field by field; Objects.equals treats two null strings as equal.
        return time == that.time && tableSize == that.tableSize && avg == that.avg
                    && Objects.equals(factory, that.factory) && Objects.equals(action, that.action)
                    && Objects.equals(warning, that.warning);
    }

    @Override
    public int hashCode() {
        return Objects.hash(factory, action, time, tableSize, avg, warning);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(", factory:").append(this.factory);
        sb.append(", action:").append(this.action);
        // Prints the time as an underscore-separated date-time rather than raw milliseconds.
        sb.append(", time:").append(StatisticInfo.getFormatTime(this.time));
        sb.append(", avg:").append(this.avg);
        sb.append(", warning:").append(this.warning);
        return sb.toString();
    }
}
