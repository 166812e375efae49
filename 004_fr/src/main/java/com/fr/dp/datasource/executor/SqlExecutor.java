/*
 * Runs free-form SQL on a named connection and reads column metadata, samples and full results for
 * a query. Each of these is delegated to the RdbmsDatasource found by connection name. execute
 * validates the text and, depending on SqlType, either runs it whole or splits it on semicolons
 * into several statements. Preview metadata is the plain metadata with every column marked
 * nullable and not a primary key. queryResult streams rows to a visitor through an
 * IndependentExecutor with the requested fetch size.
 */
package com.fr.dp.datasource.executor;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.RdbmsException;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.exception.ExecutorErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.stable.StringUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

public class SqlExecutor extends AbstractDataBaseExecutor {

    private final String sql;

    /**
     * Fixed per instance: the two-argument constructor uses MULTIPLE_SQL, and the three-argument
     * one maps the given name, falling back to MULTIPLE_SQL for any unknown name.
     */
    private SqlType sqlType;

    public SqlExecutor(String connectionName, String sql) {
        super(connectionName);
        this.sql = sql;
        this.sqlType = SqlType.MULTIPLE_SQL;
    }

    public SqlExecutor(String connectionName, String sql, String sqlType ) {
        super(connectionName);
        this.sql = sql;
        this.sqlType = SqlType.getSqlType(sqlType);
    }

    public String getSql() {
        return sql;
    }

    @Override
    public void execute() {
        try {
            // Validation runs once on the whole text, before any splitting.
            SqlUtil.validateSQL(sql);
            String[] sqls;
            switch (sqlType){
                case SINGLE_SQL:
                    sqls = new String[]{sql};
                    break;
                case MULTIPLE_SQL:
                    sqls = trySplitSql(sql);
                    break;
                default:
                    // Reached only for a SqlType constant not listed above; like every other
                    // failure in the try block, it is wrapped again as EXECUTE_ERROR by the catch
                    // below.
                    throw FineDPException.asException(
                            ExecutorErrorCode.EXECUTE_ERROR,
                            String.format("Sql[%s][%s]\n execute failed ! Unknown sql execution type %s!",
                                    this.getConnectionName(),
                                    sql,
                                    sqlType.getSqlTypeName())
                    );
            }

            RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(this.getConnectionName());
            // Decided by the count after splitting, so multiple-SQL text that yields one piece
            // also takes the single path; zero pieces go to executeSqlsTerminable with an empty
            // array.
            if (sqls.length == 1) {
                datasource.executeSqlUnFormat(getConnectionName(), sqls[0]);
            } else {
                datasource.executeSqlsTerminable(getConnectionName(), sqls);
            }
        } catch (Throwable e) {
            // Catching Throwable means validation errors, unknown types and execution failures all
            // reach callers as EXECUTE_ERROR carrying the SQL text.
            throw FineDPException.asException(
                    ExecutorErrorCode.EXECUTE_ERROR,
                    String.format("Sql[%s][%s]\n execute failed ! Please check!", this.getConnectionName(), sql),
                    e
            );
        }
    }

    private String[] trySplitSql(String sql) {
        // Pieces are trimmed and blank ones dropped, so trailing or doubled semicolons leave no
        // empty statements.
        return com.fr.dp.util.StringUtils.splitBySemicolon(sql).stream()
                        .map(String::trim)
                        .filter(StringUtils::isNotEmpty)
                        .toArray(String[]::new);
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataTerminable() {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(this.getConnectionName());
        // Terminable variant of getColumnMetaData; both read metadata for the SQL text itself.
        return datasource.getColumnMetaDataTerminable(this.getConnectionName(), this.getSql());
    }

    @Override
    public List<DPMetaColumn> getColumnMetaData() {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(this.getConnectionName());
        return datasource.getColumnMetaData(this.getConnectionName(), this.getSql());
    }

    /**
     * Get Sql data meta data for preview
     *
     * @return Data meta information for preview
     */
    @Override
    public List<DPMetaColumn> getPreviewColumnMetaData() {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(this.getConnectionName());
        // The list from the data source is edited in place before being returned.
        List<DPMetaColumn> dpMetaColumnList = datasource.getColumnMetaData(this.getConnectionName(), this.getSql());
        // The preview interface does not need to display whether the data column can be empty and whether it is PK
        // Therefore, it is uniformly set to can be empty and not PK
        dpMetaColumnList.forEach(m -> {
            m.setPk(false);
            m.setNullable(true);
        });
        return dpMetaColumnList;
    }

    /**
     * Get Sql data source
     *
     * @param limit： limit
     * @return: result set of the sampled data
     */
    @Override
    public DPResultSet<Column, Record> streamSample(int limit) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(this.getConnectionName());
        // The limit is passed on to the data source, which builds the sampling result set for this
        // SQL.
        return datasource.createDPResultSet(this.getConnectionName(), this.getSql(), limit);
    }

    @Override
    public void queryResult(JDBCExecutor.ResultSetVisitor<Void> resultSetVisitor,
                            int fetchSize) {
        // The query is checked before any connection is used.
        SqlUtil.checkValidationQuery(getSql());
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(this.getConnectionName());
        DPDialect dialect = datasource.getDialect(getConnectionName());
        IndependentExecutor connectionExecutor = new IndependentExecutor(getConnectionName());
        try {
            connectionExecutor.queryResult(
                    getSql(),
                    resultSetVisitor,
                    connection -> dialect.queryStatement(connection, fetchSize),
                    false);
            // Logged only after the visitor has read the result without an SQLException.
            DPLogger.getLogger().info("Finished read record by Sql: [{}]", getSql());
        } catch (SQLException e) {
            // An SQLException becomes a query exception carrying the SQL and the connection name.
            throw RdbmsException.asQueryException(
                    e,
                    getSql(),
                    "",
                    getConnectionName());
        }
    }

    public enum SqlType{
        /**
         * 单条Sql执行
         */
        SINGLE_SQL("singleSql"),

        /**
         * 多条Sql执行
         */
        MULTIPLE_SQL("multipleSql");

        private final String sqlTypeName;

        SqlType(String sqlTypeName){
            this.sqlTypeName = sqlTypeName;
        }

        public String getSqlTypeName(){
            return sqlTypeName;
        }

        public static SqlType getSqlType(String sqlTypeName) {
            for (SqlType value : SqlType.values()) {
                if (Objects.equals(value.getSqlTypeName(), sqlTypeName)) {
                    return value;
                }
            }
            // Any name matching no constant, including null through Objects.equals, falls back to
            // MULTIPLE_SQL.
            return MULTIPLE_SQL;
        }
    }
}
