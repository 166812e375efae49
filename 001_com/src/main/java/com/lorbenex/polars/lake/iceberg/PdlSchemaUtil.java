/*
 * Converts an Iceberg schema into the lake's protobuf Field descriptions, one Field per top-level
 * column. Each column keeps its name and its field id, stored as serials. Its type becomes a
 * ColumnType whose main type is a ValueTypeInfo for primitives, or a struct, list or map ValueType
 * built recursively, and optional columns get an extra NULL sub type. Nested members go through
 * convert2NestedValueType, which runs the column conversion on the member and keeps only its main
 * type, so the recursion between convert and that helper reaches any depth.
 */
package com.lorbenex.polars.lake.iceberg;

import com.lorbenex.polars.lake.proto.ColumnType;
import com.lorbenex.polars.lake.proto.Field;
import com.lorbenex.polars.lake.proto.ListValueTypeInner;
import com.lorbenex.polars.lake.proto.MapValueTypeInner;
import com.lorbenex.polars.lake.proto.NestedValueType;
import com.lorbenex.polars.lake.proto.StructValueTypeInner;
import com.lorbenex.polars.lake.proto.ValueType;
import com.lorbenex.polars.lake.proto.ValueTypeInfo;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.iceberg.Schema;
import org.apache.iceberg.types.Type;
import org.apache.iceberg.types.Types;
import org.apache.logging.log4j.util.Strings;

/**
 * Static-only helper with a private constructor; it keeps no state between calls.
 */
public class PdlSchemaUtil {

    private PdlSchemaUtil() {

    }

    /**
     * Keeps the schema's column order; nested columns are converted inside their parent's Field
     * rather than listed separately.
     */
    public static List<Field> convert(Schema schema) {
        return schema.columns()
                .stream()
                .map(PdlSchemaUtil::convert)
                .collect(Collectors.toList());
    }

    public static Field convert(Types.NestedField nestedField) {
        Type type = nestedField.type();
        // Collects side data that has no slot in the type: the doc text, a fixed length, or a
        // decimal precision and scale, all as strings.
        Map<String, String> properties = Maps.newHashMap();
        final int id = nestedField.fieldId();
        // Strings.isNotEmpty skips both a null and an empty doc, so the doc property is present
        // only when there is text.
        if (Strings.isNotEmpty(nestedField.doc())) {
            properties.put("doc", nestedField.doc());
        }
        String name = nestedField.name();
        final boolean isOptional = nestedField.isOptional();

        // Any type id without a case below ends in UnsupportedOperationException at the default
        // branch.
        switch (type.typeId()) {
            case BOOLEAN:
                ColumnType columnType = convert2PrimitiveColumnType(ValueTypeInfo.BOOLEAN, isOptional);
                return buildFiled(name, columnType, properties, id);
            case INTEGER:
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.INTEGER, isOptional);
                return buildFiled(name, columnType, properties, id);
            case LONG:
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.LONG, isOptional);
                return buildFiled(name, columnType, properties, id);
            case FLOAT:
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.FLOAT, isOptional);
                return buildFiled(name, columnType, properties, id);
            case DOUBLE:
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.DOUBLE, isOptional);
                return buildFiled(name, columnType, properties, id);
            case DATE:
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.DATE, isOptional);
                return buildFiled(name, columnType, properties, id);
            case TIME:
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.TIME, isOptional);
                return buildFiled(name, columnType, properties, id);
            case STRING:
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.STRING, isOptional);
                return buildFiled(name, columnType, properties, id);
            case UUID:
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.UUID, isOptional);
                return buildFiled(name, columnType, properties, id);
            case TIMESTAMP:
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.TIMESTAMP, isOptional);
                return buildFiled(name, columnType, properties, id);
            // A fixed(16) column is stored as FIXED with property length=16, since the
            // ValueTypeInfo carries no size.
            case FIXED:
                Types.FixedType fixedType = (Types.FixedType) type;
                final int length = fixedType.length();
                properties.put("length", String.valueOf(length));
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.FIXED, isOptional);
                return buildFiled(name, columnType, properties, id);
            case BINARY:
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.BINARY, isOptional);
                return buildFiled(name, columnType, properties, id);
            // An optional decimal(10,2) column named amt with id 5 becomes Field amt with serials
            // 5, properties precision=10 and scale=2, main type DECIMAL and sub types [NULL].
            case DECIMAL:
                Types.DecimalType decimalType = (Types.DecimalType) type;
                final int precision = decimalType.precision();
                final int scale = decimalType.scale();
                properties.put("precision", String.valueOf(precision));
                properties.put("scale", String.valueOf(scale));
                columnType = convert2PrimitiveColumnType(ValueTypeInfo.DECIMAL, isOptional);
                return buildFiled(name, columnType, properties, id);
            // Each struct member becomes a NestedValueType in declaration order; the struct's own
            // optionality decides the NULL sub type, while members carry theirs in isOptional.
            case STRUCT:
                Types.StructType structType = type.asStructType();
                List<Types.NestedField> nestedFields = structType.fields();
                StructValueTypeInner.Builder builder = StructValueTypeInner.newBuilder();
                for (Types.NestedField i : nestedFields) {
                    builder.addFields(convert2NestedValueType(i));
                }
                ValueType valueType = ValueType.newBuilder().setStruct(builder.build()).build();
                columnType = convert2PrimitiveColumnType(valueType, isOptional);
                return buildFiled(name, columnType, properties, id);
            case LIST:
                Types.ListType listType = type.asListType();
                List<Types.NestedField> fields = listType.fields();
                // Iceberg lists expose exactly one element field; any other count fails the
                // precondition.
                Preconditions.checkArgument(fields.size() == 1, "unsupported listType s%", listType);
                Types.NestedField field = fields.get(0);
                valueType = ValueType.newBuilder().setList(ListValueTypeInner.newBuilder().setValue(convert2NestedValueType(field)).build()).build();
                columnType = convert2PrimitiveColumnType(valueType, isOptional);
                return buildFiled(name, columnType, properties, id);
            case MAP:
                Types.MapType mapType = type.asMapType();
                List<Types.NestedField> mapFields = mapType.fields();
                // Iceberg maps expose the key field first and the value field second, which is the
                // order read below.
                Preconditions.checkArgument(mapFields.size() == 2, "unsupported listType s%", mapFields);
                Types.NestedField key = mapFields.get(0);
                Types.NestedField value = mapFields.get(1);
                valueType = ValueType.newBuilder().setMap(MapValueTypeInner.newBuilder().setKey(convert2NestedValueType(key)).setValue(convert2NestedValueType(value)).build()).build();
                columnType = convert2PrimitiveColumnType(valueType, isOptional);
                return buildFiled(name, columnType, properties, id);
            default:
                throw new UnsupportedOperationException(type + " is not supported");

        }
    }

    /**
     * Serials holds the Iceberg field id unchanged.
     */
    private static Field buildFiled(String name, ColumnType columnType, Map<String, String> properties, final int id) {
        return Field.newBuilder().setName(name)
                .putAllProperties(properties)
                .setType(columnType)
                .setSerials(id)
                .build();
    }

    private static ColumnType convert2PrimitiveColumnType(ValueTypeInfo info, boolean isOptional) {
        ValueType valueType = ValueType.newBuilder().setTypeInfo(info).build();
        return convert2PrimitiveColumnType(valueType, isOptional);
    }

    /**
     * Shared by primitive and nested columns: optionality is expressed as a NULL ValueTypeInfo in
     * sub types, and a required column has no sub types at all.
     */
    private static ColumnType convert2PrimitiveColumnType(ValueType valueType, boolean isOptional) {
        ColumnType.Builder builder = ColumnType.newBuilder().setMainType(valueType);
        if (isOptional) {
            builder.addSubTypes(ValueType.newBuilder().setTypeInfo(ValueTypeInfo.NULL).build());
        }
        return builder.build();
    }

    /**
     * Reuses convert for the member's type, then discards the temporary Field's properties and
     * NULL sub type. The member's doc goes into description, empty when absent, and its
     * optionality goes into isOptional. A fixed length or a decimal precision and scale on a
     * member is not carried into the result.
     */
    private static NestedValueType convert2NestedValueType(Types.NestedField nestedField) {
        Field tempField = convert(nestedField);
        ValueType tempInfo = tempField.getType().getMainType();
        return NestedValueType.newBuilder()
                .setType(tempInfo)
                .setName(nestedField.name())
                .setDescription(Strings.isNotEmpty(nestedField.doc()) ? nestedField.doc() : "")
                .setId(nestedField.fieldId())
                .setIsOptional(nestedField.isOptional())
                .build();
    }

}
