/*
 * Supplies the DB2 details to the shared relational datasource base: the JDBC driver class,
 * schema-qualified table names, supported operation types, the realtime CDC checker and the column
 * types rejected for realtime reads. Procedure lookups query SYSCAT.ROUTINES through an
 * IndependentExecutor, and overloaded procedures are refused before parameter reading is handed to
 * the base class. Column metadata comes from a one-row query and is converted through the dialect
 * chosen by database name. The detailed version is built from instance info columns, with JDBC
 * metadata as a fallback.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.core.db.TableProcedure;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDb2Dialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.DB2DirtyDataProvider;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.NotSupportProcedureException;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.datasource.ri.reader.checker.Db2CdcPipelineFrontEndChecker;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.application.service.ConnectionChecker;
import com.fr.third.guava.collect.ImmutableSet;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * @description: DB2数据源连接
 **/
@DPBean
@DPScope("prototype")
@Datasource
public class Db2Datasource extends AbstractRdbmsDatasource<DPDb2Dialect> {
    /**
     * 可作为实时数据源的列的非法数据类型
     */
    @SuppressWarnings("UnstableApiUsage")
    private static final Set<String> INVALID_COLUMN_TYPE = ImmutableSet.<String>builder()
            .add("BLOB")
            .add("CLOB")
            .add("XML")
            .add("DBCLOB")
            .build();

    /**
     * The two %s slots take the schema and the procedure name, both passed through escapeLiteral
     * first; ROUTINETYPE 'P' limits matches to procedures, and getProcedureContent reads the TEXT
     * column of the result.
     */
    private static final String PROCEDURE_CONTENT_SQL = "SELECT * FROM SYSCAT.ROUTINES WHERE ROUTINESCHEMA = '%s' AND ROUTINETYPE = 'P' AND ROUTINENAME = '%s'";

    /**
     * Counts procedures that share one schema and name, so a result above one means the name is
     * overloaded.
     */
    private static final String PROCEDURE_OVERLOADED_COUNT = "SELECT COUNT(*) AS OVERLOADED_COUNT FROM SYSCAT.ROUTINES WHERE ROUTINESCHEMA = '%s' AND ROUTINETYPE='P' AND ROUTINENAME = '%s'";

    /**
     * 内嵌的driver初始化步骤类名
     *
     * @param stepClasses driver初始化步骤的类名
     * @param stepTypes   触发初始化步骤
     */
    protected Db2Datasource(String[] stepClasses, PluginType[] stepTypes, List<DPDb2Dialect> dPDialects) {
        //jdbcurl的前缀，JDBC需要驱动类名
        super("db2", new String[]{"com.ibm.db2.jcc.DB2Driver"}, stepClasses, stepTypes, dPDialects);
    }

    @Override
    public String dsTypeName() {
        return "Db2";
    }

    @Override
    protected String getTableName(TableProcedure tableProcedure) {
        // Joins the schema and name with a dot and no quoting; for example, schema SALES and name
        // ORDERS give SALES.ORDERS.
        return tableProcedure.getSchema() + '.' + tableProcedure.getName();
    }

    @Override
    public ConnectionChecker getRealtimeSourceConnectionChecker(String connectionName, String readModeName) {
        return new Db2CdcPipelineFrontEndChecker();
    }

    @Override
    public boolean isSupportNotNull() {
        return true;
    }

    @Override
    public List<ProcedureMetaParam> getProcedureParams(String connectionName, DBTable item) {
        String countSql = String.format(PROCEDURE_OVERLOADED_COUNT, escapeLiteral(item.getSchemaName()), escapeLiteral(item.getTableName()));
        IndependentExecutor executor = new IndependentExecutor(connectionName);
        try {
            // COUNT(*) with no GROUP BY yields exactly one row, so the single next() call lands on
            // it.
            int count = executor.queryResult(countSql, rs -> {
                rs.next();
                return rs.getInt("OVERLOADED_COUNT");
            }, true);
            // For example, two procedures named P in schema S give a count of 2 and are rejected;
            // a count of 0 or 1 falls through to the base class.
            if (count > 1) {
                throw new NotSupportProcedureException("FDL_Datasource_Overloaded_Procedure_Not_Supported");
            }
        } catch (Exception e) {
            // The catch also takes the NotSupportProcedureException thrown just above, so an
            // overloaded procedure surfaces wrapped as JDBC_GET_PROCEDURE_COLUMNS_ERROR.
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_COLUMNS_ERROR, e);
        }
        // Reached only after the overload check passes.
        return super.getProcedureParams(connectionName, item);
    }

    @Override
    public String getProcedureContent(String connectionName, DBTable item) {
        String countSql = String.format(PROCEDURE_CONTENT_SQL, escapeLiteral(item.getSchemaName()), escapeLiteral(item.getTableName()));
        IndependentExecutor executor = new IndependentExecutor(connectionName);
        try {
            // Returns the TEXT column of the first row matching schema and name.
            return executor.queryResult(countSql, rs -> {
                rs.next();
                return rs.getString("TEXT");
            }, true);
        } catch (Exception e) {
            // Any failure is logged and rethrown as JDBC_GET_PROCEDURE_CONTENT_ERROR.
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR, e);
        }
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeLiteral(String value) {
        // Doubles each single quote so that the value stays inside the SQL literal; for example,
        // O'Brien becomes O''Brien. A null input returns null, which String.format writes as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public boolean ddlReadSupport() {
        return true;
    }

    @Override
    public Set<String> getRealtimeInvalidColumnType() {
        // Returns the shared ImmutableSet, so callers cannot add or remove types.
        return INVALID_COLUMN_TYPE;
    }

    @Override
    public DirtyDataProvider getDirtyDataProvider() {
        // Returns one shared provider instance rather than a new one per call.
        return DB2DirtyDataProvider.INSTANCE;
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        // Builds a new array on each call, so callers may change it without affecting later calls.
        return new DBSupportType[]{DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.UPDATE, DBSupportType.DELETE,
                DBSupportType.TRUNCATE, DBSupportType.CREATE, DBSupportType.PROCEDURE, DBSupportType.PROCEDURE_QUERY, DBSupportType.RENAME_TABLE};
    }

    @Override
    protected List<DPMetaColumn> getColumnMetaData(JDBCExecutor connectionExecutor, String sql, boolean isCancel) {
        String dbName = connectionExecutor.getDbName();
        // The dialect is picked by the executor's database name and is used both to build the
        // columns and to convert them.
        DPDialect dPDialect = getDialect(dbName);
        try {
            List<DPMetaColumn> fields = connectionExecutor.queryResult(sql, rs -> {
                try {
                    ResultSetMetaData metaData = rs.getMetaData();
                    // Builds DPMetaColumn entries from the JDBC result set metadata; a failure
                    // here is wrapped as GET_COLUMN_INFO_FAILED with the SQL in the message.
                    return DBColumnTypeUtil.getDPMetaColumn(metaData, dPDialect);
                } catch (Exception e) {
                    throw FineDPException.asException(
                            DBErrorCode.GET_COLUMN_INFO_FAILED,
                            String.format(
                                    "Failed to get the meta information of the fields in the table:%s. Please contact the DBA to check the SQL information.",
                                    sql
                            ),
                            e
                    );
                }
            }, connection -> {
                // This factory supplies the statement that queryResult runs, which lets the row
                // limit below be set before execution.
                Statement statement = connection.createStatement();
                // 最多取一行，仅用于获取元信息
                statement.setMaxRows(1);
                return statement;
            }, isCancel);
            // Casts the dialect to ColumnDialect so that each column can be mapped to its
            // dialect-specific form.
            return fields.stream().map(((ColumnDialect) dPDialect)::toDialectColumn).collect(Collectors.toList());
        } catch (Exception e) {
            // Cancellation exceptions are handed to TerminableExceptionUtils first; any other
            // error is wrapped as a connection error naming the database.
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s] get column failed", dbName), e);
        }
    }

    @Override
    public String getDetailedVersion(Connection connection) {
        // The try-with-resources closes the connection passed in, so it cannot be used after this
        // call returns.
        try (Connection conn = connection) {
            try (Statement stmt = conn.createStatement()) {
                String sql = "SELECT SERVICE_LEVEL, RELEASE_NUM, FIXPACK_NUM FROM TABLE (sysproc.env_get_inst_info()) as INSTANCEINFO";
                try (ResultSet resultSet = stmt.executeQuery(sql)) {
                    resultSet.next();
                    String version = resultSet.getString("SERVICE_LEVEL");
                    String releaseNum = resultSet.getString("RELEASE_NUM");
                    // For example, values A, B and C in the three columns give the result A_B_C.
                    String fixpacNum = resultSet.getString("FIXPACK_NUM");
                    // 用_分隔开
                    return version + "_" + releaseNum + "_" + fixpacNum;
                } catch (Exception e) {
                    // The fallback still uses the open connection and returns the product name and
                    // version separated by a space.
                    DPLogger.getLogger().error("get detailed database version error, try using jdbc connection database metadata as a fallback approach", e);
                    DatabaseMetaData connectionMetaData = conn.getMetaData();
                    String databaseType = connectionMetaData.getDatabaseProductName();
                    String databaseVersion = connectionMetaData.getDatabaseProductVersion();
                    return databaseType + " " + databaseVersion;
                }
            }
        } catch (Exception e) {
            // ExceptionUtils.rethrow throws the exception, checked or not, without wrapping it, so
            // no value is ever returned from here.
            return ExceptionUtils.rethrow(e);
        }
    }

}
