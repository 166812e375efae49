/*
 * Runs a query against a named data source, optionally wrapped in the dialect's row limit, and
 * prepares metadata and column readers for reading row by row. Any failure during setup closes the
 * resources this object owns and is rethrown with FR_CONNECTION_ERROR_CODE, with the connection
 * name, SQL and limit in the message.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.handler.RdbmsRecordHandler;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class JdbcResultSet extends AbstractJdbcResultSet {
    /**
     * For dialects whose class name contains one of these strings, columns keep their original
     * names instead of taking their labels.
     */
    private static final Set<String> PREVIEW_AS_EXCEPT_DIALECTS = Stream.of(
            "DPHiveHDFSDialect",
            "DPHiveDialect"
    ).collect(Collectors.toSet());

    /**
     * A limit of -1 runs the SQL as given. beforeQuery runs after the statement exists but before
     * the fetch size is set and the query runs.
     */
    public JdbcResultSet(String connectionName, Statement reuseStatement, String sql, int limit, RdbmsRecordHandler jdbcRecordHandler) {
        try {
            RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
            this.dialect = datasource.getDialect(connectionName);
            createStatementIfNoReuse(connectionName, reuseStatement);
            beforeQuery();
            statement.setFetchSize(datasource.getFetchSize(connectionName));

            String executeSql = sql;
            // The SQL passes through SqlUtil.formatSemicolon before the dialect wraps it with the
            // limit.
            if (limit != -1) {
                executeSql = dialect.limitSql(SqlUtil.formatSemicolon(sql), limit);
            }
            try {
                //带LIMIT的查询失败时，改用原始SQL重试
                resultSet = statement.executeQuery(executeSql);
            } catch (SQLException ex) {
                // A retry happens only when limit wrapping changed the SQL, otherwise the original
                // error propagates; the retry runs the unwrapped SQL and so returns every row.
                if (StringUtils.equals(sql, executeSql)) {
                    throw ex;
                }
                resultSet = statement.executeQuery(sql);
            }
            this.jdbcRecordHandler = jdbcRecordHandler;

            // Metadata is read from the executed query; a subclass overriding getDPMetaColumn
            // receives the original SQL without the limit.
            this.dpMetaColumnList = getDPMetaColumn(connectionName, sql);
            this.columnMetaData = DBColumnTypeUtil.dpMetaColumnToDialect(this.dpMetaColumnList, dialect);
            // Outside the listed dialects, each column name is replaced by its label when the
            // label is non-empty, so query aliases appear as names.
            if(PREVIEW_AS_EXCEPT_DIALECTS.stream().noneMatch(e -> dialect.getClass().getName().contains(e))){
                //对列名进行处理，防止出现label和name中经过合数处理而不一致问题
                columnMetaData.forEach(c -> c.setName(StringUtils.isNotEmpty(c.getLabel()) ? c.getLabel() : c.getName()));
            }

            for (DialectMetaColumn metaColumn : this.columnMetaData) {
                this.readers.add(dialect.columnDialect().getReader(metaColumn.getColumnType()));
            }
        } catch (Throwable e) {
            this.closeSafely();
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s] get data failed!\n[%s][limit:%d]", connectionName, sql, limit), e);
        }
    }

    /**
     * Empty hook that subclasses can override to run work on the statement before the query.
     */
    protected void beforeQuery() throws SQLException {
    }

    protected List<DPMetaColumn> getDPMetaColumn(String connectionName, String sql) throws SQLException {
        return DBColumnTypeUtil.getDPMetaColumn(resultSet.getMetaData(), dialect);
    }

}
