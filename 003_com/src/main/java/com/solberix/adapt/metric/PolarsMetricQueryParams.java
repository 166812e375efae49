/*
 * Carries one metric request from the caller to PolarsMetricAsyncHandler's worker and tells the
 * worker when the request may be fetched.
 */
package com.solberix.adapt.metric;

import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.solberix.adapt.polars.spi.SessionBI;

public class PolarsMetricQueryParams {

    private final long expirationTime;
    public final String taskName;
    public final NodeDetailInfo nodeDetailInfo;
    public final long submitTime;
    public final SessionBI session;

    private PolarsMetricQueryParams(String taskName, NodeDetailInfo nodeDetailInfo, long submitTime, SessionBI session) {
        this.expirationTime = System.currentTimeMillis() + PolarsMetricAsyncHandler.INSTANCE.DELAY_TIME;
        this.taskName = taskName;
        this.nodeDetailInfo = nodeDetailInfo;
        this.submitTime = submitTime;
        this.session = session;
    }

    public static PolarsMetricQueryParams create(String taskName, NodeDetailInfo nodeDetailInfo, long submitTime, SessionBI session) {
        return new PolarsMetricQueryParams(taskName, nodeDetailInfo, submitTime, session);
    }

    /**
     * Returns true until DELAY_TIME ms after creation. For example, built at 1000, expirationTime
     * is 6000. At 5999 the delay is 1 and the request waits; from 6000 on it is ready.
     */
    public boolean needDelay() {
        long delay = expirationTime - System.currentTimeMillis();
        return delay > 0;
    }
}
