/*
 * Turns one tracked table's trigger-fed change log into event records on each call. The copy SQL
 * moves rows from the base change table into the real change table, stamped with one copy time.
 * The delete SQL then removes those rows from the base table. Real-change rows with an id above
 * the last synced id are selected and each becomes an insert, delete or update record for the
 * consumer. Column positions and reader functions are rebuilt from each query's metadata and
 * stored on the shared table info, which the row loop reads back. The table info's last sync id
 * advances to the last handled row, so the next call resumes after it.
 */
package com.fr.dp.datasource.ri.reader.trigger;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.ri.reader.SAPHanaTriggerV1TableInfo;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.datasource.common.BlockingConsumer;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.saphana.SAPHanaTriggerInteUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.function.ColumnFunction;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Keeps no row state of its own: the last sync id, column map and reader functions live on the
 * table info, which this class both reads and overwrites on every call.
 */
public class SAPHanaTriggerV1TableReader {
    private String connectionName;

    private String tableId;

    /**
     * 与该表对应的一些配置信息
     */
    private SAPHanaTriggerV1TableInfo tableInfo;

    private RdbmsDatasource datasource;

    private DPDialect dialect;

    private AbstractColumnDialect columnDialect;

    private BlockingConsumer<EventRecord> eventRecordConsumer;

    /**
     * Checked before each row is handled, so a stopped reader ends the current batch early.
     */
    private Supplier<Boolean> readerIsRunning;

    /**
     * Receives each handled row's change time through flushMessageTime.
     */
    private LoopStepMetric metric;

    public SAPHanaTriggerV1TableReader(String connectionName, SAPHanaTriggerV1TableInfo tableInfo, RdbmsDatasource datasource, DPDialect dialect, BlockingConsumer<EventRecord> eventRecordConsumer, Supplier<Boolean> readerIsRunning, LoopStepMetric metric) {
        this.connectionName = connectionName;
        this.tableInfo = tableInfo;
        this.datasource = datasource;
        this.dialect = dialect;
        // Cached once; its getReader supplies the per-type column reader when result set metadata
        // is resolved.
        this.columnDialect = this.dialect.columnDialect();
        this.eventRecordConsumer = eventRecordConsumer;
        this.readerIsRunning = readerIsRunning;
        this.metric = metric;
    }

    /**
     * 读取真实变更表数据并把变更内容发送出去
     * @return 处理的数据条数
     */
    public int readDataAndSend() {
        // Read before any SQL runs; the select below filters on this value, while the row loop
        // later replaces it on the table info.
        String lastSyncId = tableInfo.getLastSyncId();
        if (DPLogger.getLogger().isDebugEnabled()) {
            DPLogger.getLogger().debug("[SAPHanaTriggerV1TableReader] read cdc table [{}], last sync id: [{}]",
                    tableInfo.getDbTable().getFullName(),
                    tableInfo.getLastSyncId());
        }

        // 整个拷贝过程以这个时间戳作为区分不同批次拷贝的标识
        // 后续的 select 和 delete 都会使用这个时间戳作为条件
        long copyTimestamp = System.currentTimeMillis();

        // Copy and delete share copyTimestamp, so the delete can find exactly the rows this copy
        // inserted.
        String copySql = buildCopySql(tableInfo, copyTimestamp);
        String deleteSql = buildDeleteFromBaseTableSql(tableInfo, copyTimestamp);
        String getChangeDataSql = buildGetChangeDataSql(tableInfo, lastSyncId);

        JDBCExecutor connectionExecutor = new JDBCExecutor(connectionName);
        // Copy and delete run as one batch before the select, so the select already sees the rows
        // just moved; a failure in either step or in the query is rethrown as JDBC_COMMON_ERROR.
        try {
            // 将底层变更表的数据拷贝到真实变更表
            datasource.executeSqlsTerminable(connectionName, new String[]{copySql, deleteSql});

            // 读取真实变更表数据并把增量数据发送出去
            return connectionExecutor.queryResult(getChangeDataSql, resultSet -> {
                try {
                    // Must run before rows are read, because getColumnsResult reads columns by the
                    // positions found in this very result set.
                    checkAndFillMetaColumn(resultSet, tableInfo);

                    return dealResultSetResultSet(resultSet, tableInfo);
                } catch (SQLException e) {
                    // Passes the SQLException out of the lambda unchecked; the outer catch then
                    // wraps it.
                    throw ExceptionUtils.<RuntimeException>rethrow(e);
                }
            }, false);
        } catch (Exception ex) {
            throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, ex);
        }
    }

    /**
     * 构建将数据从底层变更表复制到真实变更表的 SQL 语句
     *
     * @param tableInfo 源表信息
     * @param copyTimestamp 复制时间
     * @return Insert 语句
     */
    private String buildCopySql(SAPHanaTriggerV1TableInfo tableInfo, long copyTimestamp) {
        // Schema columns in table-info order, used both in the insert's target list and in the
        // select list so values line up position by position.
        List<String> sourceCaptureColumns =
                tableInfo.getSchemaColumns().stream()
                        .map(DPMetaColumn::getName)
                        .collect(Collectors.toList());

        String sourceCaptureColumnNames = dialect.columns(sourceCaptureColumns);

        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("QUOTED_FULL_BASE_CHANGE_TABLE_NAME", tableInfo.getBaseChangeTable().getQuotedFullName(dialect));
        valueMap.put("QUOTED_FULL_REAL_CHANGE_TABLE_NAME", tableInfo.getRealChangeTable().getQuotedFullName(dialect));
        valueMap.put("SOURCE_CAPTURE_COLUMN_NAMES", sourceCaptureColumnNames);
        // Every row copied in this call gets the same literal, e.g. a call at millis 5000 stamps
        // each row __$COPY_TIME = 5000.
        valueMap.put("COPY_TIME", String.valueOf(copyTimestamp));

        // substituteTemplate replaces each #NAME# placeholder with its valueMap entry; rows are
        // inserted in transaction order, then base change id order.
        String template = "INSERT INTO #QUOTED_FULL_REAL_CHANGE_TABLE_NAME#" +
                "(__$BASE_CHANGE_ID, __$CHANGE_TIME, __$OPERATION, __$TRANSACTION_ID,\n" +
                "                                                  #SOURCE_CAPTURE_COLUMN_NAMES#, __$COPY_TIME)\n" +
                "SELECT __$BASE_CHANGE_ID, __$CHANGE_TIME, __$OPERATION, __$TRANSACTION_ID,\n" +
                "       #SOURCE_CAPTURE_COLUMN_NAMES#, #COPY_TIME# AS __$COPY_TIME\n" +
                "FROM #QUOTED_FULL_BASE_CHANGE_TABLE_NAME#\n" +
                "ORDER BY __$TRANSACTION_ID, __$BASE_CHANGE_ID";

        return SAPHanaTriggerInteUtils.substituteTemplate(template, valueMap);
    }

    /**
     * 构建清理底层变更表数据的 SQL 语句
     * @param tableInfo 源表信息
     * @param copyTimestamp 复制时间
     * @return 清理 SQL  delete 语句
     */
    private String buildDeleteFromBaseTableSql(SAPHanaTriggerV1TableInfo tableInfo, long copyTimestamp) {
        // Deletes only base rows whose base change id now appears in the real table with this
        // call's copy stamp; base rows this copy did not take stay for the next call.
        return String.format("DELETE FROM %s WHERE __$BASE_CHANGE_ID IN (\n" +
                        "    SELECT __$BASE_CHANGE_ID FROM %s WHERE __$COPY_TIME = %s\n" +
                        ")",
                dialect.fullNameWithQuote(tableInfo.getBaseChangeTable()),
                dialect.fullNameWithQuote(tableInfo.getRealChangeTable()),
                copyTimestamp);
    }

    /**
     * 构建获取变更数据的 SQL 语句
     *
     * @param tableInfo 原始表信息
     * @param lastSyncId 最后处理的变更数据的变更 Id
     * @return 获取变更数据的 SQL select 语句
     */
    private String buildGetChangeDataSql(SAPHanaTriggerV1TableInfo tableInfo, String lastSyncId) {
        List<String> columns = tableInfo.getSchemaColumns().stream()
                .map(DPMetaColumn::getName)
                .collect(Collectors.toList());

        String sourceTableColumnNames = dialect.columns(columns);

        // Result positions are 1 real change id, 2 change time, 3 operation, then schema columns
        // from 4 on; ascending id order makes the last handled row the highest id read.
        return String.format("SELECT __$REAL_CHANGE_ID, __$CHANGE_TIME, __$OPERATION, %s FROM %s WHERE __$REAL_CHANGE_ID > %s ORDER BY __$REAL_CHANGE_ID",
                sourceTableColumnNames,
                dialect.fullNameWithQuote(tableInfo.getRealChangeTable()),
                lastSyncId
        );
    }

    /**
     * Maps JDBC column positions to metadata and to reader functions, skipping built-in change
     * columns while still counting them, e.g. built-ins at 1 to 3 and source columns A, B give 4
     * to A and 5 to B; both maps replace those on the table info.
     */
    private void checkAndFillMetaColumn(ResultSet resultSet, SAPHanaTriggerV1TableInfo tableInfo) {
        try {
            List<DPMetaColumn> realChangeTableMetaColumns = DBColumnTypeUtil.getDPMetaColumn(resultSet.getMetaData(), dialect);
            LinkedHashMap<Integer, DPMetaColumn> currentMetaColumns = new LinkedHashMap<>();
            Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readerFunctions = new HashMap<>();
            int colIndex = 1;
            for (DPMetaColumn metaColumn : realChangeTableMetaColumns) {
                final String columnName = metaColumn.getName();
                if (SAPHanaTriggerInteUtils.REAL_CHANGE_TABLE_BUILTIN_COLUMN_NAMES.contains(columnName)) {
                    // Built-in columns still advance colIndex, so keys stay equal to 1-based JDBC
                    // positions.
                    colIndex++;
                    continue;
                }

                currentMetaColumns.put(colIndex, metaColumn);
                readerFunctions.put(colIndex, columnDialect.getReader(metaColumn.getColumnType()));

                colIndex++;
            }

            tableInfo.setDpMetaColumns(currentMetaColumns);
            tableInfo.setReaderFunctions(readerFunctions);
        } catch (Exception e) {
            // Any failure, checked or not, leaves unchecked and ends the read.
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Returns how many records were sent; an old/new update pair counts as one.
     */
    private int dealResultSetResultSet(ResultSet resultSet, SAPHanaTriggerV1TableInfo tableInfo) throws SQLException {
        int count = 0;
        // Starts from the stored id, so an empty result writes the same id back below.
        String realChangeId = tableInfo.getLastSyncId();

        // next() runs before the running check, so on stop one fetched row is left unhandled;
        // realChangeId is not advanced for it, so it is read again next time.
        while (resultSet.next() && this.readerIsRunning.get()) {
            DataEventRecord dataEventRecord = new DataEventRecord();
            dataEventRecord.setSourceDBTable(tableInfo.getDbTable());

            realChangeId = resultSet.getString(1);
            // The change time becomes the record's offset timestamp and the metric's message time.
            long currentTimestamp = resultSet.getTimestamp(2).toInstant().toEpochMilli();

            Map<String, Column> columnsResult = getColumnsResult(resultSet, tableInfo);

            String operationCode = resultSet.getString(3);
            // Only the first character of the operation code selects the operation.
            SAPHanaTriggerV1Operation operation = SAPHanaTriggerV1Operation.fromCode(operationCode.charAt(0));

            switch (operation) {
                case INSERT: {
                    dataEventRecord.setType(EventRecordType.INSERT);
                    dataEventRecord.setAfterColumns(columnsResult);
                    break;
                }
                case DELETE: {
                    dataEventRecord.setType(EventRecordType.DELETE);
                    dataEventRecord.setBeforeColumns(columnsResult);
                    break;
                }
                // The paired row that follows supplies the after values; realChangeId moves to
                // that row so the stored offset covers both rows.
                case UPDATE_OLD: {
                    // 更新前的记录
                    dataEventRecord.setType(EventRecordType.UPDATE);
                    dataEventRecord.setBeforeColumns(columnsResult);

                    // To move cursor to UPDATE_NEW record to handle after columns
                    resultSet.next();
                    realChangeId = resultSet.getString(1);
                    dataEventRecord.setAfterColumns(getColumnsResult(resultSet, tableInfo));
                    break;
                }
                default:
                    break;
            }

            // realChangeId here is the id of the last row this record consumed.
            handleDataRecord(dataEventRecord, realChangeId, currentTimestamp);
            count++;
        }

        // Persisting the id only after the loop means a stop or failure mid-batch keeps the
        // earlier stored id on the table info.
        tableInfo.setLastSyncId(String.valueOf(realChangeId));
        return count;
    }

    /**
     * Attaches an offset of lastSyncId and timestamp to the record, flushes the metric with the
     * change time, then hands the record to the blocking consumer; an interrupt while waiting is
     * rethrown unchecked.
     */
    private void handleDataRecord(DataEventRecord lastDataEventRecord, String realChangeId, long currentTimestamp) {
        Map<String, Object> sourceOffSet = new HashMap<>();
        sourceOffSet.put("lastSyncId", realChangeId);
        sourceOffSet.put("timestamp", currentTimestamp);
        this.metric.flushMessageTime(Instant.ofEpochMilli(currentTimestamp));
        lastDataEventRecord.setSourceOffset(sourceOffSet);

        try {
            this.eventRecordConsumer.accept(lastDataEventRecord);
        } catch (InterruptedException e) {
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Builds a name-to-value map for the current cursor row by applying each position's reader;
     * positions come from the last checkAndFillMetaColumn call.
     */
    private Map<String, Column> getColumnsResult(ResultSet resultSet, SAPHanaTriggerV1TableInfo tableInfo) {
        Map<String, Column> result = new HashMap<>();
        LinkedHashMap<Integer, DPMetaColumn> dpMetaColumns = tableInfo.getDpMetaColumns();
        Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readerFunctions =
                tableInfo.getReaderFunctions();

        for (int index: dpMetaColumns.keySet()) {
            DPMetaColumn dpMetaColumn = dpMetaColumns.get(index);
            ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> readerFunction = readerFunctions.get(index);
            result.put(dpMetaColumn.getName(), readerFunction.apply(resultSet, index, dpMetaColumn));
        }
        return result;
    }
}
