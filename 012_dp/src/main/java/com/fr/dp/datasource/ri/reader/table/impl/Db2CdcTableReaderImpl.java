/*
 * Reads one Db2 CDC change table between the LSN stored in its table info and a caller-given upper
 * LSN, both inclusive. The SQL selects the synced columns plus a computed OPCODE, the commit and
 * intent sequences and the unit-of-work log marker, ordered by commit then intent sequence. On the
 * first read the column maps are built from query metadata; Db2CdcResultSet then turns rows into
 * events for the consumer. After a read with events, the stored LSN moves past the last commit
 * sequence.
 */
package com.fr.dp.datasource.ri.reader.table.impl;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.ri.reader.info.Db2CdcTableInfo;
import com.fr.dp.datasource.ri.reader.table.Db2CdcTableReader;
import com.fr.dp.datasource.ri.reader.table.bean.Db2ReadResult;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.db2.Db2CdcQueryUtils;
import com.fr.dp.integration.datasource.rdbms.db2.Db2ErrorCode;
import com.fr.dp.integration.datasource.rdbms.db2.Db2Lsn;
import com.fr.dp.util.function.ColumnFunction;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Db2CdcTableReaderImpl implements Db2CdcTableReader {


    /**
     * Opcode values written into the SQL CASE and matched by Db2CdcResultSet; the label constants
     * below name the columns it reads.
     */
    static final int OP_DELETE = 1;
    static final int OP_INSERT = 2;
    static final int OP_UPDATE_BEFORE = 3;
    static final int OP_UPDATE_AFTER = 4;
    static final String OPCODE = "OPCODE";
    static final String IBMSNAP_COMMITSEQ = "IBMSNAP_COMMITSEQ";
    static final String IBMSNAP_LOGMARKER = "IBMSNAP_LOGMARKER";

    private static final String GET_ALL_CHANGES_FOR_TABLE =
            "SELECT %s, \n" +
            "CASE " +
            "WHEN cdc.IBMSNAP_OPERATION = 'D' AND (LEAD(cdc.IBMSNAP_OPERATION,1,'X') OVER (PARTITION BY cdc.IBMSNAP_COMMITSEQ ORDER BY cdc.IBMSNAP_INTENTSEQ)) ='I' THEN "
            + OP_UPDATE_BEFORE + " " +
            "WHEN cdc.IBMSNAP_OPERATION = 'I' AND (LAG(cdc.IBMSNAP_OPERATION,1,'X') OVER (PARTITION BY cdc.IBMSNAP_COMMITSEQ ORDER BY cdc.IBMSNAP_INTENTSEQ)) ='D' THEN "
            + OP_UPDATE_AFTER + " " +
            "WHEN cdc.IBMSNAP_OPERATION = 'D' THEN "
            + OP_DELETE + " " +
            "WHEN cdc.IBMSNAP_OPERATION = 'I' THEN "
            + OP_INSERT + " " +
            "END OPCODE," + "\n" +
            "cdc.IBMSNAP_COMMITSEQ, cdc.IBMSNAP_INTENTSEQ, U.IBMSNAP_LOGMARKER \n" +
            "FROM \"%s\".\"%s\" cdc LEFT JOIN \"%s\".IBMSNAP_UOW U on cdc.IBMSNAP_COMMITSEQ = U.IBMSNAP_COMMITSEQ " +
            "WHERE   " +
            "cdc.IBMSNAP_COMMITSEQ >= ? AND cdc.IBMSNAP_COMMITSEQ <= ? order by cdc.IBMSNAP_COMMITSEQ, cdc.IBMSNAP_INTENTSEQ";


    private final Db2CdcTableInfo db2CdcTableInfo;
    private final LoopStepMetric metric;
    private final DPDialect dialect;
    private final String dbName;

    public Db2CdcTableReaderImpl(Db2CdcTableInfo db2CdcTableInfo, LoopStepMetric metric, DPDialect dialect, String dbName) {
        this.db2CdcTableInfo = db2CdcTableInfo;
        this.metric = metric;
        this.dialect = dialect;
        this.dbName = dbName;
    }

    @Override
    public int read(Db2Lsn intervalToLsn, Consumer<DataEventRecord> consumer) throws SQLException {
        Db2ReadResult db2ReadResult = new Db2ReadResult();
        getGetAllChangesForTable(intervalToLsn, db2CdcResultSet -> {
            checkAndFillMetaColumn(db2CdcResultSet);
            while (db2CdcResultSet.next()) {
                consumer.accept(db2CdcResultSet.getRow());
            }
            db2ReadResult.setCount(db2CdcResultSet.currentCurs() + 1);
            db2ReadResult.setLsn(db2CdcResultSet.getLastLan());
            db2ReadResult.setInstant(db2CdcResultSet.getInstant());
        });
        // The lower bound is inclusive, so storing the increment of the last LSN keeps that commit
        // from being read again; with no events the start LSN stays and the range is queried again
        // next time.
        if (db2ReadResult.getCount() > 0) {
            db2CdcTableInfo.setLsn(db2ReadResult.getLsn().increment());
        }
        return db2ReadResult.getCount();
    }

    private void getGetAllChangesForTable(Db2Lsn intervalToLsn, Consumer<Db2CdcResultSet> consumer) throws SQLException {
        List<String> syncColumnNames = db2CdcTableInfo.getSyncColumnNames();
        String selectColumnsSql = dialect.columns(syncColumnNames);
        String querySql = String.format(GET_ALL_CHANGES_FOR_TABLE,
                selectColumnsSql,
                Db2CdcQueryUtils.getDb2CdcSchemaName(),
                db2CdcTableInfo.getCdcTableName(),
                Db2CdcQueryUtils.getDb2CdcSchemaName()
        );
        JDBCExecutor executor = new JDBCExecutor(dbName);
        executor.onPreparedStatement(querySql, (preparedStatement, connection) -> {
            // Parameter 1 is the current start LSN and parameter 2 the upper bound, both as raw
            // bytes.
            preparedStatement.setBytes(1, db2CdcTableInfo.getLsn().getBinary());
            preparedStatement.setBytes(2, intervalToLsn.getBinary());
            // The JDBC result set is closed once the consumer returns, so all iteration must
            // happen inside the consumer.
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                consumer.accept(getDb2CdcResultSet(resultSet));
            }
            return null;
        });
    }

    private Db2CdcResultSet getDb2CdcResultSet(ResultSet resultSet) {
        return new Db2CdcResultSet(resultSet, this.db2CdcTableInfo, this.metric);
    }

    /**
     * Runs only while the table info has no metadata map, so the maps are built once and reused.
     * Positions are zero-based over every selected column, and only names found in the sync list
     * are kept; with sync columns ID and NAME selected first, positions 0 and 1 are kept and
     * OPCODE at 2 is skipped. Any failure becomes QUERY_META_COLUMN_ERROR.
     */
    private void checkAndFillMetaColumn(Db2CdcResultSet db2CdcResultSet) {
        if (db2CdcTableInfo.getCdcTableMetaColumns() == null) {
            try {
                List<DPMetaColumn> dpMetaColumns = DBColumnTypeUtil.getDPMetaColumn(db2CdcResultSet.getMetaData(), dialect);
                List<String> columnList = db2CdcTableInfo.getSyncColumnNames();
                LinkedHashMap<Integer, DPMetaColumn> columnsMap = new LinkedHashMap<>();
                Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readerFunctions = new HashMap<>();
                for (int i = 0; i < dpMetaColumns.size(); i++) {
                    DPMetaColumn dpMetaColumn = dpMetaColumns.get(i);
                    if (columnList.contains(dpMetaColumn.getName())) {
                        columnsMap.put(i, dpMetaColumn);
                        readerFunctions.put(i, dialect.columnDialect().getReader(dpMetaColumn.getColumnType()));
                    }
                }
                db2CdcTableInfo.setCdcTableMetaColumns(columnsMap);
                db2CdcTableInfo.setReaderFunctions(readerFunctions);
            } catch (Exception e) {
                throw FineDPException.asException(Db2ErrorCode.QUERY_META_COLUMN_ERROR, e);
            }
        }
    }

    @Override
    public Db2Lsn getStartLsn() {
        // The lower bound that read advances after each non-empty read.
        return db2CdcTableInfo.getLsn();
    }

    @Override
    public DBTable getDBTable() {
        return db2CdcTableInfo.getDbTable();
    }

    @Override
    public String getCdcTableName() {
        return db2CdcTableInfo.getCdcTableName();
    }
}
