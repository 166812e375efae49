package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.ProtocolMessageEnum;

/**
 * Protobuf enum {@code NodeTypeProto}
 */
public enum NodeTypeProto
        implements ProtocolMessageEnum {
    /**
     * <pre>
     * 扫描物理表
     * </pre>
     *
     * <code>TABLE_SCAN = 0;</code>
     */
    TABLE_SCAN(0),
    /**
     * <pre>
     * 扫描虚拟表
     * </pre>
     *
     * <code>DATA_SOURCE = 1;</code>
     */
    DATA_SOURCE(1),
    /**
     * <pre>
     * 投影节点
     * </pre>
     *
     * <code>PROJECT = 2;</code>
     */
    PROJECT(2),
    /**
     * <pre>
     * LIMIT 和 OFFSET
     * </pre>
     *
     * <code>LIMIT = 3;</code>
     */
    LIMIT(3),
    /**
     * <pre>
     * 过滤器
     * </pre>
     *
     * <code>FILTER = 4;</code>
     */
    FILTER(4),
    /**
     * <pre>
     * SORT 排序节点
     * </pre>
     *
     * <code>SORT = 5;</code>
     */
    SORT(5),
    /**
     * <pre>
     * 聚合节点
     * </pre>
     *
     * <code>AGGREGATE = 6;</code>
     */
    AGGREGATE(6),
    /**
     * <pre>
     * JOIN 节点
     * </pre>
     *
     * <code>JOIN = 7;</code>
     */
    JOIN(7),
    /**
     * <pre>
     * Union 节点
     * </pre>
     *
     * <code>UNION = 8;</code>
     */
    UNION(8),
    /**
     * <pre>
     * 窗口节点
     * </pre>
     *
     * <code>WINDOW_BI = 9;</code>
     */
    WINDOW_BI(9),
    /**
     * <pre>
     * 缓存表节点
     * </pre>
     *
     * <code>CACHE = 10;</code>
     */
    CACHE(10),
    /**
     * <pre>
     * 分组节点
     * </pre>
     *
     * <code>GROUP_ID = 11;</code>
     */
    GROUP_ID(11),
    /**
     * <pre>
     * 窗口操作节点
     * </pre>
     *
     * <code>WINDOW = 12;</code>
     */
    WINDOW(12),
    /**
     * <pre>
     * UNNEST节点
     * </pre>
     *
     * <code>UNNEST = 13;</code>
     */
    UNNEST(13),
    /**
     * Must stay last, because getValueDescriptor uses ordinal() as the descriptor index and this
     * constant has no descriptor entry; its -1 is never returned by getNumber.
     */
    UNRECOGNIZED(-1);

    /**
     * <pre>
     * 扫描物理表
     * </pre>
     *
     * <code>TABLE_SCAN = 0;</code>
     */
    public static final int TABLE_SCAN_VALUE = 0;
    /**
     * <pre>
     * 扫描虚拟表
     * </pre>
     *
     * <code>DATA_SOURCE = 1;</code>
     */
    public static final int DATA_SOURCE_VALUE = 1;
    /**
     * <pre>
     * 投影节点
     * </pre>
     *
     * <code>PROJECT = 2;</code>
     */
    public static final int PROJECT_VALUE = 2;
    /**
     * <pre>
     * LIMIT 和 OFFSET
     * </pre>
     *
     * <code>LIMIT = 3;</code>
     */
    public static final int LIMIT_VALUE = 3;
    /**
     * <pre>
     * 过滤器
     * </pre>
     *
     * <code>FILTER = 4;</code>
     */
    public static final int FILTER_VALUE = 4;
    /**
     * <pre>
     * SORT 排序节点
     * </pre>
     *
     * <code>SORT = 5;</code>
     */
    public static final int SORT_VALUE = 5;
    /**
     * <pre>
     * 聚合节点
     * </pre>
     *
     * <code>AGGREGATE = 6;</code>
     */
    public static final int AGGREGATE_VALUE = 6;
    /**
     * <pre>
     * JOIN 节点
     * </pre>
     *
     * <code>JOIN = 7;</code>
     */
    public static final int JOIN_VALUE = 7;
    /**
     * <pre>
     * Union 节点
     * </pre>
     *
     * <code>UNION = 8;</code>
     */
    public static final int UNION_VALUE = 8;
    /**
     * <pre>
     * 窗口节点
     * </pre>
     *
     * <code>WINDOW_BI = 9;</code>
     */
    public static final int WINDOW_BI_VALUE = 9;
    /**
     * <pre>
     * 缓存表节点
     * </pre>
     *
     * <code>CACHE = 10;</code>
     */
    public static final int CACHE_VALUE = 10;
    /**
     * <pre>
     * 分组节点
     * </pre>
     *
     * <code>GROUP_ID = 11;</code>
     */
    public static final int GROUP_ID_VALUE = 11;
    /**
     * <pre>
     * 窗口操作节点
     * </pre>
     *
     * <code>WINDOW = 12;</code>
     */
    public static final int WINDOW_VALUE = 12;
    /**
     * <pre>
     * UNNEST节点
     * </pre>
     *
     * <code>UNNEST = 13;</code>
     */
    public static final int UNNEST_VALUE = 13;
    /**
     * Number lookup for the protobuf runtime; it delegates to forNumber, so unknown numbers give
     * null here too.
     */
    private static final Internal.EnumLiteMap<
            NodeTypeProto> internalValueMap =
            new Internal.EnumLiteMap<NodeTypeProto>() {
                public NodeTypeProto findValueByNumber(int number) {
                    return NodeTypeProto.forNumber(number);
                }
            };
    /**
     * Cached once because values() builds a new array on every call.
     */
    private static final NodeTypeProto[] VALUES = values();
    private final int value;

    private NodeTypeProto(int value) {
        this.value = value;
    }

    public final int getNumber() {
        // UNRECOGNIZED has no wire number, so asking for one fails rather than returning -1.
        if (this == UNRECOGNIZED) {
            throw new java.lang.IllegalArgumentException("Can't get the number of an unknown enum value.");
        } else {
            return this.value;
        }
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static NodeTypeProto valueOf(int value) {
        // Same null result for unknown numbers as forNumber.
        return forNumber(value);
    }

    public static NodeTypeProto forNumber(int value) {
        switch (value) {
            case 0:
                return TABLE_SCAN;
            case 1:
                return DATA_SOURCE;
            case 2:
                return PROJECT;
            case 3:
                return LIMIT;
            case 4:
                return FILTER;
            case 5:
                return SORT;
            case 6:
                return AGGREGATE;
            case 7:
                return JOIN;
            case 8:
                return UNION;
            case 9:
                return WINDOW_BI;
            case 10:
                return CACHE;
            case 11:
                return GROUP_ID;
            case 12:
                return WINDOW;
            case 13:
                return UNNEST;
            default:
                // Unknown numbers yield null, not UNRECOGNIZED, so callers must handle null; e.g.
                // forNumber(14) and forNumber(-1) both return null.
                return null;
        }
    }

    public static Internal.EnumLiteMap<NodeTypeProto> internalGetValueMap() {
        return internalValueMap;
    }

    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        if (this == UNRECOGNIZED) {
            throw new java.lang.IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
        } else {
            // Declaration order must match the value order in the descriptor, since ordinal()
            // picks the entry; e.g. SORT has ordinal 5, so it reads entry 5.
            return getDescriptor().getValues().get(this.ordinal());
        }
    }

    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        // Index 5 is this enum's position among the enum types in NodeAPIProto's descriptor, so
        // reordering enums there changes which type this returns.
        return NodeAPIProto.getDescriptor().getEnumTypes().get(5);
    }

    public static NodeTypeProto valueOf(Descriptors.EnumValueDescriptor desc) {
        // Descriptors are compared by identity, so only this enum's own descriptor instance is
        // accepted.
        if (desc.getType() != getDescriptor()) {
            throw new java.lang.IllegalArgumentException("EnumValueDescriptor is not for this type.");
        } else {
            // A descriptor index of -1 maps to UNRECOGNIZED; any other index selects VALUES in
            // declaration order, so that order must match the descriptor.
            return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
        }
    }
}
