/*
 * Immutable result carrying one appender id string, stored as given with no null check.
 */
package com.lorbenex.polars.lake.base.result;

public class PdlApplyAppenderIdResult extends PdlStatementResult {
    private final String appenderId;

    public PdlApplyAppenderIdResult(String appenderId) {
        this.appenderId = appenderId;
    }

    public String getAppenderId() {
        return appenderId;
    }
}
