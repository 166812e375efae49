/*
 * Maps each window function kind to a fixed wire number and back, in the shape of a protobuf enum.
 * Numbers come in through forNumber, which both the value map and the deprecated valueOf(int)
 * call, and go out through getNumber. Descriptor lookups pair each constant with the entry at its
 * ordinal in the enum descriptor taken from PlannodeMetaV2. UNRECOGNIZED stands for a number
 * outside 0..18, so it has neither a number nor a descriptor, and asking for either throws.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.ProtocolMessageEnum;

public enum WindowFunctionKindProto
        implements ProtocolMessageEnum {
    WINDOW_SUM(0),
    WINDOW_AVG(1),
    WINDOW_MIN(2),
    WINDOW_MAX(3),
    WINDOW_COUNT(4),
    WINDOW_DISTINCT_COUNT(5),
    WINDOW_MEDIAN(6),
    WINDOW_STANDARD_DEVIATION(7),
    WINDOW_VARIANCE(8),
    WINDOW_STRING_DISTINCT_APPEND(9),
    WINDOW_RANK(10),
    WINDOW_DENSE_RANK(11),
    WINDOW_ROW_NUMBER(12),
    WINDOW_INCREASING_ID(13),
    WINDOW_NTILE(14),
    WINDOW_FIRST(15),
    WINDOW_LAST(16),
    WINDOW_LAG(17),
    WINDOW_LEAD(18),
    /**
     * Declared last, so the ordinals of the nineteen real kinds run 0..18 and equal their numbers,
     * which getValueDescriptor and valueOf(descriptor) rely on.
     */
    UNRECOGNIZED(-1);

    /**
     * Each constant repeats its enum's constructor argument as a compile-time int, so a change to
     * one must be made to the other and to forNumber.
     */
    public static final int WINDOW_SUM_VALUE = 0;
    public static final int WINDOW_AVG_VALUE = 1;
    public static final int WINDOW_MIN_VALUE = 2;
    public static final int WINDOW_MAX_VALUE = 3;
    public static final int WINDOW_COUNT_VALUE = 4;
    public static final int WINDOW_DISTINCT_COUNT_VALUE = 5;
    public static final int WINDOW_MEDIAN_VALUE = 6;
    public static final int WINDOW_STANDARD_DEVIATION_VALUE = 7;
    public static final int WINDOW_VARIANCE_VALUE = 8;
    public static final int WINDOW_STRING_DISTINCT_APPEND_VALUE = 9;
    public static final int WINDOW_RANK_VALUE = 10;
    public static final int WINDOW_DENSE_RANK_VALUE = 11;
    public static final int WINDOW_ROW_NUMBER_VALUE = 12;
    public static final int WINDOW_INCREASING_ID_VALUE = 13;
    public static final int WINDOW_NTILE_VALUE = 14;
    public static final int WINDOW_FIRST_VALUE = 15;
    public static final int WINDOW_LAST_VALUE = 16;
    public static final int WINDOW_LAG_VALUE = 17;
    public static final int WINDOW_LEAD_VALUE = 18;
    /**
     * Delegates to forNumber, so an unknown number yields null here rather than UNRECOGNIZED.
     */
    private static final Internal.EnumLiteMap<WindowFunctionKindProto> internalValueMap =
            new Internal.EnumLiteMap() {
                public WindowFunctionKindProto findValueByNumber(int number) {
                    return WindowFunctionKindProto.forNumber(number);
                }
            };
    /**
     * values() returns a new array on every call, so this copy is taken once and indexed by
     * valueOf(descriptor).
     */
    private static final WindowFunctionKindProto[] VALUES = values();
    private final int value;

    private WindowFunctionKindProto(int value) {
        this.value = value;
    }

    /**
     * UNRECOGNIZED stores -1, which is not a real wire number, so it is refused instead of
     * returned.
     */
    public final int getNumber() {
        if (this == UNRECOGNIZED)
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        return this.value;
    }

    @Deprecated
    public static WindowFunctionKindProto valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Returns null, never UNRECOGNIZED, for a number with no case: forNumber(14) gives
     * WINDOW_NTILE, but forNumber(19) and forNumber(-1) both give null.
     */
    public static WindowFunctionKindProto forNumber(int value) {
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
                return WINDOW_STANDARD_DEVIATION;
            case 8:
                return WINDOW_VARIANCE;
            case 9:
                return WINDOW_STRING_DISTINCT_APPEND;
            case 10:
                return WINDOW_RANK;
            case 11:
                return WINDOW_DENSE_RANK;
            case 12:
                return WINDOW_ROW_NUMBER;
            case 13:
                return WINDOW_INCREASING_ID;
            case 14:
                return WINDOW_NTILE;
            case 15:
                return WINDOW_FIRST;
            case 16:
                return WINDOW_LAST;
            case 17:
                return WINDOW_LAG;
            case 18:
                return WINDOW_LEAD;
        }
        return null;
    }

    public static Internal.EnumLiteMap<WindowFunctionKindProto> internalGetValueMap() {
        return internalValueMap;
    }

    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        if (this == UNRECOGNIZED)
            throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
        // Uses the constant's ordinal as the index into the descriptor's value list, so reordering
        // the constants would return the wrong descriptor.
        return getDescriptor().getValues().get(ordinal());
    }

    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        // Index 4 picks this enum by its position among the enum types of the PlannodeMetaV2
        // descriptor, so it depends on declaration order there.
        return PlannodeMetaV2.getDescriptor().getEnumTypes().get(4);
    }

    public static WindowFunctionKindProto valueOf(Descriptors.EnumValueDescriptor desc) {
        if (desc.getType() != getDescriptor())
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        // Index -1 maps to UNRECOGNIZED, and any other index reads VALUES; the type check above
        // limits this to descriptors of this enum.
        if (desc.getIndex() == -1)
            return UNRECOGNIZED;
        return VALUES[desc.getIndex()];
    }
}
