/*
 * Deletes target rows that match each record on the logical key. init also runs
 * processMetaColumns, so key metadata and any extra key columns are in place before calcSql.
 * calcSql records where the key columns sit in metaColumns and builds the delete template from the
 * key and its placeholders. Each buffer first goes as one JDBC batch; an SQLException sends the
 * whole buffer through row-by-row deletes, where each failing record becomes a dirty record.
 * Affected-row counts and byte sizes go to the collector under the delete keys.
 */
package com.fr.dp.datasource.di.rdbms.writer;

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
import java.util.LinkedHashMap;
import java.util.List;

public class RdbmsDeleter extends RdbmsDMLOperator {
    protected String deleteRecordKey;
    protected String deleteByteKey;
    /**
     * Positions in metaColumns of the key columns; only the values at these positions are bound
     * into the delete statement.
     */
    protected List<Integer> deleteColumnIndex = new ArrayList<>();

    @Override
    public void init(Configuration writerConfig, RdbmsDatasource datasource, List<DPMetaColumn> metaColumns, List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) {
        super.init(writerConfig, datasource, metaColumns, writers);
        processMetaColumns();
        deleteRecordKey = "deleteSucceedRecords";
        deleteByteKey = "deleteSucceedBytes";
    }

    @Override
    protected void calcSql() {
        // Indexes are gathered in ascending order, the same order sortLogicalPrimaryKey gave the
        // key, so each bound value lines up with its placeholder.
        for (int i = 0; i < metaColumns.size(); i++) {
            if (toLogicalPrimaryKey.contains(metaColumns.get(i).getName())) {
                deleteColumnIndex.add(i);
            }
        }
        writeSql = dialect.deleteTemplate(toLogicalPrimaryKey, getValueHolders(), tableFullName);
        DPLogger.getLogger().info(String.format("Delete sql template: [%s]", writeSql));
    }

    @Override
    protected void doWrite(JDBCExecutor connectionExecutor, List<Record> buffer) {
        doBatchDelete(connectionExecutor, buffer);
    }

    protected void doBatchDelete(JDBCExecutor connectionExecutor, List<Record> buffer) {
        try {
            int[] result = connectionExecutor.executeBatch(writeSql, statement -> {
                for (Record record : buffer) {
                    // Binds only the key columns listed in deleteColumnIndex for this record.
                    datasource.getRecordHandler().wrapperFillRecord(record, statement, metaColumns, deleteColumnIndex, emptyAsNull, writers);
                    statement.addBatch();
                }
            });
            collectBatchDelete(buffer, result);
        } catch (SQLException e) {
            DPLogger.getLogger().warn("Rollback this write and commit one line at a time, because:" + e.getMessage());
            doOneDelete(connectionExecutor, buffer);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    @Override
    protected LinkedHashMap<String, String> getValueHolders() {
        LinkedHashMap<String, String> valueHolders = new LinkedHashMap<>(logicalPKMetaColumns.size());
        for (DPMetaColumn dpMetaColumn : logicalPKMetaColumns) {
            valueHolders.put(dpMetaColumn.getName(), dialect.calcValueHolder(dpMetaColumn));
        }
        return valueHolders;
    }

    protected void doOneDelete(JDBCExecutor connectionExecutor, List<Record> buffer) {
        try {
            connectionExecutor.onPreparedStatement(writeSql, (statement, connection) -> {
                for (Record record : buffer) {
                    try {
                        datasource.getRecordHandler().wrapperFillRecord(record, statement, metaColumns, deleteColumnIndex, emptyAsNull, writers);
                        // The affected-row count from executeUpdate is what gets reported for this
                        // record, unlike the insert path, which reports a fixed 1.
                        int size = statement.executeUpdate();
                        collectOneDelete(record, size);
                    } catch (SQLException e) {
                        DPLogger.getLogger().debug(e.getMessage());
                        collectOneFail(record, e);
                    } finally {
                        // Parameters are cleared after each record, whether it succeeded or
                        // failed, so no bound value carries over to the next record.
                        statement.clearParameters();
                    }
                }
                return null;
            });
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    protected void collectBatchDelete(List<Record> buffer, int[] result) {
        // The record count comes from the batch update counts, while the byte count covers every
        // record in the buffer.
        taskPluginCollector.collect(deleteRecordKey, SqlUtil.sumBatchResult(result));
        taskPluginCollector.collect(deleteByteKey, buffer.stream().mapToLong(Record::getByteSize).sum());
    }

    protected void collectOneDelete(Record record, int size) {
        taskPluginCollector.collect(deleteRecordKey, SqlUtil.getDMLResult(size));
        taskPluginCollector.collect(deleteByteKey, record.getByteSize());
    }
}
