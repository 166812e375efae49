package com.lorbenex.polars.data.service;

import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.Closeable;
import java.util.Iterator;

public interface DataBufferManager extends Closeable {
    /**
     * 启动buffer服务
     */
    void start();

    /**
     * 注册一个 buffer queue
     * @param bufferId buffer 的id
     * @param blockMeta 数据格式
     * @param channelIds queue 的输入管道数
     */
    void registerDataBuffer(String bufferId, BlockMeta blockMeta, int[] channelIds, long channelTimeoutMs, long maxMemorySize);

    /**
     * 删除buffer queue
     * @param bufferId buffer id
     */
    void removeDataBuffer(String bufferId);

    /**
     * 写入buffer数据
     * @param bufferId buffer id
     * @param dataInfo 数据信息
     * @return 返回 channel 是否被关闭
     */
    boolean appendData(String bufferId, DataInfo dataInfo);

    /**
     * 确认已经收到数据
     *
     * @param bufferId        buffer 的 id
     * @param channelId       队列的数据通道 idx
     * @param sequenceNumber 确认的 sequence
     * @return NextSequence
     */
    int ackData(String bufferId, int channelId, long sequenceNumber);

    /**
     * 获取buffer数据
     * @param bufferId buffer id
     * @param channelId 队列的数据通道 idx
     * @param startSequenceNumber 获取数据的起始 sequence
     */
    Iterator<DataResultInfo> getData(String bufferId, int channelId, long startSequenceNumber);

    /**
     * 获取buffer schema
     * @param bufferId buffer id
     * @return 返回数据格式信息
     */
    BlockMeta getBlockMeta(String bufferId);

    /**
     * 返回可用的 channel
     * @param bufferId buffer id
     * @return 返回可用 channel 列表
     */
    int[] availableChannels(String bufferId);

    /**
     * 返回可用的 sequance 的区间
     * @param bufferId buffer id
     * @param channelId 队列的数据通道 id
     * @return 返回可用的 sequence 区间，左闭右开 [startTokene, endToken)
     */
    long[] availableSequence(String bufferId, int channelId);

    /**
     * 强行中断某个channel的数据
     * @param buffedId 管道ID
     * @param channelId 数据通道ID
     * @param reason 原因
     */
    void terminateChannel(String buffedId, int channelId, String reason);

    /**
     * 还有buffer并且，channel alive
     * @param buffedId 管道ID
     * @param channelId 数据通道ID
     * @return channel 是否存活
     */
    boolean isAvailable(String buffedId, int channelId);

    /**
     * Keeps a queue together with the timeout and memory limit it was registered with. The
     * manager's cleaner terminates any alive channel whose last-ack age exceeds channelTimeoutMs.
     */
    class DataBufferQueueHandler {
        private final DataBufferQueue dataBufferQueue;
        private final long channelTimeoutMs;
        private final long maxMemorySize;

        public DataBufferQueueHandler(DataBufferQueue dataBufferQueue, long channelTimeoutMs, long maxMemorySize) {
            this.dataBufferQueue = dataBufferQueue;
            this.channelTimeoutMs = channelTimeoutMs;
            this.maxMemorySize = maxMemorySize;
        }

        public DataBufferQueue getDataBufferQueue() {
            return dataBufferQueue;
        }

        public long getChannelTimeoutMs() {
            return channelTimeoutMs;
        }

        public long getMaxMemorySize() {
            return maxMemorySize;
        }
    }
}
