/*
 * Converts column types and row values between the platform's JDBC-described records and Spark
 * SQL. JDBC type codes become Spark DataTypes, and those types then drive value conversion both
 * ways: records into InternalRow or external Row, and Spark rows back into records through the
 * SparkRow wrappers and getColumn. Spark schemas are also turned into DialectMetaColumn lists,
 * formula type names, and a name/type Configuration that typeName2DataType can read back. Every
 * decimal path goes through isPrecisionAndScaleValid and falls back to double when precision is
 * outside 1 to 38 or scale is negative.
 */
package com.fr.dp.etl.util;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.etl.spark.row.DPSparkInternalRow;
import com.fr.dp.etl.spark.row.DPSparkRow;
import com.fr.dp.etl.spark.row.SparkRow;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.util.Configuration;

import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.catalyst.util.DateTimeUtils;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.Decimal;
import org.apache.spark.sql.types.DecimalType;
import org.apache.spark.sql.types.Metadata;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.unsafe.types.UTF8String;

import scala.collection.mutable.WrappedArray;

/**
 * DataType的转换工具类
 */
public class SparkDataTypeUtils {

    /**
     * Upper bound on decimal precision checked by isPrecisionAndScaleValid; a decimal wider than
     * this is mapped to or stored as double.
     */
    private static final int SPARK_DECIMAL_MAX_PRECISION = 38;

    /**
     * JDBCDataType转换为SparkDataType
     *
     * @param jdbcDataType jdbc数据类型
     * @param precision    精度
     * @param scale        小数位
     * @return spark数据类型
     */
    public static DataType getSparkDataTypeByJdbcType(int jdbcDataType, int precision, int scale) {

        // Several JDBC codes collapse onto one Spark type. TINYINT and SMALLINT widen to int, all
        // TIME variants become timestamps, BIT is treated as binary, and any unlisted code becomes
        // string. For NUMERIC(10,2) the result is decimal(10,2). NUMERIC with precision 0 or 40
        // fails the validity check and becomes double.
        switch (jdbcDataType) {
            case Types.INTEGER:
            case Types.TINYINT:
            case Types.SMALLINT: {
                return DataTypes.IntegerType;
            }

            case Types.BIGINT: {
                return DataTypes.LongType;
            }

            case Types.FLOAT:
            // Oracle BINARY_FLOAT
            case 100: {
                return DataTypes.FloatType;
            }

            case Types.REAL:
            case Types.DOUBLE:
            // Oracle BINARY_DOUBLE
            case 101: {
                return DataTypes.DoubleType;
            }

            case Types.DATE: {
                return DataTypes.DateType;
            }

            case Types.BOOLEAN: {
                return DataTypes.BooleanType;
            }

            // Precision and scale arrive straight from the caller's metadata, so they are
            // validated here rather than trusted.
            case Types.NUMERIC:
            case Types.DECIMAL: {
                if (!isPrecisionAndScaleValid(precision, scale)) {
                    return DataTypes.DoubleType;
                } else {
                    return DataTypes.createDecimalType(precision, scale);
                }
            }

            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
            case Types.TIME:
            case Types.TIME_WITH_TIMEZONE: {
                return DataTypes.TimestampType;
            }

            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.NVARCHAR:
            case Types.NCHAR: {
                return DataTypes.StringType;
            }

            case Types.BIT:
            case Types.BLOB:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY: {
                return DataTypes.BinaryType;
            }

            default:
                return DataTypes.StringType;
        }
    }

    /**
     * Record转换为spark InternalRow,有序
     *
     * @param record       插入的数据
     * @param columnsIndex 要写入的字段序号
     * @param columns      要写入的字段
     * @return internalRow
     */
    public static InternalRow record2Row(Record record, int[] columnsIndex, StructField[] columns) {
        // The output row has columnsIndex.length slots. Slot i takes its value from record column
        // columnsIndex[i] and its type from columns[i], so the two arrays must be parallel. For
        // example, columnsIndex {3,0} writes record column 3 into slot 0 and record column 0 into
        // slot 1.
        InternalRow row = InternalRow.fromSeq(new WrappedArray.ofRef(new Object[columnsIndex.length]));
        for (int i = 0; i < columnsIndex.length; i++) {
            int columnId = columnsIndex[i];
            StructField column = columns[i];
            Column colValue = record.getColumn(columnId);

            // Types are compared by reference against the DataTypes singletons. Decimal is matched
            // by its exact class, because each DecimalType instance carries its own precision and
            // scale.
            if (colValue.isNull()) {
                row.setNullAt(i);
            } else if (column.dataType() == DataTypes.FloatType) {
                row.setFloat(i, colValue.asDouble().floatValue());
            } else if (column.dataType() == DataTypes.DoubleType) {
                row.setDouble(i, colValue.asDouble());
            } else if (column.dataType() == DataTypes.IntegerType) {
                row.setInt(i, colValue.asLong().intValue());
            } else if (column.dataType() == DataTypes.LongType) {
                row.setLong(i, colValue.asLong());
            } else if (column.dataType() == DataTypes.DateType) {
                // The record's long value is treated as epoch milliseconds. fromJavaDate turns it
                // into Spark's internal day count, and fromJavaTimestamp turns it into
                // microseconds.
                row.update(i, DateTimeUtils.fromJavaDate(new Date(colValue.asLong())));
            } else if (column.dataType() == DataTypes.TimestampType) {
                row.update(i, DateTimeUtils.fromJavaTimestamp(new Timestamp(colValue.asLong())));
            } else if (column.dataType() == DataTypes.BooleanType) {
                row.setBoolean(i, colValue.asBoolean());
            } else if (column.dataType() == DataTypes.BinaryType) {
                row.update(i, colValue.asBytes());
            } else if (column.dataType().getClass() == DecimalType.class) {
                DecimalType decimalType = (DecimalType) column.dataType();
                // The value is coerced to the target column's precision and scale. The check is
                // then repeated on the resulting Decimal, and a double is stored when that check
                // fails.
                Decimal decimal = Decimal.apply(colValue.asBigDecimal(), decimalType.precision(), decimalType.scale());
                if (!isPrecisionAndScaleValid(decimal.precision(), decimal.scale())) {
                    row.setDouble(i, colValue.asDouble());
                } else {
                    row.update(i, decimal);
                }
            } else {
                // String and every other unmatched type are written as UTF8String, which is the
                // internal string form InternalRow expects.
                row.update(i, UTF8String.fromString(colValue.asString()));
            }
        }
        return row;
    }

    /**
     * Builds an external Row, unlike record2Row. Values are read by position 0 to
     * getColumnNumber()-1 and paired with columns at the same position, so columns needs at least
     * as many entries as the record. Nulls stay Java null.
     */
    public static Row record2GenericRow(Record record, StructField[] columns) {
        Object[] data = new Object[record.getColumnNumber()];

        for (int i = 0; i < record.getColumnNumber(); i++) {
            StructField column = columns[i];
            Column colValue = record.getColumn(i);

            if (colValue.isNull()) {
                data[i] = null;
            } else {
                data[i] = getColumnConvertFunction(column.dataType()).apply(colValue);
            }
        }

        return RowFactory.create(data);
    }

    /**
     * Returns the external Java value Spark expects for each type: java.sql.Date and Timestamp
     * built from epoch milliseconds, BigDecimal for any DecimalType, and a narrowed float or int
     * for FloatType or IntegerType. StringType and anything unmatched fall through to asString.
     */
    public static Function<Column, Object> getColumnConvertFunction(DataType dataType) {
        if (dataType == DataTypes.DoubleType) {
            return Column::asDouble;

        } else if (dataType == DataTypes.FloatType) {
            return col -> col.asDouble().floatValue();

        } else if (dataType == DataTypes.LongType) {
            return Column::asLong;

        } else if (dataType == DataTypes.IntegerType) {
            return col -> col.asLong().intValue();

        } else if (dataType == DataTypes.DateType) {
            return col -> new Date(col.asLong());

        } else if (dataType == DataTypes.TimestampType) {
            return col -> new Timestamp(col.asLong());

        } else if (dataType == DataTypes.BooleanType) {
            return Column::asBoolean;

        } else if (dataType == DataTypes.BinaryType) {
            return Column::asBytes;

        } else if (dataType.getClass() == DecimalType.class) {
            return Column::asBigDecimal;

        } else {
            return Column::asString;
        }
    }

    /**
     * Produces one record column per schema field, in schema order. Wrapping the row in
     * DPSparkInternalRow lets getColumn read InternalRow and Row through the same SparkRow
     * interface.
     */
    public static Record row2Record(InternalRow row, StructType schema) {

        StructField[] fields = schema.fields();
        DPSparkInternalRow sparkInternalRow = new DPSparkInternalRow(row);

        Record record = new DefaultRecord();
        for (int i = 0; i < fields.length; i++) {
            Column column = getColumn(sparkInternalRow, fields, i);
            record.addColumn(column);
        }
        return record;
    }

    /**
     * The output follows the order of metaColumns, not the schema, and fields are looked up by
     * name. For schema [a,b,c] and meta columns [c,a], the record holds c then a. If the schema
     * repeats a name, the later index wins, because put overwrites earlier entries.
     */
    public static Record row2Record(Row row, StructType schema, List<DialectMetaColumn> metaColumns) {

        DPSparkRow sparkRow = new DPSparkRow(row);

        Map<String, Integer> schemaNameIdMap = new HashMap<>();
        StructField[] fields = schema.fields();
        for (int i = 0; i < fields.length; i++) {
            schemaNameIdMap.put(fields[i].name(), i);
        }

        Record record = new DefaultRecord();
        for (DialectMetaColumn metaColumn : metaColumns) {
            // Every meta column name must exist in the schema, because the looked-up Integer is
            // unboxed directly.
            int idxInSchema = schemaNameIdMap.get(metaColumn.getName());
            Column column = getColumn(sparkRow, fields, idxInSchema);
            record.addColumn(column);
        }

        return record;
    }

    /**
     * A null value yields an empty column of the same kind, so the column's type survives even for
     * nulls. Int values widen to LongColumn. Float and every decimal become DoubleColumn, and date
     * and timestamp both become DateColumn.
     */
    public static Column getColumn(SparkRow row, StructField[] fields, int i) {
        DataType dataType = fields[i].dataType();
        if (dataType == DataTypes.StringType) {
            return row.isNullAt(i) ? new StringColumn() : new StringColumn(row.getString(i));

        } else if (dataType == DataTypes.TimestampType) {
            return row.isNullAt(i) ? new DateColumn() : new DateColumn(row.getTimestamp(i));

        } else if (dataType == DataTypes.LongType) {
            return row.isNullAt(i) ? new LongColumn() : new LongColumn(row.getLong(i));

        } else if (dataType == DataTypes.IntegerType) {
            return row.isNullAt(i) ? new LongColumn() : new LongColumn(row.getInt(i));

        } else if (dataType == DataTypes.DoubleType) {
            return row.isNullAt(i) ? new DoubleColumn() : new DoubleColumn(row.getDouble(i));

        } else if (dataType == DataTypes.DateType) {
            return row.isNullAt(i) ? new DateColumn() : new DateColumn(row.getDate(i));

        } else if (dataType == DataTypes.BooleanType) {
            return row.isNullAt(i) ? new BoolColumn() : new BoolColumn(row.getBoolean(i));

        } else if (dataType == DataTypes.BinaryType) {
            return row.isNullAt(i) ? new BytesColumn() : new BytesColumn(row.getBinary(i));

        } else if (dataType == DataTypes.FloatType) {
            return row.isNullAt(i) ? new DoubleColumn() : new DoubleColumn(row.getFloat(i));

        } else if (dataType.getClass() == DecimalType.class) {
            DecimalType decimalType = (DecimalType) dataType;
            if (!isPrecisionAndScaleValid(decimalType.precision(), decimalType.scale())) {
                return row.isNullAt(i) ? new DoubleColumn() : new DoubleColumn(row.getDouble(i));
            } else {
                return row.isNullAt(i) ? new DoubleColumn() :
                        new DoubleColumn(row.getDecimal(i, decimalType.precision(), decimalType.scale()));
            }

        }
        // Reached for any type without a branch, such as short, array or map.
        throw new IllegalArgumentException("Unknown data type:" + dataType.typeName());
    }

    /**
     * Non-decimal columns get a fixed precision of 255 and a scale of 0. Only a valid decimal
     * keeps its real precision and scale. An invalid decimal is described as double, and any
     * unmatched type as varchar.
     */
    public static List<DialectMetaColumn> structFields2MetaColumn(List<StructField> structFields) {
        List<DialectMetaColumn> metaColumns = new ArrayList<>();
        for (StructField structField : structFields) {
            if (DataTypes.IntegerType.equals(structField.dataType())) {
                metaColumns.add(DialectMetaColumn.of(structField.name(), Types.INTEGER, "int", "", 255, 0, "int"));
            } else if (DataTypes.LongType.equals(structField.dataType())) {
                metaColumns.add(DialectMetaColumn.of(structField.name(), Types.BIGINT, "long", "", 255, 0, "long"));
            } else if (DataTypes.FloatType.equals(structField.dataType())) {
                metaColumns.add(DialectMetaColumn.of(structField.name(), Types.FLOAT, "float", "", 255, 0, "float"));
            } else if (DataTypes.DoubleType.equals(structField.dataType())) {
                metaColumns.add(DialectMetaColumn.of(structField.name(), Types.DOUBLE, "double", "", 255, 0, "double"));
            } else if (DecimalType.class == structField.dataType().getClass()) {
                DecimalType decimalType = (DecimalType) structField.dataType();
                if (!isPrecisionAndScaleValid(decimalType.precision(), decimalType.scale())) {
                    metaColumns.add(DialectMetaColumn.of(structField.name(), Types.DOUBLE, "double", "", 255, 0, "double"));
                } else {
                    metaColumns.add(DialectMetaColumn.of(
                            structField.name(),
                            Types.DECIMAL,
                            "decimal",
                            "",
                            decimalType.precision(),
                            decimalType.scale(),
                            "decimal"));
                }
            } else if (DataTypes.DateType.equals(structField.dataType())) {
                metaColumns.add(DialectMetaColumn.of(structField.name(), Types.DATE, "date", "", 255, 0, "date"));
            } else if (DataTypes.TimestampType.equals(structField.dataType())) {
                metaColumns.add(DialectMetaColumn.of(structField.name(), Types.TIMESTAMP, "timestamp", "", 255, 0, "timestamp"));
            } else if (DataTypes.BinaryType.equals(structField.dataType())) {
                metaColumns.add(DialectMetaColumn.of(structField.name(), Types.BINARY, "binary", "", 255, 0, "binary"));
            } else if (DataTypes.BooleanType.equals(structField.dataType())) {
                metaColumns.add(DialectMetaColumn.of(structField.name(), Types.BOOLEAN, "boolean", "", 255, 0, "boolean"));
            } else {
                //其他type视为字符串
                metaColumns.add(DialectMetaColumn.of(structField.name(), Types.VARCHAR, "varchar", "", 255, 0, "varchar"));
            }
        }
        return metaColumns;

    }

    /**
     * Returns the name of a Type constant. Short is grouped with int, and any DecimalType maps to
     * DECIMAL whatever its precision.
     */
    public static String dataTypeToFormulaTypeName(DataType dataType) {
        if (DataTypes.IntegerType.equals(dataType) || DataTypes.ShortType.equals(dataType)) {
            return Type.INT.name();
        } else if (DataTypes.LongType.equals(dataType)) {
            return Type.LONG.name();
        } else if (DataTypes.FloatType.equals(dataType)) {
            return Type.FLOAT.name();
        } else if (DataTypes.DoubleType.equals(dataType)) {
            return Type.DOUBLE.name();
        } else if (DataTypes.DateType.equals(dataType)) {
            return Type.DATE.name();
        } else if (DataTypes.TimestampType.equals(dataType)) {
            return Type.TIMESTAMP.name();
        } else if (DataTypes.BooleanType.equals(dataType)) {
            return Type.BOOL.name();
        } else if (dataType.getClass() == DecimalType.class) {
            return Type.DECIMAL.name();
        } else {
            //其他type视为字符串
            return Type.STRING.name();
        }
    }

    // 先转换为spark类型再转回DialectMetaColumn，以统一压缩列类型
    public static <T extends DPMetaColumn> List<DialectMetaColumn> compressType(List<T> columnTypes) {
        // Example: a TINYINT column becomes IntegerType and comes back as INTEGER "int", while a
        // CHAR column comes back as VARCHAR "varchar" with precision 255.
        return structFields2MetaColumn(metaColumn2StructField(columnTypes));
    }

    /**
     * Every field is created nullable with empty metadata, and the original JDBC type survives
     * only through getSparkDataTypeByJdbcType.
     */
    public static <T extends DPMetaColumn> List<StructField> metaColumn2StructField(List<T> columnTypes) {
        List<StructField> list = new ArrayList<>();
        for (DPMetaColumn columnType : columnTypes) {
            DataType dataType = getSparkDataTypeByJdbcType(
                    columnType.getColumnType(),
                    columnType.getPrecision(),
                    columnType.getScale());
            list.add(new StructField(columnType.getName(), dataType, true, Metadata.empty()));
        }
        return list;
    }

    /**
     * Each field becomes a map with "name" and "type" keys. The type is Spark's typeName, such as
     * "integer", "long" or "decimal(10,2)", which is the form typeName2DataType parses back.
     */
    public static Configuration structFields2Conf(List<StructField> structFields) {
        List<Object> result = new ArrayList<>();
        for (StructField structField : structFields) {
            Map<String, String> temp = new HashMap<>();
            temp.put("name", structField.name());
            temp.put("type", structField.dataType().typeName());
            result.add(temp);
        }

        return Configuration.from(result);
    }

    /**
     * Uses the same JDBC-to-Spark mapping as compressType, so the stored types are already
     * collapsed.
     */
    public static <T extends DPMetaColumn> Configuration metaColumns2Conf(List<T> columnTypes) {
        return structFields2Conf(metaColumn2StructField(columnTypes));
    }

    /**
     * 配置信息转化为字段列表
     *
     * @param conf 配置信息
     * @return 字段列表
     */
    public static List<StructField> conf2StructFields(Configuration conf) {
        List<StructField> result = new ArrayList<>();
        // Each nested configuration must carry the "name" and "type" keys written by
        // structFields2Conf.
        for (Configuration c : conf.getListConfiguration("")) {
            String name = c.getString("name");
            String type = c.getString("type");
            result.add(typeName2StructField(name, type));
        }
        return result;
    }

    private static StructField typeName2StructField(String name, String typeName) {
        // Every rebuilt field is nullable, matching metaColumn2StructField.
        return DataTypes.createStructField(name, typeName2DataType(typeName), true);
    }

    /**
     * Accepts the typeName strings Spark produces. "integer" is Spark's name for IntegerType, and
     * "string" falls to the default branch. typeName must not be null, because switching on a null
     * String throws.
     */
    public static DataType typeName2DataType(String typeName) {
        switch (typeName) {
            case "date":
                return DataTypes.DateType;
            case "timestamp":
                return DataTypes.TimestampType;
            case "double":
                return DataTypes.DoubleType;
            case "float":
                return DataTypes.FloatType;
            case "long":
                return DataTypes.LongType;
            case "int":
            case "integer":
                return DataTypes.IntegerType;
            case "boolean":
                return DataTypes.BooleanType;
            case "binary":
                return DataTypes.BinaryType;
            default:
                if (typeName.contains("decimal")) {
                    if (typeName.contains("(")) {
                        // For "decimal(10,2)", splitting on "(" gives "10,2)" and then "10".
                        // Splitting on "," gives "2)" and then "2". An out-of-range result such as
                        // decimal(40,2) becomes double.
                        int precision = Integer.parseInt(typeName.split("\\(")[1].split(",")[0]);
                        int scale = Integer.parseInt(typeName.split(",")[1].split("\\)")[0]);
                        if (!isPrecisionAndScaleValid(precision, scale)) {
                            return DataTypes.DoubleType;
                        } else {
                            return DataTypes.createDecimalType(precision, scale);
                        }
                    } else {
                        // A bare "decimal" with no parameters maps to Spark's system default
                        // decimal type.
                        return DecimalType.SYSTEM_DEFAULT();
                    }
                }
                return DataTypes.StringType;
        }
    }

    /**
     * Precision must lie in 1 to 38 and scale must not be negative. Scale is not compared against
     * precision.
     */
    private static boolean isPrecisionAndScaleValid(int precision, int scale) {
        return precision <= SPARK_DECIMAL_MAX_PRECISION && precision > 0 && scale >= 0;
    }
}
