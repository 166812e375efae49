/*
 * Bundles a sender type, a url and an int threshold (5 by default), checking at construction that
 * the url fits the type.
 */
package com.lorbenex.polars.grpc.trace;

import com.lorbenex.polars.report.common.base.Preconditions;

public class ZipkinMetricResultSenderInfo {
    private final SenderType senderType;
    private final String url;
    private final int traceSpanTimeThreshold;

    public ZipkinMetricResultSenderInfo(SenderType senderType, String url) {
        this(senderType, url, 5);
    }

    public ZipkinMetricResultSenderInfo(SenderType senderType, String url, int traceSpanTimeThreshold) {
        this.senderType = senderType;
        // senderType must not be null, since equals is called on it. Every type except LOG needs a
        // non-empty url, so LOG with a null url is accepted, while ZIPKIN_SERVER with an empty url
        // fails checkArgument.
        if (!senderType.equals(ZipkinMetricResultSenderInfo.SenderType.LOG)) {
            Preconditions.checkArgument(url != null && url.length() != 0, "The zipkin sender type is : %s, sender url must not null or empty", senderType);
        }

        this.url = url;
        this.traceSpanTimeThreshold = traceSpanTimeThreshold;
    }

    public SenderType getSenderType() {
        return this.senderType;
    }

    public String getUrl() {
        return this.url;
    }

    public int getTraceSpanTimeThreshold() {
        return this.traceSpanTimeThreshold;
    }

    public static enum SenderType {
        LOCAL_FILE,
        LOG,
        ZIPKIN_SERVER;

        private SenderType() {
        }
    }
}
