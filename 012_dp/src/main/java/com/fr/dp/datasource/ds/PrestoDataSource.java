/*
 * Adapts the datasource framework to Presto through the generic RDBMS base, with the Presto JDBC
 * driver and a fixed rdbms_reader step. Schemas are listed by the default catalog. Table and view
 * listings fill in a missing catalog from the live connection, falling back to the first catalog
 * the server lists. Primary keys are never reported.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.ColumnLabelType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPPrestoDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.third.jodd.util.StringUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("presto")
public class PrestoDataSource extends AbstractRdbmsDatasource<DPPrestoDialect> {

    public PrestoDataSource(String[] stepClasses, PluginType[] stepTypes, List<DPPrestoDialect> dialects) {
        super("presto", new String[]{"com.facebook.presto.jdbc.PrestoDriver"}, stepClasses, stepTypes, dialects);
        // Replaces whatever reader step the superclass set, so reads use the rdbms_reader plugin.
        steps.put(PluginType.READER, "rdbms_reader");
    }

    public String dsTypeName() {
        return "Presto";
    }

    public List<String> getSchemas(DPRdbmsConnection connection) {
        String dbName = connection.getDBName();
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        DPDialect dialect = getDialect(dbName);
        try {
            // The dialect supplies the result-set column labels for schema, catalog and their
            // combination, which the executor reads under those names.
            return connectionExecutor.getSchemasByDefaultCatalog(
                    dialect.getColumnLabel(ColumnLabelType.SCHEMA),
                    dialect.getColumnLabel(ColumnLabelType.CATALOG),
                    dialect.getColumnLabel(ColumnLabelType.CATALOG_SCHEMA));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.GET_SCHEMA_ERROR);
        }
    }

    @Override
    public Map<DBTableType, List<TableBean>> getTablesAndViews(String dbName, String database, String schema) {
        // A missing catalog is resolved before the generic listing runs, since Presto addresses
        // tables by catalog and schema.
        if (StringUtil.isEmpty(database)) {
            database = this.getCatalog(dbName, database);
        }
        return super.getTablesAndViews(dbName, database, schema);
    }

    @Override
    public List<TableBean> getViews(String dbName, String database, String schema) {
        if (StringUtil.isEmpty(database)) {
            database = this.getCatalog(dbName, database);
        }
        return super.getViews(dbName, database, schema);
    }

    private String getCatalog(String dbName, String database) {
        try {
            // Opens a connection only to read its catalog; the finally block below closes it on
            // every path.
            Connection connection = this.getConnection(dbName).getConnection();
            Throwable primaryException = null;
            try {
                database = connection.getCatalog();
                if (StringUtil.isEmpty(database)) {
                    JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
                    DPDialect dialect = this.getDialect(dbName);
                    List<String> catalogs = connectionExecutor.getCatalogs(dialect.getColumnLabel(ColumnLabelType.CATALOG));
                    // If the connection reports no catalog, the first catalog the server returns
                    // is used; if there are none, GET_SCHEMA_ERROR is raised.
                    database = catalogs.stream().findFirst().orElseThrow(() -> FineDPException.asException(DBErrorCode.GET_SCHEMA_ERROR));
                }
            } catch (Throwable throwable) {
                primaryException = throwable;
                throw throwable;
            } finally {

                if (connection != null) {
                    // When the body has already failed, a close error is attached as suppressed so
                    // the first cause is kept; otherwise a close error propagates.
                    if (primaryException != null) {
                        try {
                            connection.close();
                        } catch (Throwable exception) {
                            primaryException.addSuppressed(exception);
                        }
                    } else {
                        connection.close();
                    }
                }
            }
        } catch (SQLException e) {
            // A SQLException is only logged, and the incoming database value, possibly still
            // empty, is returned.
            DPLogger.getLogger().error("Attempt to get Catalog via Connection failed");
        }
        return database;
    }

    @Override
    public List<String> getPkNames(String dbName, DBTable dbTable) {
        // Always empty: no primary keys are reported for Presto tables.
        return new ArrayList<>();
    }

}
