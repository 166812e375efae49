/*
 * Previews table data, lists database metadata (schemas, tables, views, procedures, columns),
 * tests connections and collects data set parameters. Most metadata methods go through
 * doWithConnection, which opens a JDBC connection from a Connection configuration and runs one
 * callback on a real connection or another when createConnection returns the Connection.IGNORE
 * marker, closing the connection in a finally block. Previews build a Calculator whose name space
 * is the parameter map and set a thread-saved "sqlInfo" value that is removed again in finally.
 * Connection tests run on a fresh single-thread executor and wait at most TIMEOUT milliseconds.
 */
package com.fr.data.operator;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.StoreProcedureParameter;
import com.fr.base.TableData;
import com.fr.base.TableDataNameUtils;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.data.MultiResultTableData;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.DialectFetchTableViewKey;
import com.fr.data.core.db.dialect.TableViewParameter;
import com.fr.data.core.db.dialect.base.key.check.DataBaseDetail;
import com.fr.data.core.db.dialect.base.key.check.DataBaseType;
import com.fr.data.core.db.dialect.base.key.check.isoracle.DialectCheckIsOracleKey;
import com.fr.data.core.db.dialect.base.key.check.schema.DialectUserSchemaKey;
import com.fr.data.core.db.dialect.base.key.check.schema.DialectUserSchemaParameter;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.NameDataModel;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.file.DatasourceManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.TableDataException;
import com.fr.general.sql.sqlnote.SqlNoteFactory;
import com.fr.license.database.DatabaseTypeValidateUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.javax.annotation.Nonnull;
import com.fr.workspace.WorkContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class DataOperator implements DataOperatorProvider {

    /**
     * Timeout in milliseconds, 30 * 1000 = 30000 (30 seconds), used as the bound on future.get in
     * both connection test methods.
     */
    public static final int TIMEOUT = 30 * 1000;

    /**
     * Prefers the provider registered in the current WorkContext; when none is registered a new
     * DataOperator is built on each call and is not stored.
     */
    public static DataOperatorProvider getInstance() {
        DataOperatorProvider operator = WorkContext.getCurrent().get(DataOperatorProvider.class);
        if (operator == null) {
            operator = new DataOperator();
        }
        return operator;
    }

    @Override
    public EmbeddedTableData previewTableData(TableData td, Map ps, int previewRowCount) throws TableDataException {
        // Delegates with a null data source, which ends up stored in the calculator under
        // TableDataSource.KEY.
        return previewTableData(null, td, ps, previewRowCount);
    }

    @Override
    public EmbeddedTableData previewTableData(TableDataSource ds, Object o, Map ps, int previewRowCount) throws TableDataException {
        // Passes row = -1 and endrow = -1, so the row >= 0 check in the full overload fails, no
        // paging SQL is built, and embedify receives -1.
        return previewTableData(ds, o, ps, previewRowCount, -1, new String[0], new int[0]);
    }

    @Override
    public TableData previewTableData(TableData td, Map para, int row, int endrow, String[] tableNames, int[] types) throws TableDataException {
        return previewTableData(null, td, para, row, endrow, tableNames, types);
    }

    @Override
    public EmbeddedTableData previewTableData(TableDataSource ds, Object o, Map ps, int row, int endrow, String[] tableNames, int[] types) throws TableDataException {
        // Works on a clone so that the paging query set below changes the copy and not the
        // caller's table data.
        TableData rtd = null;
        try {
            rtd = (TableData) ((TableData) o).clone();
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // The calculator carries the data source and the parameter map as a pushed name space; the
        // name space is popped in the finally block.
        Calculator cal = Calculator.createCalculator();
        cal.setAttribute(TableDataSource.KEY, ds);
        ParameterMapNameSpace space = ParameterMapNameSpace.create(ps);
        cal.pushNameSpace(space);
        try {
            // embedify receives row unchanged unless the query itself was rewritten to the range,
            // in which case it gets -1. Example: row 10, endrow 19 on a DBTableData rewrites the
            // SQL and passes -1; the same range on a non-database table data passes 10.
            int minusRow = row;

            // 对于关系数据库数据集，利用SQL语句直接取得指定行的数据
            if (row >= 0 && endrow >= row && rtd instanceof DBTableData) {
                java.sql.Connection conn = null;
                try {
                    DBTableData dbRtd = (DBTableData) rtd;
                    // The connection is opened only to pick the dialect that builds the row-range
                    // SQL; it is closed in the inner finally.
                    conn = dbRtd.getDatabase().createConnection();
                    String script = dbRtd.getQuery();
                    script = DialectFactory.generateDialect(conn).getRowRangeSql(script, row, endrow, tableNames);
                    dbRtd.setQuery(script);
                    // Reached only when the rewrite succeeded; if anything above throws, the query
                    // stays as it was and minusRow keeps row.
                    minusRow = -1;
                } catch (Exception ignore) {
                    // 生成分页sql失败时不做处理, 按原查询继续
                } finally {
                    DBUtils.closeConnection(conn);
                }
            }
            String templateName = TableDataNameUtils.getNameDefaultEmpty(rtd);
            // ps is dereferenced here, so callers must pass a map, possibly empty, never null.
            String sqlNoteTemplateName = (String) ps.get("sqlNoteTemplateName");
            // With no sqlNoteTemplateName in the parameters the note is built from the table data
            // name alone, otherwise from both names.
            Calculator.setThreadSavedParameter(
                    "sqlInfo",
                    StringUtils.isEmpty(sqlNoteTemplateName) ? SqlNoteFactory.createDSViewInfo(templateName) : SqlNoteFactory.createDSViewInfo(sqlNoteTemplateName, templateName));
            EmbeddedTableData embedded = EmbeddedTableData.embedify(rtd, cal, minusRow);
            // A null result from embedify is replaced by an empty EmbeddedTableData, so this
            // method never returns null.
            return embedded == null ? new EmbeddedTableData() : embedded;
        } catch (TableDataException exp) {
            FineLoggerFactory.getLogger().error(exp.getMessage(), exp);
            // The failure is logged and rethrown as a new TableDataException carrying the same
            // message and the original as cause.
            throw new TableDataException(exp.getMessage(), exp);
        } finally {
            // Cleanup runs on success and failure alike, so the thread does not carry this name
            // space or the sqlInfo value into later calculations.
            cal.removeNameSpace(space);
            // 线程保存的参数, 用完必须移除
            Calculator.getSavedVariables().remove("sqlInfo");
        }
    }


    @Override
    public String[] getTableSchema(Connection database) {
        // A real connection yields the dialect's schema list; the IGNORE marker yields an empty
        // array.
        return doWithConnection(database, new Function<String[], java.sql.Connection>() {
            @Override
            public String[] apply(java.sql.Connection connection) throws Exception {
                return DialectFactory.generateDialect(connection).getSchemas(connection);
            }
        }, new Function<String[], Connection>() {
            @Override
            public String[] apply(Connection onlyTable) throws Exception {
                return ArrayUtils.EMPTY_STRING_ARRAY;
            }
        });
    }

    @Override
    public String[] getTableSummary(Connection connection, String... databaseName) {
        // On a real connection the result matches getTableSchema and databaseName is not used;
        // only the IGNORE path passes databaseName to summary.
        return doWithConnection(connection, new Function<String[], java.sql.Connection>() {
            @Override
            public String[] apply(java.sql.Connection connectionSql) throws Exception {
                return DialectFactory.generateDialect(connectionSql).getSchemas(connectionSql);
            }
        }, new Function<String[], Connection>() {
            @Override
            public String[] apply(Connection onlyTable) throws Exception {
                return connection.summary(databaseName);
            }
        });
    }

    @Override
    public TableProcedure[] getTableProcedure(final Connection database,
            final String table_viewOrprocedure, final String remarks) {
        return doWithConnection(database, new Function<TableProcedure[], java.sql.Connection>() {
            @Override
            public TableProcedure[] apply(java.sql.Connection connection) throws Exception {
                TableProcedure[] tableProcedures = null;
                // The dialect is chosen with the configuration's driver, database and URL as well
                // as the open connection.
                Dialect dialect = DialectFactory.generateDialect(connection, database.getDriver(),
                        database.getDatabase(),
                        database.getUrl());
                // The catalog is read from the connection only when remarks is non-null; otherwise
                // null goes to the view and procedure lookups.
                String catalog = remarks == null ? null : connection.getCatalog();
                // Accepts "TABLE", "VIEW", "PROCEDURE" and "ALLTABLE"; TABLE and ALLTABLE differ
                // only in the last flag, and any other value returns null rather than an empty
                // array.
                if (ComparatorUtils.equals(table_viewOrprocedure, "TABLE")) {
                    tableProcedures = dialect.getTableProcedure(database, connection, remarks, false);
                } else if (ComparatorUtils.equals(table_viewOrprocedure, "VIEW")) {
                    // Views are fetched through the dialect's keyed execute call and the untyped
                    // result is cast to the array type.
                    tableProcedures = (TableProcedure[]) dialect.execute(DialectFetchTableViewKey.KEY, new TableViewParameter(connection, catalog, remarks));
                } else if (ComparatorUtils.equals(table_viewOrprocedure, "PROCEDURE")) {
                    tableProcedures = dialect.getProcedureList(connection, catalog, remarks, false);
                } else if (ComparatorUtils.equals(table_viewOrprocedure, "ALLTABLE")) {
                    tableProcedures = dialect.getTableProcedure(database, connection, remarks, true);
                }
                return tableProcedures;
            }
        }, new Function<TableProcedure[], Connection>() {
            @Override
            public TableProcedure[] apply(Connection onlyTable) throws Exception {
                // The IGNORE path returns an empty array, not null.
                return new TableProcedure[0];
            }
        });
    }

    @Override
    public void validateConnectionSettings(Connection con) throws Exception {
        // A null argument fails with NullPointerException before validateSettings is reached.
        Objects.requireNonNull(con).validateSettings();
    }

    @Override
    public boolean testConnection(final Connection database) {
        // A new executor is made per call and shut down in finally; shutdown does not interrupt a
        // test still running after a timeout, so that thread ends only when testConnection
        // returns.
        final ExecutorService service = Executors.newSingleThreadExecutor(new NamedThreadFactory("TestConnection"));
        // The return value is unused; the future serves only to wait for completion or failure.
        FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                database.testConnection();
                return null;
            }
        });
        service.submit(future);
        boolean result;
        try {
            // A timeout, an interruption, or any exception from testConnection (wrapped in
            // ExecutionException) is logged and turns the result into false.
            future.get(TIMEOUT, TimeUnit.MILLISECONDS);
            result = true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            result = false;
        } finally {
            service.shutdown();
        }
        return result;
    }

    @Override
    public void testConnectionWithException(final Connection database) throws Exception {
        final ExecutorService service = Executors.newSingleThreadExecutor(new NamedThreadFactory("TestConnectionWithException"));
        FutureTask<Void> future = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The database type check runs before the connection test, and its failure reaches
                // the caller the same way as a failed test.
                DatabaseTypeValidateUtil.validateDatabaseType(database.getDriver(), database.feature());
                database.testConnection();
                return null;
            }
        });
        service.submit(future);
        try {
            future.get(TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("test connection failed, need to check detail exception", e);
            // The caught exception is rethrown as is, so callers see ExecutionException with the
            // real cause, TimeoutException or InterruptedException, not the cause unwrapped.
            throw e;
        } finally {
            service.shutdown();
        }
    }

    @Override
    public List getProcedures(final Connection database, final String[] schemas, boolean show,
                              final boolean oracleFilter) {
        return doWithConnection(database, new Function<List, java.sql.Connection>() {
            @Override
            public List apply(java.sql.Connection connection) throws SQLException {
                // mapForProcedure keys procedure arrays by schema, while result keeps them in the
                // order of schemas.
                Map mapForProcedure = new HashMap();
                List result = new ArrayList();
                String catalog = null;
                // schemas must be non-null because its length is read directly.
                int len = schemas.length;
                if (len > 0) {
                    for (int i = 0; i < len; i ++) {
                        String schema = schemas[i];
                        // The catalog is fetched at the first non-null schema and then kept for
                        // later ones. Example: {null, "A", null} uses a null catalog for the first
                        // entry and the connection's catalog for "A" and the last null.
                        if (schema != null) {
                            catalog = connection.getCatalog();
                        }
                        Dialect dialect = DialectFactory.generateDialect(connection);
                        TableProcedure[] ps = dialect.getProcedureList(connection, catalog, schema, oracleFilter);
                        // A null procedure list becomes an empty array so the map and list never
                        // hold null.
                        if (ps == null) {
                            ps = new TableProcedure[0];
                        }
                        // With duplicate schemas the map keeps the last array, while the list
                        // holds one entry per occurrence.
                        mapForProcedure.put(schema, ps);
                        result.add(ps);
                    }
                } else {
                    Dialect dialect = DialectFactory.generateDialect(connection);
                    TableProcedure[] ps = dialect.getProcedureList(connection, catalog, null, oracleFilter);
                    if (ps == null) {
                        ps = new TableProcedure[0];
                    }
                    mapForProcedure.put(null, ps);
                    result.add(ps);
                }
                // The per-schema map is handed to DataCoreUtils together with the connection
                // configuration.
                DataCoreUtils.putProcedureMap(database, mapForProcedure);
                return result;
            }
        }, new Function<List, Connection>() {
            @Override
            public List apply(Connection onlyTable) throws Exception {
                return new ArrayList();
            }
        });
    }


    @Override
    public ParameterProvider[] getTableDataParameters(TableData td) {
        ParameterProvider[] parameters = null;
        // A null table data, or a null result from getParameters, yields an empty array.
        if (td != null) {
            parameters = td.getParameters(Calculator.createCalculator());
        }
        return parameters == null ? new ParameterProvider[0] : parameters;
    }

    @Override
    public ParameterProvider[][] getTotalTableDataParameters(List<TableData> tableDataList) {
        // An empty list gives a zero-length outer array.
        if (CollectionUtils.isEmpty(tableDataList)) {
            return new ParameterProvider[0][];
        }
        List<ParameterProvider[]> totalParameters = new ArrayList<ParameterProvider[]>();
        for (TableData tableData : tableDataList) {
            // One entry per table data in list order; each null entry contributes an empty array.
            totalParameters.add(getTableDataParameters(tableData));
        }
        return totalParameters.toArray(
                new ParameterProvider[totalParameters.size()][]
        );
    }

    @Override
    public ParameterProvider[] getStoreProcedureParameters(StoreProcedure storeProcedure) {
        // Only the procedure's IN parameters are returned.
        return storeProcedure.get_IN_Parameters();
    }

    @Override
    public String[] getColumns(String connectionName, String tableSchema, String tableName) {
        // Unlike the other metadata methods this one skips doWithConnection, so there is no IGNORE
        // handling and the dialect is looked up by connection name rather than from the open
        // connection.
        Connection database = new NameDatabaseConnection(connectionName);
        java.sql.Connection connection = null;
        try {
            connection = database.createConnection();
            Dialect dialect = DialectFactory.getDialectByName(connectionName);
            return DBUtils.checkInColumnNames(connection, dialect, DataCoreUtils.createColumnSelectSQL(tableSchema,
                    tableName, dialect));
        } catch (Exception e) {
            // Any failure is wrapped in an unchecked RuntimeException; the connection is closed in
            // finally either way.
            throw new RuntimeException(e);
        } finally {
            DBUtils.closeConnection(connection);
        }
    }

    @Override
    public String getProcedureText(String connectionName, final String procedureName) {
        // The configuration is looked up by name; a null result fails in doWithConnection's null
        // check.
        final Connection database = DatasourceManager.getProviderInstance().getConnection(connectionName);
        return doWithConnection(database, new Function<String, java.sql.Connection>() {
            @Override
            public String apply(java.sql.Connection connection) {
                if (Connection.IGNORE == connection){
                    return StringUtils.EMPTY;
                }
                String charset = database.getNewCharsetName();
                // Falls back to UTF-8 when the configuration has no charset name.
                charset = charset == null ? "UTF-8" : charset;
                return DialectFactory.generateDialect(connection).getStoreProcedureText(connection, procedureName, charset);
            }
        }, new Function<String, Connection>() {
            @Override
            public String apply(Connection onlyTable) throws Exception {
                return StringUtils.EMPTY;
            }
        });
    }

    @Override
    public StoreProcedureParameter[] getStoreProcedureDeclarationParameters(String connectionName,
                                                                            final String text, final String returnType) {
        final Connection database = DatasourceManager.getProviderInstance().getConnection(connectionName);
        return doWithConnection(database, new Function<StoreProcedureParameter[], java.sql.Connection>() {
            @Override
            public StoreProcedureParameter[] apply(java.sql.Connection connection) {
                // The dialect's untyped result is cast to the parameter array type.
                return (StoreProcedureParameter[]) DialectFactory.generateDialect(connection).getStoreProcedureDeclarationParameters(connection, text, returnType);
            }
        }, new Function<StoreProcedureParameter[], Connection>() {
            @Override
            public StoreProcedureParameter[] apply(Connection onlyTable) throws Exception {
                return new StoreProcedureParameter[0];
            }
        });
    }

    @Override
    public ProcedureDataModel[] previewProcedureDataModel(StoreProcedure sp, Map parameters, int previewRowCount) {
        // Reuses the multi-result preview and casts the result, so the store procedure must
        // produce ProcedureDataModel arrays or a ClassCastException follows.
        return (ProcedureDataModel[]) previewMultiResultTableData(sp, parameters, previewRowCount);
    }

    @Override
    public NameDataModel[] previewMultiResultTableData(MultiResultTableData<?> td, Map<String, Object> params, int previewRowCount) {
        // The calculator is local to this call and gets only the parameter map as name space, with
        // no data source attribute.
        Calculator cal = Calculator.createCalculator();
        cal.pushNameSpace(
                ParameterMapNameSpace.create(params)
        );

        String templateName = TableDataNameUtils.getNameDefaultEmpty(td);
        String sqlNoteTemplateName = (String) params.get("sqlNoteTemplateName");
        // Same sqlInfo rule as in previewTableData: removed in finally whatever createDataModels
        // does.
        Calculator.setThreadSavedParameter(
                "sqlInfo",
                StringUtils.isEmpty(sqlNoteTemplateName) ? SqlNoteFactory.createDSViewInfo(templateName) : SqlNoteFactory.createDSViewInfo(sqlNoteTemplateName, templateName));
        try {
            return td.createDataModels(cal);
        } finally {
            // 线程保存的参数, 用完必须移除
            Calculator.getSavedVariables().remove("sqlInfo");
        }

    }

    @Override
    public DataBaseDetail getDataBaseDetail(final Connection connection, final boolean showAllSchema) {
        return doWithConnection(connection, new Function<DataBaseDetail, java.sql.Connection>() {
            @Override
            public DataBaseDetail apply(java.sql.Connection connection) throws Exception {
                // The dialect reports whether the connected database is Oracle.
                boolean isOracle = (boolean) DialectFactory.generateDialect(connection).execute(DialectCheckIsOracleKey.KEY);
                String[] schemas = new String[0];
                // Only for Oracle with showAllSchema false is the list narrowed to the user's
                // schema. Example: a non-Oracle database returns OTHERS with an empty array, as
                // does Oracle when the user schema comes back empty.
                if (isOracle && !showAllSchema) {
                    String newSchema = (String) DialectFactory.generateDialect(connection).execute(DialectUserSchemaKey.KEY, new DialectUserSchemaParameter(connection));
                    if (StringUtils.isNotEmpty(newSchema)) {
                        schemas = new String[] {newSchema};
                    }
                }
                return new DataBaseDetail(isOracle ? DataBaseType.ORACLE : DataBaseType.OTHERS, schemas);
            }
        }, new Function<DataBaseDetail, Connection>() {
            @Override
            public DataBaseDetail apply(Connection connection) throws Exception {
                // The IGNORE path is not supported; doWithConnection wraps this exception in a
                // RuntimeException.
                throw new UnsupportedOperationException("unsupport yet");
            }
        });

    }


    /**
     * Callback type whose apply may throw checked exceptions, which doWithConnection then wraps.
     */
    private interface Function<T, V> {
        T apply(V t) throws Exception;
    }

    /**
     * Opens a connection, sends the IGNORE marker to onlyTable and a real connection to actual,
     * and always tries to close what was opened.
     */
    private <T> T doWithConnection(@Nonnull Connection database, Function<T, java.sql.Connection> actual, Function<T, Connection> onlyTable) {
        // This check sits outside the try, so a null configuration reaches the caller as an
        // unwrapped NullPointerException.
        Preconditions.checkNotNull(database, "com.fr.data.impl.Connection database is null");
        java.sql.Connection connection = null ;
         try {
            connection = database.createConnection();
            // A null connection fails inside the try and therefore reaches the caller wrapped in a
            // RuntimeException.
            Preconditions.checkNotNull(connection, "Cannot connect to database!");
            // The IGNORE marker is detected by identity, so only that exact instance takes the
            // onlyTable path.
            if (Connection.IGNORE == connection) {
                return onlyTable.apply(database);
            }
            return actual.apply(connection);
        } catch (Exception ex) {
            // Every failure, including SQLException and exceptions thrown by the callbacks,
            // becomes an unchecked RuntimeException with the original as cause.
            throw new RuntimeException(ex);
        } finally {
            DBUtils.closeConnection(connection);
        }
   }

}
