/*
 * Holds one benchmark measurement: engine, factory and action, a millisecond timestamp, the loop
 * count, an average and a concurrent average, a warning text and a persist time. Items are
 * buffered in StatisticInfo and written as CSV lines through toString. StatisticDBRecorder.insert
 * then stores every field except engine and persistTime. There are no setters.
 */
package com.solberix.booster.analysis.fast.benchmark.util;

import java.util.Objects;

public class StatisticItem {
    private String engine;
    private String factory;
    private String action;
    private long time;
    private int loopCount;
    private long avg;
    private long conAvg;
    private String warning;
    private long persistTime;

    /**
     * Takes conAvg right after avg and persistTime last, which differs from the field order.
     */
    public StatisticItem(String engine, String factory, String action, long time, int loopCount, long avg,long conAvg,String warning,long persistTime) {
        this.engine = engine;
        this.factory = factory;
        this.action = action;
        this.time = time;
        this.loopCount = loopCount;
        this.avg = avg;
        this.warning = warning;
        this.conAvg=conAvg;
        this.persistTime = persistTime;
    }

    /**
     * Sets conAvg explicitly to 0 and leaves persistTime at its default of 0, so such an item
     * equals a full-constructor item built with those zeros.
     */
    public StatisticItem(String engine, String factory, String action, long time, int loopCount, long avg, String warning) {
        this.engine = engine;
        this.factory = factory;
        this.action = action;
        this.time = time;
        this.loopCount = loopCount;
        this.avg = avg;
        this.warning = warning;
        this.conAvg=0;
    }

    public String getEngine() {
        return engine;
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

    public int getLoopCount() {
        return loopCount;
    }

    public long getAvg() {
        return avg;
    }

    public String getWarning() {
        return warning;
    }

    public long getConAvg() {
        return conAvg;
    }

    public long getPersistTime() {
        return persistTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StatisticItem)) {
            return false;
        }
        StatisticItem item = (StatisticItem) o;
        // Compares all nine fields; persistTime is boxed through Objects.equals, which gives the
        // same result as ==.
        return time == item.time && loopCount == item.loopCount && avg == item.avg && conAvg==item.conAvg
                   && Objects.equals(engine, item.engine) && Objects.equals(factory, item.factory)
                   && Objects.equals(action, item.action) && Objects.equals(warning, item.warning)
                   && Objects.equals(persistTime,item.persistTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal items hash equally.
        return Objects.hash(engine, factory, action, time, loopCount, avg,conAvg, warning,persistTime);
    }

    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("engine:").append(this.engine);
        sb.append(", factory:").append(this.factory);
        sb.append(", action:").append(this.action);
        // Formats the time with StatisticInfo.getFormatTime, so CSV lines show a date-time instead
        // of milliseconds.
        sb.append(", time:").append(StatisticInfo.getFormatTime(this.time));
        sb.append(", loopCount:").append(this.loopCount);
        sb.append(", avg:").append(this.avg);
        sb.append(", conAvg:").append(this.conAvg);
        sb.append(", warning:").append(this.warning);
        sb.append(", persistTime:").append(this.persistTime);
        return sb.toString();
    }
}
