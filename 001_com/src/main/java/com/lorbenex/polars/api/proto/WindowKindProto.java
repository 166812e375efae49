/*
 * Maps the numeric wire values 0 to 18 of window-function kinds onto enum constants and back, with
 * UNRECOGNIZED (-1) standing for a number the enum does not list. forNumber is the one numeric
 * lookup: the deprecated valueOf(int) and internalValueMap both delegate to it, and it returns
 * null rather than UNRECOGNIZED for an unlisted number. Reflection goes through getDescriptor,
 * which fetches the enum type at index 8 of NodeAPIProto's file descriptor. getValueDescriptor and
 * valueOf(EnumValueDescriptor) both assume the declared constant order matches that descriptor's
 * value order.
 */
package com.lorbenex.polars.api.proto;

/**
 * Protobuf enum {@code WindowKindProto}
 */
public enum WindowKindProto implements com.lorbenex.polars.protobuf.ProtocolMessageEnum {
    /**
     * <code>WINDOW_SUM = 0;</code>
     */
    WINDOW_SUM(0),
    /**
     * <code>WINDOW_AVG = 1;</code>
     */
    WINDOW_AVG(1),
    /**
     * <code>WINDOW_MIN = 2;</code>
     */
    WINDOW_MIN(2),
    /**
     * <code>WINDOW_MAX = 3;</code>
     */
    WINDOW_MAX(3),
    /**
     * <code>WINDOW_COUNT = 4;</code>
     */
    WINDOW_COUNT(4),
    /**
     * <code>WINDOW_DISTINCT_COUNT = 5;</code>
     */
    WINDOW_DISTINCT_COUNT(5),
    /**
     * <code>WINDOW_MEDIAN = 6;</code>
     */
    WINDOW_MEDIAN(6),
    /**
     * <code>WINDOW_VARIANCE = 7;</code>
     */
    WINDOW_VARIANCE(7),
    /**
     * <code>WINDOW_STANDARD_DEVIATION = 8;</code>
     */
    WINDOW_STANDARD_DEVIATION(8),
    /**
     * <code>WINDOW_RANK = 9;</code>
     */
    WINDOW_RANK(9),
    /**
     * <code>WINDOW_DENSE_RANK = 10;</code>
     */
    WINDOW_DENSE_RANK(10),
    /**
     * <code>WINDOW_ROW_NUMBER = 11;</code>
     */
    WINDOW_ROW_NUMBER(11),
    /**
     * <code>WINDOW_N_TILE = 12;</code>
     */
    WINDOW_N_TILE(12),
    /**
     * <code>WINDOW_FIRST = 13;</code>
     */
    WINDOW_FIRST(13),
    /**
     * <code>WINDOW_LAST = 14;</code>
     */
    WINDOW_LAST(14),
    /**
     * <code>WINDOW_LAG = 15;</code>
     */
    WINDOW_LAG(15),
    /**
     * <code>WINDOW_LEAD = 16;</code>
     */
    WINDOW_LEAD(16),
    /**
     * <code>WINDOW_STRING_DISTINCT_APPEND = 17;</code>
     */
    WINDOW_STRING_DISTINCT_APPEND(17),
    /**
     * <code>WINDOW_INCREASING_ID = 18;</code>
     */
    WINDOW_INCREASING_ID(18),
    /**
     * Sentinel for a wire number outside 0..18; it has no real number, so getNumber and
     * getValueDescriptor refuse it by throwing.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>WINDOW_SUM = 0;</code>
     */
    public static final int WINDOW_SUM_VALUE = 0;
    /**
     * <code>WINDOW_AVG = 1;</code>
     */
    public static final int WINDOW_AVG_VALUE = 1;
    /**
     * <code>WINDOW_MIN = 2;</code>
     */
    public static final int WINDOW_MIN_VALUE = 2;
    /**
     * <code>WINDOW_MAX = 3;</code>
     */
    public static final int WINDOW_MAX_VALUE = 3;
    /**
     * <code>WINDOW_COUNT = 4;</code>
     */
    public static final int WINDOW_COUNT_VALUE = 4;
    /**
     * <code>WINDOW_DISTINCT_COUNT = 5;</code>
     */
    public static final int WINDOW_DISTINCT_COUNT_VALUE = 5;
    /**
     * <code>WINDOW_MEDIAN = 6;</code>
     */
    public static final int WINDOW_MEDIAN_VALUE = 6;
    /**
     * <code>WINDOW_VARIANCE = 7;</code>
     */
    public static final int WINDOW_VARIANCE_VALUE = 7;
    /**
     * <code>WINDOW_STANDARD_DEVIATION = 8;</code>
     */
    public static final int WINDOW_STANDARD_DEVIATION_VALUE = 8;
    /**
     * <code>WINDOW_RANK = 9;</code>
     */
    public static final int WINDOW_RANK_VALUE = 9;
    /**
     * <code>WINDOW_DENSE_RANK = 10;</code>
     */
    public static final int WINDOW_DENSE_RANK_VALUE = 10;
    /**
     * <code>WINDOW_ROW_NUMBER = 11;</code>
     */
    public static final int WINDOW_ROW_NUMBER_VALUE = 11;
    /**
     * <code>WINDOW_N_TILE = 12;</code>
     */
    public static final int WINDOW_N_TILE_VALUE = 12;
    /**
     * <code>WINDOW_FIRST = 13;</code>
     */
    public static final int WINDOW_FIRST_VALUE = 13;
    /**
     * <code>WINDOW_LAST = 14;</code>
     */
    public static final int WINDOW_LAST_VALUE = 14;
    /**
     * <code>WINDOW_LAG = 15;</code>
     */
    public static final int WINDOW_LAG_VALUE = 15;
    /**
     * <code>WINDOW_LEAD = 16;</code>
     */
    public static final int WINDOW_LEAD_VALUE = 16;
    /**
     * <code>WINDOW_STRING_DISTINCT_APPEND = 17;</code>
     */
    public static final int WINDOW_STRING_DISTINCT_APPEND_VALUE = 17;
    /**
     * <code>WINDOW_INCREASING_ID = 18;</code>
     */
    public static final int WINDOW_INCREASING_ID_VALUE = 18;


    /**
     * Returns the wire value stored by the constructor, so WINDOW_LAG gives 15; calling it on
     * UNRECOGNIZED throws IllegalArgumentException because -1 is not a valid wire number.
     */
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new java.lang.IllegalArgumentException(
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
    public static WindowKindProto valueOf(int value) {
        // Behaves exactly like forNumber, including returning null for an unknown number.
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static WindowKindProto forNumber(int value) {
        // Each case mirrors a constant's declared number; a number outside 0..18, such as -1 or
        // 19, falls to default and yields null, so callers must check for null before use.
        switch (value) {
            case 0:
                return WINDOW_SUM;
            case 1:
                return WINDOW_AVG;
            case 2:
                return WINDOW_MIN;
            case 3:
                return WINDOW_MAX;
            case 4:
                return WINDOW_COUNT;
            case 5:
                return WINDOW_DISTINCT_COUNT;
            case 6:
                return WINDOW_MEDIAN;
            case 7:
                return WINDOW_VARIANCE;
            case 8:
                return WINDOW_STANDARD_DEVIATION;
            case 9:
                return WINDOW_RANK;
            case 10:
                return WINDOW_DENSE_RANK;
            case 11:
                return WINDOW_ROW_NUMBER;
            case 12:
                return WINDOW_N_TILE;
            case 13:
                return WINDOW_FIRST;
            case 14:
                return WINDOW_LAST;
            case 15:
                return WINDOW_LAG;
            case 16:
                return WINDOW_LEAD;
            case 17:
                return WINDOW_STRING_DISTINCT_APPEND;
            case 18:
                return WINDOW_INCREASING_ID;
            default:
                return null;
        }
    }

    /**
     * Hands out the single shared internalValueMap instance; the same object comes back on every
     * call.
     */
    public static com.lorbenex.polars.protobuf.Internal.EnumLiteMap<WindowKindProto>
            internalGetValueMap() {
        return internalValueMap;
    }

    /**
     * Adapter that lets the protobuf runtime resolve numbers through forNumber, so unknown numbers
     * come back as null here too.
     */
    private static final com.lorbenex.polars.protobuf.Internal.EnumLiteMap<WindowKindProto>
            internalValueMap =
            new com.lorbenex.polars.protobuf.Internal.EnumLiteMap<WindowKindProto>() {
                public WindowKindProto findValueByNumber(int number) {
                    return WindowKindProto.forNumber(number);
                }
            };

    public final com.lorbenex.polars.protobuf.Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        if (this == UNRECOGNIZED) {
            throw new java.lang.IllegalStateException(
                    "Can't get the descriptor of an unrecognized enum value.");
        }
        // Indexes the descriptor's values by ordinal, which is correct only while the constants
        // are declared in the descriptor's value order; UNRECOGNIZED is declared last and is
        // excluded by the check above, so its ordinal 19 is never used as an index.
        return getDescriptor().getValues().get(ordinal());
    }

    public final com.lorbenex.polars.protobuf.Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }

    public static final com.lorbenex.polars.protobuf.Descriptors.EnumDescriptor
    getDescriptor() {
        // Looked up on each call from NodeAPIProto's file descriptor by position, so the result
        // depends on index 8 matching where this enum sits among that file's enum types.
        return NodeAPIProto.getDescriptor().getEnumTypes().get(8);
    }

    /**
     * Cached once because values() builds a new array on each call; valueOf(EnumValueDescriptor)
     * reads from it without allocating.
     */
    private static final WindowKindProto[] VALUES = values();

    public static WindowKindProto valueOf(
            com.lorbenex.polars.protobuf.Descriptors.EnumValueDescriptor desc) {
        // Compares by identity, so a descriptor from any other enum type is rejected even when its
        // index would fit inside VALUES.
        if (desc.getType() != getDescriptor()) {
            throw new java.lang.IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        // An index of -1 maps to the UNRECOGNIZED sentinel; any other index is used directly as a
        // position in VALUES, which follows declaration order.
        if (desc.getIndex() == -1) {
            return UNRECOGNIZED;
        }
        return VALUES[desc.getIndex()];
    }

    /**
     * Wire number fixed at construction; UNRECOGNIZED holds -1.
     */
    private final int value;

    WindowKindProto(int value) {
        this.value = value;
    }

}
