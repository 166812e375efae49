/*
 * Runs a JDBC query on Greenplum with the optimizer switched off on the statement, and turns it
 * back on when the result set closes.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.ds.handler.RdbmsRecordHandler;
import com.fr.dp.log.DPLogger;

import java.sql.SQLException;
import java.sql.Statement;

public class GreenplumResultSet extends JdbcResultSet {
    public GreenplumResultSet(String connectionName, Statement reuseStatement, String sql, int limit, RdbmsRecordHandler jdbcRecordHandler) {
        super(connectionName, reuseStatement, sql, limit, jdbcRecordHandler);
    }

    @Override
    protected void beforeQuery() throws SQLException {
        super.beforeQuery();
        statement.execute("SET optimizer = off");
    }

    @Override
    protected void closeSafely() {
        // The finally block lets the parent close run even when restoring the setting fails; that
        // failure is only logged as a warning.
        try {
            statement.execute("SET optimizer = on");
        } catch (SQLException e) {
            DPLogger.getLogger().warn(e.getSQLState(), e);
        } finally {
            super.closeSafely();
        }
    }
}
