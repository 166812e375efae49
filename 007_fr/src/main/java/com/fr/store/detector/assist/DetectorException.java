/*
 * Checked exception for a failed state server probe, built from a message, a cause or neither.
 */
package com.fr.store.detector.assist;

/**
 * 状态服务器探测失败
 */
public class DetectorException extends Exception {

    private static final long serialVersionUID = 1L;

    public DetectorException() {
        super();
    }

    public DetectorException(String message) {
        super(message);
    }

    public DetectorException(Throwable cause) {
        super(cause);
    }
}
