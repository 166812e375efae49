/*
 * Translates column types and schemas between the polars type system and Spark SQL types, in both
 * directions. Polars to Spark goes through the public transDataType for bare types and through a
 * visitor in covert(Column) for whole fields, where polars nullable wrappers become the
 * StructField nullable flag. Spark to polars goes through the private transDataType, which turns
 * the field's nullable flag back into a nullable wrapper. The schema helpers build on these
 * per-field conversions and keep the input field order, and transSchema2Str and fromString turn a
 * schema into DDL text and back.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.spark.sql.types.ArrayType;
import org.apache.spark.sql.types.BooleanType;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DateType;
import org.apache.spark.sql.types.DecimalType;
import org.apache.spark.sql.types.DoubleType;
import org.apache.spark.sql.types.FloatType;
import org.apache.spark.sql.types.IntegerType;
import org.apache.spark.sql.types.LongType;
import org.apache.spark.sql.types.Metadata;
import org.apache.spark.sql.types.NullType;
import org.apache.spark.sql.types.StringType;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.types.TimestampType;

public class TypeUtil {

    private static final String WORD_SEPARATOR = "#WORD_SEPARATOR#";

    private static final String FIELD_SEPARATOR = "#FIELD_SEPARATOR#";

    /**
     * @param type polars类型
     */
    public static DataType transDataType(com.lorbenex.polars.spi.data.type.DataType type) {
        if (DataTypes.isNullable(type)) {
            type = type.getInnerDataType();
        }
        if (DataTypes.isInt(type)) {
            return org.apache.spark.sql.types.DataTypes.IntegerType;
        } else if (DataTypes.isFloat(type)) {
            return org.apache.spark.sql.types.DataTypes.FloatType;
        } else if (DataTypes.isLong(type)) {
            return org.apache.spark.sql.types.DataTypes.LongType;
        } else if (DataTypes.isDouble(type)) {
            return org.apache.spark.sql.types.DataTypes.DoubleType;
        } else if (DataTypes.isTimestamp(type) || DataTypes.isTime(type)) {
            return org.apache.spark.sql.types.DataTypes.TimestampType;
        } else if (DataTypes.isDate(type)) {
            return org.apache.spark.sql.types.DataTypes.DateType;
        } else if (DataTypes.isString(type)) {
            return org.apache.spark.sql.types.DataTypes.StringType;
        } else if (DataTypes.isBool(type)) {
            return org.apache.spark.sql.types.DataTypes.BooleanType;
        } else if (DataTypes.isNull(type)) {
            return org.apache.spark.sql.types.DataTypes.NullType;
        } else if (DataTypes.isArray(type)) {
            return org.apache.spark.sql.types.DataTypes.createArrayType(transDataType(type.getInnerDataType()), type.getInnerDataType().isNullable());
        } else {
            throw new UnsupportedOperationException(type.getName() + " can't trans to polars type");
        }
    }

    /**
     * Builds the bare polars type first and wraps it in a nullable type only when nullable is
     * true. DecimalType is mapped to DOUBLE. For arrays, containsNull is passed down as the
     * element's nullable flag, so a nullable field of ArrayType(IntegerType, true) becomes
     * Nullable(Array(Nullable(INT))). Any other Spark type throws UnsupportedOperationException.
     */
    private static com.lorbenex.polars.spi.data.type.DataType transDataType(DataType type, boolean nullable) {
        com.lorbenex.polars.spi.data.type.DataType innerType;
        if (type instanceof IntegerType) {
            innerType = DataTypes.INT;
        } else if (type instanceof LongType) {
            innerType = DataTypes.LONG;
        } else if (type instanceof FloatType) {
            innerType = DataTypes.FLOAT;
        } else if (type instanceof DoubleType || type instanceof DecimalType) {
            innerType = DataTypes.DOUBLE;
        } else if (type instanceof StringType) {
            innerType = DataTypes.STRING;
        } else if (type instanceof TimestampType) {
            innerType = DataTypes.TIMESTAMP;
        } else if (type instanceof DateType) {
            innerType = DataTypes.DATE;
        } else if (type instanceof NullType) {
            innerType = DataTypes.NULL;
        } else if (type instanceof BooleanType) {
            innerType = DataTypes.BOOL;
        } else if (type instanceof ArrayType) {
            innerType = transDataType(((ArrayType) type).elementType(), ((ArrayType) type).containsNull());
            innerType = DataTypes.createArray(innerType);
        } else {
            throw new UnsupportedOperationException(type.typeName() + " can't trans to spark type");
        }
        return nullable ? DataTypes.createNullable(innerType) : innerType;
    }

    /**
     * Uses the field's own nullable flag, so the result is wrapped in a nullable type exactly when
     * the StructField is nullable.
     */
    public static com.lorbenex.polars.spi.data.type.DataType transDataType(StructField field) {
        return transDataType(field.dataType(), field.nullable());
    }

    /**
     * Each variable's name and type are wrapped in a Column and converted by covert(Column), so
     * fields appear in list order.
     */
    public static StructType covert2Schema(List<VariableReferenceExpression> variables) {
        return new StructType(variables.stream().map(variable -> covert(Column.column(variable.getName(), variable.getType())))
                .toArray(StructField[]::new));
    }

    /**
     * Copies variables by index from 0 to size minus 1 so that field positions match the block's
     * positions, then converts each one's field data type through covert(Column).
     */
    public static StructType covert2Schema(BlockMeta blockMeta) {
        List<Variable> variables = new ArrayList<>();
        int length = blockMeta.size();
        for (int i = 0; i < length; i++) {
            variables.add(blockMeta.getVariable(i));
        }
        return new StructType(variables.stream()
                .map(variable -> covert(Column.column(variable.getName(), variable.getFieldType().getDataType())))
                .toArray(StructField[]::new));
    }

    /**
     * Each Spark field becomes a ColumnMeta with the same name and a type that keeps the field's
     * nullability; order is unchanged.
     */
    public static BlockMeta convert2BlockMeta(StructType type) {
        ColumnMeta[] columns = Arrays.stream(type.fields())
                .map(field -> new ColumnMeta(field.name(), transDataType(field))).toArray(ColumnMeta[]::new);
        return BlockMeta.create(columns);
    }

    /**
     * Same per-field conversion as convert2BlockMeta, returning Columns instead of a BlockMeta.
     */
    public static Column[] covert(StructType type) {
        return Arrays.stream(type.fields()).map(field -> Column.column(field.name(), transDataType(field)))
                .toArray(Column[]::new);
    }

    /**
     * The visit starts with false, so a field is nullable only when its type is wrapped in a
     * nullable type. Bit types throw UnsupportedOperationException.
     */
    public static StructField covert(Column column) {
        // the visitor context carries whether the current field is nullable
        return column.type.getDataType().accept(new DataTypeVisitor<StructField, Boolean>() {
            @Override
            public StructField visitBit(BitDataType bitType, Boolean context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public StructField visitByte(ByteDataType byteType, Boolean context) {
                return new StructField(column.name, org.apache.spark.sql.types.DataTypes.ByteType, context, Metadata.empty());
            }

            @Override
            public StructField visitBool(BoolDataType boolType, Boolean context) {
                return new StructField(column.name, org.apache.spark.sql.types.DataTypes.BooleanType, context, Metadata.empty());
            }

            @Override
            public StructField visitInt(IntDataType intType, Boolean context) {
                return new StructField(column.name, org.apache.spark.sql.types.DataTypes.IntegerType, context, Metadata.empty());
            }

            @Override
            public StructField visitLong(LongDataType longType, Boolean context) {
                return new StructField(column.name, org.apache.spark.sql.types.DataTypes.LongType, context, Metadata.empty());
            }

            @Override
            public StructField visitFloat(FloatDataType floatType, Boolean context) {
                return new StructField(column.name, org.apache.spark.sql.types.DataTypes.FloatType, context, Metadata.empty());
            }

            @Override
            public StructField visitDouble(DoubleDataType doubleType, Boolean context) {
                return new StructField(column.name, org.apache.spark.sql.types.DataTypes.DoubleType, context, Metadata.empty());
            }

            @Override
            public StructField visitString(StringDataType stringType, Boolean context) {
                return new StructField(column.name, org.apache.spark.sql.types.DataTypes.StringType, context, Metadata.empty());
            }

            @Override
            public StructField visitTime(TimeDataType timeType, Boolean context) {
                return new StructField(column.name, org.apache.spark.sql.types.DataTypes.TimestampType, context, Metadata.empty());
            }

            @Override
            public StructField visitTimestamp(TimestampDataType timestampType, Boolean context) {
                return new StructField(column.name, org.apache.spark.sql.types.DataTypes.TimestampType, context, Metadata.empty());
            }

            @Override
            public StructField visitDate(DateDataType dateType, Boolean context) {
                return new StructField(column.name, org.apache.spark.sql.types.DataTypes.DateType, context, Metadata.empty());
            }

            // Passes true down instead of the current context, so Nullable(String) yields a
            // nullable StringType field under the column's name.
            @Override
            public StructField visitNullable(NullableDataType nullableType, Boolean context) {
                return nullableType.getInnerDataType().accept(this, true);
            }

            // The element is visited with a fresh false context, so only a nullable wrapper on the
            // element itself sets containsNull. Only the temporary field's type and nullable flag
            // are kept. For example, Nullable(Array(Nullable(String))) gives ArrayType(StringType,
            // true) in a nullable field.
            @Override
            public StructField visitArray(ArrayDataType arrayType, Boolean context) {
                StructField innerField = arrayType.getInnerDataType().accept(this, false);
                return new StructField(column.name,
                        org.apache.spark.sql.types.DataTypes.createArrayType(innerField.dataType(), innerField.nullable()),
                        context,
                        Metadata.empty());
            }
        }, false);
    }

    /**
     * An empty schema is written as an empty string, which fromString maps back to an empty
     * StructType, so the two methods round trip.
     */
    public static String transSchema2Str(StructType schema) {
        if (schema.fields().length == 0) {
            return "";
        }
        // Only checked when assertions are enabled; it confirms that parsing the DDL gives back an
        // equal schema, meaning the string alone can rebuild the schema.
        assert StructType.fromDDL(schema.toDDL()).equals(schema);
        return schema.toDDL();
    }

    /**
     * The exact empty string means no fields; any other text must be valid Spark DDL, or fromDDL
     * fails.
     */
    public static StructType fromString(String str) {
        if ("".equals(str)) {
            return new StructType();
        }
        return StructType.fromDDL(str);
    }
}
