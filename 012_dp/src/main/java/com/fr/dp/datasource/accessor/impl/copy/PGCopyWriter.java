/*
 * Streams records into a PostgreSQL table with binary COPY, through a pgbulkinsert SimpleRowWriter
 * opened on a named connection. The constructor splits the table name into schema and table, takes
 * the target column names from the metadata columns and opens the writer. Each write works in two
 * passes. packValues turns every column into a Java value chosen by its JDBC type and keys it by
 * target column name. Inside the row callback, doWrite then hands each value to the matching typed
 * setter, so the two type switches must stay in step. close ends the COPY and always releases the
 * connection, while closeCopy only ends the COPY.
 */
package com.fr.dp.datasource.accessor.impl.copy;

import com.fr.data.core.db.DBUtils;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.util.PGCopyUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.BitUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.pgbulkinsert.pgsql.constants.DataType;
import com.fr.third.pgbulkinsert.row.SimpleRow;
import com.fr.third.pgbulkinsert.row.SimpleRowWriter;

import java.io.Closeable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.postgresql.PGConnection;
import org.postgresql.util.PSQLException;

public class PGCopyWriter implements Closeable {

    /**
     * Replaced by initWriter; set to null when closeCopy fails.
     */
    private SimpleRowWriter writer;
    // sourceColumns and metaColumns have the same length
    // RowWriter will write metaColumn to DB
    private final List<String> sourceColumns;
    private final List<DPMetaColumn> metaColumns;
    private Connection copyConnection;

    /**
     * COPY target built once in the constructor; its column order follows metaColumns.
     */
    private final SimpleRowWriter.Table table;

    /**
     * metaColumn gives the target names and types; sourceColumns is used only by write(Map) to
     * look up input names by position.
     */
    public PGCopyWriter(String connectionName, String tableName,
                        List<DPMetaColumn> metaColumn,
                        List<String> sourceColumns) {

        Pair<String, String> schemaAndTable = getSchemaAndTable(tableName);
        List<String> columns = metaColumn.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
        table = new SimpleRowWriter.Table(schemaAndTable.getLeft(), schemaAndTable.getRight(),
                columns.toArray(new String[0]));

        PGConnection pgConnection = PGCopyUtils.getPGConnection(connectionName);
        copyConnection = (Connection) pgConnection;

        this.metaColumns = metaColumn;
        this.sourceColumns = sourceColumns;
        try {
            // If opening the writer throws a RuntimeException, the connection is closed here,
            // because no instance exists yet to close it later.
            initWriter();
        } catch (RuntimeException e) {
            DBUtils.close(copyConnection);
            throw e;
        }
    }

    public void initWriter() {
        try {
            this.writer = new SimpleRowWriter(table, (PGConnection) copyConnection, true);
            // Turns on the library's handling of null characters inside text values.
            this.writer.enableNullCharacterHandler();
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.PG_COPY_ERROR, e);
        }
    }

    private Pair<String, String> getSchemaAndTable(String tableName) {
        // Every double quote is removed, then the name is split at the first dot:
        // "\"public\".\"t1\"" gives ("public", "t1"). A name with no dot, or one that starts with
        // a dot, gives an empty schema and the whole name as the table.
        tableName = tableName.replaceAll("\"", "");
        int index = tableName.indexOf('.');
        if (index > 0) {
            return Pair.of(tableName.substring(0, index), tableName.substring(index+1));
        }
        return Pair.of("", tableName);
    }

    public void write(Record record) {
        Map<String, Object> columnValues = this.packValues(record);
        // All values are converted before the row starts, so a conversion error is thrown before
        // startRow is called.
        writer.startRow((simpleRow) -> this.writeRecord(simpleRow, record, columnValues));
    }

    public void write(Map<String, Column> recordMap) {
        Map<String, Object> columnValues = this.packValues(recordMap);
        // Missing keys in recordMap give null columns, which are written as SQL NULL.
        writer.startRow((simpleRow) -> this.writeRecord(simpleRow, recordMap, columnValues));
    }


    private void writeRecord(SimpleRow simpleRow, Map<String, Column> recordMap, Map<String, Object> columnValues) {
        // Pairs sourceColumns.get(i) with metaColumns.get(i), relying on the two lists having the
        // same length.
        int len = this.sourceColumns.size();

        for (int i = 0; i < len; i++) {
            String name = sourceColumns.get(i);
            DPMetaColumn dpMetaColumn = this.metaColumns.get(i);
            doWrite(simpleRow, recordMap.get(name), dpMetaColumn, columnValues);
        }
    }

    private void writeRecord(SimpleRow simpleRow, Record record, Map<String, Object> columnValues) {
        // Record columns are taken by index, so index i must line up with metaColumns.get(i);
        // sourceColumns is not used here.
        for (int index = 0; index < metaColumns.size(); index++) {
            Column column = record.getColumnByIndex(index);
            DPMetaColumn dpMetaColumn = metaColumns.get(index);
            doWrite(simpleRow, column, dpMetaColumn, columnValues);
        }
    }

    /**
     * Keyed by target column name, so if two metadata columns share a name, only the last value is
     * kept.
     */
    private Map<String, Object> packValues(Record record) {
        Map<String, Object> columnValues = new HashMap<>();

        for (int index = 0; index < metaColumns.size(); index++) {
            Column column = record.getColumnByIndex(index);
            DPMetaColumn dpMetaColumn = metaColumns.get(index);
            columnValues.put(dpMetaColumn.getName(), this.packValue(column, dpMetaColumn));
        }
        return columnValues;
    }


    private Map<String, Object> packValues(Map<String, Column> recordMap) {
        Map<String, Object> columnValues = new HashMap<>();

        int len = this.sourceColumns.size();

        for (int i = 0; i < len; i++) {
            String sourceColumnName = sourceColumns.get(i);
            DPMetaColumn dpMetaColumn = this.metaColumns.get(i);
            String targetColumnName = dpMetaColumn.getName();

            columnValues.put(targetColumnName, this.packValue(recordMap.get(sourceColumnName), dpMetaColumn));
        }
        return columnValues;
    }

    private Object packValue(Column column, DPMetaColumn dpMetaColumn) {
        // Null columns map to null here, and doWrite checks the same condition itself before
        // reading the map.
        if (column == null || column.isNull()) {
            return null;
        }

        switch (dpMetaColumn.getColumnType()) {
            case Types.NUMERIC:
            case Types.DECIMAL:
                return column.asBigDecimal();

            case Types.SMALLINT:
            case Types.TINYINT:
                // Short.valueOf throws outside the short range, for example 70000, like the int case.
                return Short.valueOf(String.valueOf(column.asLong()));

            case Types.INTEGER:
                // Math.toIntExact throws ArithmeticException outside the int range, for example
                // 3000000000.
                return Math.toIntExact(column.asLong());
            case Types.BIGINT:
                return column.asLong();

            case Types.FLOAT:
            case Types.REAL:
                // The double is narrowed to float, so digits beyond float precision are lost.
                return column.asDouble().floatValue();

            case Types.DOUBLE:
                return column.asDouble();

            case Types.DATE:
                // DATE, TIME and TIMESTAMP are read in the JVM's default time zone, so the stored
                // calendar values depend on that setting.
                return column.asDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

            case Types.TIME:
                return LocalDateTime.ofInstant(column.asDate().toInstant(), ZoneId.systemDefault()).toLocalTime();

            case Types.TIMESTAMP:
                return LocalDateTime.ofInstant(column.asDate().toInstant(), ZoneId.systemDefault());

            case Types.TIMESTAMP_WITH_TIMEZONE:
            case Types.TIME_WITH_TIMEZONE:
                // Both time-with-zone types become a full ZonedDateTime in the default zone, and
                // doWrite writes both as timestamptz.
                return ZonedDateTime.ofInstant(column.asDate().toInstant(), ZoneId.systemDefault());

            case Types.LONGNVARCHAR:
            case Types.NCLOB:
            case Types.LONGVARCHAR:
            case Types.CLOB:
                return column.asString();

            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return column.asBytes();

            case Types.BIT:
                if ("bool".equals(dpMetaColumn.getColumnTypeName())) {
                    // A non-BoolColumn counts as true only for the string "1" or "t"; any other
                    // string, such as "0" or "f", gives false.
                    return (column instanceof BoolColumn) ? column.asBoolean()
                            : (column.asString().equals("1") || column.asString().equals("t"));
                }
                // A bit column that is not "bool" is sent as a 4-byte precision header followed by
                // the bits from BitUtil.
                return getBytesFromString(column.asString(), dpMetaColumn.getPrecision());

            case Types.BOOLEAN:
                return column.asBoolean();

            // money 类型
            case -99:
                if (column instanceof DoubleColumn) {
                    // A DoubleColumn already holds a number; any other column is read as text and
                    // has its currency symbols stripped.
                    return column.asBigDecimal();
                }
                String money = column.asString();
                return convertMoney2Decimal(money);
            default:
                // Any other type code falls back to text, which doWrite sends with setVarChar.
                return column.asString();

        }
    }

    private void doWrite(SimpleRow simpleRow, Column column, DPMetaColumn dpMetaColumn, Map<String, Object> columnValues) {
        String name = dpMetaColumn.getName();

        if (column == null || column.isNull()) {
            // A null is written the same way whatever the column type; the VarChar tag is only
            // there to fill the argument.
            simpleRow.setValue(name, DataType.VarChar, null);
            return;
        }

        // Each cast must match the type packValue returned for the same case, or a
        // ClassCastException is thrown inside the row callback.
        switch (dpMetaColumn.getColumnType()) {
            case Types.NUMERIC:
            case Types.DECIMAL:
                simpleRow.setNumeric(name, (Number) columnValues.get(name));
                break;

            case Types.SMALLINT:
            case Types.TINYINT:
                simpleRow.setShort(name, (Short) columnValues.get(name));
                break;

            case Types.INTEGER:
                simpleRow.setInteger(name, (Integer) columnValues.get(name));
                break;
            case Types.BIGINT:
                simpleRow.setLong(name, (Long) columnValues.get(name));
                break;

            case Types.FLOAT:
            case Types.REAL:
                simpleRow.setFloat(name, (Float) columnValues.get(name));
                break;

            case Types.DOUBLE:
                simpleRow.setDouble(name, (Double) columnValues.get(name));
                break;

            case Types.DATE:
                simpleRow.setDate(name, (LocalDate) columnValues.get(name));
                break;

            case Types.TIME:
                simpleRow.setTime(name, (LocalTime) columnValues.get(name));
                break;

            case Types.TIMESTAMP:
                simpleRow.setTimeStamp(name, (LocalDateTime) columnValues.get(name));
                break;

            case Types.TIMESTAMP_WITH_TIMEZONE:
            case Types.TIME_WITH_TIMEZONE:
                simpleRow.setTimeStampTz(name, (ZonedDateTime) columnValues.get(name));
                break;

            case Types.LONGNVARCHAR:
            case Types.NCLOB:
            case Types.LONGVARCHAR:
                simpleRow.setText(name, (String) columnValues.get(name));
                break;

            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                simpleRow.setByteArray(name, (byte[]) columnValues.get(name));
                break;

            case Types.BIT:
                if ("bool".equals(dpMetaColumn.getColumnTypeName())) {
                    simpleRow.setBoolean(name, (Boolean) columnValues.get(name));
                    break;
                }
                simpleRow.setByteArray(name, (byte[]) columnValues.get(name));
                break;

            case Types.CLOB:
                simpleRow.setText(name, (String) columnValues.get(name));
                break;

            case Types.BOOLEAN:
                simpleRow.setBoolean(name, (Boolean) columnValues.get(name));
                break;

            // money 类型
            case -99:
                if (column instanceof DoubleColumn) {
                    simpleRow.setMoney(name, (BigDecimal) columnValues.get(name));
                    break;
                }
                column.asString();
                simpleRow.setMoney(name, (BigDecimal) columnValues.get(name));
                break;
            default:
                // Must stay paired with the String that packValue's default branch returns.
                simpleRow.setVarChar(name, (String) columnValues.get(name));
                break;
        }

    }


    /**
     * Ends the COPY but leaves the connection open. If ending fails, the writer is dropped and a
     * PG_COPY_ERROR is thrown, but the finally block runs checkCopyEndError first, and an
     * exception thrown there replaces that error with PG_COPY_END_ERROR.
     */
    public void closeCopy() {
        Throwable caughtException = null;
        try {
            if (this.writer != null) {
                this.writer.close();
            }
        } catch (Exception e) {
            caughtException = e;
            this.writer = null;
            throw FineDPException.asException(DatasourceErrorCode.PG_COPY_ERROR, e);
        } finally {
            if (caughtException != null) {
                checkCopyEndError(caughtException);
            }
        }
    }

    @Override
    public void close() {
        try {
            if (this.writer != null) {
                this.writer.close();
            }

        } catch (Exception e) {
            // Checked before the general error, so a failure with the end-of-copy signature is
            // reported as PG_COPY_END_ERROR instead.
            checkCopyEndError(e);
            throw FineDPException.asException(DatasourceErrorCode.PG_COPY_ERROR, e);
        } finally {
            // Runs on success and on failure alike, so the connection is released whatever happens
            // when the COPY ends.
            DBUtils.close(copyConnection);
        }
    }

    private void checkCopyEndError(Throwable e) {
        if (e.getCause() instanceof PSQLException) {
            PSQLException cause = (PSQLException) e.getCause();
            // Only a PSQLException cause with SQL state 08006 and "ending copy" in its message is
            // singled out; any other failure returns without throwing.
            if (cause.getSQLState().equals("08006") && cause.getMessage().contains("ending copy")) {
                throw FineDPException.asException(DatasourceErrorCode.PG_COPY_END_ERROR, cause);
            }
        }
    }

    // 前4个字节写入精度（大端），后面是位数据
    private byte[] getBytesFromString(String s, int precision) {
        byte [] data = BitUtil.stringToBits(s, precision);

        byte[] result = new byte[data.length + 4];
        for (int i = 0; i < 4; i++) {
            // Big-endian: precision 10 gives header bytes 0, 0, 0, 10, from shifts of 24, 16, 8
            // and 0 bits.
            result[i] = (byte) (precision >> (8 * (4 - i - 1)));
        }

        System.arraycopy(data, 0, result, 4, data.length);
        return result;
    }

    /**
     * 去掉金额中的货币符号和千分位后转成BigDecimal
     */
    private BigDecimal convertMoney2Decimal(String money) {
        if (money == null) {
            return null;
        }
        try {
            // Every character except digits, dot and minus is removed: "$1,234.50" becomes
            // "1234.50". A string left empty or holding two dots fails in BigDecimal and is
            // rethrown as PG_COPY_ERROR.
            money = money.trim().replaceAll("[^0-9.-]", "");
            return new BigDecimal(money);
        } catch (NumberFormatException e) {
            throw FineDPException.asException(DatasourceErrorCode.PG_COPY_ERROR,
                    "Invalid numeric format: " + money, e);
        }
    }
}
