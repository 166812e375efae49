/*
 * Maps JDBC type codes to SQL Server 2005 type templates and supplies the special readers and
 * writers these columns need. initMapper turns a table of java.sql.Types codes, optional bounds
 * and templates into an immutable map from each code to a ColumnMapper, stored in the inherited
 * map field. initFunction registers the extra functions: BIT values are converted between bit
 * bytes and binary bytes, and several negative codes are sent to shared timestamp, double, string
 * or byte functions. getWriterFunction checks, in order, a server time zone property for
 * TIMESTAMP, then DATE, TIMESTAMP and three numeric codes. Only after those checks does it fall
 * back to the mapper built by initMapper.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.SpecificType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.BitUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Sqlserver2005Definition extends AbstractDefinition {

    @Override
    void initMapper() {
        // Each entry is a type code, then zero, one or two bounds, then a template that may hold
        // $l, $p or $s. groupingBy keeps encounter order inside each list, so ColumnMapper.of
        // receives a type's entries in the order written here. For example, BIT arrives as bit
        // (bound 1) followed by varbinary($l) (no bound).
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, 1, "bit"),
                ColumnDefinition.of(Types.BIT, "varbinary($l)"),
                ColumnDefinition.of(Types.BOOLEAN, "bit"),
                ColumnDefinition.of(Types.BINARY, 0, "binary(8000)"),
                ColumnDefinition.of(Types.BINARY, 8000, "binary($l)"),
                ColumnDefinition.of(Types.BINARY, "varbinary(max)"),
                ColumnDefinition.of(Types.VARBINARY, 0, "varbinary(8000)"),
                ColumnDefinition.of(Types.VARBINARY, 8000, "varbinary($l)"),
                ColumnDefinition.of(Types.VARBINARY, "varbinary(max)"),
                ColumnDefinition.of(Types.LONGVARBINARY, "varbinary(max)"),
                ColumnDefinition.of(Types.BLOB, "varbinary(max)"),
                ColumnDefinition.of(Types.SMALLINT, "smallint"),
                ColumnDefinition.of(Types.TINYINT, "tinyint"),
                ColumnDefinition.of(Types.INTEGER, "int"),
                ColumnDefinition.of(Types.BIGINT, "bigint"),
                ColumnDefinition.of(Types.FLOAT, 24, "real"),
                ColumnDefinition.of(Types.FLOAT, 53, "float"),
                ColumnDefinition.of(Types.FLOAT, "double precision"),
                ColumnDefinition.of(Types.REAL, 24, "real"),
                ColumnDefinition.of(Types.REAL, "float"),
                ColumnDefinition.of(Types.DOUBLE, "double precision"),
                ColumnDefinition.of(Types.NUMERIC, 0, "numeric(38,19)"),
                ColumnDefinition.of(Types.NUMERIC, 38, 0, "numeric($p,0)"),
                ColumnDefinition.of(Types.NUMERIC, 38, 38, "numeric($p,$s)"),
                ColumnDefinition.of(Types.NUMERIC, Integer.MAX_VALUE, 0, "numeric(38,0)"),
                ColumnDefinition.of(Types.NUMERIC, Integer.MAX_VALUE, 38, "numeric(38,$s)"),
                ColumnDefinition.of(Types.NUMERIC, "numeric(38,19)"),
                ColumnDefinition.of(Types.DECIMAL, 0, "decimal(38,19)"),
                ColumnDefinition.of(Types.DECIMAL, 38, 0, "decimal($p,0)"),
                ColumnDefinition.of(Types.DECIMAL, 38, 38, "decimal($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL, Integer.MAX_VALUE, 0, "decimal(38,0)"),
                ColumnDefinition.of(Types.DECIMAL, Integer.MAX_VALUE, 38, "decimal(38,$s)"),
                ColumnDefinition.of(Types.DECIMAL, "decimal(38,19)"),
                ColumnDefinition.of(Types.CHAR, 0, "text"),
                ColumnDefinition.of(Types.CHAR, 1, "char(1)"),
                ColumnDefinition.of(Types.CHAR, 8000, "char($l)"),
                ColumnDefinition.of(Types.CHAR, "text"),
                ColumnDefinition.of(Types.NCHAR, 1, "nchar(1)"),
                ColumnDefinition.of(Types.NCHAR, 4000, "nchar($l)"),
                ColumnDefinition.of(Types.NCHAR, "ntext"),
                ColumnDefinition.of(Types.VARCHAR, 0, "text"),
                ColumnDefinition.of(Types.VARCHAR, 4000, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, "varchar(max)"),
                ColumnDefinition.of(Types.LONGVARCHAR, "text"),
                ColumnDefinition.of(Types.NVARCHAR, 4000, "nvarchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR, "nvarchar(max)"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "ntext"),
                ColumnDefinition.of(Types.CLOB, "varchar(max)"),
                ColumnDefinition.of(Types.NCLOB, "nvarchar(max)"),
                ColumnDefinition.of(Types.DATE, "datetime"),
                ColumnDefinition.of(Types.TIME, "datetime"),
                ColumnDefinition.of(Types.TIMESTAMP, "datetime"),
                ColumnDefinition.of(Types.OTHER, "varbinary(max)"),
                ColumnDefinition.of(Types.SQLXML, "varchar(max)"),
                ColumnDefinition.of(-155, "datetime"),
                ColumnDefinition.of(-158, "datetime"),
                ColumnDefinition.of(-157, "geometry"),
                ColumnDefinition.of(-151, "datetime"),
                ColumnDefinition.of(-150, "datetime"),
                ColumnDefinition.of(-148, "float"),
                ColumnDefinition.of(-146, "money"),
                ColumnDefinition.of(-145, 40, "varchar($l)"),
                ColumnDefinition.of(-156, 8016, "varchar($l)"),
                ColumnDefinition.of(Types.ARRAY, "varchar(max)"),
                ColumnDefinition.of(Types.STRUCT, "varchar(max)"),
                ColumnDefinition.of(Types.JAVA_OBJECT, "varchar(max)"))
                .collect(Collectors.groupingBy(ColumnDefinition::getType));
        // The keys come from groupingBy and are therefore distinct, so ImmutableMap.Builder.build
        // cannot fail on a duplicate key.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        // Replaces the inherited map as a whole; getWriterFunction falls back to this map, so a
        // code missing from the table above ends there in a JDBC_COLUMN_TYPE_ERROR.
        this.map = builder.build();
    }

    @Override
    void initFunction() throws SQLException {
        // BIT reader: takes the raw bytes from the result set and converts them with
        // BitUtil.bitByte2BinaryByte, passing the column precision. It then wraps the result in a
        // BytesColumn tagged with the SpecificType of the column's type code.
        registerReaderFunction(LambdaWrapper.rethrowColumnF((rawResultSet, rawIndex, rawMeta) -> {
            // These locals only rename the lambda parameters; no value is converted.
            ResultSet resultSet = rawResultSet;
            Integer columnIndex = rawIndex;
            DPMetaColumn meta = rawMeta;
            byte[] bytes = BitUtil.bitByte2BinaryByte(resultSet.getBytes(columnIndex), meta.getPrecision());
            return new BytesColumn(bytes, SpecificType.get(meta.getColumnType()));
        }), Types.BIT);
        // Each call registers one shared ColumnFunctionUtil function for every code listed after
        // it.
        registerReaderFunction(ColumnFunctionUtil.TIMESTAMP_FUNCTION, -151, -150);
        registerReaderFunction(ColumnFunctionUtil.DOUBLE_FUNCTION, -148, -146);
        registerReaderFunction(ColumnFunctionUtil.STRING_FUNCTION, -145, -156);
        // BIT writer mirrors the reader: the column's bytes pass through
        // BitUtil.binaryByte2bitByte before setBytes, so a BIT value that is read and then written
        // goes through both conversions.
        registerWriterFunction(LambdaWrapper.rethrowColumnC((rawStatement, rawIndex, rawMeta, rawColumn) -> {
            PreparedStatement statement = rawStatement;
            Integer columnIndex = rawIndex;
            Column column = rawColumn;
            byte[] bytes = BitUtil.binaryByte2bitByte(column.asBytes());
            statement.setBytes(columnIndex, bytes);
        }), Types.BIT);
        // Codes -155 and -158 share one reader that chooses by the reported type name. A column
        // whose type name equals geography is read as bytes, and every other column is read as a
        // timestamp.
        registerReaderFunction(LambdaWrapper.rethrowColumnF((rawResultSet, rawIndex, rawMeta) -> {
            ResultSet resultSet = rawResultSet;
            Integer columnIndex = rawIndex;
            DPMetaColumn meta = rawMeta;
            if (StringUtils.equals(meta.getColumnTypeName(), "geography")) {
                return ColumnFunctionUtil.BYTE_FUNCTION.apply(resultSet, columnIndex, meta);
            }
            return ColumnFunctionUtil.TIMESTAMP_FUNCTION.apply(resultSet, columnIndex, meta);
        }), -155, -158);
    }

    /**
     * connectionProperties must not be null, because containsKey is called on it before any type
     * check. The checks run in order and the first match returns, so the time zone branch has to
     * stay ahead of the plain TIMESTAMP branch below.
     */
    @Override
    public ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> getWriterFunction(final int type, final Map<String, String> connectionProperties) {
        // Taken only when the property is present and the type is TIMESTAMP; DATE or any other
        // type with the property set moves on to the checks below.
        if (connectionProperties.containsKey(SqlServer2012ColumnDialect.MSSQL_SERVER_TIMEZONE) && type == java.sql.Types.TIMESTAMP) {
            try {
                return LambdaWrapper.rethrowColumnC((rawStatement, rawIndex, rawMeta, rawColumn) -> {
                    PreparedStatement statement = rawStatement;
                    Integer columnIndex = rawIndex;
                    Column column = rawColumn;
                    // ts stays null when the date is null, so this branch binds a null Timestamp
                    // rather than the 1900-01-01 default used by the plain TIMESTAMP branch.
                    Timestamp ts = null;
                    try {
                        Date utilDate = column.asDate();
                        if (null != utilDate) {
                            ts = new Timestamp(utilDate.getTime());
                        }
                        // The property value is resolved with TimeZone.getTimeZone, which yields
                        // GMT for an unrecognized ID. A new Calendar is built on every call, so no
                        // calendar is shared between writes.
                        statement.setTimestamp(columnIndex, ts, Calendar.getInstance(TimeZone.getTimeZone(connectionProperties.get(SqlServer2012ColumnDialect.MSSQL_SERVER_TIMEZONE))));
                    } catch (FineDPException e) {
                        // A conversion failure from asDate is rethrown as an SQLException whose
                        // message includes the column.
                        throw new SQLException(String.format("TIMESTAMP type conversion error:[%s]", column));
                    }
                });
            } catch (java.lang.Exception e) {
                // This catches failures while building the writer, not while running it, and wraps
                // them as JDBC_COLUMN_TYPE_ERROR.
                throw FineDPException.asException(DBErrorCode.JDBC_COLUMN_TYPE_ERROR, e);
            }
        }

        if (type == java.sql.Types.DATE) {
            try {
                return LambdaWrapper.rethrowColumnC((rawStatement, rawIndex, rawMeta, rawColumn) -> {
                    PreparedStatement statement = rawStatement;
                    Integer columnIndex = rawIndex;
                    Column column = rawColumn;
                    Date date = column.asDate();
                    java.sql.Date sqlDate;
                    // null dates are written as 1900-01-01
                    if (date == null) {
                        // The deprecated constructor counts years from 1900 and months from zero,
                        // so (0, 0, 1) is 1 January 1900 at midnight in the JVM default time zone.
                        sqlDate = new java.sql.Date(0, 0, 1);
                    } else {
                        sqlDate = new java.sql.Date(date.getTime());
                    }
                    statement.setDate(columnIndex, sqlDate);
                });
            } catch (SQLException e) {
                throw FineDPException.asException(DBErrorCode.JDBC_COLUMN_TYPE_ERROR, e);
            }
        }
        if (type == java.sql.Types.TIMESTAMP) {
            try {
                return LambdaWrapper.rethrowColumnC((rawStatement, rawIndex, rawMeta, rawColumn) -> {
                    PreparedStatement statement = rawStatement;
                    Integer columnIndex = rawIndex;
                    Column column = rawColumn;
                    java.util.Date utilDate = column.asDate();
                    // null timestamps are written as 1900-01-01 00:00:00
                    if (utilDate == null) {
                        // Same deprecated arithmetic as the DATE branch: year 0 plus 1900, month 0
                        // is January, day 1, in the JVM default time zone.
                        utilDate = new java.util.Date(0, 0, 1);
                    }
                    Timestamp ts = new Timestamp(utilDate.getTime());
                    // No Calendar is passed here, so the timestamp is bound in the JVM default
                    // time zone, unlike the property-driven branch above.
                    statement.setTimestamp(columnIndex, ts);
                });
            } catch (SQLException e) {
                throw FineDPException.asException(DBErrorCode.JDBC_COLUMN_TYPE_ERROR, e);
            }
        }
        // INTEGER, BIGINT and REAL are bound with setObject. The target type comes from the column
        // metadata rather than from the type argument, leaving the conversion of asObject's value
        // to the driver.
        if (type == java.sql.Types.BIGINT || type == java.sql.Types.INTEGER || type == java.sql.Types.REAL) {
            try {
                return LambdaWrapper.rethrowColumnC((rawStatement, rawIndex, rawMeta, rawColumn) -> {
                    PreparedStatement statement = rawStatement;
                    Integer columnIndex = rawIndex;
                    DPMetaColumn meta = rawMeta;
                    Column column = rawColumn;
                    statement.setObject(columnIndex, column.asObject(), meta.getColumnType());
                });
            } catch (SQLException e) {
                throw FineDPException.asException(DBErrorCode.JDBC_COLUMN_TYPE_ERROR, e);
            }
        }
        // Every other code uses the mapper from initMapper. A code absent from that table throws
        // JDBC_COLUMN_TYPE_ERROR naming the code; for example Types.NULL (0) gives "No writer
        // function mapping for java.sql.Types code: 0".
        ColumnMapper columnMapper = Optional.ofNullable(map.get(type)).orElseThrow(() -> FineDPException.asException(DBErrorCode.JDBC_COLUMN_TYPE_ERROR,
                String.format("No writer function mapping for java.sql.Types code: %s", type)));
        return columnMapper.getWriterFunction();
    }
}
