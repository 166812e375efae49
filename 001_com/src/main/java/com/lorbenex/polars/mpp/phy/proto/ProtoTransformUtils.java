/*
 * Rebuilds a data type from a protobuf type message, mirroring the visitor that writes those
 * messages. Primitive enums map to the shared type constants. Array kinds recursively parse a
 * nested message stored in the extra bytes. The nullable flag then wraps the result. A replaceable
 * static resolver gets a final chance to adjust or supply the type, and it alone supplies
 * user-defined types.
 */
package com.lorbenex.polars.mpp.phy.proto;

import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.function.BiFunction;

public class ProtoTransformUtils {

    /**
     * Public and mutable, so whatever assigns it changes decoding for all callers; the default
     * returns its second argument unchanged.
     */
    public static BiFunction<DataTypeProto, DataType, DataType> extraTypeResolver =
            (dataTypeProto, dataType) -> dataType;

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
            // The extra bytes hold a complete nested type message, which is parsed and decoded
            // recursively to get the element type.
            case ARRAY:
                try {
                    DataType inner = transformDataTypeProto(DataTypeProto.parseFrom(dataTypeProto.getExtra()));
                    type = DataTypes.createArray(inner);
                    break;
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            case LINE_ARRAY:
                try {
                    DataType inner = transformDataTypeProto(DataTypeProto.parseFrom(dataTypeProto.getExtra()));
                    type = DataTypes.createLineArray(inner);
                    break;
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            // User-defined types return early, so the nullable wrapping and the final resolver
            // call below are skipped for them.
            case USER_DEFINE:
                // The resolver receives null as the type here and must build the whole type from
                // the message; if it returns null, checkNotNull throws.
                DataType primitiveType = extraTypeResolver.apply(dataTypeProto, null);
                Preconditions.checkNotNull(primitiveType);
                return primitiveType;
            // Any enum value not listed, such as one added later to the proto, fails with its name
            // in the message.
            default:
                throw new UnsupportedOperationException("unsupported parsing data type: " +
                                dataTypeProto.getPrimitiveType().name());
        }
        // For example, a message with primitive INT and isNullable true decodes to
        // createNullable(INT).
        if (dataTypeProto.getIsNullable()) {
            type = DataTypes.createNullable(type);
        }
        // The resolver runs last, so it sees the type already wrapped for nullability and may
        // return a different one.
        type = extraTypeResolver.apply(dataTypeProto, type);
        return type;
    }

}
