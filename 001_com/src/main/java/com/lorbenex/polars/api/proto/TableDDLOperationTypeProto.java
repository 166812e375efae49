/*
 * Maps the kinds of table DDL, write, meta and bind operations to the integer numbers used in
 * protobuf messages and to their descriptor entries. forNumber turns a number into a constant and
 * getNumber does the reverse, while the static value map hands forNumber to the protobuf runtime.
 * Descriptor lookups go through MetaAPIProto's file descriptor. Both descriptor methods index by
 * declaration position, so the order of the constants must match the order of the values in the
 * descriptor. UNRECOGNIZED has no valid number and no descriptor.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.ProtocolMessageEnum;

public enum TableDDLOperationTypeProto
        implements ProtocolMessageEnum {
    /**
     * <code>CREATE = 0;</code>
     */
    CREATE(0),
    /**
     * <code>DROP = 1;</code>
     */
    DROP(1),
    /**
     * <code>ALTER = 2;</code>
     */
    ALTER(2),
    /**
     * <code>ALTER_TABLE_NAME = 3;</code>
     */
    ALTER_TABLE_NAME(3),
    /**
     * <code>ALTER_COLUMN_NAME = 4;</code>
     */
    ALTER_COLUMN_NAME(4),
    /**
     * <code>ALTER_ADD_COLUMN = 5;</code>
     */
    ALTER_ADD_COLUMN(5),
    /**
     * <code>ALTER_ADD_ACC_COLUMN = 6;</code>
     */
    ALTER_ADD_ACC_COLUMN(6),
    /**
     * <code>ALTER_DROP_COLUMN = 7;</code>
     */
    ALTER_DROP_COLUMN(7),
    /**
     * <code>WRITE = 8;</code>
     */
    WRITE(8),
    /**
     * <code>WRITE_DATA_BLOCK_OVERLAP_DATA = 9;</code>
     */
    WRITE_DATA_BLOCK_OVERLAP_DATA(9),
    /**
     * <code>WRITE_DATA_BLOCK_MODIFY_DATA = 10;</code>
     */
    WRITE_DATA_BLOCK_MODIFY_DATA(10),
    /**
     * <code>META = 11;</code>
     */
    META(11),
    /**
     * <code>ADD_META = 12;</code>
     */
    ADD_META(12),
    /**
     * <code>DELETE_META = 13;</code>
     */
    DELETE_META(13),
    /**
     * <code>BIND = 14;</code>
     */
    BIND(14),
    /**
     * <code>UNBIND = 15;</code>
     */
    UNBIND(15),
    /**
     * <code>UNDEFINED = 100;</code>
     */
    UNDEFINED(100),
    /**
     * UNRECOGNIZED stands for a number outside the declared set, and it must stay last. VALUES and
     * getValueDescriptor index by declaration position, so moving it would shift every real
     * constant's slot. Its -1 is never returned, because getNumber throws for it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>CREATE = 0;</code>
     */
    public static final int CREATE_VALUE = 0;
    /**
     * <code>DROP = 1;</code>
     */
    public static final int DROP_VALUE = 1;
    /**
     * <code>ALTER = 2;</code>
     */
    public static final int ALTER_VALUE = 2;
    /**
     * <code>ALTER_TABLE_NAME = 3;</code>
     */
    public static final int ALTER_TABLE_NAME_VALUE = 3;
    /**
     * <code>ALTER_COLUMN_NAME = 4;</code>
     */
    public static final int ALTER_COLUMN_NAME_VALUE = 4;
    /**
     * <code>ALTER_ADD_COLUMN = 5;</code>
     */
    public static final int ALTER_ADD_COLUMN_VALUE = 5;
    /**
     * <code>ALTER_ADD_ACC_COLUMN = 6;</code>
     */
    public static final int ALTER_ADD_ACC_COLUMN_VALUE = 6;
    /**
     * <code>ALTER_DROP_COLUMN = 7;</code>
     */
    public static final int ALTER_DROP_COLUMN_VALUE = 7;
    /**
     * <code>WRITE = 8;</code>
     */
    public static final int WRITE_VALUE = 8;
    /**
     * <code>WRITE_DATA_BLOCK_OVERLAP_DATA = 9;</code>
     */
    public static final int WRITE_DATA_BLOCK_OVERLAP_DATA_VALUE = 9;
    /**
     * <code>WRITE_DATA_BLOCK_MODIFY_DATA = 10;</code>
     */
    public static final int WRITE_DATA_BLOCK_MODIFY_DATA_VALUE = 10;
    /**
     * <code>META = 11;</code>
     */
    public static final int META_VALUE = 11;
    /**
     * <code>ADD_META = 12;</code>
     */
    public static final int ADD_META_VALUE = 12;
    /**
     * <code>DELETE_META = 13;</code>
     */
    public static final int DELETE_META_VALUE = 13;
    /**
     * <code>BIND = 14;</code>
     */
    public static final int BIND_VALUE = 14;
    /**
     * <code>UNBIND = 15;</code>
     */
    public static final int UNBIND_VALUE = 15;
    /**
     * <code>UNDEFINED = 100;</code>
     */
    public static final int UNDEFINED_VALUE = 100;


    /**
     * Returns the stored number, for example 100 for UNDEFINED. Callers that may hold UNRECOGNIZED
     * must check for it first, because it has no number to return.
     */
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static TableDDLOperationTypeProto valueOf(int value) {
        // Kept only as an older entry point. It behaves exactly like forNumber, including
        // returning null for unknown numbers.
        return forNumber(value);
    }

    /**
     * Unknown numbers return null, not UNRECOGNIZED. forNumber(100) gives UNDEFINED, but
     * forNumber(16), forNumber(99) and forNumber(-1) all give null, so callers must handle null.
     */
    public static TableDDLOperationTypeProto forNumber(int value) {
        switch (value) {
            case 0:
                return CREATE;
            case 1:
                return DROP;
            case 2:
                return ALTER;
            case 3:
                return ALTER_TABLE_NAME;
            case 4:
                return ALTER_COLUMN_NAME;
            case 5:
                return ALTER_ADD_COLUMN;
            case 6:
                return ALTER_ADD_ACC_COLUMN;
            case 7:
                return ALTER_DROP_COLUMN;
            case 8:
                return WRITE;
            case 9:
                return WRITE_DATA_BLOCK_OVERLAP_DATA;
            case 10:
                return WRITE_DATA_BLOCK_MODIFY_DATA;
            case 11:
                return META;
            case 12:
                return ADD_META;
            case 13:
                return DELETE_META;
            case 14:
                return BIND;
            case 15:
                return UNBIND;
            case 100:
                return UNDEFINED;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<TableDDLOperationTypeProto>
    internalGetValueMap() {
        return internalValueMap;
    }
    /**
     * The protobuf runtime looks up values by number through this map. Because it delegates to
     * forNumber, an unknown number yields null here as well.
     */
    private static final Internal.EnumLiteMap<
            TableDDLOperationTypeProto> internalValueMap =
            new Internal.EnumLiteMap<TableDDLOperationTypeProto>() {
                public TableDDLOperationTypeProto findValueByNumber(int number) {
                    return TableDDLOperationTypeProto.forNumber(number);
                }
            };

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        if (this == UNRECOGNIZED) {
            throw new IllegalStateException(
                    "Can't get the descriptor of an unrecognized enum value.");
        }
        // Indexes by ordinal(), not by number. UNDEFINED sits at position 16 even though its
        // number is 100, so inserting a constant out of descriptor order would return the wrong
        // descriptor.
        return getDescriptor().getValues().get(ordinal());
    }

    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        // Takes the seventh enum type declared in MetaAPIProto's descriptor. Adding or reordering
        // enum types ahead of it there would silently point this at a different enum.
        return MetaAPIProto.getDescriptor().getEnumTypes().get(6);
    }

    /**
     * Cached once, because values() builds a new array copy on every call and valueOf(descriptor)
     * would otherwise allocate each time.
     */
    private static final TableDDLOperationTypeProto[] VALUES = values();

    public static TableDDLOperationTypeProto valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // Compares references, so the descriptor must be the same instance that getDescriptor
        // returns, not merely an equal one.
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        // An index of -1 cannot be used as an array index, so it maps to UNRECOGNIZED instead of
        // reaching VALUES.
        if (desc.getIndex() == -1) {
            return UNRECOGNIZED;
        }
        // The descriptor index equals the declaration position. Index 16 therefore returns
        // UNDEFINED, provided both orders agree.
        return VALUES[desc.getIndex()];
    }

    /**
     * Holds the protobuf number for the constant. It is -1 only for UNRECOGNIZED.
     */
    private final int value;

    private TableDDLOperationTypeProto(int value) {
        this.value = value;
    }


}
