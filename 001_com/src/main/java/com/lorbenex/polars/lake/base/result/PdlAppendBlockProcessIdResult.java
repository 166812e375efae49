/*
 * Immutable result holding one process id string, set in the constructor and returned unchanged by
 * its getter.
 */
package com.lorbenex.polars.lake.base.result;

public class PdlAppendBlockProcessIdResult extends PdlStatementResult {
    private final String processId;

    public PdlAppendBlockProcessIdResult(String processId) {
        this.processId = processId;
    }

    public String getProcessId() {
        return processId;
    }
}
