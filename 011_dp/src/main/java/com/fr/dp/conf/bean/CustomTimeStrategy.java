package com.fr.dp.conf.bean;

/**
 * Incremental sync starting from a chosen time, in epoch milliseconds.
 */
public class CustomTimeStrategy implements IncrementalSyncPointStrategy {

    private long time;

    public CustomTimeStrategy() {
    }

    public CustomTimeStrategy(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getType() {
        return StartPointType.CUSTOM.name();
    }
}
