package com.fr.dp.datasource.ri.reader.logminer.resolver;

import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerRuntimeContext;
import com.fr.dp.datasource.ri.reader.logminer.log.LogMinerRedoLog;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;

/**
 * Handles the rows one LogMiner query returns, in SCN order.
 */
public interface LogMinerResolver {

    /**
     * Handles one row of V$LOGMNR_CONTENTS.
     */
    void resolver(LogMinerRedoLog redoLog, LogMinerRuntimeContext runtimeContext) throws InterruptedException;

    /**
     * SCN of the last row handled, or null if none has been.
     */
    Scn getLassProcessedScn();

    /**
     * Called after the rows of one query have all been handled.
     */
    void finishQuery();
}
