package com.lorbenex.polars.std.transfer.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view shared by StdChannelInfo and its Builder, so callers can read the six fields from
 * either. A getter returns 0 or false when the field was never set or was sent as that default,
 * since the two cases cannot be told apart.
 */
public  interface StdChannelInfoOrBuilder extends
        // @@protoc_insertion_point(interface_extends:base_data.StdChannelInfo)
        MessageOrBuilder {

    /**
     * <pre>
     * 通道序号
     * </pre>
     *
     * <code>sint32 channel_index = 1;</code>
     * @return The channelIndex.
     */
    int getChannelIndex();

    /**
     * <pre>
     * 是否发送完数据了
     * </pre>
     *
     * <code>bool no_more_data = 2;</code>
     * @return The noMoreData.
     */
    boolean getNoMoreData();

    /**
     * <pre>
     * sender 发送的总字节数
     * </pre>
     *
     * <code>sint64 total_sent_bytes = 4;</code>
     * @return The totalSentBytes.
     */
    long getTotalSentBytes();

    /**
     * <pre>
     * sender 发送的总行数
     * </pre>
     *
     * <code>sint64 total_sent_rows = 5;</code>
     * @return The totalSentRows.
     */
    long getTotalSentRows();

    /**
     * <pre>
     * receive buffer 总字节数
     * </pre>
     *
     * <code>sint64 total_buffer_bytes = 6;</code>
     * @return The totalBufferBytes.
     */
    long getTotalBufferBytes();

    /**
     * <pre>
     * receive buffer 总行数
     * </pre>
     *
     * <code>sint64 total_buffer_rows = 7;</code>
     * @return The totalBufferRows.
     */
    long getTotalBufferRows();
}
