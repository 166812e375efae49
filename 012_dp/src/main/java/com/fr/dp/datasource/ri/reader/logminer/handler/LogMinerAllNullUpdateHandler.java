/*
 * Optionally repairs UPDATE events whose after image came out with every column null, by reading
 * the current row back from the database. The switch is read once from FDLPipelineServerConfig at
 * construction and logged. handler checks the switch and the record type, then dealAllNullUpdate
 * builds a select on the primary key, runs it through LogMinerUtils on the context's connection
 * and merges the fetched columns into the after image. Failures are logged and leave the record as
 * it was.
 */
package com.fr.dp.datasource.ri.reader.logminer.handler;

import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.ddl.OracleDdlProcessor;
import com.fr.dp.datasource.ri.reader.logminer.log.LogMinerRedoLog;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.DBTableCreator;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class LogMinerAllNullUpdateHandler {

    /**
     * Fixed for this handler's lifetime; config changes made after construction are not seen.
     */
    private final boolean dealAllNullUpdate;
    private final LogMinerOracleReaderContext logMinerReaderContext;
    private final RealtimeLogAdapter logAdapter;


    public LogMinerAllNullUpdateHandler(LogMinerOracleReaderContext logMinerReaderContext, RealtimeLogAdapter logAdapter) {
        this.logMinerReaderContext = logMinerReaderContext;
        this.logAdapter = logAdapter;
        this.dealAllNullUpdate = FDLPipelineServerConfig.getInstance().getDealAllNullUpdate();
        DPLogger.getLogger().info(String.format("dealAllNullUpdate: %s", dealAllNullUpdate));

    }

    public void handler(LogMinerRedoLog stashedLog, DataEventRecord eventRecord) {
        // Inserts and deletes pass through untouched, and so does every record when the switch is
        // off.
        if (this.dealAllNullUpdate && eventRecord.getType() == EventRecordType.UPDATE) {

            this.dealAllNullUpdate(stashedLog, eventRecord);
        }
    }

    /**
     * Oracle抽取出来的UPDATE一行记录，存在有记录全部字段是NULL，此时将后镜像从db查询补充回来
     *
     * @param stashedLog 暂存的redo-sql, 用于打印
     * @param eventRecord 解析后的记录, logminer抽取出来的记录
     */
    private void dealAllNullUpdate(LogMinerRedoLog stashedLog, DataEventRecord eventRecord) {
        OracleDdlProcessor oracleDdlProcessor = logMinerReaderContext.getOracleDdlProcessor();
        Table table = oracleDdlProcessor.getTable(new TableId(null, stashedLog.getSegOwner(), stashedLog.getTableName()));
        // A null after image is left alone; only a present map whose values are all null is
        // refilled.
        if(eventRecord.getAfterColumns() == null){
            return;
        }
        if (LogMinerUtils.isAllNull(eventRecord.getAfterColumns().values())) {
            try {

                // Warnings at the start and the end mark in the table's read log that a row was
                // refilled from the database.
                this.logAdapter.warnTableSourceRead(DBTableCreator.createSchemaDBTable(table.id()),
                        I18nUtil.
                                getLocText("Dec-Fdl_Pipeline_Oracle_LogMiner_Update_All_Null"));
                String querySql = getQuerySql(table);
                DPLogger.getLogger().debug("dealAllNullUpdate querySql: {}", querySql);
                List<DPMetaColumn> dpMetaColumns = table.columns().stream()
                        .map(Column::toDPMetaColumn).collect(Collectors.toList());
                // The before image and the primary key names go along with the query for binding
                // its where placeholders. An empty Optional means nothing is merged.
                Optional<Map<String, com.fr.dp.datasource.record.Column>> columnMapFromDB = LogMinerUtils.getColumnMapFromDB(logMinerReaderContext.getConnectionName(), querySql, dpMetaColumns, eventRecord.getBeforeColumns(), table.primaryKeyColumnNames());
                // putAll overwrites the null entries with the database values, keyed by column
                // name, inside the record's existing after map.
                columnMapFromDB.ifPresent(clumnMap -> eventRecord.getAfterColumns().putAll(clumnMap));
                this.logAdapter.warnTableSourceRead(DBTableCreator.createSchemaDBTable(table.id()),
                        I18nUtil.
                                getLocText("Dec-Fdl_Pipeline_Oracle_LogMiner_Deal_Update_All_Null_Finish"));
            } catch (Throwable e) {
                DPLogger.getLogger().error(String.format("redoLog[%s] dealAllNullUpdate error", stashedLog), e);
            }
        }
    }

    /**
     * 获取全字段的查询sql， where条件中拼接主键条件
     * select "col1", "col2"..."col(n)" from "SCHEMA"."TABLE" where "pri1" = ? and "pri2" = ?...
     *
     * @param table 同步的表结构信息
     * @return sql
     */
    private String getQuerySql(Table table) {
        // Example: a table "S"."T" with columns ID and NAME and primary key ID gives: select "ID",
        // "NAME" from "S"."T" where "ID" = ?.
        String sql = "select %s from %s where %s";

        String colQueries = table.retrieveColumnNames().stream()
                .map(columnName -> String.format("\"%s\"", columnName))
                .collect(Collectors.joining(", "));

        String tableName = String.format("\"%s\".\"%s\"", table.id().schema(), table.id().table());
        String whereClause = table.primaryKeyColumnNames().stream()
                .map(columnName -> String.format("\"%s\" = ?", columnName))
                .collect(Collectors.joining(" and "));

        return String.format(sql, colQueries, tableName, whereClause);
    }

}
