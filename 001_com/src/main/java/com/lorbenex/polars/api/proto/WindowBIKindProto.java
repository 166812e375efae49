/*
 * Converts between wire integers and a fixed set of window operation kinds, using the protobuf
 * enum pattern. Numeric lookup goes through forNumber: valueOf(int) and the value map both
 * delegate to it, so a change there affects all three paths. Descriptor lookups go the other way,
 * by ordinal and index into NodeAPIProto's enum type, so the declaration order must match that
 * descriptor's value order. UNRECOGNIZED has no usable number or descriptor, and both getters
 * throw on it.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.ProtocolMessageEnum;

public enum WindowBIKindProto
        implements ProtocolMessageEnum {
    WINDOW_BI_RANK(0),
    WINDOW_BI_SUM(1),
    WINDOW_BI_MIN(2),
    WINDOW_BI_MAX(3),
    WINDOW_BI_AVG(4),
    WINDOW_BI_CUMULATIVE(5),
    WINDOW_BI_NTH(6),
    WINDOW_BI_COUNT(7),
    WINDOW_BI_DISTINCT_COUNT(8),
    WINDOW_BI_VARIANCE(9),
    WINDOW_BI_MEDIAN(10),
    WINDOW_BI_STANDARD_DEVIATION(11),
    WINDOW_BI_CUMULATIVE_AVG(12),
    WINDOW_BI_CUMULATIVE_MEDIAN(13),
    WINDOW_BI_CUMULATIVE_MAX(14),
    WINDOW_BI_CUMULATIVE_MIN(15),
    WINDOW_BI_CUMULATIVE_DISTINCT_COUNT(16),
    WINDOW_BI_CUMULATIVE_COUNT(17),
    WINDOW_BI_STRING_DISTINCT_APPEND(18),
    WINDOW_BI_CUMULATIVE_VARIANCE(19),
    WINDOW_BI_CUMULATIVE_STANDARD_DEVIATION(20),
    WINDOW_BI_FIRST(21),
    WINDOW_BI_LAST(22),
    WINDOW_BI_RANK_LIMIT(23),
    WINDOW_BI_DENSE_RANK_LIMIT(24),
    /**
     * Its -1 is never returned: getNumber throws before reading it, and forNumber(-1) returns null
     * rather than this constant.
     */
    UNRECOGNIZED(-1);

    /**
     * These constants repeat each constant's number as compile-time ints, so they can serve as
     * switch case labels. They must stay equal to the constructor arguments above.
     */
    public static final int WINDOW_BI_RANK_VALUE = 0;
    public static final int WINDOW_BI_SUM_VALUE = 1;
    public static final int WINDOW_BI_MIN_VALUE = 2;
    public static final int WINDOW_BI_MAX_VALUE = 3;
    public static final int WINDOW_BI_AVG_VALUE = 4;
    public static final int WINDOW_BI_CUMULATIVE_VALUE = 5;
    public static final int WINDOW_BI_NTH_VALUE = 6;
    public static final int WINDOW_BI_COUNT_VALUE = 7;
    public static final int WINDOW_BI_DISTINCT_COUNT_VALUE = 8;
    public static final int WINDOW_BI_VARIANCE_VALUE = 9;
    public static final int WINDOW_BI_MEDIAN_VALUE = 10;
    public static final int WINDOW_BI_STANDARD_DEVIATION_VALUE = 11;
    public static final int WINDOW_BI_CUMULATIVE_AVG_VALUE = 12;
    public static final int WINDOW_BI_CUMULATIVE_MEDIAN_VALUE = 13;
    public static final int WINDOW_BI_CUMULATIVE_MAX_VALUE = 14;
    public static final int WINDOW_BI_CUMULATIVE_MIN_VALUE = 15;
    public static final int WINDOW_BI_CUMULATIVE_DISTINCT_COUNT_VALUE = 16;
    public static final int WINDOW_BI_CUMULATIVE_COUNT_VALUE = 17;
    public static final int WINDOW_BI_STRING_DISTINCT_APPEND_VALUE = 18;
    public static final int WINDOW_BI_CUMULATIVE_VARIANCE_VALUE = 19;
    public static final int WINDOW_BI_CUMULATIVE_STANDARD_DEVIATION_VALUE = 20;
    public static final int WINDOW_BI_FIRST_VALUE = 21;
    public static final int WINDOW_BI_LAST_VALUE = 22;
    public static final int WINDOW_BI_RANK_LIMIT_VALUE = 23;
    public static final int WINDOW_BI_DENSE_RANK_LIMIT_VALUE = 24;

    /**
     * Adapter that hands forNumber to generic protobuf code, which resolves numbers without
     * knowing this enum type. Unknown numbers yield null.
     */
    private static final Internal.EnumLiteMap<WindowBIKindProto> internalValueMap =
            new Internal.EnumLiteMap<WindowBIKindProto>() {
                @Override
                public WindowBIKindProto findValueByNumber(int number) {
                    return WindowBIKindProto.forNumber(number);
                }
            };
    /**
     * Cached once because values() clones the array on every call. Index i holds the i-th declared
     * constant, so VALUES[3] is WINDOW_BI_MAX.
     */
    private static final WindowBIKindProto[] VALUES = values();
    private final int value;


    public final int getNumber() {
        // Checked before reading value, so the -1 stored for UNRECOGNIZED never comes out as a
        // wire number.
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }

    @Deprecated
    public static WindowBIKindProto valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Returns null, not UNRECOGNIZED, for any number outside 0 to 24, such as 25 or -1, so callers
     * must handle null.
     */
    public static WindowBIKindProto forNumber(int value) {
        switch (value) {
            case 0:
                return WINDOW_BI_RANK;
            case 1:
                return WINDOW_BI_SUM;
            case 2:
                return WINDOW_BI_MIN;
            case 3:
                return WINDOW_BI_MAX;
            case 4:
                return WINDOW_BI_AVG;
            case 5:
                return WINDOW_BI_CUMULATIVE;
            case 6:
                return WINDOW_BI_NTH;
            case 7:
                return WINDOW_BI_COUNT;
            case 8:
                return WINDOW_BI_DISTINCT_COUNT;
            case 9:
                return WINDOW_BI_VARIANCE;
            case 10:
                return WINDOW_BI_MEDIAN;
            case 11:
                return WINDOW_BI_STANDARD_DEVIATION;
            case 12:
                return WINDOW_BI_CUMULATIVE_AVG;
            case 13:
                return WINDOW_BI_CUMULATIVE_MEDIAN;
            case 14:
                return WINDOW_BI_CUMULATIVE_MAX;
            case 15:
                return WINDOW_BI_CUMULATIVE_MIN;
            case 16:
                return WINDOW_BI_CUMULATIVE_DISTINCT_COUNT;
            case 17:
                return WINDOW_BI_CUMULATIVE_COUNT;
            case 18:
                return WINDOW_BI_STRING_DISTINCT_APPEND;
            case 19:
                return WINDOW_BI_CUMULATIVE_VARIANCE;
            case 20:
                return WINDOW_BI_CUMULATIVE_STANDARD_DEVIATION;
            case 21:
                return WINDOW_BI_FIRST;
            case 22:
                return WINDOW_BI_LAST;
            case 23:
                return WINDOW_BI_RANK_LIMIT;
            case 24:
                return WINDOW_BI_DENSE_RANK_LIMIT;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<WindowBIKindProto> internalGetValueMap() {
        return internalValueMap;
    }

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        if (this == UNRECOGNIZED) {
            throw new IllegalStateException(
                    "Can't get the descriptor of an unrecognized enum value.");
        }
        // Relies on ordinal matching the descriptor's value order: WINDOW_BI_AVG has ordinal 4 and
        // gets the fifth descriptor value. UNRECOGNIZED comes last with ordinal 25, which is why
        // it is rejected above.
        return getDescriptor().getValues().get(ordinal());
    }

    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        // Position 7 among the enum types declared in NodeAPIProto's file descriptor. Reordering
        // the enums there changes which type this returns.
        return NodeAPIProto.getDescriptor().getEnumTypes().get(7);
    }

    public static WindowBIKindProto valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // Identity comparison, so a descriptor of another enum type is rejected even if its value
        // names match.
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        if (desc.getIndex() == -1) {
            return UNRECOGNIZED;
        }
        // The index maps straight to the declared constant; for example, index 23 gives
        // WINDOW_BI_RANK_LIMIT.
        return VALUES[desc.getIndex()];
    }

    private WindowBIKindProto(int value) {
        this.value = value;
    }
}
