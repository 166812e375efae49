/*
 * Supplies the default conversions between JDBC values and Column records, keyed by java.sql.Types
 * codes. The static block builds a reader and a writer for each kind of value, DEFAULT_TYPE_MAP
 * pairs them per type code, and getFunction returns the pair for a code or the string pair when
 * the code is not listed. The map is declared after the static block because its initializer reads
 * the functions assigned there.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.SpecificType;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.dp.util.function.ColumnFunction;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Map;

public final class ColumnFunctionUtil {

    /**
     * Readers take the result set, a 1-based column index and the column metadata and return a
     * Column, each handling SQL NULL in its own way.
     */
    public static final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> BYTE_FUNCTION;

    public static final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> BOOLEAN_FUNCTION;

    public static final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> STRING_FUNCTION;

    public static final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> LONG_FUNCTION;

    public static final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> FLOAT_FUNCTION;

    public static final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> DOUBLE_FUNCTION;

    public static final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> DECIMAL_FUNCTION;

    public static final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> TIME_FUNCTION;

    public static final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> DATE_FUNCTION;

    public static final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> TIMESTAMP_FUNCTION;

    public static final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> NULL_FUNCTION;

    /**
     * Writers take the statement, a parameter index, the column metadata and the Column whose
     * value they bind.
     */
    public static final ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> BYTE_CONSUME;

    public static final ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> STRING_CONSUME;

    /**
     * The numeric writers bind values as strings and turn an empty string into SQL NULL, so ""
     * binds null while "42" binds "42".
     */
    public static final ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> LONG_CONSUME;

    public static final ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> FLOAT_CONSUME;

    public static final ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> DOUBLE_CONSUME;

    public static final ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> TIME_CONSUME;

    public static final ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> DATE_CONSUME;

    public static final ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> TIMESTAMP_CONSUME;

    public static final ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> NULL_CONSUME;

    static {
        // Any exception raised while wrapping the lambdas becomes a FineDPException with the JDBC
        // result-value error code, which makes class initialization fail.
        try {
            // The bytes are tagged with the SpecificType for the column's JDBC type code from the
            // metadata.
            BYTE_FUNCTION = LambdaWrapper.rethrowColumnF(
                    (r, i, d) -> new BytesColumn(r.getBytes(i), SpecificType.get(d.getColumnType()))
            );

            // getBoolean returns false for SQL NULL, so getObject is checked first to keep NULL
            // distinct from false.
            BOOLEAN_FUNCTION = LambdaWrapper.rethrowColumnF(
                    (r, i, d) -> new BoolColumn(r.getObject(i) == null ? null : r.getBoolean(i))
            );

            STRING_FUNCTION = LambdaWrapper.rethrowColumnF(
                    (r, i, d) -> new StringColumn(r.getString(i))
            );

            // The value is read as text and handed to LongColumn, so a NULL arrives as a null
            // string rather than 0.
            LONG_FUNCTION = LambdaWrapper.rethrowColumnF(
                    (r, i, d) -> new LongColumn(r.getString(i))
            );

            // getFloat returns 0 for SQL NULL, so NULL is detected through getObject first; the
            // double reader below does the same.
            FLOAT_FUNCTION = LambdaWrapper.rethrowColumnF(
                    (r, i, d) -> new DoubleColumn(r.getObject(i) == null ? null : r.getFloat(i))
            );

            DOUBLE_FUNCTION = LambdaWrapper.rethrowColumnF(
                    (r, i, d) -> new DoubleColumn(r.getObject(i) == null ? null : r.getDouble(i))
            );

            // The BigDecimal itself goes to DoubleColumn instead of a double from getDouble.
            DECIMAL_FUNCTION = LambdaWrapper.rethrowColumnF(
                    (r, i, d) -> new DoubleColumn(r.getObject(i) == null ? null : r.getBigDecimal(i))
            );

            TIME_FUNCTION = LambdaWrapper.rethrowColumnF(
                    (r, i, d) -> new DateColumn(r.getTime(i))
            );

            DATE_FUNCTION = LambdaWrapper.rethrowColumnF(
                    (r, i, d) -> new DateColumn(r.getDate(i))
            );

            TIMESTAMP_FUNCTION = LambdaWrapper.rethrowColumnF(
                    (r, i, d) -> new DateColumn(r.getTimestamp(i))
            );

            // For Types.NULL columns any non-null value the driver returns is kept as its toString
            // text.
            NULL_FUNCTION = LambdaWrapper.rethrowColumnF(
                    (r, i, d) -> new StringColumn(r.getObject(i) != null ? r.getObject(i).toString() : null)
            );

            BYTE_CONSUME = LambdaWrapper.rethrowColumnC(
                    (p, i, d, c) -> p.setBytes(i, c.asBytes())
            );

            // Binds the Column's string form with no empty-string handling, unlike the numeric
            // writers.
            STRING_CONSUME = LambdaWrapper.rethrowColumnC(
                    (p, i, d, c) -> p.setString(i, c.asString())
            );

            // 兼容空值
            LONG_CONSUME = LambdaWrapper.rethrowColumnC(
                    (p, i, d, c) -> p.setString(i, "".equals(c.asString()) ? null : c.asString())
            );

            // 兼容空值
            FLOAT_CONSUME = LambdaWrapper.rethrowColumnC(
                    (p, i, d, c) -> p.setString(i, "".equals(c.asString()) ? null : c.asString())
            );

            // 兼容空值
            DOUBLE_CONSUME = LambdaWrapper.rethrowColumnC(
                    (p, i, d, c) -> p.setString(i, "".equals(c.asString()) ? null : c.asString())
            );

            // A null date binds a null Time, and any other date keeps its milliseconds; a
            // FineDPException from asDate becomes an SQLException whose message shows the Column.
            TIME_CONSUME = LambdaWrapper.rethrowColumnC(
                    (p, i, d, c) -> {
                        Time sqlTime = null;
                        try {
                            Date utilDate = c.asDate();
                            if (null != utilDate) {
                                sqlTime = new Time(utilDate.getTime());
                            }
                            p.setTime(i, sqlTime);
                        } catch (FineDPException e) {
                            throw new SQLException(String.format("TIME type conversion error:[%s]", c));
                        }
                    }
            );

            // Works like the TIME writer but binds a java.sql.Date built from the same
            // milliseconds.
            DATE_CONSUME = LambdaWrapper.rethrowColumnC(
                    (p, i, d, c) -> {
                        java.sql.Date sqlDate = null;
                        try {
                            Date utilDate = c.asDate();
                            if (null != utilDate) {
                                sqlDate = new java.sql.Date(utilDate.getTime());
                            }
                            p.setDate(i, sqlDate);
                        } catch (FineDPException e) {
                            throw new SQLException(String.format("DATE type conversion error:[%s]", c));
                        }
                    }
            );

            // Works like the TIME writer but binds a Timestamp, which keeps the full date and
            // time.
            TIMESTAMP_CONSUME = LambdaWrapper.rethrowColumnC(
                    (p, i, d, c) -> {
                        Timestamp sqlTimestamp = null;
                        try {
                            Date utilDate = c.asDate();
                            if (null != utilDate) {
                                sqlTimestamp = new Timestamp(utilDate.getTime());
                            }
                            p.setTimestamp(i, sqlTimestamp);
                        } catch (FineDPException e) {
                            throw new SQLException(String.format("TIMESTAMP type conversion error:[%s]", c));
                        }
                    }
            );

            // Ignores the Column and binds NULL with the type code from the metadata.
            NULL_CONSUME = LambdaWrapper.rethrowColumnC(
                    (p, i, d, c) -> p.setNull(i, d.getColumnType())
            );
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, e.getMessage());
        }
    }

    /**
     * Decimal columns read through DECIMAL_FUNCTION but write through DOUBLE_CONSUME, booleans
     * write as strings, and BIT, OTHER and ROWID go through the byte pair. The Guava builder
     * throws on a repeated key, so each type code may appear in only one batchPut.
     */
    private static final Map<Integer, ColumnDataFunction> DEFAULT_TYPE_MAP = new ImmutableMapBuilder()
            .batchPut(
                    ColumnDataFunction.of(STRING_FUNCTION, STRING_CONSUME),
                    Types.CHAR, Types.NCHAR, Types.VARCHAR, Types.NVARCHAR, Types.LONGVARCHAR, Types.LONGNVARCHAR, Types.NCLOB, Types.CLOB, Types.SQLXML
            )
            .batchPut(
                    ColumnDataFunction.of(LONG_FUNCTION, LONG_CONSUME),
                    Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT
            )
            .batchPut(
                    ColumnDataFunction.of(FLOAT_FUNCTION, FLOAT_CONSUME),
                    Types.REAL, Types.FLOAT
            )
            .batchPut(
                    ColumnDataFunction.of(DOUBLE_FUNCTION, DOUBLE_CONSUME),
                    Types.DOUBLE
            )
            .batchPut(
                    ColumnDataFunction.of(DECIMAL_FUNCTION, DOUBLE_CONSUME),
                    Types.NUMERIC, Types.DECIMAL
            )
            .batchPut(
                    ColumnDataFunction.of(TIME_FUNCTION, TIME_CONSUME),
                    Types.TIME
            )
            .batchPut(
                    ColumnDataFunction.of(DATE_FUNCTION, DATE_CONSUME),
                    Types.DATE
            )
            .batchPut(
                    ColumnDataFunction.of(TIMESTAMP_FUNCTION, TIMESTAMP_CONSUME),
                    Types.TIMESTAMP
            )
            .batchPut(
                    ColumnDataFunction.of(BYTE_FUNCTION, BYTE_CONSUME),
                    Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB, Types.BIT, Types.OTHER, Types.ROWID
            )
            .batchPut(
                    ColumnDataFunction.of(BOOLEAN_FUNCTION, STRING_CONSUME),
                    Types.BOOLEAN
            )
            .batchPut(
                    ColumnDataFunction.of(NULL_FUNCTION, NULL_CONSUME),
                    Types.NULL
            )
            .build();

    // 默认列函数，使用比较普遍的类型与String的对应关系
    public static final ColumnDataFunction DEFAULT_FUNCTION = ColumnDataFunction.of(STRING_FUNCTION, STRING_CONSUME);

    /**
     * A code with no entry, such as Types.ARRAY, falls back to DEFAULT_FUNCTION and is read and
     * written as a string.
     */
    public static ColumnDataFunction getFunction(int type){
        return DEFAULT_TYPE_MAP.getOrDefault(type, DEFAULT_FUNCTION);
    }



    /**
     * Collects entries across chained batchPut calls; build before any batchPut throws
     * NullPointerException because the builder is only created on the first put.
     */
    private static class ImmutableMapBuilder{

        ImmutableMap.Builder<Integer, ColumnDataFunction> builder;

        /**
         * Puts the same function under every listed code; with no codes it only makes sure the
         * builder exists.
         */
        ImmutableMapBuilder batchPut(ColumnDataFunction function, int ... types){
            if (builder == null){
                builder = ImmutableMap.builder();
            }
            for (int type : types) {
                builder.put(type, function);
            }

            return this;
        }

        ImmutableMap<Integer, ColumnDataFunction> build(){
            return builder.build();
        }
    }
}
