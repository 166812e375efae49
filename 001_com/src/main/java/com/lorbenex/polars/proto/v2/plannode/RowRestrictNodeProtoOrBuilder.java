package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by RowRestrictNodeProto and its Builder. Both fields read 0 when unset.
 */
public interface RowRestrictNodeProtoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:plannode.v2.RowRestrictNodeProto)
        MessageOrBuilder {

    // 继承自PlanNodeProto
    /**
     * <pre>
     *缺省字段
     * </pre>
     *
     * <code>int64 id = 1;</code>
     */
    long getId();

    // 自己的字段

    /**
     * <code>int64 restrictRowCount = 2;</code>
     */
    long getRestrictRowCount();
}
