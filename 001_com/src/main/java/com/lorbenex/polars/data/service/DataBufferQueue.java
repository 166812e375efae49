/*
 * Contract for one buffer queue. Producers append DataInfo, while each channel, identified by an
 * int tag, reads from a sequence number, acknowledges, and may be terminated. The queue also
 * reports alive channels, time since last ack and memory use.
 */
package com.lorbenex.polars.data.service;

import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.Closeable;
import java.util.Iterator;

/**
 * 数据 buffer 队列
 */
public interface DataBufferQueue extends Closeable {

    String getDataBufferQueueId();

    int[] getOriginChannels();

    int[] getAliveChannels();

    boolean isAliveChannel(int tag);

    boolean appendData(DataInfo dataInfos);

    int ack(int tag, long sequenceNumber);

    Iterator<DataResultInfo> getData(int tag, long sequenceNumber);

    void terminateChannel(int channelId, String reason);

    long getLastAckElapsedMs(int tag);

    long[] availableSequence(int tag);

    BlockMeta getBlockMeta();

    long getCurrentMemorySize();
}
