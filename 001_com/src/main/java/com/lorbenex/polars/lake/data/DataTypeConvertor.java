/*
 * Translates column types between the engine's DataType model, Apache Iceberg types and schemas,
 * the lake protobuf ColumnType, and Parquet message schemas. Nullability is carried differently on
 * each side: the engine wraps a type in a nullable DataType, Iceberg marks the field optional, and
 * Parquet sets the repetition to OPTIONAL, so each converter unwraps or rewraps at the field
 * level. Scalar mappings are hand-written if or switch chains, Iceberg structs recurse field by
 * field, and Parquet output goes through a private DataTypeVisitor that carries name, id and
 * repetition in a Triple.
 */
package com.lorbenex.polars.lake.data;

import com.lorbenex.polars.lake.proto.ColumnType;
import com.lorbenex.polars.lake.proto.ValueType;
import com.lorbenex.polars.lake.proto.ValueTypeInfo;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.StructDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.Triple;

import java.util.List;

import org.apache.iceberg.Schema;
import org.apache.iceberg.types.Type;
import org.apache.iceberg.types.Types;
import org.apache.parquet.schema.LogicalTypeAnnotation;
import org.apache.parquet.schema.MessageType;
import org.apache.parquet.schema.PrimitiveType;

/**
 * Holds only static methods; the private constructor prevents instances.
 */
public class DataTypeConvertor {

    private DataTypeConvertor() {
    }

    /**
     * The visitor has no fields, so one instance serves all calls.
     */
    private static DataType2ParquetTypeConverter dataType2ParquetTypeConverter = new DataType2ParquetTypeConverter();

    /**
     * 将 DataType 转换为 Iceberg Type
     * <p>
     * 注：部分类型不支持，可倒推 GenericParquetWriter
     * <p>
     */
    public static org.apache.iceberg.types.Type convertDataType2IcebergType(DataType dataType) {
        // Only one nullable layer is removed, and the nullability itself is dropped here; callers
        // that need an optional field, such as convertPolarsVariables2IcebergSchema, check
        // isNullable themselves.
        if (DataTypes.isNullable(dataType)) {
            dataType = DataTypes.unwrapNullable(dataType);
        }

        if (DataTypes.isBool(dataType)) {
            return Types.BooleanType.get();
        } else if (DataTypes.isInt(dataType)) {
            return Types.IntegerType.get();
        } else if (DataTypes.isLong(dataType)) {
            return Types.LongType.get();
        } else if (DataTypes.isFloat(dataType)) {
            return Types.FloatType.get();
        } else if (DataTypes.isDouble(dataType)) {
            return Types.DoubleType.get();
        } else if (DataTypes.isDate(dataType)) {
            return Types.DateType.get();
        } else if (DataTypes.isTime(dataType)) {
            return Types.TimeType.get();
        } else if (DataTypes.isTimestamp(dataType)) {
            // Every engine timestamp becomes Iceberg's timestamp with time zone, matching the
            // UTC-adjusted Parquet timestamp in visitTimestamp; reading it back through
            // convertIcebergType2DataType yields TIMESTAMP again.
            return Types.TimestampType.withZone();
        } else if (DataTypes.isString(dataType)) {
            return Types.StringType.get();
        } else {
            // Any type not matched above ends here.
            throw new UnsupportedOperationException(String.format("Can't support polars data type : %s convert to iceberg type", dataType.toString()));
        }

    }

    /**
     * Builds an Iceberg schema with one top-level field per variable, in argument order, with
     * field ids equal to positions; variables (a INT, b nullable STRING) give required 0:a int and
     * optional 1:b string.
     */
    public static Schema convertPolarsVariables2IcebergSchema(Variable... variables) {

        Types.NestedField[] nestedFields = new Types.NestedField[variables.length];

        for (int i = 0; i < variables.length; i++) {

            String name = variables[i].getName();
            DataType dataType = variables[i].getFieldType().getDataType();

            if (DataTypes.isNullable(dataType)) {
                // Nullability becomes the optional flag, so the wrapper is removed before the type
                // is converted.
                nestedFields[i] = Types.NestedField.optional(i, name, convertDataType2IcebergType(DataTypes.unwrapNullable(dataType)));
            } else {
                nestedFields[i] = Types.NestedField.required(i, name, convertDataType2IcebergType(dataType));
            }
        }

        return new Schema(nestedFields);
    }

    public static DataType convertIcebergType2DataType(Type type) {

        // Iceberg uses a single TIMESTAMP id for timestamps with and without zone, so both land on
        // DataTypes.TIMESTAMP; decimal, binary, list, map and other ids fall to default.
        switch (type.typeId()) {
            case BOOLEAN:
                return DataTypes.BOOL;
            case INTEGER:
                return DataTypes.INT;
            case LONG:
                return DataTypes.LONG;
            case FLOAT:
                return DataTypes.FLOAT;
            case DOUBLE:
                return DataTypes.DOUBLE;
            case TIME:
                return DataTypes.TIME;
            case DATE:
                return DataTypes.DATE;
            case TIMESTAMP:
                return DataTypes.TIMESTAMP;
            case STRING:
                return DataTypes.STRING;
            case STRUCT:
                return processStruct(type.asStructType());
            default:
                throw new UnsupportedOperationException(String.format("Can't support iceberg type : %s to polars data type", type.toString()));

        }
    }

    /**
     * Pairs each Iceberg struct field's name and type at the same index, recursing through
     * convertIcebergType2DataType so nested structs convert too. Optional fields are wrapped
     * nullable and required ones stay bare: struct<1: id: required long, 2: tag: optional string>
     * gives names [id, tag] and types [LONG, nullable STRING].
     */
    private static DataType processStruct(Types.StructType structType) {
        List<Types.NestedField> fields = structType.fields();
        String[] names = new String[fields.size()];
        DataType[] dataTypes = new DataType[fields.size()];

        for (int i = 0; i < fields.size(); i++) {
            names[i] = fields.get(i).name();
            dataTypes[i] = convertIcebergType2DataType(fields.get(i).type());
            if (fields.get(i).isOptional()) {
                dataTypes[i] = DataTypes.createNullable(dataTypes[i]);
            }
        }

        return new StructDataType(names, dataTypes);
    }

    public static StructDataType convertIcebergSchema2DataTypes(Schema schema) {
        // asStruct yields a struct type, which the STRUCT branch turns into a StructDataType
        // through processStruct, so the cast matches what is returned.
        return (StructDataType) convertIcebergType2DataType(schema.asStruct());
    }


    /**
     * Applies the same per-field rule as processStruct, but to top-level columns only, returning
     * name and type pairs in schema order; nested struct columns still become StructDataType
     * values.
     */
    public static ColumnMeta[] convertIcebergSchema2ColumnMeta(Schema schema) {
        ColumnMeta[] metas = new ColumnMeta[schema.columns().size()];

        for (int i = 0; i < schema.columns().size(); i++) {
            Types.NestedField field = schema.columns().get(i);
            DataType dataType = convertIcebergType2DataType(field.type());
            if (field.isOptional()) {
                dataType = DataTypes.createNullable(dataType);
            }
            metas[i] = new ColumnMeta(field.name(), dataType);
        }
        return metas;
    }


    /**
     * Maps the main value type first, then derives nullability from the subtypes.
     */
    public static DataType convertLakeProtoType2DataType(ColumnType type) {
        ValueType mainType = type.getMainType();
        DataType polarsDataType = null;
        switch (mainType.getTypeInfo()) {
            case BOOLEAN:
                polarsDataType = DataTypes.BOOL;
                break;
            case INTEGER:
                polarsDataType = DataTypes.INT;
                break;
            case LONG:
                polarsDataType = DataTypes.LONG;
                break;
            case FLOAT:
                polarsDataType = DataTypes.FLOAT;
                break;
            case DOUBLE:
                polarsDataType = DataTypes.DOUBLE;
                break;
            case DATE:
                polarsDataType = DataTypes.DATE;
                break;
            case TIMESTAMP:
                polarsDataType = DataTypes.TIMESTAMP;
                break;
            case TIME:
                polarsDataType = DataTypes.TIME;
                break;
            case STRING:
                polarsDataType = DataTypes.STRING;
                break;
            default:
                throw new UnsupportedOperationException(String.format("Can't support type : %s convert to polars data type", mainType));

        }
        // For every subtype whose type info is NULL, the result is wrapped with createNullable;
        // other subtypes leave it unchanged, so a STRING main type with a NULL subtype yields
        // nullable STRING.
        List<ValueType> subTypesList = type.getSubTypesList();
        for (ValueType valueType : subTypesList) {
            if (valueType.getTypeInfo().equals(ValueTypeInfo.NULL)) {
                polarsDataType = DataTypes.createNullable(polarsDataType);
            }
        }
        return polarsDataType;
    }

    /**
     * Uses the field's name and converted type only; the optional flag is not applied here, unlike
     * in convertIcebergSchema2ColumnMeta.
     */
    public static Field convert(Types.NestedField field) {
        return new Field(field.name(), convertIcebergType2DataType(field.type()));
    }

    /**
     * Each variable becomes one Parquet field whose id is its position, starting as REQUIRED; the
     * visitor switches it to OPTIONAL when it meets a nullable wrapper. For example, (ts
     * TIMESTAMP, n nullable INT) gives required int64 ts (timestamp micros, UTC) with id 0 and
     * optional int32 n with id 1, inside a message named "message".
     */
    public static MessageType convertPolarsVariables2ParquetMessage(Variable... columnMetas) {
        org.apache.parquet.schema.Types.MessageTypeBuilder messageTypeBuilder = org.apache.parquet.schema.Types.buildMessage();

        for (int i = 0; i < columnMetas.length; i++) {
            Variable columnMeta = columnMetas[i];
            messageTypeBuilder.addField(dataType2ParquetTypeConverter.process(columnMeta.getFieldType().getDataType(),
                    Triple.create(columnMeta.getName(), i, org.apache.parquet.schema.Type.Repetition.REQUIRED)));
        }
        return messageTypeBuilder.named("message");
    }

    /**
     * The context Triple holds the field name (left), field id (middle) and repetition (right);
     * each visit method turns these into one primitive Parquet type.
     */
    private static class DataType2ParquetTypeConverter implements DataTypeVisitor<org.apache.parquet.schema.Type,
            Triple<String, Integer, org.apache.parquet.schema.Type.Repetition>> {

        @Override
        public org.apache.parquet.schema.Type visitBit(BitDataType bitType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            // Bit and byte types have no Parquet mapping here and throw.
            throw new UnsupportedOperationException();
        }

        @Override
        public org.apache.parquet.schema.Type visitByte(ByteDataType byteType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public org.apache.parquet.schema.Type visitBool(BoolDataType boolType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            return org.apache.parquet.schema.Types.primitive(PrimitiveType.PrimitiveTypeName.BOOLEAN, context.getRight()).id(context.getMiddle()).named(context.getLeft());
        }

        @Override
        public org.apache.parquet.schema.Type visitInt(IntDataType intType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            return org.apache.parquet.schema.Types.primitive(PrimitiveType.PrimitiveTypeName.INT32, context.getRight()).id(context.getMiddle()).named(context.getLeft());
        }

        @Override
        public org.apache.parquet.schema.Type visitLong(LongDataType longType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            return org.apache.parquet.schema.Types.primitive(PrimitiveType.PrimitiveTypeName.INT64, context.getRight()).id(context.getMiddle()).named(context.getLeft());
        }

        @Override
        public org.apache.parquet.schema.Type visitFloat(FloatDataType floatType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            return org.apache.parquet.schema.Types.primitive(PrimitiveType.PrimitiveTypeName.FLOAT, context.getRight()).id(context.getMiddle()).named(context.getLeft());
        }

        @Override
        public org.apache.parquet.schema.Type visitDouble(DoubleDataType doubleType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            return org.apache.parquet.schema.Types.primitive(PrimitiveType.PrimitiveTypeName.DOUBLE, context.getRight()).id(context.getMiddle()).named(context.getLeft());
        }

        @Override
        public org.apache.parquet.schema.Type visitString(StringDataType stringType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            // Strings are BINARY annotated as string, which tells readers to decode the bytes as
            // UTF-8 text.
            return org.apache.parquet.schema.Types.primitive(PrimitiveType.PrimitiveTypeName.BINARY, context.getRight()).as(LogicalTypeAnnotation.stringType()).id(context.getMiddle()).named(context.getLeft());
        }

        /**
         * Time is stored as INT64 microseconds not adjusted to UTC, the same unit as Iceberg's
         * time type.
         */
        @Override
        public org.apache.parquet.schema.Type visitTime(TimeDataType timeType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            //`TIME` with precision MILLIS is used for time-millis.
            //`TIME` with precision MICROS is used for time-micros.
            return org.apache.parquet.schema.Types.primitive(PrimitiveType.PrimitiveTypeName.INT64, context.getRight()).as(LogicalTypeAnnotation.timeType(false, LogicalTypeAnnotation.TimeUnit.MICROS)).id(context.getMiddle()).named(context.getLeft());
        }

        /**
         * Timestamps are INT64 microseconds with isAdjustedToUTC set, the Parquet form of the
         * timestamp with zone chosen in convertDataType2IcebergType.
         */
        @Override
        public org.apache.parquet.schema.Type visitTimestamp(TimestampDataType timestampType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            //`TIMESTAMP_MILLIS` is used for timestamp-millis.
            //`TIMESTAMP_MICROS` is used for timestamp-micros.
            return org.apache.parquet.schema.Types.primitive(PrimitiveType.PrimitiveTypeName.INT64, context.getRight()).as(LogicalTypeAnnotation.timestampType(true, LogicalTypeAnnotation.TimeUnit.MICROS)).id(context.getMiddle()).named(context.getLeft());
        }

        /**
         * Dates are INT32 with the DATE annotation, counting days since the Unix epoch.
         */
        @Override
        public org.apache.parquet.schema.Type visitDate(DateDataType dateType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            return org.apache.parquet.schema.Types.primitive(PrimitiveType.PrimitiveTypeName.INT32, context.getRight()).as(LogicalTypeAnnotation.dateType()).id(context.getMiddle()).named(context.getLeft());
        }

        /**
         * Keeps the name and id, swaps only the repetition, and re-enters process with the inner
         * type, so nullable INT becomes one optional INT32 field rather than a nested wrapper.
         */
        @Override
        public org.apache.parquet.schema.Type visitNullable(NullableDataType nullableType, Triple<String, Integer, org.apache.parquet.schema.Type.Repetition> context) {
            return process(nullableType.getInnerDataType(), Triple.create(context.getLeft(), context.getMiddle(), org.apache.parquet.schema.Type.Repetition.OPTIONAL));
        }
    }
}
