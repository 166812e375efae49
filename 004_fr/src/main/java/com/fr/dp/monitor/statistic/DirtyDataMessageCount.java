/*
 * Flattens a dirty data message and its row count into plain strings and a number. It has no
 * equals or hashCode of its own, so instances compare by identity.
 */
package com.fr.dp.monitor.statistic;

import java.io.Serializable;

/**
 * A dirty data error type and message, and how many rows failed with it.
 */
public class DirtyDataMessageCount implements Serializable {

    private static final long serialVersionUID = 3062412318412375509L;

    /**
     * Name of a {@code DirtyDataErrorType} constant.
     */
    private String errorType;

    private String message;

    private int count;

    public DirtyDataMessageCount() {
    }

    public DirtyDataMessageCount(DirtyDataMessage message, int count) {
        // A null message still keeps the count. For example, (null, 3) gives errorType null,
        // message null and count 3.
        this.errorType = message == null ? null : message.getErrorType();
        this.message = message == null ? null : message.getMessage();
        this.count = count;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
