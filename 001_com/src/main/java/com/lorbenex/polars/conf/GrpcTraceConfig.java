/*
 * Keeps the Zipkin tracing settings in static fields. They start with tracing off, an empty
 * address, log output and a threshold of 5, and keep those values until update copies new ones
 * from a Configuration. The getters and shouldTrace only read these fields.
 */
package com.lorbenex.polars.conf;

import com.lorbenex.polars.grpc.trace.ZipkinMetricResultSenderInfo;

/**
 * Grpc trace相关配置管理
 */
public class GrpcTraceConfig {

    private static boolean ENABLE_ZIPKIN_TRACE = false;
    private static String ZIPKIN_REPORT_ADDRESS = "";
    private static int ZIPKIN_TRACE_SPAN_TIME_THRESHOLD = 5;
    private static ZipkinMetricResultSenderInfo.SenderType ZIPKIN_TRACE_MODEL = ZipkinMetricResultSenderInfo.SenderType.LOG;

    public static void update(Configuration configuration) {
        // Fields are assigned one at a time, so if a later key is missing and getValue throws, the
        // earlier fields keep their new values.
        ENABLE_ZIPKIN_TRACE = configuration.getBoolValue(Keys.ENABLE_ZIPKIN_TRACE);
        ZIPKIN_REPORT_ADDRESS = configuration.getStringValue(Keys.ZIPKIN_REPORT_ADDRESS);
        ZIPKIN_TRACE_MODEL = initZipkinTraceModel(configuration);
        ZIPKIN_TRACE_SPAN_TIME_THRESHOLD = configuration.getIntValue(Keys.ZIPKIN_TRACE_SPAN_TIME_THRESHOLD);
    }

    public static boolean isEnableZipkinTrace() {
        return ENABLE_ZIPKIN_TRACE;
    }

    public static String getZipkinReportAddress() {
        return ZIPKIN_REPORT_ADDRESS;
    }

    public static ZipkinMetricResultSenderInfo.SenderType getZipkinTraceModel() {
        return ZIPKIN_TRACE_MODEL;
    }

    public static int getZipkinTraceSpanTimeThreshold() {
        return ZIPKIN_TRACE_SPAN_TIME_THRESHOLD;
    }

    private static ZipkinMetricResultSenderInfo.SenderType initZipkinTraceModel(Configuration configuration) {
        // Matched case-insensitively, so "Server" selects ZIPKIN_SERVER; any text other than log,
        // server or localfile falls back to LOG.
        switch (configuration.getStringValue(Keys.ZIPKIN_TRACE_MODEL).toLowerCase()) {
            case "log":
                return ZipkinMetricResultSenderInfo.SenderType.LOG;
            case "server":
                return ZipkinMetricResultSenderInfo.SenderType.ZIPKIN_SERVER;
            case "localfile":
                return ZipkinMetricResultSenderInfo.SenderType.LOCAL_FILE;
            default:
                return ZipkinMetricResultSenderInfo.SenderType.LOG;
        }
    }


    public static boolean shouldTrace() {
        return isEnableZipkinTrace();
    }
}
