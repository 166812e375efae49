/*
 * Pairs a time span with a request count. of builds one from a RequestFrequency, taking the span
 * as TimeUtil's interval for one unit of its time type and copying the count as it is.
 */
package com.fr.dp.http.request;

import com.fr.dp.http.conf.RequestFrequency;
import com.fr.dp.util.TimeUtil;

/**
 * 用来存储请求次数的数据结构，时间跨度和请求次数
 */
public class RequestFrequencyEntity {

    /**
     * 时间间隔
     */
    private long timeInterval;
    /**
     * 请求次数
     */
    private int count;

    public RequestFrequencyEntity(long timeInterval, int count) {
        this.timeInterval = timeInterval;
        this.count = count;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static RequestFrequencyEntity of(RequestFrequency requestFrequency) {
        // The 1 fixes the span at a single unit, so a frequency with count 5 becomes 5 requests in
        // that one-unit interval.
        return new RequestFrequencyEntity(TimeUtil.parserIntervalMills(1, requestFrequency.getTimeType()),
                requestFrequency.getCount());
    }
}
