/*
 * Statement carrying a connection id and an AppendResultProcessor instance. Both are stored
 * unchanged and returned by reference. The processor object itself travels inside the statement,
 * not an id for it.
 */
package com.lorbenex.polars.lake.base.statement;

import com.lorbenex.polars.lake.base.AppendResultProcessor;

public class PdlRegisterAppenderResultAccepterStatement extends PdlStatement{
    private final String connectionId;
    private final AppendResultProcessor appendResultProcessor;

    public PdlRegisterAppenderResultAccepterStatement(String connectionId, AppendResultProcessor appendResultProcessor) {
        this.connectionId = connectionId;
        this.appendResultProcessor = appendResultProcessor;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public AppendResultProcessor getAppendResultProcessor() {
        return appendResultProcessor;
    }
}
