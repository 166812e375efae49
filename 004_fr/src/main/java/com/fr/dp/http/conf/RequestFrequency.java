package com.fr.dp.http.conf;

/**
 * Request rate limit of an HTTP source: when open, at most count requests per one time unit
 * (timeType: 1 second, 2 minute, 3 hour, 4 day).
 */
public class RequestFrequency {

    private boolean open;

    private int timeType;

    private int count;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Closed, preset to 10 requests per second.
     */
    public static RequestFrequency createDefault() {
        RequestFrequency frequency = new RequestFrequency();
        frequency.setOpen(false);
        frequency.setTimeType(1);
        frequency.setCount(10);
        return frequency;
    }
}
