/*
 * Adapts the shared relational datasource base to Impala under the "impala" key. It fixes the
 * schema type to database level and lists schemas through the dialect's schema column label. It
 * limits the supported operations and derives a default database name from the JDBC URL. The
 * table, view and combined listing calls put the caller's database name into the base class's
 * schema argument and pass null as the database.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.ColumnLabelType;
import com.fr.dp.datasource.dialect.DPImpalaDialect;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.util.List;
import java.util.Map;
import java.util.Objects;

@DPBean
@DPScope("prototype")
@Datasource
public class ImpalaDataSource extends AbstractRdbmsDatasource<DPImpalaDialect> {

    public ImpalaDataSource(String[] hierCls,
                            PluginType[] hierTypes,
                            List<DPImpalaDialect> dialect) {

        // Two driver class names are offered for the same key. The hierarchy classes, plugin types
        // and dialect list are passed through unchanged.
        super("impala", new String[]{
                "com.cloudera.impala.jdbc41.Driver",
                "com.cloudera.impala.jdbc.Driver"
        },hierCls,hierTypes,dialect);
    }

    public String dsTypeName() {
        return "Impala";
    }

    public SchemaType getSchemaType() {
        return SchemaType.DATABASE;
    }

    /**
     * The executor is keyed by the connection's DB name, and the same name selects the dialect
     * whose schema column label tells the executor which result column holds schema names.
     */
    public List<String> getSchemas(DPRdbmsConnection connection) {
        String dbName = connection.getDBName();
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);

        try {
            return connectionExecutor.getSchemas(getDialect(dbName).getColumnLabel(ColumnLabelType.SCHEMA));
        } catch (Exception e) {
            // The original exception only reaches the log; callers receive a FineDPException
            // carrying GET_SCHEMA_ERROR.
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.GET_SCHEMA_ERROR);
        }
    }

    /**
     * Select, insert, create and truncate are declared; unlike the Inceptor source, there is no
     * PARTITION entry.
     */
    protected DBSupportType[] getDBSupportTypes() {
        return new DBSupportType[]{
                DBSupportType.SELECT,
                DBSupportType.INSERT,
                DBSupportType.CREATE,
                DBSupportType.TRUNCATE
        };
    }

    public String getDefaultDatabase(JDBCDatabaseConnection connInfo) {
        Objects.requireNonNull(connInfo, "connection is not exist.");
        String url = connInfo.getURL();
        String urlWithoutParams = url.split(";")[0];
        int indexOf = urlWithoutParams.lastIndexOf("/") + 1;
        int hostStart = urlWithoutParams.indexOf("//") + 2;

        if (indexOf > hostStart && indexOf < urlWithoutParams.length()) {
            return urlWithoutParams.substring(indexOf);
        }

        return "";
    }


    @Override
    public List<TableBean> getTables(String connectionName, String databaseName, String schemaName) {
        // The databaseName argument moves into the base class's schema slot and the database slot
        // becomes null. Impala's database is therefore queried as a schema.
        return super.getTables(connectionName,null,databaseName);
    }

    @Override
    public Map<DBTableType, List<TableBean>> getTablesAndViews(String connectionName,
                                                               String databaseName,
                                                               String schemaName) {
        // Same argument shift as getTables: database null, the caller's database used as the
        // schema.
        return super.getTablesAndViews(connectionName, null, databaseName);
    }

    @Override
    public List<TableBean> getViews(String connectionName, String databaseName, String schemaName) {
        // Same argument shift as getTables, applied to view listing.
        return super.getViews(connectionName,null, databaseName);
    }

}
