/*
 * Memory channel for full sync. On each push it adds the record and byte sizes to full-sync
 * counters as well as the channel counters, and it skips statistics when records are pulled.
 */
package com.fr.dp.integration.core.channel;

import com.fr.dp.util.Configuration;

/**
 * 全量同步专用
 * 为了监视全量同步每个表同步了多少数据
 */
public class FullSyncChannel extends MemoryChannel {

    public FullSyncChannel(Configuration configuration) {
        super(configuration);
    }

    /**
     * Each push adds the same two sizes to four counters, so the full-sync totals and the channel
     * totals grow together.
     */
    @Override
    protected void statPush(long recordSize, long byteSize) {
        currentCommunication.increaseCounter("fullSyncReadRecords", recordSize);
        currentCommunication.increaseCounter("fullSyncReadBytes", byteSize);
        currentCommunication.increaseCounter("channelRecords", recordSize);
        currentCommunication.increaseCounter("channelBytes", byteSize);
    }

    // 拉取时不做统计
    @Override
    protected void statPull(long recordSize, long byteSize) {
        return;
    }
}
