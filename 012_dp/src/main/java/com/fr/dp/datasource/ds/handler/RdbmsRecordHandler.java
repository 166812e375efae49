package com.fr.dp.datasource.ds.handler;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.dp.util.function.ColumnFunction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Reads JDBC rows into records and binds record values to statement parameters, through the
 * per-column readers and writers of the dialect.
 */
public interface RdbmsRecordHandler extends RecordHandler {

    /**
     * Adds the current row of the result set to the record, one column per meta column. A
     * non-blank encoding re-decodes the string columns from their bytes.
     */
    void wrapperRecord(Record record, ResultSet resultSet, List<? extends DPMetaColumn> metaColumns, String mandatoryEncoding,
                       List<ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readers) throws SQLException;

    /**
     * Binds one value to the parameter at the zero-based index.
     */
    void fillRecord(Column column, PreparedStatement statement, DPMetaColumn metaColumn, int index,
                    ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> writer) throws SQLException;

    /**
     * Binds the record's columns, in order, to the parameters.
     */
    void wrapperFillRecord(Record record, PreparedStatement statement, List<? extends DPMetaColumn> metaColumns, boolean emptyAsNull,
                           List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) throws SQLException;

    /**
     * Binds only the record's columns at the given indexes, to the parameters in that order.
     */
    void wrapperFillRecord(Record record, PreparedStatement statement, List<? extends DPMetaColumn> metaColumns, List<Integer> columnIndexes,
                           boolean emptyAsNull, List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) throws SQLException;

    /**
     * Binds the named values of a row image; the i-th meta column takes the value of the i-th
     * source column name.
     */
    default void wrapperFillRecord(Map<String, Column> columns, PreparedStatement statement, List<? extends DPMetaColumn> metaColumns,
                                   List<String> sourceColumns, boolean emptyAsNull,
                                   List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) throws SQLException {
        wrapperFillRecord(columns, statement, metaColumns, sourceColumns, emptyAsNull, writers, 0);
    }

    /**
     * As above, with the parameters shifted by the number already bound.
     */
    void wrapperFillRecord(Map<String, Column> columns, PreparedStatement statement, List<? extends DPMetaColumn> metaColumns,
                           List<String> sourceColumns, boolean emptyAsNull,
                           List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers, int parameterOffset) throws SQLException;
}
