/*
 * Wraps the JDBC rows of a Db2 CDC change-table query and turns them into DataEventRecords, one
 * event per next() call. The OPCODE column picks delete, insert or update. An update takes two
 * consecutive rows, before and after image, so the JDBC cursor can move twice per event. Column
 * values come from the index-to-metadata and reader-function maps in the table info, which must be
 * filled before iterating. Each event leaves its LSN and log-marker time in fields the caller
 * reads after the loop.
 */
package com.fr.dp.datasource.ri.reader.table.impl;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.ri.reader.info.Db2CdcTableInfo;
import com.fr.dp.datasource.rs.file.AbstractResultSet;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.db2.Db2Lsn;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.function.ColumnFunction;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db2CdcResultSet extends AbstractResultSet<Column, DataEventRecord> {

    private final ResultSet resultSet;

    private DataEventRecord record;

    private final Db2CdcTableInfo tableInfo;
    private final LoopStepMetric metric;

    /**
     * Commit sequence of the latest event, null until the first next() succeeds; for an update it
     * comes from the before row, which shares its commit sequence with the after row because the
     * query pairs rows within one commit sequence.
     */
    private Db2Lsn lastLan;

    private Instant instant;

    public Db2CdcResultSet(ResultSet resultSet, Db2CdcTableInfo tableInfo, LoopStepMetric loopStepMetric) {
        this.resultSet = resultSet;
        this.tableInfo = tableInfo;
        this.metric = loopStepMetric;
    }

    @Override
    public boolean next() {
        try {
            if (!resultSet.next()) {
                return false;
            }
            this.record = parseRecord();
            curs++;
            return true;
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, e);
        }
    }

    private DataEventRecord parseRecord() throws SQLException {
        DataEventRecord record = new DataEventRecord();
        record.setSourceDBTable(tableInfo.getDbTable());
        final int op = resultSet.getInt(Db2CdcTableReaderImpl.OPCODE);
        // Columns, LSN and time are all read here, before the update case calls next(), because
        // that call moves the cursor off the before row.
        Map<String, Column> data = getColumnsResult();
        this.lastLan = Db2Lsn.valueOf(resultSet.getBytes(Db2CdcTableReaderImpl.IBMSNAP_COMMITSEQ));
        this.instant = resultSet.getTimestamp(Db2CdcTableReaderImpl.IBMSNAP_LOGMARKER).toInstant();
        switch (op) {
            case Db2CdcTableReaderImpl.OP_DELETE: {
                record.setBeforeColumns(data);
                record.setType(EventRecordType.DELETE);
                break;
            }
            case Db2CdcTableReaderImpl.OP_INSERT: {
                record.setAfterColumns(data);
                record.setType(EventRecordType.INSERT);
                break;
            }
            case Db2CdcTableReaderImpl.OP_UPDATE_BEFORE: {
                record.setBeforeColumns(data);
                record.setType(EventRecordType.UPDATE);
                // the after image of an update is the next row
                if (resultSet.next() && resultSet.getInt(Db2CdcTableReaderImpl.OPCODE) == Db2CdcTableReaderImpl.OP_UPDATE_AFTER) {
                    // The cursor now sits on the after row, so this reads the after image; the
                    // IllegalStateException below escapes next() unwrapped, since only
                    // SQLException is caught there.
                    record.setAfterColumns(getColumnsResult());
                } else {
                    throw new IllegalStateException("The update before event at " + lastLan + " for table "
                            + this.tableInfo.getDbTable().toString()
                            + " was not followed by after event.\n"
                            + " Please report this as a bug together with a events around given LSN.");
                }
                break;
            }
            default:
                throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, "Unknown operation type: " + op);
        }
        // The offset holds the LSN as text, the change-table name, its alter time and the
        // log-marker time in epoch milliseconds; the metric receives that same time for each
        // event.
        Map<String, Object> sourceOffset = new HashMap<>();
        sourceOffset.put("db2Lsn", lastLan.toString());
        sourceOffset.put("cdcInstance", tableInfo.getCdcTableName());
        sourceOffset.put("alterTime", tableInfo.getAlterTime());
        sourceOffset.put("timestamp", instant.toEpochMilli());
        metric.flushMessageTime(this.instant);
        record.setSourceOffset(sourceOffset);
        return record;
    }

    /**
     * Walks the metadata map in insertion order; keys are zero-based positions in the select list,
     * so position 0 is read as JDBC column 1. Results are keyed by column name.
     */
    private Map<String, Column> getColumnsResult() {
        Map<String, Column> result = new HashMap<>();
        LinkedHashMap<Integer, DPMetaColumn> dpMetaColumns = tableInfo.getCdcTableMetaColumns();
        Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readerFunctions = tableInfo.getReaderFunctions();
        for (int index : dpMetaColumns.keySet()) {
            DPMetaColumn dpMetaColumn = dpMetaColumns.get(index);
            ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> readerFunction = readerFunctions.get(index);
            result.put(dpMetaColumn.getName(), readerFunction.apply(resultSet, index + 1, dpMetaColumn));
        }
        return result;
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        throw new UnsupportedOperationException("Db2CdcResultSet not support getMetaColumns");
    }

    @Override
    public DataEventRecord getRow() {
        return this.record;
    }

    public int columnSize() {
        throw new UnsupportedOperationException("Db2CdcResultSet not support columnSize");
    }

    @Override
    public void close() {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (SQLException e) {
            DPLogger.getLogger().warn(e.getSQLState(), e);
        }
    }

    public Db2Lsn getLastLan() {
        return lastLan;
    }

    public Instant getInstant() {
        return instant;
    }

    /**
     * Used by the table reader on the first read to build the column maps before iterating.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return resultSet.getMetaData();
    }
}
