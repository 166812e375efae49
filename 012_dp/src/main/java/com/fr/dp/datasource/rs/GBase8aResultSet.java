/*
 * Runs a JDBC query on a GBase 8a connection, taking column metadata from the RDBMS datasource
 * registered under the connection name, which reports the columns the given SQL yields.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.ds.handler.RdbmsRecordHandler;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;

import java.sql.Statement;
import java.util.List;

/**
 * gbase8a的结果集
 */
public class GBase8aResultSet extends JdbcResultSet {
    public GBase8aResultSet(String connectionName, Statement reuseStatement, String sql, int limit, RdbmsRecordHandler jdbcRecordHandler) {
        super(connectionName, reuseStatement, sql, limit, jdbcRecordHandler);
    }

    protected List<DPMetaColumn> getDPMetaColumn(String connectionName, String sql) {
        return DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName).getColumnMetaData(connectionName, sql);
    }
}
