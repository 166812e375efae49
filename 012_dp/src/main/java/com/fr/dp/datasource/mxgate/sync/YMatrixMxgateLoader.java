/*
 * Base for the mxgate loaders. prepare resolves the quoted target and staging names, then runs
 * dealWithReuseTable, initParams and initSqls in that order. That order matters because subclasses
 * may change the staging name or column indexes that the later steps copy into the writer config.
 * The file writer is configured to write CSV into the staging table, in batches capped by the
 * connection's line and size limits. The optimizer is switched off before each load and back on
 * after it, and staging is truncated afterwards.
 */
package com.fr.dp.datasource.mxgate.sync;

import com.fr.common.util.Collections;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.dialect.DPYMatrixDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.loader.impl.postgres.AbstractPGLoader;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.util.SchemaHandler;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.SystemUtil;
import com.fr.file.ConnectionConfig;
import com.fr.third.guava.collect.Sets;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 抽象的加载器，各种策略的加载器都应该继承该类
 */
public abstract class YMatrixMxgateLoader extends AbstractPGLoader {

    protected int maxLineLimit;
    protected long byteSize;
    protected DPYMatrixDialect ymatrixDialect;

    protected static final int TABLE_NAME_MAX_LENGTH = 63;

    protected static final String STAGING_SCHEMA = "ymatrix_temp";

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
        // The cast throws ClassCastException unless the configured dialect is the YMatrix one.
        this.ymatrixDialect = (DPYMatrixDialect) pgDialect;
        this.fullTableName = ymatrixDialect.fullNameWithQuote(dbTable);
        // Cut to 63 characters, PostgreSQL's identifier length limit; a null stagingName stays
        // null.
        String stagingName = StringUtils.substring(config.getString("stagingName"), 0, TABLE_NAME_MAX_LENGTH);
        this.stagingFullName = ymatrixDialect.fullNameWithQuote(DBTable.ofSchemaTable(STAGING_SCHEMA, stagingName));
        dealWithReuseTable();
        initParams();
        initSqls();
    }

    protected void initParams() {
        // 加载数据时的一些参数
        JDBCDatabaseConnection loadConnection = (JDBCDatabaseConnection) ConnectionConfig.getInstance()
                .getConnection(connName);
        Objects.requireNonNull(loadConnection, String.format("connection[%s] is not exist", connName));
        Map<String, String> properties = loadConnection.getProperties();
        String ip = properties.get("ip");
        // maxFileLimit is in megabytes and is converted to bytes; a missing or non-numeric
        // property throws during parsing.
        byteSize = (long) SystemUtil.MBToByte(Double.parseDouble(properties.get("maxFileLimit")));
        maxLineLimit = Integer.parseInt(properties.get("maxLineLimit"));
        config.set("loadUrl", ip);
        String delimiter = ymatrixDialect.getDelimiter();
        config.set("column_separator", delimiter);
        HashSet<Object> unsupportedChars = Sets.newHashSet();
        unsupportedChars.add('\0');
        config.set("unsupported_chars", unsupportedChars);
        config.set("format", "csv");
        config.set("record_type", "default");
        // Copied after dealWithReuseTable, so any column a subclass added is included.
        config.set("column_index", Arrays.stream(columnIndex).boxed()
                .collect(Collectors.toList()));
        config.set("bit_to_string", true);
        config.set("table_name", stagingFullName);
    }

    /**
     * 处理复用表
     */
    protected void dealWithReuseTable() {
        try {
            List<String> sqls = new ArrayList<>();
            List<List<Object>> colMetaData = new ArrayList<>();
            SchemaHandler.check(connName, STAGING_SCHEMA);
            // Reads the target's column metadata, at most 1000 rows.
            List<List<Object>> metaData = datasource.getSqlQueryResult(connName, pgDialect.tableMetaDataSql(dbTable.getTableName(), dbTable.getSchemaName()), 1000);
            for (String columnName : columns) {
                // Each synced column needs a matching metadata row; a column absent from the
                // target makes get() throw, reported as JDBC_COMMON_ERROR.
                colMetaData.add(metaData.stream().filter(e -> columnName.equals(e.get(0))).findFirst().get());
            }
            List<List<Object>> staging = datasource.getSqlQueryResult(connName, pgDialect.getReuseTableSqlWithEquals(colMetaData, stagingFullName, STAGING_SCHEMA), 1);
            // If no reusable staging table matches these columns, any old one is dropped and a new
            // one created; otherwise the existing table is only emptied.
            if (Collections.isEmpty(staging)) {
                DPLogger.getLogger().info("not find staging table, create a new table.");
                sqls.add(pgDialect.dropTableSql(stagingFullName));
                sqls.add(createStagingSql(colMetaData));
            } else {
                sqls.add(pgDialect.truncateSql(stagingFullName));
            }
            WriterUtil.executeSqls(connName, sqls, datasource);
        } catch (Exception ex) {
            throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, ex);
        }
    }

    protected String createStagingSql(List<List<Object>> colMetaData) {
        return pgDialect.createStagingTableSql(colMetaData, compareColumns, stagingFullName);
    }

    @Override
    protected int getBatchSize() {
        // The batch row limit comes from the connection's maxLineLimit property.
        return maxLineLimit;
    }

    @Override
    protected long getByteSize() {
        return this.byteSize;
    }

    @Override
    protected void destroy() {
        // Removes the writer's output before the parent cleanup runs.
        this.fileWriter.remove();
        super.destroy();
    }

    @Override
    protected void beforeExecute(Statement statement) {
        try {
            statement.execute(ymatrixDialect.closeOptimizerSql());
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    @Override
    protected void afterExecute(Statement statement) {
        try {
            // The optimizer is restored before staging is truncated; if reopening fails, the
            // truncate is skipped and the error surfaces as WRITE_DATA_ERROR.
            statement.execute(ymatrixDialect.openOptimizerSql());
            statement.execute(ymatrixDialect.truncateSql(stagingFullName));
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }
}
