/*
 * Reports the state of a user sync run with its result or error, set through chained calls such as
 * new SyncUserStatus().status(Status.FAIL).error(e). A new instance starts as SUCCESS.
 */
package com.fr.decision.sync;

import com.fr.decision.sync.result.SyncResultData;

/**
 * 用户同步的状态及结果
 */
public class SyncUserStatus {

    /**
     * 状态
     */
    public enum Status {
        DOING, SUCCESS, FAIL
    }

    private Status status = Status.SUCCESS;
    private SyncResultData resultData;
    private String errorCode;
    private String errorMessage;

    public SyncUserStatus status(Status status) {
        this.status = status;
        return this;
    }

    public SyncUserStatus resultData(SyncResultData resultData) {
        this.resultData = resultData;
        return this;
    }

    /**
     * A null exception clears the message. The error code is replaced only for an
     * IntelligenceRuntimeException, so for any other exception an earlier code stays.
     */
    public SyncUserStatus error(Exception e) {
        this.errorMessage = e == null ? null : e.getMessage();
        if (e instanceof com.fr.intelligence.IntelligenceRuntimeException) {
            this.errorCode = ((com.fr.intelligence.IntelligenceRuntimeException) e).errorCode();
        }
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public SyncResultData getResultData() {
        return resultData;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
