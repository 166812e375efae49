/*
 * Turns a DataTypeProto back into a DataType, reversing the kind and nullability mapping that
 * DataType2ProtoVisitor writes. Primitive kinds map to shared DataTypes constants, array kinds
 * recurse into the nested proto held in the extra bytes, and the nullable flag wraps the result. A
 * replaceable static resolver is applied to every decoded type and is the only way a user-defined
 * type gets built.
 */
package com.lorbenex.polars.transform.proto;

import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.function.BiFunction;

public class ProtoTransformUtils {

    /**
     * Called with the proto and the type decoded so far; the default returns that type unchanged.
     * For USER_DEFINE it is called with null, so the default gives back null.
     */
    public static BiFunction<DataTypeProto, DataType, DataType> extraTypeResolver = (dataTypeProto, dataType) -> dataType;

    /**
     * DataTypeProto to DataType
     *
     * @param dataTypeProto DataTypeProto
     * @return DataType
     */
    public static DataType transformDataTypeProto(DataTypeProto dataTypeProto) {
        DataType type;
        switch (dataTypeProto.getPrimitiveType()) {
            case BIT:
                type = DataTypes.BIT;
                break;
            case BYTE:
                type = DataTypes.BYTE;
                break;
            case BOOL:
                type = DataTypes.BOOL;
                break;
            case INT:
                type = DataTypes.INT;
                break;
            case LONG:
                type = DataTypes.LONG;
                break;
            case FLOAT:
                type = DataTypes.FLOAT;
                break;
            case DOUBLE:
                type = DataTypes.DOUBLE;
                break;
            case STRING:
                type = DataTypes.STRING;
                break;
            case DATE:
                type = DataTypes.DATE;
                break;
            case TIME:
                type = DataTypes.TIME;
                break;
            case TIMESTAMP:
                type = DataTypes.TIMESTAMP;
                break;
            case NULL:
                type = DataTypes.NULL;
                break;
            case ARRAY:
                try {
                    // The extra bytes hold a serialized inner proto, and decoding recurses, so
                    // nested arrays unwind one level per call.
                    DataType inner = transformDataTypeProto(DataTypeProto.parseFrom(dataTypeProto.getExtra()));
                    type = DataTypes.createArray(inner);
                } catch (InvalidProtocolBufferException e) {
                    // A malformed payload surfaces as an unchecked exception instead of the
                    // checked parse exception.
                    throw new IllegalStateException(e);
                }
                break;
            case LINE_ARRAY:
                try {
                    DataType inner = transformDataTypeProto(DataTypeProto.parseFrom(dataTypeProto.getExtra()));
                    type = DataTypes.createLineArray(inner);
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case USER_DEFINE:
                // User-defined types skip the nullable wrapping and the second resolver call
                // below: the resolver must build the whole type from the proto alone, and the
                // not-null check turns away the default resolver's null.
                DataType resolvedType = extraTypeResolver.apply(dataTypeProto, null);
                Preconditions.checkNotNull(resolvedType);
                return resolvedType;
            default:
                throw new UnsupportedOperationException("unsupported parsing data type: " + dataTypeProto.getPrimitiveType().name());
        }
        // The wrapper goes around the whole decoded type, so an ARRAY proto with isNullable true
        // becomes Nullable(Array(inner)).
        if (dataTypeProto.getIsNullable()) {
            type = DataTypes.createNullable(type);
        }

        // The resolver sees the type after nullable wrapping and may replace it.
        type = extraTypeResolver.apply(dataTypeProto, type);
        return type;
    }
}
