/*
 * Runs a query on a connection from the given executor, then prepares column metadata and
 * per-column readers for reading rows.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.handler.RdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DBColumnTypeUtil;

import java.sql.SQLException;
import java.sql.Statement;

public class CommonResultSet extends AbstractJdbcResultSet {

    /**
     * The metadata comes from the open result set, and the readers follow columnMetaData order. On
     * failure, closeSafely closes whatever fields were already assigned; the local statement is
     * closed separately because it is never stored in the statement field, and then the original
     * error is rethrown.
     */
    public CommonResultSet(JDBCExecutor jdbcExecutor, String sql, int fetchSize,
                           RdbmsRecordHandler jdbcRecordHandler, DPDialect dialect) throws SQLException {

        Statement statement = null;
        try {
            this.connection = jdbcExecutor.getConnection();
            statement = this.connection.createStatement();
            statement.setFetchSize(fetchSize);
            this.resultSet = statement.executeQuery(sql);
            this.dpMetaColumnList = DBColumnTypeUtil.getDPMetaColumn(this.resultSet.getMetaData(), dialect);
            this.columnMetaData = DBColumnTypeUtil.dpMetaColumnToDialect(this.dpMetaColumnList, dialect);
            this.jdbcRecordHandler =  jdbcRecordHandler;
            for (DialectMetaColumn metaColumn : this.columnMetaData) {
                this.readers.add(dialect.columnDialect().getReader(metaColumn.getColumnType()));
            }
        }catch (Throwable e){
            this.closeSafely();
            if(statement != null){
                statement.close();
            }
            throw e;
        }
    }
}
