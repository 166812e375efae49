/*
 * Immutable column definition that also turns raw values read from a source log into record
 * columns. toDPColumn picks the kind of record column from the JDBC type code and then from the
 * Java type of the value, so one column can accept bytes, numbers, strings or temporal objects.
 * Text held as bytes is decoded with textCharset, which prefers the column charset to the table
 * charset and falls back to UTF-8. edit copies every field into a ColumnEditor, so a changed
 * definition is built as a new object.
 */
package com.fr.dp.integration.datasource.rdbms;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.ColumnUtils;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.StringColumn;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;

/**
 * Immutable column definition.
 */
public class ColumnImpl implements Column, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final int position;

    private final int jdbcType;

    private final String typeName;

    private final int length;

    /**
     * Null when the type has no scale; scale() wraps it in an Optional and toDPMetaColumn turns it
     * into 0.
     */
    private final Integer scale;

    private final String tableCharsetName;

    private final String charsetName;

    private final String comment;

    /**
     * A column known by name only.
     */
    public ColumnImpl(String name) {
        // A column known by name only is treated as VARCHAR at position 1, with no type name,
        // length 0 and no charset.
        this(name, 1, Types.VARCHAR, null, 0, null, null, null, null);
    }

    public ColumnImpl(String name, int jdbcType, String typeName, int length, Integer scale,
                      String tableCharsetName, String charsetName, String comment) {
        // Columns built this way always get position 1.
        this(name, 1, jdbcType, typeName, length, scale, tableCharsetName, charsetName, comment);
    }

    public ColumnImpl(String name, int position, int jdbcType, String typeName, int length, Integer scale,
                      String tableCharsetName, String charsetName, String comment) {
        this.name = name;
        this.position = position;
        this.jdbcType = jdbcType;
        this.typeName = typeName;
        this.length = length;
        this.scale = scale;
        this.tableCharsetName = tableCharsetName;
        this.charsetName = charsetName;
        this.comment = comment;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public int position() {
        return position;
    }

    @Override
    public int jdbcType() {
        return jdbcType;
    }

    @Override
    public String typeName() {
        return typeName;
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public Optional<Integer> scale() {
        return Optional.ofNullable(scale);
    }

    @Override
    public String comment() {
        return comment;
    }

    @Override
    public String charsetName() {
        return charsetName;
    }

    @Override
    public String tableCharsetName() {
        return tableCharsetName;
    }

    @Override
    public ColumnEditor edit() {
        return Column.editor().name(name).position(position).jdbcType(jdbcType).type(typeName).length(length)
                .scale(scale).comment(comment).charsetName(charsetName).tableCharsetName(tableCharsetName);
    }

    @Override
    public DPMetaColumn toDPMetaColumn() {
        // The name is passed twice, as the column name and as the following argument; a null scale
        // becomes 0.
        DPMetaColumn dpMetaColumn = DPMetaColumn.of(name, jdbcType, typeName, name, length, scale == null ? 0 : scale);
        dpMetaColumn.setComment(comment);
        dpMetaColumn.setCharset(charsetName);
        return dpMetaColumn;
    }

    @Override
    public com.fr.dp.datasource.record.Column toDPColumn(Object value) {
        switch (jdbcType) {
            case Types.CHAR:
            case Types.NCHAR:
            case Types.VARCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                // Raw text may arrive as bytes and is then decoded with the column's charset; any
                // other value becomes its string form, and null stays null.
                if (value instanceof byte[]) {
                    return new StringColumn(new String((byte[]) value, textCharset()));
                }
                return new StringColumn(value == null ? null : String.valueOf(value));
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                if (value == null) {
                    return new LongColumn();
                }
                // BigInteger is passed as is rather than through longValue, which would keep only
                // the low 64 bits of a value beyond long range.
                if (value instanceof BigInteger) {
                    return new LongColumn((BigInteger) value);
                }
                if (value instanceof Number) {
                    return new LongColumn(((Number) value).longValue());
                }
                // Anything else, such as a numeric string, is handed to LongColumn as text.
                return new LongColumn(String.valueOf(value));
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                if (value == null) {
                    return new DoubleColumn();
                }
                if (value instanceof BigDecimal) {
                    return new DoubleColumn((BigDecimal) value);
                }
                // NaN and infinities have no BigDecimal form (new BigDecimal("NaN") throws
                // NumberFormatException), so they are passed as strings such as "Infinity".
                if ((value instanceof Double || value instanceof Float)
                        && !Double.isFinite(((Number) value).doubleValue())) {
                    return new DoubleColumn(String.valueOf(value));
                }
                if (value instanceof Number) {
                    // Going through toString keeps the digits as printed, e.g. 0.1f becomes 0.1
                    // rather than the long binary expansion that new BigDecimal(double) would
                    // give.
                    return new DoubleColumn(new BigDecimal(value.toString()));
                }
                return new DoubleColumn(String.valueOf(value));
            case Types.BIT:
            case Types.BOOLEAN:
                if (value == null) {
                    return new BoolColumn();
                }
                if (value instanceof Boolean) {
                    return new BoolColumn((Boolean) value);
                }
                if (value instanceof Number) {
                    // Numeric flags map to true when non-zero, e.g. 2 gives true and 0 gives
                    // false.
                    return new BoolColumn(((Number) value).longValue() != 0);
                }
                return new BoolColumn(String.valueOf(value));
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return toDateColumn(value);
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                if (value == null) {
                    return new BytesColumn();
                }
                // A value of a binary type that is not a byte array becomes a string column, not a
                // bytes column.
                return value instanceof byte[] ? new BytesColumn((byte[]) value) : new StringColumn(String.valueOf(value));
            default:
                // For type codes not listed above, byte arrays are still decoded as text under the
                // same charset rule, and other values get whatever column ColumnUtils.createColumn
                // chooses for them.
                if (value instanceof byte[]) {
                    return new StringColumn(new String((byte[]) value, textCharset()));
                }
                return ColumnUtils.createColumn(value);
        }
    }

    /**
     * Date is checked first, so java.sql.Date, Time and Timestamp, all subclasses of
     * java.util.Date, are passed unchanged. java.time values are first turned into java.sql types,
     * and offset or zoned ones go through their Instant so the offset is applied. A value of an
     * unknown type becomes a string column.
     */
    private static com.fr.dp.datasource.record.Column toDateColumn(Object value) {
        if (value == null) {
            return new DateColumn();
        }
        if (value instanceof Date) {
            return new DateColumn((Date) value);
        }
        if (value instanceof Number) {
            return new DateColumn(((Number) value).longValue());
        }
        if (value instanceof LocalDateTime) {
            // Timestamp.valueOf reads the LocalDateTime in the JVM's default time zone.
            return new DateColumn(Timestamp.valueOf((LocalDateTime) value));
        }
        if (value instanceof LocalDate) {
            return new DateColumn(java.sql.Date.valueOf((LocalDate) value));
        }
        if (value instanceof LocalTime) {
            return new DateColumn(java.sql.Time.valueOf((LocalTime) value));
        }
        if (value instanceof Instant) {
            return new DateColumn(Timestamp.from((Instant) value));
        }
        if (value instanceof OffsetDateTime) {
            return new DateColumn(Timestamp.from(((OffsetDateTime) value).toInstant()));
        }
        if (value instanceof ZonedDateTime) {
            return new DateColumn(Timestamp.from(((ZonedDateTime) value).toInstant()));
        }
        return new StringColumn(String.valueOf(value));
    }

    /**
     * The column's charset, else the table's, else UTF-8.
     */
    private Charset textCharset() {
        // The column charset takes precedence over the table charset even when both are set.
        String charset = charsetName != null ? charsetName : tableCharsetName;
        // A missing or unsupported charset name falls back to UTF-8 instead of failing the
        // conversion.
        if (charset == null || !Charset.isSupported(charset)) {
            return StandardCharsets.UTF_8;
        }
        return Charset.forName(charset);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColumnImpl)) {
            return false;
        }
        ColumnImpl that = (ColumnImpl) o;
        // tableCharsetName is not compared, so two columns that differ only there are equal.
        return position == that.position && jdbcType == that.jdbcType && length == that.length
                && Objects.equals(name, that.name) && Objects.equals(typeName, that.typeName)
                && Objects.equals(scale, that.scale) && Objects.equals(comment, that.comment)
                && Objects.equals(charsetName, that.charsetName);
    }

    @Override
    public int hashCode() {
        // The hash uses a subset of the fields that equals compares, so equal columns always get
        // equal hashes.
        return Objects.hash(name, position, jdbcType, typeName, length, scale);
    }

    @Override
    public String toString() {
        // E.g. name "price", type "DECIMAL", length 10 and scale 2 print "price DECIMAL(10,2)";
        // without a scale the result is "price DECIMAL(10)".
        return name + " " + typeName + "(" + length + (scale == null ? "" : "," + scale) + ")";
    }
}
