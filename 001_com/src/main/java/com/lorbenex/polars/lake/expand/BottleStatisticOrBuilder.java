package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Implemented by both the message and its Builder, so read-only code can accept either.
 */
public interface BottleStatisticOrBuilder extends
        // @@protoc_insertion_point(interface_extends:grpc.BottleStatistic)
        MessageOrBuilder {

    /**
     * <pre>
     *从桶创建，总共的数据接收count
     * </pre>
     *
     * <code>int64 touchCount = 1;</code>
     */
    long getTouchCount();

    /**
     * <pre>
     *最后一次flush的时间戳
     * </pre>
     *
     * <code>int64 lastFlushTimeStamp = 2;</code>
     */
    long getLastFlushTimeStamp();

    /**
     * <pre>
     *被动flush的数量
     * </pre>
     *
     * <code>int64 passiveFlushCount = 3;</code>
     */
    long getPassiveFlushCount();
}
