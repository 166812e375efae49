package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.core.bus.event.lake.LakeWriterEvent;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Block writer tracked by LakeWriterManager under its appender id and grouped by connection id.
 */
public interface LakeBlockWriter extends KnownSize {

    /**
     * 打开
     */
    void open();

    /**
     * 返回对应的写入者ID
     *
     * @return String
     */
    String getWriterId();

    /**
     * 返回连接ID
     *
     * @return String
     */
    String connectionId();

    /**
     * 返回最新可以提交给湖仓表的的checkpointTag 主要是每次针对每一次不同的snapshot提交进行处理的
     *
     * @return String
     */
    Optional<String> getLatestCheckPointTag();

    /**
     * 返回事务
     *
     * @return TableTransaction
     */
    TableTransaction getTxn();

    /**
     * 写入对应的block
     *
     * @param action 待写入的block
     */
    void append(Block action, LakeWriteDataOpType lakeWriteDataOpType) throws IOException;

    /**
     * 将数据进行提交
     */
    void commit(String lastCommittedCheckpointId);

    /**
     * 将数据进行提交
     */
    default void commit() {
        // Passes "-1" as the last committed checkpoint id, so every commit(String) implementation
        // must handle that value whenever the caller supplies no id.
        commit("-1");
    }

    /**
     * 增加LakeWriter的消费进行
     */
    void addLakeWriterEventConsumer(Consumer<LakeWriterEvent> consumer);

    /**
     * 获取当前已经写入的单元格总数量
     */
    long getWriteAllCellNumber();

    /**
     * 回滚当前写入线程，删除之前写入数据
     */
    void rollback();

    /**
     * 刷盘策略
     */
    void flush();

    /**
     * 返回写入的字节数量
     *
     * @return 字节数
     */
    long byteSize();

    /**
     * 返回创建的时间戳
     *
     * @return 创建时间戳
     */
    long createTimestamp();

    /**
     * 返回写入的信息
     *
     * @return 写入信息
     */
    WriteInfo getWriteInfo();

}
