/*
 * Describes how Oracle columns are created, read and written. initMapper groups ColumnDefinition
 * rows by JDBC type code and freezes them into an immutable map of one ColumnMapper per type,
 * stored in the inherited map field. initFunction registers reader lambdas, which turn a ResultSet
 * value into a Column, and writer lambdas, which bind a Column into a PreparedStatement. Oracle
 * driver classes handle BFILE, STRUCT, time-zone timestamps and fixed CHAR binding. Both methods
 * are overrides, and the superclass decides when they run.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.dialect.column.object.BFILEObject;
import com.fr.dp.datasource.dialect.column.object.StructObject;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.ObjectColumn;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.alibaba.druid.pool.DruidPooledPreparedStatement;
import com.fr.third.guava.collect.ImmutableMap;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleTypes;
import oracle.jdbc.internal.OracleStruct;
import oracle.sql.BFILE;
import oracle.sql.TIMESTAMP;

import static java.sql.Types.ARRAY;
import static java.sql.Types.BIGINT;
import static java.sql.Types.BINARY;
import static java.sql.Types.BIT;
import static java.sql.Types.BLOB;
import static java.sql.Types.BOOLEAN;
import static java.sql.Types.CHAR;
import static java.sql.Types.CLOB;
import static java.sql.Types.DATE;
import static java.sql.Types.DECIMAL;
import static java.sql.Types.DOUBLE;
import static java.sql.Types.FLOAT;
import static java.sql.Types.INTEGER;
import static java.sql.Types.JAVA_OBJECT;
import static java.sql.Types.LONGNVARCHAR;
import static java.sql.Types.LONGVARBINARY;
import static java.sql.Types.LONGVARCHAR;
import static java.sql.Types.NCHAR;
import static java.sql.Types.NCLOB;
import static java.sql.Types.NUMERIC;
import static java.sql.Types.NVARCHAR;
import static java.sql.Types.OTHER;
import static java.sql.Types.REAL;
import static java.sql.Types.ROWID;
import static java.sql.Types.SMALLINT;
import static java.sql.Types.SQLXML;
import static java.sql.Types.STRUCT;
import static java.sql.Types.TINYINT;
import static java.sql.Types.VARBINARY;
import static java.sql.Types.VARCHAR;

/**
 * Oracle subclass of AbstractDefinition; apart from the inherited map it keeps only the overflow
 * error code constant.
 */
public class OracleDefinition extends AbstractDefinition {
    /**
     * ORA-17026: 数值溢出异常告警码
     */
    private static final int NUMERIC_OVERFLOW_ERROR = 17026;

    @Override
    void initMapper() {
        // Collectors.groupingBy keys by ColumnDefinition.getType and keeps each group in the order
        // written here. For example, VARCHAR's rows with length 0, length 4000 and the clob
        // fallback reach ColumnMapper.of in that sequence. The NUMERIC rows with scale -127 and
        // precision 0, 126 or 125 parallel the number, float and float($p) choices made in
        // OracleTypeReader.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(BIT, "blob"),
                ColumnDefinition.of(BOOLEAN, "blob"),
                ColumnDefinition.of(TINYINT, "number(3,0)"),
                ColumnDefinition.of(SMALLINT, "number(5,0)"),
                ColumnDefinition.of(INTEGER, "number(10,0)"),
                ColumnDefinition.of(BIGINT, "number(19,0)"),
                ColumnDefinition.of(FLOAT, "binary_float"),
                ColumnDefinition.of(REAL, "binary_float"),
                ColumnDefinition.of(DOUBLE, "binary_double"),
                ColumnDefinition.of(OracleTypes.BINARY_FLOAT, "binary_float"),
                ColumnDefinition.of(OracleTypes.BINARY_DOUBLE, "binary_double"),
                ColumnDefinition.of(NUMERIC, 0, 0, "number", true, true),
                ColumnDefinition.of(NUMERIC, 0, -127, "number", true, true),
                ColumnDefinition.of(NUMERIC, 126, -127, "float", true, true),
                ColumnDefinition.of(NUMERIC, 125, -127, "float($p)", false, true),
                ColumnDefinition.of(NUMERIC, 38, 10, "number($p,$s)"),
                ColumnDefinition.of(NUMERIC, "binary_double"),
                ColumnDefinition.of(DECIMAL, 0, -127, "number"),
                ColumnDefinition.of(DECIMAL, 0, "binary_double"),
                ColumnDefinition.of(DECIMAL, 38, 10, "number($p,$s)"),
                ColumnDefinition.of(DECIMAL, "binary_double"),
                ColumnDefinition.of(DATE, "date"),
                ColumnDefinition.of(Types.TIME, "timestamp"),
                ColumnDefinition.of(Types.TIMESTAMP, "timestamp"),
                ColumnDefinition.of(OracleTypes.TIMESTAMPTZ, Integer.MAX_VALUE, 6, "timestamp with time zone"),
                ColumnDefinition.of(OracleTypes.TIMESTAMPLTZ, Integer.MAX_VALUE, 6, "timestamp with local time zone"),
                ColumnDefinition.of(OracleTypes.INTERVALYM, "INTERVAL YEAR(2) TO MONTH"),
                ColumnDefinition.of(OracleTypes.INTERVALDS, "INTERVAL DAY(2) TO SECOND(6)"),
                ColumnDefinition.of(BINARY, 2000, "raw(2000)"),
                ColumnDefinition.of(BINARY, "blob"),
                ColumnDefinition.of(VARBINARY, 2000, "raw(2000)"),
                ColumnDefinition.of(VARBINARY, "blob"),
                ColumnDefinition.of(LONGVARBINARY, "blob"),
                ColumnDefinition.of(BLOB, "blob"),
                ColumnDefinition.of(CLOB, "clob"),
                ColumnDefinition.of(NCLOB, "nclob"),
                ColumnDefinition.of(CHAR, 0, "char(255)"),
                ColumnDefinition.of(CHAR, 1, "char(1)"),
                ColumnDefinition.of(CHAR, "char($l)"),
                ColumnDefinition.of(NCHAR, 1, "nchar(1)"),
                ColumnDefinition.of(NCHAR, "nchar($l)"),
                ColumnDefinition.of(VARCHAR, 0, "varchar2(255)"),
                ColumnDefinition.of(VARCHAR, 4000, "varchar2($l)"),
                ColumnDefinition.of(VARCHAR, "clob"),
                ColumnDefinition.of(NVARCHAR, 4000, "nvarchar2($l)"),
                ColumnDefinition.of(NVARCHAR, "clob"),
                ColumnDefinition.of(LONGVARCHAR, "clob"),
                ColumnDefinition.of(LONGNVARCHAR, "clob"),
                ColumnDefinition.of(ARRAY, "clob"),
                ColumnDefinition.of(STRUCT, "clob"),
                ColumnDefinition.of(OTHER, "blob"),
                ColumnDefinition.of(JAVA_OBJECT, "json"),
                ColumnDefinition.of(SQLXML, "clob"),
                ColumnDefinition.of(ROWID, "rowid"),
                ColumnDefinition.of(OracleTypes.BFILE, "bfile")
        ).collect(Collectors.groupingBy(ColumnDefinition::getType));
        // Guava's builder rejects duplicate keys at build time, but groupingBy already yields one
        // key per type code, so each type gets exactly one ColumnMapper.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        this.map = builder.build();
    }

    /**
     * Each registerReaderFunction or registerWriterFunction call attaches one lambda to the listed
     * type codes, and several codes can share a lambda, as INTERVALDS and INTERVALYM do. Custom
     * lambdas are passed through LambdaWrapper before registration.
     */
    @Override
    void initFunction() throws SQLException {
        // varchar类型存放rowid
        registerFunction(ColumnFunctionUtil.STRING_FUNCTION, ColumnFunctionUtil.STRING_CONSUME, ROWID);
        // The reader casts the driver's object to oracle.sql.BFILE and wraps it in a BFILEObject
        // inside an ObjectColumn.
        registerReaderFunction(
                LambdaWrapper.rethrowColumnF((resultSet, index, metaColumn) -> new ObjectColumn(new BFILEObject((BFILE) resultSet.getObject(index)))),
                OracleTypes.BFILE);

        // A null object is bound with setNull typed as OracleTypes.BFILE; any other object goes to
        // setObject unchanged, so conversion is left to the driver.
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, metaColumn, column) -> {
            if (column.asObject() == null) {
                statement.setNull(index, OracleTypes.BFILE);
            } else {
                statement.setObject(index, column.asObject());
            }
        }), OracleTypes.BFILE);

        // 将自定义sqltype注册进读写函数
        registerReaderFunction(LambdaWrapper.rethrowColumnF((resultSet, index, metaColumn) -> new ObjectColumn(new StructObject((OracleStruct) resultSet.getObject(index)))),
                STRUCT);

        // JDBC's three-argument setNull takes the SQL type name for user-defined types, so a null
        // STRUCT is bound with the column type name from metaColumn; non-null objects go to
        // setObject.
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, metaColumn, column) -> {
            if (column.asObject() == null) {
                statement.setNull(index, STRUCT, metaColumn.getColumnTypeName());
            } else {
                statement.setObject(index, column.asObject());
            }
        }), STRUCT);


        // TIMESTAMPTZ reuses the shared TIMESTAMP_FUNCTION from ColumnFunctionUtil, while
        // TIMESTAMPLTZ gets its own reader on the next line.
        registerReaderFunction(ColumnFunctionUtil.TIMESTAMP_FUNCTION, OracleTypes.TIMESTAMPTZ);
        // A SQL NULL, detected through getObject, gives a DateColumn holding null. Otherwise the
        // raw bytes from getBytes are decoded by oracle.sql.TIMESTAMP and converted to a
        // java.sql.Timestamp.
        registerReaderFunction(LambdaWrapper.rethrowColumnF((resultSet, index, metaColumn) -> new DateColumn(resultSet.getObject(index) == null ? null : new TIMESTAMP(resultSet.getBytes(index)).timestampValue())),
                OracleTypes.TIMESTAMPLTZ);
        // interval类型以字符串方式读取
        registerReaderFunction(ColumnFunctionUtil.STRING_FUNCTION,
                OracleTypes.INTERVALDS,
                OracleTypes.INTERVALYM);

        // binary_float/binary_double以字符串读取后转为数值
        registerReaderFunction(LambdaWrapper.rethrowColumnF((resultSet, index, metaColumn) -> new DoubleColumn(resultSet.getString(index))),
                OracleTypes.BINARY_FLOAT, OracleTypes.BINARY_DOUBLE);

        registerReaderFunction(ColumnFunctionUtil.TIMESTAMP_FUNCTION, OracleTypes.TIMESTAMPTZ);

        // NUMERIC values are read as BigDecimal, and getObject is checked first so that a SQL NULL
        // gives a DoubleColumn holding null.
        registerReaderFunction(LambdaWrapper.rethrowColumnF((resultSet, index, metaColumn) -> {
            try {
                return new DoubleColumn(resultSet.getObject(index) == null ? null : resultSet.getBigDecimal(index));
            } catch (SQLException e) {
                // On driver error 17026 the reader returns null rather than a DoubleColumn; any
                // other SQLException is rethrown unchanged.
                if (e.getErrorCode() == NUMERIC_OVERFLOW_ERROR) {
                    return null;
                }
                throw e;
            }
        }), NUMERIC);

        // 主键char列在Oracle下通过setFixedCHAR绑定
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, metaColumn, column) -> {
                    // The value comes from column.asString() as is, and every branch below binds
                    // this same string.
                    String trimmedValue = column.asString();
                    // Only primary-key or logical primary-key columns try the fixed CHAR binding;
                    // other CHAR columns are bound with setString.
                    if (metaColumn.isPk() || metaColumn.isLogicalPk()) {
                        // A Druid pooled statement is unwrapped through getRawPreparedStatement to
                        // reach the Oracle driver statement beneath it. If that raw statement is
                        // not Oracle's, or the statement is neither Druid-pooled nor Oracle's,
                        // setString is used.
                        if (statement instanceof DruidPooledPreparedStatement) {
                            PreparedStatement rawPreparedStatement = ((DruidPooledPreparedStatement) statement).getRawPreparedStatement();
                            if (rawPreparedStatement instanceof OraclePreparedStatement) {
                                ((OraclePreparedStatement) rawPreparedStatement).setFixedCHAR(index, trimmedValue);
                            } else {
                                statement.setString(index, trimmedValue);
                            }
                        } else if (statement instanceof OraclePreparedStatement) {
                            ((OraclePreparedStatement) statement).setFixedCHAR(index, trimmedValue);
                        } else {
                            statement.setString(index, trimmedValue);
                        }
                    } else {
                        statement.setString(index, trimmedValue);
                    }
                }),
                CHAR);

        // The 4000-character cut decides the binding. A 4001-character string goes through setClob
        // or setNClob with a StringReader and its length, while null or 4000 characters or fewer
        // go through setString or setNString.
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, metaColumn, column) -> {
            String strVal = column.asString();
            if (strVal != null && strVal.length() > 4000) {
                // One lambda serves both CLOB and NCLOB, so the N variant is chosen from
                // metaColumn's column type.
                if (metaColumn.getColumnType() == NCLOB) {
                    statement.setNClob(index, new StringReader(strVal), strVal.length());
                } else {
                    statement.setClob(index, new StringReader(strVal), strVal.length());
                }
            } else {
                if (metaColumn.getColumnType() == NCLOB) {
                    statement.setNString(index, strVal);
                } else {
                    statement.setString(index, strVal);
                }
            }
        }), CLOB, NCLOB);

        // Null bytes, or fewer than 4000, are bound directly with setBytes; 4000 bytes or more go
        // into a Blob created on the statement's connection.
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, metaColumn, column) -> {
            byte[] bytes = column.asBytes();
            if (bytes == null || bytes.length < 4000) {
                statement.setBytes(index, column.asBytes());
                return;
            }
            try {
                Blob blob = statement.getConnection().createBlob();
                // setBinaryStream(1) starts writing at the first byte, since JDBC Blob positions
                // are 1-based. Try-with-resources closes the stream before the Blob is bound.
                try (OutputStream os = blob.setBinaryStream(1)) {
                    os.write(bytes);
                }
                statement.setBlob(index, blob);
            } catch (SQLException | IOException e) {
                // If creating or filling the Blob throws SQLException or IOException, the bytes
                // are bound with setBytes instead.
                statement.setBytes(index, bytes);
            }
        }), BLOB);

        // Both time-zone timestamp types share TIMESTAMP_CONSUME for writing.
        registerWriterFunction(ColumnFunctionUtil.TIMESTAMP_CONSUME, OracleTypes.TIMESTAMPTZ, OracleTypes.TIMESTAMPLTZ);

        // BINARY_DOUBLE and BINARY_FLOAT are both bound through setDouble with column.asDouble(),
        // matching the string-to-double reader registered for them above.
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, metaColumn, column) -> statement.setDouble(index, column.asDouble())),
                OracleTypes.BINARY_DOUBLE, OracleTypes.BINARY_FLOAT);
    }
}
