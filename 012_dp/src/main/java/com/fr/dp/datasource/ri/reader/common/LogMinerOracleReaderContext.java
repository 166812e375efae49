package com.fr.dp.datasource.ri.reader.common;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.ddl.OracleDdlProcessor;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.datasource.rdbms.Tables;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Map;

/**
 * Context of a LogMiner reader. It holds the DDL processor that keeps the table definitions up to
 * date, and optionally the path prefixes the archived and online redo log files must have (none:
 * every valid file).
 */
public class LogMinerOracleReaderContext extends OracleReaderContext {

    private final OracleDdlProcessor oracleDdlProcessor;

    private String archivedPath;

    private String onlinePath;

    public LogMinerOracleReaderContext(String taskId, String taskName, String connectionName, String scn, Tables databaseTables,
                                       Map<DBTable, List<String>> syncColumnNames, Pair<Boolean, String> cdbInfo,
                                       RealtimeLogAdapter logAdapter) {
        super(taskId, taskName, connectionName, scn, databaseTables, syncColumnNames, cdbInfo);
        this.oracleDdlProcessor = new OracleDdlProcessor(this, logAdapter);
    }

    public OracleDdlProcessor getOracleDdlProcessor() {
        return oracleDdlProcessor;
    }

    public String getArchivedPath() {
        return archivedPath;
    }

    public void setArchivedPath(String archivedPath) {
        this.archivedPath = archivedPath;
    }

    public String getOnlinePath() {
        return onlinePath;
    }

    public void setOnlinePath(String onlinePath) {
        this.onlinePath = onlinePath;
    }
}
