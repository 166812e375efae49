/*
 * Reads the write settings, resolves quoted target and staging table names and the key columns,
 * and picks one of three write executors that move rows from the staging table into the target.
 * Mark-write is chosen when any mark value is set, merge when forceUpdate is on and keys exist,
 * and direct write otherwise. Load runs the chosen executor on the given statement and reports its
 * updated, inserted and deleted row counts.
 */
package com.fr.dp.datasource.di.writer.universal.loader.sql;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.writer.universal.loader.sql.executor.DirectWriteExecutor;
import com.fr.dp.datasource.di.writer.universal.loader.sql.executor.MarkWriteExecutor;
import com.fr.dp.datasource.di.writer.universal.loader.sql.executor.MergeWriteExecutor;
import com.fr.dp.datasource.di.writer.universal.loader.sql.executor.SqlWriteExecutor;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.PluginCollector;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;

import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * sql入库器
 */
public class SqlLoader extends AbstractSqlLoader {
    // 写入参数
    protected String targetTableWithQuote;
    protected String stagingTableWithQuote;
    protected DPDialect dialect;
    protected List<String> columns;
    protected List<String> pkColumns;
    protected int deleteMode;
    protected boolean onlyMarkValueNull;

    // 标记写入相关
    protected String insertMark;
    protected String deleteMark;
    protected String updateMark;
    protected boolean isMarkWrite;

    // 是否忽略主键重复store,update
    protected boolean forceUpdate;

    protected SqlWriteExecutor writeExecutor;

    @Override
    public void prepare(Configuration config) {
        super.prepare(config);

        // A missing column list becomes empty, and a missing deleteMode becomes -1, which later
        // drops the delete mark.
        columns = config.getList("column", Collections.emptyList(), String.class);
        deleteMode = config.getInt("deleteMode", -1);
        forceUpdate = config.getBool("forceUpdate", false);
        onlyMarkValueNull = config.getBool("updateNull", false);

        // 暂存表信息
        String table = config.getString("table");
        String schema = config.getString("schema");
        String database = config.getString("database");

        String stagingTable = config.getString("loaderStagingName");
        String stagingSchema = config.getString("loaderStagingSchema");
        String stagingDatabase = config.getString("loaderStagingDatabase");

        // 若不存在就用目标表的schema和database作为暂存表的schema和database
        if (StringUtils.isEmpty(stagingSchema) && StringUtils.isEmpty(stagingDatabase)) {
            // The fallback applies only when both the staging schema and the staging database are
            // empty; if one of them is set, the other is kept as configured.
            stagingSchema = schema;
            stagingDatabase = database;
        }

        // MarkWrite模式使用的标记值
        Map<String, String> markValueMap = config.getMap("markValueMap", Collections.emptyMap(), String.class);
        // isMarkWrite below is true when any of these three values is non-null; for example,
        // setting only "added" still selects mark-write.
        insertMark = markValueMap.get("added");
        updateMark = markValueMap.get("changed");
        deleteMark = markValueMap.get("removed");

        // 是否采用MarkWrite模式
        isMarkWrite = !Stream.of(insertMark, deleteMark, updateMark).allMatch(Objects::isNull);

        // 清理deleteMark
        if (Stream.of(1, 0).noneMatch(i -> i == deleteMode)) {
            // Only deleteMode 0 or 1 keeps the delete mark; with the default -1, a configured
            // "removed" value is set to null before the executor is built.
            deleteMark = null;
        }

        // 获取方言
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connName);
        dialect = connection.getDialect();
        targetTableWithQuote = dialect.fullNameWithQuote(
                DBTable.ofDBTable(database, schema, table)
        );
        stagingTableWithQuote = dialect.fullNameWithQuote(
                DBTable.ofDBTable(stagingDatabase, stagingSchema, stagingTable)
        );

        // 获取主键和逻辑主键
        List<List> logicalPrimaryKey = config.getList("logicalPrimaryKey", Collections.emptyList(), List.class);
        pkColumns = connection.getDatasource().getPkNames(connName, DBTable.ofDBTable(database, schema, table));
        boolean useLogicalPrimaryKey = false;
        // Physical primary keys take priority. Logical keys are used only when there are none, and
        // each entry supplies its element at index 1 as the column name.
        if (pkColumns.isEmpty()) {
            pkColumns = logicalPrimaryKey.stream().map(item -> (String) item.get(1)).collect(Collectors.toList());
            // Stays false when both lists are empty, so in that case no key columns are used at
            // all.
            useLogicalPrimaryKey = !pkColumns.isEmpty();
        }

        // 创建writeExecutor
        if (isMarkWrite) {
            // 获取markColumn
            String markColumn = config.getString("markColumn", null);
            List<String> sourceColumns = config.getList("sourceColumns", Collections.emptyList(), String.class);
            // The mark column is named in source terms, and its index picks the target column at
            // the same position. For example, sourceColumns [id, flag], columns [ID, FLAG] and
            // markColumn flag give FLAG.
            int markColumnIndex = sourceColumns.indexOf(markColumn);
            if (markColumnIndex == -1) {
                // A missing mark column is a configuration error only when a delete mark is kept
                // with deleteMode 1; otherwise stageMarkColumn is used.
                if (deleteMark != null && deleteMode == 1) {
                    throw FineDPException.asException(DBErrorCode.CONF_ERROR,
                            InterProviderFactory.getProvider().getLocText("FDL_Datasource_MarkColumn_Not_Found", markColumn)
                    );
                } else {
                    markColumn = config.getString("stageMarkColumn", null);
                }
            } else {
                markColumn = columns.get(markColumnIndex);
            }

            // The delete mode reaches the executor only as a boolean that is true for deleteMode
            // 0.
            writeExecutor = new MarkWriteExecutor(targetTableWithQuote, stagingTableWithQuote, dialect,
                    columns, pkColumns, useLogicalPrimaryKey,
                    markColumn, insertMark, deleteMark, updateMark, deleteMode == 0,
                    onlyMarkValueNull);
        } else if (forceUpdate && !pkColumns.isEmpty()) {
            // forceUpdate without any key column falls through to direct write.
            writeExecutor = new MergeWriteExecutor(targetTableWithQuote, stagingTableWithQuote, dialect,
                    columns, pkColumns, useLogicalPrimaryKey);
        } else {
            // 逻辑主键情况下，仅当下面两种情况均不存在时，才采用查询方式检测数据冲突（需要查询目标表，性能较低）
            // 1.全量更新
            // 2.含有物理主键
            boolean checkConflictByQuery = useLogicalPrimaryKey && !config.getBool("truncateAndWrite", false);
            writeExecutor = new DirectWriteExecutor(targetTableWithQuote, stagingTableWithQuote, dialect,
                    columns, pkColumns, useLogicalPrimaryKey,
                    checkConflictByQuery);
        }
    }

    @Override
    public void load(Statement stat, PluginCollector pluginCollector) {
        // Counts are read after execute returns, so they describe this run; an exception from
        // execute skips the reporting.
        writeExecutor.execute(stat);

        pluginCollector.collect("updateSucceedRecords", writeExecutor.updatedRows());
        pluginCollector.collect("insertSucceedRecords", writeExecutor.insertedRows());
        pluginCollector.collect("deleteSucceedRecords", writeExecutor.deletedRows());
    }
}
