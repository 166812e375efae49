/*
 * Outcome of one connection check: passed, failed, or passed with a warning.
 */
package com.fr.dp.realtime.check.valueobject;

public enum ConnectionCheckResultStatus {
    /**
     * 通过验证
     */
    PASS,
    /**
     * 不通过验证
     */
    NOT_PASS,
    /**
     * 虽然通过验证，但是存在一定的告警信息
     */
    WARNING
}
