/*
 * Flattens one dirty record for display, turning the error-type enum into its constant name and
 * its type key when the object is built.
 */
package com.fr.dp.integration.core.dirty.bean;

import com.fr.dp.datasource.dirty.DirtyDataErrorType;

public class DirtyDataVO {

    private final String dirtyId;
    private final long timestamp;
    private final String errorType;
    private final String errorTypeKey;
    private final String errorMessage;

    /**
     * A null dirtyDataErrorType throws NullPointerException at the name() call, before any field
     * after timestamp is set.
     */
    public DirtyDataVO(String dirtyId, long timestamp, DirtyDataErrorType dirtyDataErrorType, String errorMessage) {
        this.dirtyId = dirtyId;
        this.timestamp = timestamp;
        this.errorType = dirtyDataErrorType.name();
        this.errorTypeKey = dirtyDataErrorType.getTypeKey();
        this.errorMessage = errorMessage;
    }

    public String getDirtyId() {
        return dirtyId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorTypeKey() {
        return errorTypeKey;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
