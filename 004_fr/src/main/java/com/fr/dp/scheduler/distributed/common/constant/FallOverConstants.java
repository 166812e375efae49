/*
 * Millisecond timings: a 30-second check cycle, a 60-second timeout, and a 60-second debug log
 * period.
 */
package com.fr.dp.scheduler.distributed.common.constant;

public interface FallOverConstants {
    /**
     * 检测周期（毫秒）
     */
    int CHECK_INTERVAL_MILLIS = 30_000;

    /**
     * 超时时间
     */
    int TIMEOUT_THRESHOLD_MILLIS = 60_000;

    /**
     * debug日志的输出周期（毫秒）
     */
    int DEBUG_INFO_MILLIS = 60_000;
}
