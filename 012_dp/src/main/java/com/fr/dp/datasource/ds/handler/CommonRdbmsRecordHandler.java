/*
 * Moves values between JDBC and records through per-column readers and writers supplied by the
 * caller, one list entry per meta column. wrapperRecord reads the current result-set row. With a
 * non-blank mandatory encoding, character and CLOB columns are instead fetched as raw bytes and
 * decoded with that charset. The wrapperFillRecord overloads choose which record value goes to
 * which statement parameter, and all of them bind through fill, which turns missing and null
 * values, and with emptyAsNull empty strings, into typed nulls. JDBC positions are one-based, so
 * each path adds one to its zero-based positions.
 */
package com.fr.dp.datasource.ds.handler;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.dp.util.function.ColumnFunction;
import com.fr.stable.StringUtils;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

/**
 * Default JDBC record handler: values go through the dialect's readers and writers, nulls are
 * bound with the column's SQL type.
 */
public class CommonRdbmsRecordHandler implements RdbmsRecordHandler {

    @Override
    public void wrapperRecord(Record record, ResultSet resultSet, List<? extends DPMetaColumn> metaColumns, String mandatoryEncoding,
                              List<ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readers) throws SQLException {
        for (int i = 0; i < metaColumns.size(); i++) {
            DPMetaColumn metaColumn = metaColumns.get(i);
            // JDBC columns are one-based while the meta and reader lists are zero-based, so list
            // entry i is read from column i + 1.
            int index = i + 1;
            if (StringUtils.isNotBlank(mandatoryEncoding) && isStringType(metaColumn.getColumnType())) {
                // Bypasses the reader: getBytes returns the stored bytes, which are decoded with
                // the forced charset instead of the one the driver assumes.
                record.addColumn(new StringColumn(decode(resultSet.getBytes(index), mandatoryEncoding)));
            } else {
                record.addColumn(readers.get(i).apply(resultSet, index, metaColumn));
            }
        }
    }

    @Override
    public void fillRecord(Column column, PreparedStatement statement, DPMetaColumn metaColumn, int index,
                           ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> writer) throws SQLException {
        // fillRecord always passes emptyAsNull as false, so an empty string is bound as an empty
        // string. The zero-based index is shifted to a parameter position here.
        fill(column, statement, metaColumn, index + 1, false, writer);
    }

    @Override
    public void wrapperFillRecord(Record record, PreparedStatement statement, List<? extends DPMetaColumn> metaColumns, boolean emptyAsNull,
                                  List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) throws SQLException {
        for (int i = 0; i < metaColumns.size(); i++) {
            // Record column i binds to parameter i + 1 with writer i.
            fill(record.getColumnByIndex(i), statement, metaColumns.get(i), i + 1, emptyAsNull, writers.get(i));
        }
    }

    @Override
    public void wrapperFillRecord(Record record, PreparedStatement statement, List<? extends DPMetaColumn> metaColumns, List<Integer> columnIndexes,
                                  boolean emptyAsNull, List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) throws SQLException {
        for (int i = 0; i < columnIndexes.size(); i++) {
            int columnIndex = columnIndexes.get(i);
            // Parameters are numbered by position in columnIndexes, while the meta column and
            // writer are picked by record index. For example, columnIndexes [2, 0] binds record
            // column 2 to parameter 1 and record column 0 to parameter 2.
            fill(record.getColumnByIndex(columnIndex), statement, metaColumns.get(columnIndex), i + 1, emptyAsNull, writers.get(columnIndex));
        }
    }

    @Override
    public void wrapperFillRecord(Map<String, Column> columns, PreparedStatement statement, List<? extends DPMetaColumn> metaColumns,
                                  List<String> sourceColumns, boolean emptyAsNull,
                                  List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers, int parameterOffset) throws SQLException {
        for (int i = 0; i < metaColumns.size(); i++) {
            // A null map binds every parameter as null, and a name missing from the map does the
            // same through fill. The offset places these values after parameters already bound:
            // with offset 3, the first value goes to parameter 4.
            Column column = columns == null ? null : columns.get(sourceColumns.get(i));
            fill(column, statement, metaColumns.get(i), parameterOffset + i + 1, emptyAsNull, writers.get(i));
        }
    }

    /**
     * Binds one value at the one-based parameter index. A missing value, a null, and with
     * emptyAsNull an empty string, are bound as null.
     */
    protected void fill(Column column, PreparedStatement statement, DPMetaColumn metaColumn, int parameterIndex, boolean emptyAsNull,
                        ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> writer) throws SQLException {
        // The null checks come before the writer, so a writer never receives a null raw value.
        if (column == null || column.getRawData() == null
                || (emptyAsNull && column.getRawData() instanceof String && ((String) column.getRawData()).isEmpty())) {
            setNullData(statement, metaColumn, parameterIndex);
            return;
        }
        writer.accept(statement, parameterIndex, metaColumn, column);
    }

    /**
     * Binds a null at the one-based parameter index.
     */
    protected void setNullData(final PreparedStatement preparedStatement, final DPMetaColumn dpMetaColumn, final int index) throws SQLException {
        // setNull needs an SQL type code, and the meta column's type code is used for it.
        preparedStatement.setNull(index, dpMetaColumn.getColumnType());
    }

    private static boolean isStringType(int columnType) {
        switch (columnType) {
            case Types.CHAR:
            case Types.NCHAR:
            case Types.VARCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return true;
            default:
                return false;
        }
    }

    /**
     * A SQL NULL column gives null bytes and therefore a null string. An unknown charset name is
     * rethrown as SQLException so that it propagates through the method's declared exception.
     */
    private static String decode(byte[] bytes, String encoding) throws SQLException {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new SQLException("unsupported encoding " + encoding, e);
        }
    }
}
