/*
 * Converts each value of a non-relational row into a record column chosen by the meta column's
 * java.sql.Types code. Integer types become long columns, real and decimal types double columns,
 * bit and boolean types bool columns, date and time types date columns, binary types byte columns,
 * and every other code a string column. wrapperRecord walks the meta columns in order, fetches
 * each value through getRowData and converts it through toColumn, so a subclass can change how a
 * value is found or converted by overriding those protected methods. A null value gives an empty
 * column of the target kind, not a missing column.
 */
package com.fr.dp.datasource.ds.handler;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.util.JsonUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Default record handler of the non-relational sources: each value is converted to a column of
 * the meta column's SQL type.
 */
public class CommonNRdbmsRecordHandler implements NRdbmsRecordHandler {

    @Override
    public void wrapperRecord(Record record, List<Object> row, List<? extends DPMetaColumn> metaColumns) {
        // The loop is bounded by the meta columns, not by the row. With the default getRowData, a
        // row shorter than the meta list makes List.get throw IndexOutOfBoundsException, and any
        // extra row values are ignored.
        for (int i = 0; i < metaColumns.size(); i++) {
            DPMetaColumn metaColumn = metaColumns.get(i);
            record.addColumn(toColumn(getRowData(row, i), metaColumn.getColumnType()));
        }
    }

    /**
     * The value of the i-th column of the row.
     */
    protected Object getRowData(List<Object> row, int i) {
        return row.get(i);
    }

    /**
     * Null and the empty string are empty.
     */
    protected boolean isEmpty(Object data) {
        return data == null || (data instanceof CharSequence && ((CharSequence) data).length() == 0);
    }

    /**
     * Dispatches on the SQL type code. Any code not listed here, such as VARCHAR, CLOB or ARRAY,
     * goes to toStringColumn.
     */
    protected Column toColumn(Object data, int columnType) {
        switch (columnType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                return toLongColumn(data);
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return toDoubleColumn(data);
            case Types.BIT:
            case Types.BOOLEAN:
                // A Boolean is kept as it is. Any other value, such as the number 1 or the text
                // "true", is passed to the bool column in its string form, so the column's own
                // parsing decides the result.
                return data == null ? new BoolColumn() : data instanceof Boolean ? new BoolColumn((Boolean) data) : new BoolColumn(String.valueOf(data));
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return toDateColumn(data);
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                if (data == null) {
                    return new BytesColumn();
                }
                // A value that is not a byte[] in a binary column, such as text from a document,
                // is kept as a string column rather than being encoded to bytes.
                return data instanceof byte[] ? new BytesColumn((byte[]) data) : new StringColumn(String.valueOf(data));
            default:
                return toStringColumn(data);
        }
    }

    /**
     * BigInteger keeps values beyond the long range, and BigDecimal is truncated toward zero by
     * toBigInteger, so 12.9 becomes 12. Other numbers go through longValue, so a Double 3.7 gives
     * 3. Booleans become 1 or 0, and anything else is passed as text for the column to parse.
     */
    private static Column toLongColumn(Object data) {
        if (data == null) {
            return new LongColumn();
        }
        if (data instanceof BigInteger) {
            return new LongColumn((BigInteger) data);
        }
        if (data instanceof BigDecimal) {
            return new LongColumn(((BigDecimal) data).toBigInteger());
        }
        if (data instanceof Number) {
            return new LongColumn(((Number) data).longValue());
        }
        if (data instanceof Boolean) {
            return new LongColumn((Boolean) data ? 1L : 0L);
        }
        return new LongColumn(String.valueOf(data));
    }

    /**
     * Plain numbers go through toString into BigDecimal rather than through doubleValue, so a
     * Float 0.1f becomes 0.1 instead of 0.10000000149011612. A Double NaN or infinity makes the
     * BigDecimal constructor throw NumberFormatException. Text is left for the column to parse.
     */
    private static Column toDoubleColumn(Object data) {
        if (data == null) {
            return new DoubleColumn();
        }
        if (data instanceof BigDecimal) {
            return new DoubleColumn((BigDecimal) data);
        }
        if (data instanceof BigInteger) {
            return new DoubleColumn((BigInteger) data);
        }
        if (data instanceof Number) {
            return new DoubleColumn(new BigDecimal(data.toString()));
        }
        return new DoubleColumn(String.valueOf(data));
    }

    /**
     * java.util.Date and its java.sql subclasses go in directly, and a number is read as epoch
     * milliseconds. Local java.time values are converted by valueOf in the JVM's default time
     * zone. Instant, OffsetDateTime and ZonedDateTime go through their instant, so the offset is
     * respected.
     */
    private static Column toDateColumn(Object data) {
        if (data == null) {
            return new DateColumn();
        }
        if (data instanceof Date) {
            return new DateColumn((Date) data);
        }
        if (data instanceof Number) {
            return new DateColumn(((Number) data).longValue());
        }
        if (data instanceof LocalDateTime) {
            return new DateColumn(Timestamp.valueOf((LocalDateTime) data));
        }
        if (data instanceof LocalDate) {
            return new DateColumn(java.sql.Date.valueOf((LocalDate) data));
        }
        if (data instanceof LocalTime) {
            return new DateColumn(java.sql.Time.valueOf((LocalTime) data));
        }
        if (data instanceof Instant) {
            return new DateColumn(Timestamp.from((Instant) data));
        }
        if (data instanceof OffsetDateTime) {
            return new DateColumn(Timestamp.from(((OffsetDateTime) data).toInstant()));
        }
        if (data instanceof ZonedDateTime) {
            return new DateColumn(Timestamp.from(((ZonedDateTime) data).toInstant()));
        }
        // Text is kept as is; it converts to a date when it is read as one.
        return new StringColumn(String.valueOf(data));
    }

    /**
     * Maps, collections and arrays other than byte[] are serialized to JSON text. A byte[] under a
     * non-binary type becomes a bytes column. Any other object uses its toString, so an Integer 42
     * becomes "42".
     */
    private static Column toStringColumn(Object data) {
        if (data == null) {
            return new StringColumn();
        }
        if (data instanceof String) {
            return new StringColumn((String) data);
        }
        // && binds tighter than ||, so the byte[] exclusion applies only to the array test, and
        // byte[] falls through to the next branch.
        if (data instanceof Map || data instanceof Collection || data.getClass().isArray() && !(data instanceof byte[])) {
            return new StringColumn(JsonUtil.toJsonString(data));
        }
        if (data instanceof byte[]) {
            return new BytesColumn((byte[]) data);
        }
        return new StringColumn(String.valueOf(data));
    }
}
