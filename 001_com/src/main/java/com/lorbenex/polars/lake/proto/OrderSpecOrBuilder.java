package com.lorbenex.polars.lake.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read-only accessors shared by OrderSpec and its Builder, so code can accept either one. The
 * builder's list getters return unmodifiable views, or lists backed by its nested builder.
 */
public interface OrderSpecOrBuilder extends
        // @@protoc_insertion_point(interface_extends:lake.OrderSpec)
        MessageOrBuilder {

    /**
     * <pre>
     *获得id
     * </pre>
     *
     * <code>sint32 id = 1;</code>
     *
     * @return The id.
     */
    int getId();

    /**
     * <pre>
     *排序字段
     * </pre>
     *
     * <code>repeated .lake.SortField orderFields = 2;</code>
     */
    List<SortField>
    getOrderFieldsList();

    /**
     * <pre>
     *排序字段
     * </pre>
     *
     * <code>repeated .lake.SortField orderFields = 2;</code>
     */
    SortField getOrderFields(int index);

    /**
     * <pre>
     *排序字段
     * </pre>
     *
     * <code>repeated .lake.SortField orderFields = 2;</code>
     */
    int getOrderFieldsCount();

    /**
     * <pre>
     *排序字段
     * </pre>
     *
     * <code>repeated .lake.SortField orderFields = 2;</code>
     */
    List<? extends SortFieldOrBuilder>
    getOrderFieldsOrBuilderList();

    /**
     * <pre>
     *排序字段
     * </pre>
     *
     * <code>repeated .lake.SortField orderFields = 2;</code>
     */
    SortFieldOrBuilder getOrderFieldsOrBuilder(
            int index);
}
