package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by the message and its builder. getKindValue returns the raw number as sent,
 * even one with no matching WindowBIKindProto constant, so unknown kinds can still be seen.
 * ignoreNulls is optional, so hasIgnoreNulls tells unset apart from false. distinct and
 * approximate have no presence, so an unset value reads exactly like false. filter has presence
 * through hasFilter, and getFilter returns a default expression rather than null when unset.
 * operands and orderKeys keep their order, and their indexed getters take an index from 0 to count
 * minus 1. As with other OrBuilder views, values read through a builder may still change.
 */
public interface WindowBICallProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:api.WindowBICallProto)
        MessageOrBuilder {

    /**
     * <pre>
     * 计算结果别名
     * </pre>
     *
     * <code>string alias = 1;</code>
     * @return The alias.
     */
    String getAlias();
    /**
     * <pre>
     * 计算结果别名
     * </pre>
     *
     * <code>string alias = 1;</code>
     * @return The bytes for alias.
     */
    ByteString
    getAliasBytes();

    /**
     * <pre>
     * 聚合函数的种类
     * </pre>
     *
     * <code>.api.WindowBIKindProto kind = 2;</code>
     * @return The enum numeric value on the wire for kind.
     */
    int getKindValue();
    /**
     * <pre>
     * 聚合函数的种类
     * </pre>
     *
     * <code>.api.WindowBIKindProto kind = 2;</code>
     * @return The kind.
     */
    WindowBIKindProto getKind();

    /**
     * <pre>
     * 操作数
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    List<RowExpressionProto>
    getOperandsList();
    /**
     * <pre>
     * 操作数
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    RowExpressionProto getOperands(int index);
    /**
     * <pre>
     * 操作数
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    int getOperandsCount();
    /**
     * <pre>
     * 操作数
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    List<? extends RowExpressionProtoOrBuilder>
    getOperandsOrBuilderList();
    /**
     * <pre>
     * 操作数
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    RowExpressionProtoOrBuilder getOperandsOrBuilder(
            int index);

    /**
     * <pre>
     * 过滤条件从，从而就能表达count(if ...),sum(if ...)等类似功能
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     * @return Whether the filter field is set.
     */
    boolean hasFilter();
    /**
     * <pre>
     * 过滤条件从，从而就能表达count(if ...),sum(if ...)等类似功能
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     * @return The filter.
     */
    RowExpressionProto getFilter();
    /**
     * <pre>
     * 过滤条件从，从而就能表达count(if ...),sum(if ...)等类似功能
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 4;</code>
     */
    RowExpressionProtoOrBuilder getFilterOrBuilder();

    /**
     * <pre>
     * order 操作数，第一个参数就是排序标量，往后所有参数折成tuples进行比较 SORT(x,y,z)
     * 故 orderKeys count = 3 分别是x,y,z
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    List<RowExpressionProto>
    getOrderKeysList();
    /**
     * <pre>
     * order 操作数，第一个参数就是排序标量，往后所有参数折成tuples进行比较 SORT(x,y,z)
     * 故 orderKeys count = 3 分别是x,y,z
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    RowExpressionProto getOrderKeys(int index);
    /**
     * <pre>
     * order 操作数，第一个参数就是排序标量，往后所有参数折成tuples进行比较 SORT(x,y,z)
     * 故 orderKeys count = 3 分别是x,y,z
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    int getOrderKeysCount();
    /**
     * <pre>
     * order 操作数，第一个参数就是排序标量，往后所有参数折成tuples进行比较 SORT(x,y,z)
     * 故 orderKeys count = 3 分别是x,y,z
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    List<? extends RowExpressionProtoOrBuilder>
    getOrderKeysOrBuilderList();
    /**
     * <pre>
     * order 操作数，第一个参数就是排序标量，往后所有参数折成tuples进行比较 SORT(x,y,z)
     * 故 orderKeys count = 3 分别是x,y,z
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orderKeys = 5;</code>
     */
    RowExpressionProtoOrBuilder getOrderKeysOrBuilder(
            int index);

    /**
     * <pre>
     * 是否忽略空值
     * </pre>
     *
     * <code>optional bool ignoreNulls = 6;</code>
     * @return Whether the ignoreNulls field is set.
     */
    boolean hasIgnoreNulls();
    /**
     * <pre>
     * 是否忽略空值
     * </pre>
     *
     * <code>optional bool ignoreNulls = 6;</code>
     * @return The ignoreNulls.
     */
    boolean getIgnoreNulls();

    /**
     * <pre>
     * 是否过滤重复值
     * </pre>
     *
     * <code>bool distinct = 7;</code>
     * @return The distinct.
     */
    boolean getDistinct();

    /**
     * <pre>
     * 是否使用概算
     * </pre>
     *
     * <code>bool approximate = 8;</code>
     * @return The approximate.
     */
    boolean getApproximate();
}
