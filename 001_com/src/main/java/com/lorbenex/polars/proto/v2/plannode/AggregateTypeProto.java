/*
 * Maps each aggregate function kind to a fixed integer number used in the serialized plan, and
 * converts in both directions. forNumber turns a number into a constant, and getNumber turns a
 * constant back into its number. The *_VALUE int constants repeat the same numbers for use in
 * switch statements. The descriptor methods link each constant to its entry in the second enum of
 * the PlannodeMetaV2 descriptor, and valueOf(EnumValueDescriptor) converts back. UNRECOGNIZED
 * stands for a number that has no constant; it has neither a number nor a descriptor entry.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.ProtocolMessageEnum;

public enum AggregateTypeProto
        implements ProtocolMessageEnum {
    /**
     * <code>FIRST = 0;</code>
     */
    FIRST(0),
    /**
     * <code>LAST = 1;</code>
     */
    LAST(1),
    /**
     * <code>SINGLE_VALUE = 2;</code>
     */
    SINGLE_VALUE(2),
    /**
     * <code>SUM = 3;</code>
     */
    SUM(3),
    /**
     * <code>MAX = 4;</code>
     */
    MAX(4),
    /**
     * <code>MIN = 5;</code>
     */
    MIN(5),
    /**
     * <code>AVG = 6;</code>
     */
    AVG(6),
    /**
     * <code>COUNT = 7;</code>
     */
    COUNT(7),
    /**
     * <code>DISTINCT_COUNT = 8;</code>
     */
    DISTINCT_COUNT(8),
    /**
     * <code>SUM_SQUARE = 9;</code>
     */
    SUM_SQUARE(9),
    /**
     * <code>VARIANCE = 10;</code>
     */
    VARIANCE(10),
    /**
     * <pre>
     *中位数
     *
     * </pre>
     *
     * <code>MEDIAN = 11;</code>
     */
    MEDIAN(11),
    /**
     * <code>STANDARD_DEVIATION = 12;</code>
     */
    STANDARD_DEVIATION(12),
    /**
     * <code>STRING_DISTINCT_APPEND = 13;</code>
     */
    STRING_DISTINCT_APPEND(13),
    /**
     * <code>ARRAY_AGG = 14;</code>
     */
    ARRAY_AGG(14),
    /**
     * <code>AGG_VALUES = 15;</code>
     */
    AGG_VALUES(15),
    /**
     * <code>DISTINCT_VALUES = 16;</code>
     */
    DISTINCT_VALUES(16),
    /**
     * <code>DISTINCT_COUNT_UNSAFE = 17;</code>
     */
    DISTINCT_COUNT_UNSAFE(17),
    /**
     * <code>DISTINCT_VALUES_UNSAFE = 18;</code>
     */
    DISTINCT_VALUES_UNSAFE(18),
    /**
     * <code>AVG_DETAIL = 19;</code>
     */
    AVG_DETAIL(19),
    /**
     * <code>VARIANCE_DETAIL = 20;</code>
     */
    VARIANCE_DETAIL(20),
    /**
     * <code>STANDARD_DEVIATION_DETAIL = 21;</code>
     */
    STANDARD_DEVIATION_DETAIL(21),
    /**
     * <code>REPEAT_ERROR = 22;</code>
     */
    REPEAT_ERROR(22),
    /**
     * <code>BITMAP_AGG = 23;</code>
     */
    BITMAP_AGG(23),
    /**
     * Carries -1 only as a placeholder: getNumber and getValueDescriptor both throw for it, and
     * forNumber never returns it. It is declared last, so its ordinal, 24, falls past every real
     * entry.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>FIRST = 0;</code>
     */
    public static final int FIRST_VALUE = 0;
    /**
     * <code>LAST = 1;</code>
     */
    public static final int LAST_VALUE = 1;
    /**
     * <code>SINGLE_VALUE = 2;</code>
     */
    public static final int SINGLE_VALUE_VALUE = 2;
    /**
     * <code>SUM = 3;</code>
     */
    public static final int SUM_VALUE = 3;
    /**
     * <code>MAX = 4;</code>
     */
    public static final int MAX_VALUE = 4;
    /**
     * <code>MIN = 5;</code>
     */
    public static final int MIN_VALUE = 5;
    /**
     * <code>AVG = 6;</code>
     */
    public static final int AVG_VALUE = 6;
    /**
     * <code>COUNT = 7;</code>
     */
    public static final int COUNT_VALUE = 7;
    /**
     * <code>DISTINCT_COUNT = 8;</code>
     */
    public static final int DISTINCT_COUNT_VALUE = 8;
    /**
     * <code>SUM_SQUARE = 9;</code>
     */
    public static final int SUM_SQUARE_VALUE = 9;
    /**
     * <code>VARIANCE = 10;</code>
     */
    public static final int VARIANCE_VALUE = 10;
    /**
     * <pre>
     *中位数
     *
     * </pre>
     *
     * <code>MEDIAN = 11;</code>
     */
    public static final int MEDIAN_VALUE = 11;
    /**
     * <code>STANDARD_DEVIATION = 12;</code>
     */
    public static final int STANDARD_DEVIATION_VALUE = 12;
    /**
     * <code>STRING_DISTINCT_APPEND = 13;</code>
     */
    public static final int STRING_DISTINCT_APPEND_VALUE = 13;
    /**
     * <code>ARRAY_AGG = 14;</code>
     */
    public static final int ARRAY_AGG_VALUE = 14;
    /**
     * <code>AGG_VALUES = 15;</code>
     */
    public static final int AGG_VALUES_VALUE = 15;
    /**
     * <code>DISTINCT_VALUES = 16;</code>
     */
    public static final int DISTINCT_VALUES_VALUE = 16;
    /**
     * <code>DISTINCT_COUNT_UNSAFE = 17;</code>
     */
    public static final int DISTINCT_COUNT_UNSAFE_VALUE = 17;
    /**
     * <code>DISTINCT_VALUES_UNSAFE = 18;</code>
     */
    public static final int DISTINCT_VALUES_UNSAFE_VALUE = 18;
    /**
     * <code>AVG_DETAIL = 19;</code>
     */
    public static final int AVG_DETAIL_VALUE = 19;
    /**
     * <code>VARIANCE_DETAIL = 20;</code>
     */
    public static final int VARIANCE_DETAIL_VALUE = 20;
    /**
     * <code>STANDARD_DEVIATION_DETAIL = 21;</code>
     */
    public static final int STANDARD_DEVIATION_DETAIL_VALUE = 21;
    /**
     * <code>REPEAT_ERROR = 22;</code>
     */
    public static final int REPEAT_ERROR_VALUE = 22;
    /**
     * <code>BITMAP_AGG = 23;</code>
     */
    public static final int BITMAP_AGG_VALUE = 23;


    /**
     * Returns the number passed to the constructor, so SUM.getNumber() is 3, equal to SUM_VALUE.
     */
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            // Throws because UNRECOGNIZED's -1 is not a valid number on the wire.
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
    public static AggregateTypeProto valueOf(int value) {
        // Kept for older callers; it gives exactly the same result as forNumber, including null
        // for unknown numbers.
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static AggregateTypeProto forNumber(int value) {
        // Maps only 0 through 23, one case per constant; for example 11 returns MEDIAN and 23
        // returns BITMAP_AGG. A new constant needs its own case here, or it can never be read back
        // from its number.
        switch (value) {
            case 0:
                return FIRST;
            case 1:
                return LAST;
            case 2:
                return SINGLE_VALUE;
            case 3:
                return SUM;
            case 4:
                return MAX;
            case 5:
                return MIN;
            case 6:
                return AVG;
            case 7:
                return COUNT;
            case 8:
                return DISTINCT_COUNT;
            case 9:
                return SUM_SQUARE;
            case 10:
                return VARIANCE;
            case 11:
                return MEDIAN;
            case 12:
                return STANDARD_DEVIATION;
            case 13:
                return STRING_DISTINCT_APPEND;
            case 14:
                return ARRAY_AGG;
            case 15:
                return AGG_VALUES;
            case 16:
                return DISTINCT_VALUES;
            case 17:
                return DISTINCT_COUNT_UNSAFE;
            case 18:
                return DISTINCT_VALUES_UNSAFE;
            case 19:
                return AVG_DETAIL;
            case 20:
                return VARIANCE_DETAIL;
            case 21:
                return STANDARD_DEVIATION_DETAIL;
            case 22:
                return REPEAT_ERROR;
            case 23:
                return BITMAP_AGG;
            default:
                // Any other number, including 24 and -1, returns null rather than UNRECOGNIZED, so
                // callers must check for null.
                return null;
        }
    }

    public static Internal.EnumLiteMap<AggregateTypeProto>
    internalGetValueMap() {
        return internalValueMap;
    }

    /**
     * A single shared lookup object that hands number lookups to forNumber, so unknown numbers
     * give null here as well.
     */
    private static final Internal.EnumLiteMap<
            AggregateTypeProto> internalValueMap =
            new Internal.EnumLiteMap<AggregateTypeProto>() {
                public AggregateTypeProto findValueByNumber(int number) {
                    return AggregateTypeProto.forNumber(number);
                }
            };

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        if (this == UNRECOGNIZED) {
            throw new IllegalStateException(
                    "Can't get the descriptor of an unrecognized enum value.");
        }
        // Looks up the descriptor value by ordinal, which works only while the declaration order
        // matches the descriptor's value order; for example SUM's ordinal 3 picks the fourth
        // value.
        return getDescriptor().getValues().get(ordinal());
    }

    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        // Index 1 selects the second enum type declared in the PlannodeMetaV2 file descriptor; if
        // enums there are reordered, this index must follow.
        return PlannodeMetaV2.getDescriptor().getEnumTypes().get(1);
    }

    /**
     * values() copies the array on every call, so the copy is cached once for valueOf.
     */
    private static final AggregateTypeProto[] VALUES = values();

    public static AggregateTypeProto valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // Compares by reference, so the check passes only for the exact descriptor object that
        // getDescriptor returns.
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        // A descriptor index of -1 marks a value with no entry, and it maps to UNRECOGNIZED
        // instead of indexing the array.
        if (desc.getIndex() == -1) {
            return UNRECOGNIZED;
        }
        // Uses the descriptor index as an ordinal, for example index 11 returns MEDIAN.
        return VALUES[desc.getIndex()];
    }

    /**
     * Holds the number for each constant; it is fixed when the constant is created and never
     * changes.
     */
    private final int value;

    AggregateTypeProto(int value) {
        this.value = value;
    }
}
