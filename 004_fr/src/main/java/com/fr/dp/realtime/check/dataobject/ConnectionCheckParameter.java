/*
 * Immutable carrier of the datasource, the connection name and the source tables with their
 * columns, handed to each check executor.
 */
package com.fr.dp.realtime.check.dataobject;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.json.JSONArray;

import java.util.Map;

/**
 * 用于传递检验参数
 */
public class ConnectionCheckParameter {

    private final DPDatasource datasource;

    private final String connectionName;

    /**
     * Keyed by table, with each value a JSON array for that table's columns.
     */
    private final Map<DBTable, JSONArray> sourceTableAndColumns;


    public ConnectionCheckParameter(DPDatasource datasource, String connectionName,
                                    Map<DBTable, JSONArray> sourceTableAndColumns) {
        this.datasource = datasource;
        this.connectionName = connectionName;
        this.sourceTableAndColumns = sourceTableAndColumns;
    }


    public DPDatasource getDatasource() {
        return datasource;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public Map<DBTable, JSONArray> getSourceTableAndColumns() {
        return sourceTableAndColumns;
    }

    public IndependentExecutor getExecutor() {
        // A new IndependentExecutor is built from the connection name on every call, so callers
        // get separate instances.
        return new IndependentExecutor(connectionName);
    }
}
