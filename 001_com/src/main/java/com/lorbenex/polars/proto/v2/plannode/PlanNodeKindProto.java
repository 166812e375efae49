/*
 * Maps the numeric wire values of plan-node kinds to enum constants and back, for use with the
 * project's protobuf runtime. forNumber is the central number lookup: the deprecated valueOf(int)
 * and the internal value map both delegate to it, so unknown numbers come back as null everywhere.
 * The descriptor methods tie each constant to an entry of the enum descriptor taken from
 * PlannodeMetaV2, relying on declaration order matching descriptor order. UNRECOGNIZED covers
 * values outside the known set and is rejected by getNumber and getValueDescriptor.
 */
package com.lorbenex.polars.proto.v2.plannode;

public enum PlanNodeKindProto
        implements com.lorbenex.polars.protobuf.ProtocolMessageEnum {
    GROUPID_NODE(0),
    LIMIT_NODE(1),
    PROJECT_NODE(2),
    FILTER_NODE(3),
    WINDOWBI_NODE(4),
    CACHE_NODE(5),
    SORT_NODE(6),
    OUTPUT_NODE(7),
    AGGREGATE_NODE(8),
    UNION_NODE(9),
    JOIN_NODE(10),
    DATASOURCE_NODE(11),
    DESTINATION_NODE(12),
    GROUPREFERENCE(13),
    WINDOW_NODE(14),
    UNNEST_NODE(15),
    STATISTIC_WRITE_NODE(16),
    REMOTE_SOURCE_NODE(17),
    ROW_RESTRICT_NODE(18),
    MERGE_SORT_NODE(19),
    SHUFFLE_OUTPUT_NODE(20),
    /**
     * Carries -1 only as a marker; it has no wire number of its own, and its ordinal (21) sits
     * past every real descriptor entry.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>GROUPID_NODE = 0;</code>
     */
    public static final int GROUPID_NODE_VALUE = 0;
    /**
     * <code>LIMIT_NODE = 1;</code>
     */
    public static final int LIMIT_NODE_VALUE = 1;
    /**
     * <code>PROJECT_NODE = 2;</code>
     */
    public static final int PROJECT_NODE_VALUE = 2;
    /**
     * <code>FILTER_NODE = 3;</code>
     */
    public static final int FILTER_NODE_VALUE = 3;
    /**
     * <code>WINDOWBI_NODE = 4;</code>
     */
    public static final int WINDOWBI_NODE_VALUE = 4;
    /**
     * <code>CACHE_NODE = 5;</code>
     */
    public static final int CACHE_NODE_VALUE = 5;
    /**
     * <code>SORT_NODE = 6;</code>
     */
    public static final int SORT_NODE_VALUE = 6;
    /**
     * <code>OUTPUT_NODE = 7;</code>
     */
    public static final int OUTPUT_NODE_VALUE = 7;
    /**
     * <code>AGGREGATE_NODE = 8;</code>
     */
    public static final int AGGREGATE_NODE_VALUE = 8;
    /**
     * <code>UNION_NODE = 9;</code>
     */
    public static final int UNION_NODE_VALUE = 9;
    /**
     * <code>JOIN_NODE = 10;</code>
     */
    public static final int JOIN_NODE_VALUE = 10;
    /**
     * <code>DATASOURCE_NODE = 11;</code>
     */
    public static final int DATASOURCE_NODE_VALUE = 11;
    /**
     * <code>DESTINATION_NODE = 12;</code>
     */
    public static final int DESTINATION_NODE_VALUE = 12;
    /**
     * <code>GROUPREFERENCE = 13;</code>
     */
    public static final int GROUPREFERENCE_VALUE = 13;
    /**
     * <code>WINDOW_NODE = 14;</code>
     */
    public static final int WINDOW_NODE_VALUE = 14;
    /**
     * <code>UNNEST_NODE = 15;</code>
     */
    public static final int UNNEST_NODE_VALUE = 15;
    /**
     * <code>STATISTIC_WRITE_NODE = 16;</code>
     */
    public static final int STATISTIC_WRITE_NODE_VALUE = 16;
    /**
     * <code>REMOTE_SOURCE_NODE = 17;</code>
     */
    public static final int REMOTE_SOURCE_NODE_VALUE = 17;
    /**
     * <code>ROW_RESTRICT_NODE = 18;</code>
     */
    public static final int ROW_RESTRICT_NODE_VALUE = 18;
    /**
     * <code>MERGE_SORT_NODE = 19;</code>
     */
    public static final int MERGE_SORT_NODE_VALUE = 19;
    /**
     * <code>SHUFFLE_OUTPUT_NODE = 20;</code>
     */
    public static final int SHUFFLE_OUTPUT_NODE_VALUE = 20;


    /**
     * Returns the wire number passed to the constructor, so FILTER_NODE yields 3.
     */
    public final int getNumber() {
        // UNRECOGNIZED is refused because -1 is not a real wire value and writing it would produce
        // an invalid message.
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
    @java.lang.Deprecated
    public static PlanNodeKindProto valueOf(int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static PlanNodeKindProto forNumber(int value) {
        // Each case repeats the constructor argument of its constant, so adding a constant needs a
        // matching case here or forNumber cannot find it.
        switch (value) {
            case 0:
                return GROUPID_NODE;
            case 1:
                return LIMIT_NODE;
            case 2:
                return PROJECT_NODE;
            case 3:
                return FILTER_NODE;
            case 4:
                return WINDOWBI_NODE;
            case 5:
                return CACHE_NODE;
            case 6:
                return SORT_NODE;
            case 7:
                return OUTPUT_NODE;
            case 8:
                return AGGREGATE_NODE;
            case 9:
                return UNION_NODE;
            case 10:
                return JOIN_NODE;
            case 11:
                return DATASOURCE_NODE;
            case 12:
                return DESTINATION_NODE;
            case 13:
                return GROUPREFERENCE;
            case 14:
                return WINDOW_NODE;
            case 15:
                return UNNEST_NODE;
            case 16:
                return STATISTIC_WRITE_NODE;
            case 17:
                return REMOTE_SOURCE_NODE;
            case 18:
                return ROW_RESTRICT_NODE;
            case 19:
                return MERGE_SORT_NODE;
            case 20:
                return SHUFFLE_OUTPUT_NODE;
            default:
                // Unknown numbers such as 21 or -1 give null rather than UNRECOGNIZED, so callers
                // must check for null themselves.
                return null;
        }
    }

    public static com.lorbenex.polars.protobuf.Internal.EnumLiteMap<PlanNodeKindProto>
    internalGetValueMap() {
        return internalValueMap;
    }

    /**
     * Shared lookup object handed out by internalGetValueMap; because it delegates to forNumber,
     * it also returns null for unknown numbers.
     */
    private static final com.lorbenex.polars.protobuf.Internal.EnumLiteMap<
            PlanNodeKindProto> internalValueMap =
            new com.lorbenex.polars.protobuf.Internal.EnumLiteMap<PlanNodeKindProto>() {
                public PlanNodeKindProto findValueByNumber(int number) {
                    return PlanNodeKindProto.forNumber(number);
                }
            };

    public final com.lorbenex.polars.protobuf.Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        // UNRECOGNIZED has no descriptor entry, so this would otherwise index past the list.
        if (this == UNRECOGNIZED) {
            throw new java.lang.IllegalStateException(
                    "Can't get the descriptor of an unrecognized enum value.");
        }
        // Uses ordinal() as the descriptor index, which works because constants are declared in
        // wire-number order starting at 0: SORT_NODE has ordinal 6 and maps to descriptor value 6.
        return getDescriptor().getValues().get(ordinal());
    }

    public final com.lorbenex.polars.protobuf.Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }

    public static final com.lorbenex.polars.protobuf.Descriptors.EnumDescriptor
    getDescriptor() {
        // Picks the enum type at position 10 of PlannodeMetaV2's descriptor, so the result depends
        // on the order of enum types in that file.
        return PlannodeMetaV2.getDescriptor().getEnumTypes().get(10);
    }

    /**
     * Cached once because values() returns a fresh array copy on every call.
     */
    private static final PlanNodeKindProto[] VALUES = values();

    public static PlanNodeKindProto valueOf(
            com.lorbenex.polars.protobuf.Descriptors.EnumValueDescriptor desc) {
        // Identity comparison ensures the descriptor belongs to this exact enum type, not merely
        // one with the same shape.
        if (desc.getType() != getDescriptor()) {
            throw new java.lang.IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        // An index of -1 marks a value the descriptor does not know, which maps to UNRECOGNIZED
        // instead of failing.
        if (desc.getIndex() == -1) {
            return UNRECOGNIZED;
        }
        // Indexes by declaration order, so index 10 returns JOIN_NODE; this only holds while
        // constant order matches descriptor order.
        return VALUES[desc.getIndex()];
    }

    /**
     * Wire number fixed at construction; -1 only for UNRECOGNIZED.
     */
    private final int value;

    private PlanNodeKindProto(int value) {
        this.value = value;
    }
}
