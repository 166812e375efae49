/*
 * Statement carrying the one appender id it refers to, stored without checks.
 */
package com.lorbenex.polars.lake.base.statement;

public class PdlRollbackAppenderStatement extends PdlStatement {
    private final String appenderId;

    public PdlRollbackAppenderStatement(String appenderId) {
        this.appenderId = appenderId;
    }

    public String getAppenderId() {
        return appenderId;
    }
}
