package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access to the partitions (field 1) and orders (field 2) lists of RowExpressionProto, shared
 * by the message and its builder. Indexed getters take an index from 0 to count minus 1. Both
 * lists are kept in the order given, and either may be empty. The OrBuilder variants may return
 * live builders when read from a builder, so values obtained that way can still change.
 */
public interface WindowBIBoxProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:api.WindowBIBoxProto)
        MessageOrBuilder {

    /**
     * <pre>
     * partition表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto partitions = 1;</code>
     */
    List<RowExpressionProto>
    getPartitionsList();
    /**
     * <pre>
     * partition表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto partitions = 1;</code>
     */
    RowExpressionProto getPartitions(int index);
    /**
     * <pre>
     * partition表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto partitions = 1;</code>
     */
    int getPartitionsCount();
    /**
     * <pre>
     * partition表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto partitions = 1;</code>
     */
    List<? extends RowExpressionProtoOrBuilder>
    getPartitionsOrBuilderList();
    /**
     * <pre>
     * partition表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto partitions = 1;</code>
     */
    RowExpressionProtoOrBuilder getPartitionsOrBuilder(
            int index);

    /**
     * <pre>
     * order表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orders = 2;</code>
     */
    List<RowExpressionProto>
    getOrdersList();
    /**
     * <pre>
     * order表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orders = 2;</code>
     */
    RowExpressionProto getOrders(int index);
    /**
     * <pre>
     * order表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orders = 2;</code>
     */
    int getOrdersCount();
    /**
     * <pre>
     * order表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orders = 2;</code>
     */
    List<? extends RowExpressionProtoOrBuilder>
    getOrdersOrBuilderList();
    /**
     * <pre>
     * order表达式
     * </pre>
     *
     * <code>repeated .api.RowExpressionProto orders = 2;</code>
     */
    RowExpressionProtoOrBuilder getOrdersOrBuilder(
            int index);
}
