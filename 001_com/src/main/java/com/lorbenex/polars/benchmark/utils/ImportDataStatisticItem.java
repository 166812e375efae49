/*
 * Holds one timing record of a data import. StatisticDBRecorder.insertImportDataInfo writes it as
 * a database row, and toString prints it with the time formatted by StatisticInfo.
 */
package com.lorbenex.polars.benchmark.utils;

import java.util.Objects;

public class ImportDataStatisticItem {
    private String factory;
    private String action;
    private long time;
    /**
     * No constructor parameter or setter fills tableSize, so it stays 0, yet equals and hashCode
     * still include it.
     */
    private int tableSize;
    private long avg;
    private String warning;


    /**
     * time is read as epoch milliseconds both by toString and by the database insert.
     */
    public ImportDataStatisticItem(String factory, String action, long time, long avg, String warning) {
        this.factory = factory;
        this.action = action;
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
        if (this == o) return true;
        if (!(o instanceof ImportDataStatisticItem)) return false;
        ImportDataStatisticItem that = (ImportDataStatisticItem) o;
        // Primitives are compared directly and strings through Objects.equals, so two items whose
        // factory, action or warning are both null count as equal in those fields.
        return time == that.time && tableSize == that.tableSize && avg == that.avg &&
                Objects.equals(factory, that.factory) &&
                Objects.equals(action, that.action) &&
                Objects.equals(warning, that.warning);
    }

    @Override
    public int hashCode() {
        return Objects.hash(factory, action, time, tableSize, avg, warning);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(", factory:").append(factory);
        sb.append(", action:").append(action);
        sb.append(", time:").append(StatisticInfo.getFormatTime(time));
        sb.append(", avg:").append(avg);
        sb.append(", warning:").append(warning);
        return sb.toString();
    }

}
