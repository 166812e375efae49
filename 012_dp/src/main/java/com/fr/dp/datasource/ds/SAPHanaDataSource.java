/*
 * SAP HANA JDBC source. Tables are named as schema.name, and procedure bodies and the detailed
 * server version are read with plain SQL. The source declares which statement kinds and DDL
 * directions it supports and which column types trigger-based realtime reads reject. Realtime
 * changes and cleanup are handed to SAPHanaTriggerInteUtils. Cleanup uninstalls triggers for every
 * table in the save points and then drops the task's trigger-error table, in that order.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.core.db.TableProcedure;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.SAPHanaDialect;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.HanaDirtyDataProvider;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.trigger.SAPHanaTriggerConstants;
import com.fr.dp.datasource.ri.reader.trigger.checker.SAPHanaTriggerV1PipelineFrontEndChecker;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.datasource.rdbms.saphana.SAPHanaTriggerInteUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.application.service.ConnectionChecker;
import com.fr.dp.util.Configuration;
import com.fr.json.JSONObject;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DPBean
@DPScope("prototype")
@Datasource
public class SAPHanaDataSource extends AbstractRdbmsDatasource<SAPHanaDialect> {

    /**
     * Schema and procedure name are placed inside quoted literals by String.format, so
     * getProcedureContent passes both through quoteLiteral first. For example, schema O'BRIEN
     * becomes 'O''BRIEN'.
     */
    private static final String PROCEDURE_CONTENT_SQL = "SELECT DEFINITION FROM SYS.PROCEDURES WHERE SCHEMA_NAME = '%s' AND PROCEDURE_NAME = '%s'";

    public SAPHanaDataSource(String[] stepClasses, PluginType[] stepTypes, List<SAPHanaDialect> dialects) {
        super("saphana", new String[]{"com.sap.db.jdbc.Driver"}, stepClasses, stepTypes, dialects);
    }

    @Override
    protected String getTableName(TableProcedure tableProcedure) {
        // Neither part is quoted. For example, schema SALES and name ORDERS give SALES.ORDERS.
        return String.format("%s.%s", tableProcedure.getSchema(), tableProcedure.getName());
    }

    @Override
    public String dsTypeName() {
        return "SAP HANA";
    }

    @Override
    public boolean isSupportNotNull() {
        return true;
    }

    @Override
    public String getProcedureContent(String connName, DBTable dbTable) {
        String querySql = String.format(PROCEDURE_CONTENT_SQL,
                quoteLiteral(dbTable.getSchemaName()), quoteLiteral(dbTable.getTableName()));
        // The query runs through an IndependentExecutor bound to the named connection.
        IndependentExecutor connectionExecutor = new IndependentExecutor(connName);
        try {
            return connectionExecutor.queryResult(querySql, resultSet -> {
                try {
                    // DEFINITION is read from the first row. A SQLException here is rethrown
                    // unchanged through sneakyThrow, because the lambda cannot declare it, and the
                    // outer catch turns it into JDBC_GET_PROCEDURE_CONTENT_ERROR.
                    resultSet.next();
                    return resultSet.getString("DEFINITION");
                } catch (SQLException e) {
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (Exception e) {
            // Every failure is logged with its stack trace before being wrapped, so the cause
            // stays visible even if the caller drops the wrapped exception.
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR, e);
        }
    }

    @Override
    public DirtyDataProvider getDirtyDataProvider() {
        // All calls return one shared HanaDirtyDataProvider instance.
        return HanaDirtyDataProvider.INSTANCE;
    }

    @Override
    public boolean realTimeReadAvailable() {
        return true;
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        // A new array is built on each call, so changing the returned array does not affect later
        // calls.
        return new DBSupportType[]{
                DBSupportType.SELECT,
                DBSupportType.INSERT,
                DBSupportType.UPDATE,
                DBSupportType.DELETE,
                DBSupportType.TRUNCATE,
                DBSupportType.CREATE,
                DBSupportType.PROCEDURE,
                DBSupportType.PROCEDURE_QUERY
        };
    }

    @Override
    public boolean ddlReadSupport() {
        return false;
    }

    @Override
    public boolean ddlWriteSupport() {
        return true;
    }

    @Override
    public Set<String> getRealtimeInvalidColumnType() {
        // The column types rejected for realtime reads are the TRIGGER_V1_NOT_SUPPORT_TYPES set
        // from SAPHanaTriggerConstants.
        return SAPHanaTriggerConstants.TRIGGER_V1_NOT_SUPPORT_TYPES;
    }

    @Override
    public ConnectionChecker getRealtimeSourceConnectionChecker(String connectionName, String readModeName) {
        // Both arguments are ignored, and each call returns a new trigger V1 front-end checker.
        return new SAPHanaTriggerV1PipelineFrontEndChecker();
    }

    @Override
    public String getDetailedVersion(Connection conn) {
        // conn is bound in the try-with-resources header, so the caller's connection is closed
        // together with the statement and result set whether the query succeeds or fails.
        try(Connection connection = conn;
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT VERSION FROM M_DATABASE")) {
            resultSet.next();
            // The version string is the first column of the first row of M_DATABASE.
            return resultSet.getString(1);
        } catch (SQLException e) {
            // On SQLException the error is logged and the base class's getDetailedVersion result
            // is returned instead.
            DPLogger.getLogger().error("get SAP HANA detail version failed", e);
            return super.getDetailedVersion(conn);
        }
    }

    @Override
    public void updateRealtimeConfig(
            List<DBTable> addTables,
            List<DBTable> removeTables,
            Configuration configuration,
            Pair<JSONObject, Map<DBTable, JSONObject>> savePoints
    ) {
        // Triggers for removeTables are uninstalled on the connection named by connectionName in
        // the configuration, with the save points passed along.
        String connectionName = configuration.getString("connectionName");
        SAPHanaTriggerInteUtils.uninstallTriggerFromDatabase(connectionName, removeTables, savePoints);
    }

    @Override
    public void realTimeConfigurationCleanUp(
            Configuration taskConfig,
            Pair<JSONObject, Map<DBTable, JSONObject>> savePoints
    ) {
        String connectionName = taskConfig.getString("connectionName");
        String taskId = taskConfig.getString("taskId");
        // Triggers are uninstalled first, for every table keyed in the right-hand map of the save
        // points. Only after that is the trigger-error table for taskId dropped.
        SAPHanaTriggerInteUtils.uninstallTriggerFromDatabase(connectionName, savePoints.getRight().keySet(), savePoints);
        SAPHanaTriggerInteUtils.dropFdlTriggerErrorsTable(taskId, connectionName);
    }

    // Doubles single quotes so the value stays inside a SQL string literal
    private static String quoteLiteral(String value) {
        // Example: O'Neil becomes O''Neil. null stays null, and String.format then writes it as
        // the text null.
        return value == null ? null : value.replace("'", "''");
    }

    // Rethrows a checked exception from a lambda without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
