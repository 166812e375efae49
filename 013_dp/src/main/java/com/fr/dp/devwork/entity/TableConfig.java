/*
 * Configuration for reading a table: schema, table name, an optional where filter and options for
 * concurrent reads. executeRender renders only the where clause. buildConfig gets the connection's
 * dialect from the connection pool to build the quoted table reference, while the executor
 * receives only schema, table and where.
 */
package com.fr.dp.devwork.entity;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.NameDialect;
import com.fr.dp.datasource.executor.TableExecutor;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 表配置
 *
 */
public class TableConfig implements DataBaseConfig {

    public static final String TYPE = "TABLE";
    private String schema;
    private String tableName;
    private String where;
    /**
     * These options reach only buildConfig. createDataBaseExecutor does not pass them on.
     */
    private boolean concurrentRead = false;
    private String splitPk;
    /**
     * Stays 0 with the no-argument constructor, while the three-argument constructor sets it to 1.
     */
    private int concurrencyNum;

    public TableConfig() {
    }

    public TableConfig(String schema, String tableName, String where) {
        // Defaults to no concurrent read, no split key and a concurrency of 1.
        this(schema, tableName, where, false, null, 1);
    }

    public TableConfig(String schema, String tableName, String where, boolean concurrentRead, String splitPk, int concurrencyNum) {
        this.schema = schema;
        this.tableName = tableName;
        this.where = where;
        this.concurrentRead = concurrentRead;
        this.splitPk = splitPk;
        this.concurrencyNum = concurrencyNum;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public boolean isConcurrentRead() {
        return concurrentRead;
    }

    public void setConcurrentRead(boolean concurrentRead) {
        this.concurrentRead = concurrentRead;
    }

    public String getSplitPk() {
        return splitPk;
    }

    public void setSplitPk(String splitPk) {
        this.splitPk = splitPk;
    }

    public int getConcurrencyNum() {
        return concurrencyNum;
    }

    public void setConcurrencyNum(int concurrencyNum) {
        this.concurrencyNum = concurrencyNum;
    }

    /**
     * Table settings are held as plain text, so neither hook changes any field.
     */
    @Override
    public void decrypt(String decryptType) {

    }

    @Override
    public void encrypt(String encryptType) {

    }

    @Override
    public DataBaseConfig executeRender(List<DPParam> params) {
        // Only where is cleaned and rendered, and the remaining fields are copied into the new
        // config.
        return new TableConfig(schema, tableName, ParamRenderUtil.renderParam(StringUtils.clearSqlLonely(where), params), concurrentRead, splitPk, concurrencyNum);
    }

    @Override
    public void executeCheck(List<ValidityResult> results) {
        // Only the table name is required. Schema and where may be empty.
        if (!DevCheckUtils.check(tableName)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Executor_Check_Table_Name")));
        }
    }

    @Override
    public Map<String, Object> buildConfig(String connectionName) {
        Map<String, Object> config = new HashMap<>();
        config.put("contentType", TYPE);
        config.put("schema", schema);
        // connectionName must resolve to an RDBMS connection in the pool. Its dialect is cast to
        // NameDialect below, so any other dialect throws ClassCastException.
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        // Empty parts are dropped before quoting. With schema s and table t, the result is quoted
        // s, the connect character, then quoted t. With an empty schema, it is just quoted t with
        // no separator.
        config.put("table",
                Arrays.stream(new String[]{schema, tableName})
                        .filter(StringUtils::isNotEmpty)
                        .map(((NameDialect) dialect)::quote)
                        .collect(Collectors.joining(dialect.getConnectCharacter())));
        // Keeps the unquoted table name alongside the quoted reference.
        config.put("originTable", tableName);
        config.put("where", SqlUtil.formatSemicolon(where));
        config.put("concurrentRead", concurrentRead);
        config.put("splitPk", splitPk);
        config.put("tableNumber", concurrencyNum);
        return config;
    }

    @Override
    public TableExecutor createDataBaseExecutor(String connectionName) {
        return new TableExecutor(connectionName, schema, tableName, where);
    }
}
