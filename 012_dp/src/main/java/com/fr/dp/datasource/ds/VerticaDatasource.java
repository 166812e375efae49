/*
 * Connects the platform to Vertica through com.vertica.jdbc.Driver. Table names are written
 * schema.table, primary keys are reported only when the table has an enabled key constraint, and
 * repeated table entries are dropped from listings. Stored procedures are read from
 * v_internal.vs_procedures: getProcedures lists the names in a schema, and getProcedureParams
 * fetches the argument-type text, parses it and keeps it in curParamStr. getProcedureContent then
 * cuts that procedure's definition out of the EXPORT_OBJECTS dump with a regex built from the
 * saved text, so it needs a prior getProcedureParams call for the same procedure on the same
 * instance.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.core.db.TableProcedure;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPVerticaDialect;
import com.fr.dp.datasource.dialect.column.VerticaProcedureParamParse;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.VerticaDirtyDataProvider;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@DPBean
@DPScope("prototype")
@Datasource()
public class VerticaDatasource extends AbstractRdbmsDatasource<DPVerticaDialect> {

    /**
     * The %s is the schema after escapeLiteral, so a schema sales'q becomes sales''q inside the
     * quoted literal; only rows whose procedure_type is Stored Procedure come back.
     */
    private static final String PROCEDURE_NAME_SQL = "SELECT procedure_name FROM v_internal.vs_procedures where schema_name = '%s' and procedure_type='Stored Procedure'";

    /**
     * Takes no schema or name: the single DEFINITION value holds the exported definitions of all
     * objects, and getProcedureContent narrows it with PROCEDURE_CONTENT_REGEX.
     */
    private static final String PROCEDURE_CONTENT_SQL = "SELECT EXPORT_OBJECTS('','') AS DEFINITION";

    /**
     * The first %s is the schema and the second the procedure name, both quote-escaped;
     * getProcedureParams parses the procedure_argument_types text of the first row.
     */
    private static final String PROCEDURE_PARAMS_SQL = "SELECT procedure_argument_types FROM v_internal.vs_procedures where schema_name = '%s' and procedure_type='Stored Procedure' and procedure_name='%s'";

    /**
     * Schema, procedure name and parameter list go in as regex text as they stand; only the
     * parameter list gets its parentheses escaped first. With schema "public", name "p1" and
     * parameters "a int", the pattern is CREATE PROCEDURE public\.p1\(a int\).*?END\s*;?\s*'\s*; and
     * it stops at the first END followed directly, past an optional semicolon, by the closing quote
     * of the body and a semicolon.
     */
    private static final String PROCEDURE_CONTENT_REGEX = "CREATE PROCEDURE %s\\.%s\\(%s\\).*?END\\s*;?\\s*'\\s*;";

    /**
     * Trimmed argument-type text from the latest getProcedureParams call on this instance,
     * overwritten by each call. While it is still null, getProcedureContent fails with
     * JDBC_GET_PROCEDURE_CONTENT_ERROR, so calls for different procedures must not interleave
     * between the two methods.
     */
    private String curParamStr;

    protected VerticaDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPVerticaDialect> dialects) {
        super("vertica", new String[]{"com.vertica.jdbc.Driver"}, stepClasses, stepTypes, new VerticaRecordHandler(), dialects);
    }

    @Override
    public String dsTypeName() {
        return "HP Vertica";
    }

    @Override
    protected String getTableName(TableProcedure tableProcedure) {
        // Joined with a dot and no quoting, e.g. schema public and name sales give public.sales.
        return String.format("%s.%s", tableProcedure.getSchema(), tableProcedure.getName());
    }

    @Override
    public List<String> getPkNames(String dbName, DBTable dbTable) {
        // The constraint table is queried only when the connection reports key support; otherwise,
        // or with no enabled constraint, an immutable empty list comes back.
        boolean supportedPK = DPConnectionPool.getRdbmsConnection(dbName).isSupportedPK();
        return supportedPK && isExistPrimaryKeyConstraint(dbName, dbTable) ? super.getPkNames(dbName, dbTable) : Collections.emptyList();
    }

    @Override
    protected Map<DBTableType, List<TableBean>> getTables(String dbName, final String database, final String schema, DBTableType... dbTableTypes) {
        Map<DBTableType, List<TableBean>> tables = super.getTables(dbName, database, schema, dbTableTypes);
        // Each list is replaced by a copy keeping the first occurrence of every entry, judged by
        // TableBean equality, in the original order; the map returned by the parent must allow
        // setValue.
        tables.entrySet().forEach(entry -> entry.setValue(entry.getValue().stream().distinct().collect(Collectors.toList())));
        return tables;
    }

    /**
     * 查询该表的主键约束，判断约束是否存在且已启用
     *
     * @param dbName  连接名
     * @param dbTable 表信息
     * @return 该表是否存在已启用的主键约束
     */
    private boolean isExistPrimaryKeyConstraint(String dbName, final DBTable dbTable) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            // Reads every PRIMARY_KEYS row and compares schema.table with dbTable.getFullName() in
            // Java. The first matching row decides through IS_ENABLED, where SQL NULL reads as
            // false, and no match gives false.
            return connectionExecutor.queryResult("select * from PRIMARY_KEYS",
                    (resultSet) -> {
                        // 先查出该表的主键约束，判断该约束是否启用
                        while (resultSet.next()) {
                            String tableSchema = resultSet.getString("TABLE_SCHEMA");
                            String tableName = resultSet.getString("TABLE_NAME");
                            if (String.format("%s.%s", tableSchema, tableName).equals(dbTable.getFullName())) {
                                // 如果包含了则看下是否启用
                                Boolean isEnabled = resultSet.getBoolean("IS_ENABLED");
                                return isEnabled;
                            }
                        }
                        return false;
                    }, true);
        } catch (SQLException e) {
            // A SQL failure becomes a connection error naming the database and table, so
            // getPkNames throws rather than returning an empty list.
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s]'s table[%s] get pk names failed!", connectionExecutor.getDbName(), dbTable.getFullName()), e);
        }
    }

    @Override
    public boolean isSupportNotNull() {
        return true;
    }

    @Override
    public DirtyDataProvider getDirtyDataProvider() {
        return VerticaDirtyDataProvider.INSTANCE;
    }

    @Override
    public List<String> getProcedures(String dbName, String database, String schema) {
        // Quotes in the schema are doubled so it stays one literal; a null schema is formatted as
        // the text null.
        String querySql = String.format(PROCEDURE_NAME_SQL, escapeLiteral(schema));
        IndependentExecutor connectionExecutor = new IndependentExecutor(dbName);
        List<String> procedures = new ArrayList<>();
        try {
            return connectionExecutor.queryResult(querySql, resultSet -> {
                while (resultSet.next()) {
                    procedures.add(resultSet.getString("procedure_name"));
                }
                return procedures;
            }, true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR, e);
        }
    }

    @Override
    public List<ProcedureMetaParam> getProcedureParams(String dbName, DBTable dbTable) {
        String querySql = String.format(PROCEDURE_PARAMS_SQL, escapeLiteral(dbTable.getSchemaName()), escapeLiteral(dbTable.getTableName()));
        IndependentExecutor connectionExecutor = new IndependentExecutor(dbName);
        try {
            String paramStr = connectionExecutor.queryResult(querySql, (resultSet) -> {
                // Only the first row is read. When the procedure is absent, the exception thrown
                // here is caught below and wrapped once more under the same code.
                if (resultSet.next()) {
                    return resultSet.getString("procedure_argument_types").trim();
                } else {
                    throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_COLUMNS_ERROR);
                }
            }, true);
            // Saved before parsing, so a parse failure still leaves curParamStr holding this
            // procedure's arguments.
            curParamStr = paramStr;
            return VerticaProcedureParamParse.getInstance().parse(paramStr);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_COLUMNS_ERROR, e);
        }
    }

    @Override
    public String getProcedureContent(String dbName, DBTable dbTable) {
        IndependentExecutor connectionExecutor = new IndependentExecutor(dbName);
        try {
            String allProcedureContent = connectionExecutor.queryResult(PROCEDURE_CONTENT_SQL, (resultSet) -> {
                if (resultSet.next()) {
                    return resultSet.getString("DEFINITION").trim();
                } else {
                    throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR);
                }
            }, true);
            // 查询出来的是全部对象的定义，需要通过正则筛选
            // 先转义参数列表中的括号
            String paramStr = curParamStr.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)");
            String contentRegex = String.format(PROCEDURE_CONTENT_REGEX, dbTable.getSchemaName(), dbTable.getTableName(), paramStr);
            // DOTALL lets .*? cross the line breaks of a multi-line body; without it the match
            // could not reach a closing END on a later line.
            Pattern typePattern = Pattern.compile(contentRegex, Pattern.DOTALL);
            Matcher matcher = typePattern.matcher(allProcedureContent);
            // Only the first match is returned, from the CREATE header through the closing quote
            // and semicolon. No match raises JDBC_GET_PROCEDURE_CONTENT_ERROR, which the catch
            // wraps again.
            if (matcher.find()) {
                return matcher.group(0);
            } else {
                throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR);
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR, e);
        }
    }


    /**
     * Doubles each single quote for use inside a SQL string literal, e.g. a'b becomes a''b; null
     * passes through, and String.format then writes it as null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        return new DBSupportType[]{
                DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.UPDATE, DBSupportType.DELETE,
                DBSupportType.TRUNCATE, DBSupportType.CREATE, DBSupportType.PROCEDURE, DBSupportType.PROCEDURE_QUERY,
                DBSupportType.CONCURRENCY_READ
        };
    }
}
