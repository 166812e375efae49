package com.fr.dp.datasource.ri.reader.logminer.resolver;

import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerRuntimeContext;

import java.sql.SQLException;

/**
 * One mining round: open a LogMiner session over the runtime context's SCN window, hand every row
 * to the resolver, close the session.
 */
public interface LogMinerProcessing {

    void setLogMinerResolver(LogMinerResolver logMinerResolver);

    /**
     * Runs once before the first round, on the reader's live connection.
     */
    void beforeStart(LogMinerRuntimeContext runtimeContext);

    void execute(LogMinerRuntimeContext runtimeContext) throws SQLException, InterruptedException;
}
