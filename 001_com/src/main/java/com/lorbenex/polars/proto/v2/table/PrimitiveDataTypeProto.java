package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.ProtocolMessageEnum;

/**
 * 基础数据类型
 * <p>
 * Protobuf enum {@code table.v2.PrimitiveDataTypeProto}
 */
public enum PrimitiveDataTypeProto
        implements ProtocolMessageEnum {
    /**
     * <pre>
     * 位
     * </pre>
     *
     * <code>BIT = 0;</code>
     */
    BIT(0),
    /**
     * <pre>
     * byte
     * </pre>
     *
     * <code>BYTE = 1;</code>
     */
    BYTE(1),
    /**
     * <pre>
     * bool
     * </pre>
     *
     * <code>BOOL = 2;</code>
     */
    BOOL(2),
    /**
     * <pre>
     * short
     * </pre>
     *
     * <code>SHORT = 3;</code>
     */
    SHORT(3),
    /**
     * <pre>
     * char
     * </pre>
     *
     * <code>CHAR = 4;</code>
     */
    CHAR(4),
    /**
     * <pre>
     * int
     * </pre>
     *
     * <code>INT = 5;</code>
     */
    INT(5),
    /**
     * <pre>
     * float
     * </pre>
     *
     * <code>FLOAT = 6;</code>
     */
    FLOAT(6),
    /**
     * <pre>
     * long
     * </pre>
     *
     * <code>LONG = 7;</code>
     */
    LONG(7),
    /**
     * <pre>
     * double
     * </pre>
     *
     * <code>DOUBLE = 8;</code>
     */
    DOUBLE(8),
    /**
     * <pre>
     * string
     * </pre>
     *
     * <code>STRING = 9;</code>
     */
    STRING(9),
    /**
     * <pre>
     * 时间
     * </pre>
     *
     * <code>TIME = 11;</code>
     */
    TIME(11),
    /**
     * <pre>
     * 时间戳
     * </pre>
     *
     * <code>TIMESTAMP = 12;</code>
     */
    TIMESTAMP(12),
    /**
     * <pre>
     * 日期
     * </pre>
     *
     * <code>DATE = 13;</code>
     */
    DATE(13),
    /**
     * <pre>
     * null空值
     * </pre>
     *
     * <code>NULL = 14;</code>
     */
    NULL(14),
    /**
     * <pre>
     * 数组类型
     * </pre>
     *
     * <code>ARRAY = 15;</code>
     */
    ARRAY(15),
    /**
     * <pre>
     * 数组类型
     * </pre>
     *
     * <code>LINE_ARRAY = 16;</code>
     */
    LINE_ARRAY(16),
    /**
     * <pre>
     * 自定义类型
     * </pre>
     *
     * <code>USER_DEFINE = 17;</code>
     */
    USER_DEFINE(17),
    /**
     * UNRECOGNIZED stands for wire numbers this enum does not list. It has no number and no
     * descriptor, so getNumber and getValueDescriptor throw for it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 位
     * </pre>
     *
     * <code>BIT = 0;</code>
     */
    public static final int BIT_VALUE = 0;
    /**
     * <pre>
     * byte
     * </pre>
     *
     * <code>BYTE = 1;</code>
     */
    public static final int BYTE_VALUE = 1;
    /**
     * <pre>
     * bool
     * </pre>
     *
     * <code>BOOL = 2;</code>
     */
    public static final int BOOL_VALUE = 2;
    /**
     * <pre>
     * short
     * </pre>
     *
     * <code>SHORT = 3;</code>
     */
    public static final int SHORT_VALUE = 3;
    /**
     * <pre>
     * char
     * </pre>
     *
     * <code>CHAR = 4;</code>
     */
    public static final int CHAR_VALUE = 4;
    /**
     * <pre>
     * int
     * </pre>
     *
     * <code>INT = 5;</code>
     */
    public static final int INT_VALUE = 5;
    /**
     * <pre>
     * float
     * </pre>
     *
     * <code>FLOAT = 6;</code>
     */
    public static final int FLOAT_VALUE = 6;
    /**
     * <pre>
     * long
     * </pre>
     *
     * <code>LONG = 7;</code>
     */
    public static final int LONG_VALUE = 7;
    /**
     * <pre>
     * double
     * </pre>
     *
     * <code>DOUBLE = 8;</code>
     */
    public static final int DOUBLE_VALUE = 8;
    /**
     * <pre>
     * string
     * </pre>
     *
     * <code>STRING = 9;</code>
     */
    public static final int STRING_VALUE = 9;
    /**
     * <pre>
     * 时间
     * </pre>
     *
     * <code>TIME = 11;</code>
     */
    public static final int TIME_VALUE = 11;
    /**
     * <pre>
     * 时间戳
     * </pre>
     *
     * <code>TIMESTAMP = 12;</code>
     */
    public static final int TIMESTAMP_VALUE = 12;
    /**
     * <pre>
     * 日期
     * </pre>
     *
     * <code>DATE = 13;</code>
     */
    public static final int DATE_VALUE = 13;
    /**
     * <pre>
     * null空值
     * </pre>
     *
     * <code>NULL = 14;</code>
     */
    public static final int NULL_VALUE = 14;
    /**
     * <pre>
     * 数组类型
     * </pre>
     *
     * <code>ARRAY = 15;</code>
     */
    public static final int ARRAY_VALUE = 15;
    /**
     * <pre>
     * 数组类型
     * </pre>
     *
     * <code>LINE_ARRAY = 16;</code>
     */
    public static final int LINE_ARRAY_VALUE = 16;
    /**
     * <pre>
     * 自定义类型
     * </pre>
     *
     * <code>USER_DEFINE = 17;</code>
     */
    public static final int USER_DEFINE_VALUE = 17;


    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static PrimitiveDataTypeProto valueOf(int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static PrimitiveDataTypeProto forNumber(int value) {
        // Numbers not listed return null, including 10, which sits in the gap between STRING and
        // TIME, and any negative number. Callers must map null to UNRECOGNIZED themselves.
        switch (value) {
            case 0:
                return BIT;
            case 1:
                return BYTE;
            case 2:
                return BOOL;
            case 3:
                return SHORT;
            case 4:
                return CHAR;
            case 5:
                return INT;
            case 6:
                return FLOAT;
            case 7:
                return LONG;
            case 8:
                return DOUBLE;
            case 9:
                return STRING;
            case 11:
                return TIME;
            case 12:
                return TIMESTAMP;
            case 13:
                return DATE;
            case 14:
                return NULL;
            case 15:
                return ARRAY;
            case 16:
                return LINE_ARRAY;
            case 17:
                return USER_DEFINE;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<PrimitiveDataTypeProto>
    internalGetValueMap() {
        return internalValueMap;
    }

    /**
     * The lookup delegates to forNumber, so it also returns null for unlisted numbers.
     */
    private static final Internal.EnumLiteMap<
            PrimitiveDataTypeProto> internalValueMap =
            new Internal.EnumLiteMap<PrimitiveDataTypeProto>() {
                @Override
                public PrimitiveDataTypeProto findValueByNumber(int number) {
                    return PrimitiveDataTypeProto.forNumber(number);
                }
            };

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        if (this == UNRECOGNIZED) {
            throw new IllegalStateException(
                    "Can't get the descriptor of an unrecognized enum value.");
        }
        // ordinal() is used as the index into the descriptor's values. This relies on declaration
        // order matching the schema's value order, with UNRECOGNIZED last. Reordering the
        // constants gives the wrong descriptor.
        return getDescriptor().getValues().get(ordinal());
    }

    @Override
    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        // This takes the first enum type declared in TableMetaV2. Declaring another enum before it
        // in the schema would shift this index.
        return TableMetaV2.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * values() returns a new array on each call, so it is taken once and kept.
     */
    private static final PrimitiveDataTypeProto[] VALUES = values();

    public static PrimitiveDataTypeProto valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // A descriptor from another enum type is rejected, not mapped by index.
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        // An index of -1 marks a value descriptor that is not part of this enum's declared values.
        if (desc.getIndex() == -1) {
            return UNRECOGNIZED;
        }
        // VALUES is indexed by the descriptor's position, with the same dependence on declaration
        // order as getValueDescriptor.
        return VALUES[desc.getIndex()];
    }

    private final int value;

    PrimitiveDataTypeProto(int value) {
        this.value = value;
    }

}
