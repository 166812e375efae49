/*
 * Updates existing rows matched on the logical primary key. calcSql splits the columns into
 * non-key columns for SET and key columns for matching, and records the parameter binding order
 * and the template. doWrite sends the whole buffer as one batch; on an SQLException it retries
 * record by record so that individual failures become dirty data. When every column is a key
 * column, emptyUpdate is set and doWrite issues no SQL. Results are counted under the update
 * record and byte keys.
 */
package com.fr.dp.datasource.di.rdbms.writer;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RdbmsUpdater extends RdbmsDMLOperator {

    /**
     * Counter key names, assigned in init and used by both collect methods.
     */
    protected String updateRecordKey;
    protected String updateByteKey;
    /**
     * Binding order: non-key column indexes first, then key column indexes; for example, [id,
     * name, age] with key [id] gives [1, 2, 0].
     */
    protected List<Integer> updateColumnIndex = new ArrayList<>();
    /**
     * Set by calcSql and never reset to false afterwards.
     */
    protected boolean emptyUpdate = false;

    @Override
    public void init(Configuration writerConfig, RdbmsDatasource datasource, List<DPMetaColumn> metaColumns,
                     List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) {
        super.init(writerConfig, datasource, metaColumns, writers);
        //分析metaColumns
        processMetaColumns();
        this.updateRecordKey = "updateSucceedRecords";
        this.updateByteKey = "updateSucceedBytes";
    }

    public boolean isEmptyUpdate() {
        return emptyUpdate;
    }

    @Override
    public void calcSql() {
        // Non-key column names in metaColumns order; these become the SET columns.
        List<String> updateColumns = metaColumns.stream().map(DPMetaColumn::getName)
                .filter(c -> !toLogicalPrimaryKey.contains(c)).collect(Collectors.toList());
        // Returning early leaves writeSql and updateColumnIndex as they were.
        if (CollectionUtils.isEmpty(updateColumns)) {
            emptyUpdate = true;
            return;
        }
        updateColumnIndex.clear();
        List<Integer> selectColumnIndex = new ArrayList<>();
        for (int i = 0; i < metaColumns.size(); i++) {
            if (!toLogicalPrimaryKey.contains(metaColumns.get(i).getName())) {
                updateColumnIndex.add(i);
            } else {
                selectColumnIndex.add(i);
            }
        }
        // Key columns are appended after the non-key columns to match the template, which receives
        // the update columns first and the key columns second.
        updateColumnIndex.addAll(selectColumnIndex);

        writeSql = dialect.updateTemplate(updateColumns, toLogicalPrimaryKey, getValueHolders(), tableFullName);
        DPLogger.getLogger().info(String.format("Update sql template: [%s]", writeSql));
    }


    @Override
    protected void doWrite(JDBCExecutor connectionExecutor, List<Record> buffer) {
        // There is nothing to set, so no statement is run and nothing is counted.
        if (emptyUpdate) {
            return;
        }
        doBatchUpdate(connectionExecutor, buffer);
    }

    /**
     * 批量更新
     *
     * @param connectionExecutor jdbc执行器
     * @param buffer             数据
     */
    protected void doBatchUpdate(JDBCExecutor connectionExecutor, List<Record> buffer) {
        try {
            // All records are bound and added to a single batch; result holds one count per
            // batched statement.
            int[] result = connectionExecutor.executeBatch(writeSql, statement -> {
                for (Record record : buffer) {
                    datasource.getRecordHandler().wrapperFillRecord(record, statement, metaColumns,
                                                                    updateColumnIndex, emptyAsNull, writers);
                    statement.addBatch();
                }
            });
            collectBatchUpdate(buffer, result);
        } catch (SQLException e) {
            // Any SQLException in the batch triggers a row-by-row retry of the entire buffer.
            DPLogger.getLogger().warn("Rollback this write and commit one line at a time, because:" + e.getMessage());
            doOneUpdate(connectionExecutor, buffer);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    /**
     * 逐条更新
     *
     * @param connectionExecutor jdbc执行器
     * @param buffer             数据
     */
    protected void doOneUpdate(JDBCExecutor connectionExecutor, List<Record> buffer) {
        try {
            connectionExecutor.onPreparedStatement(writeSql, (statement, connection) -> {
                for (Record record : buffer) {
                    try {
                        datasource.getRecordHandler().wrapperFillRecord(record, statement, metaColumns,
                                                                        updateColumnIndex, emptyAsNull, writers);
                        // The affected row count for this record is passed on to collectOneUpdate.
                        int size = statement.executeUpdate();
                        collectOneUpdate(record, size);
                    } catch (SQLException e1) {
                        DPLogger.getLogger().debug(e1.getMessage());
                        collectOneFail(record, e1);
                    } finally {
                        statement.clearParameters();
                    }
                }
                return null;
            });
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    /**
     * 收集批量更新结果
     *
     * @param buffer 数据
     * @param result 结果
     */
    protected void collectBatchUpdate(List<Record> buffer, int[] result) {
        // The record count comes from the summed batch counts, while the byte count adds up every
        // record in the buffer.
        taskPluginCollector.collect(updateRecordKey, SqlUtil.sumBatchResult(result));
        taskPluginCollector.collect(updateByteKey, buffer.stream().mapToLong(Record::getByteSize).sum());
    }

    /**
     * 收集逐条更新结果
     *
     * @param record 数据
     * @param size   结果
     */
    protected void collectOneUpdate(Record record, int size) {
        // The record count is derived from the statement's result, but the full record size is
        // always added to the byte count.
        taskPluginCollector.collect(updateRecordKey, SqlUtil.getDMLResult(size));
        taskPluginCollector.collect(updateByteKey, record.getByteSize());
    }

}
