package com.fr.dp.datasource.ri.reader.common;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.datasource.rdbms.Tables;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Map;

/**
 * What an Oracle real-time reader starts from: the task, the connection, the start SCN, the
 * definitions of the synced tables, the columns to sync per table, and whether the database is a
 * container database (left) with the pluggable database to switch to (right).
 */
public abstract class OracleReaderContext {

    private final String taskId;

    private final String taskName;

    private final String connectionName;

    private final String scn;

    private final Tables databaseTables;

    private final Map<DBTable, List<String>> syncColumnNames;

    private final Pair<Boolean, String> cdbInfo;

    protected OracleReaderContext(String taskId, String taskName, String connectionName, String scn, Tables databaseTables,
                                  Map<DBTable, List<String>> syncColumnNames, Pair<Boolean, String> cdbInfo) {
        this.taskId = taskId;
        this.taskName = taskName;
        this.connectionName = connectionName;
        this.scn = scn;
        this.databaseTables = databaseTables;
        this.syncColumnNames = syncColumnNames;
        this.cdbInfo = cdbInfo;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getScn() {
        return scn;
    }

    /**
     * The live definitions, shared by everything reading this task's changes.
     */
    public Tables getDatabaseTables() {
        return databaseTables;
    }

    public Map<DBTable, List<String>> getSyncColumnNames() {
        return syncColumnNames;
    }

    public Pair<Boolean, String> getCdbInfo() {
        return cdbInfo;
    }
}
