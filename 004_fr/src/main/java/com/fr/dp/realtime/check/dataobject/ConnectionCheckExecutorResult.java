/*
 * Carries the result of a connection check as a mutable bean. A check either builds a passing
 * result through the factory or fills in the status, message and link with setters.
 */
package com.fr.dp.realtime.check.dataobject;

import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;

/**
 * Outcome of one connection check: the status, a message for the user and a link to help on
 * fixing the problem.
 */
public class ConnectionCheckExecutorResult {

    private ConnectionCheckResultStatus result;

    private String message;

    private String referenceLink;

    public ConnectionCheckExecutorResult() {
    }

    /**
     * Sets only the status to PASS, so the message and reference link stay null and callers
     * reading them must allow for null.
     */
    public static ConnectionCheckExecutorResult createPassResult() {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        result.setResult(ConnectionCheckResultStatus.PASS);
        return result;
    }

    public ConnectionCheckResultStatus getResult() {
        return result;
    }

    public void setResult(ConnectionCheckResultStatus result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReferenceLink() {
        return referenceLink;
    }

    public void setReferenceLink(String referenceLink) {
        this.referenceLink = referenceLink;
    }
}
