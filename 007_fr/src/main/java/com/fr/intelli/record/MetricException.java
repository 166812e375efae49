/*
 * Checked exception for failed metric collection or queries; its four constructors match those of
 * Exception.
 */
package com.fr.intelli.record;

/**
 * 指标收集或查询失败
 */
public class MetricException extends Exception {

    private static final long serialVersionUID = 1L;

    public MetricException() {
        super();
    }

    public MetricException(String message) {
        super(message);
    }

    public MetricException(String message, Throwable cause) {
        super(message, cause);
    }

    public MetricException(Throwable cause) {
        super(cause);
    }
}
