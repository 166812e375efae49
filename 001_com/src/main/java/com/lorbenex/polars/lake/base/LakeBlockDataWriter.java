/*
 * Declares a lake-house block writer that also reports its size through KnownSize. It is opened,
 * then fed either blocks tagged with an append, delete or upsert operation or single typed rows.
 * Afterwards it is committed, rolled back or cleaned, and it exposes commit info, byte count,
 * write info and state. The interface fixes no call order; implementations decide it.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.core.bus.event.lake.LakeWriterCommitInfo;
import com.lorbenex.polars.lake.data.row.PolarsRowDataWithRowType;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.IOException;
import java.util.Optional;

/**
 * 湖仓的块写入接口类
 */
public interface LakeBlockDataWriter extends KnownSize {

    void open();

    /**
     * 返回创建的时间戳
     *
     * @return 创建时间戳
     */
    long createTimestamp();

    /**
     * 写入对应的block
     *
     * @param action 待写入的block
     */
    void write(Block action, LakeWriteDataOpType lakeWriteDataOpType) throws IOException;

    void write(PolarsRowDataWithRowType polarsRowData) throws IOException;

    /**
     * 将数据进行提交
     */
    void commit(String lastCommittedCheckpointId);

    /**
     * 返回提交信息
     *
     * @return 提交结构
     */
    Optional<LakeWriterCommitInfo> getCommitInfo();

    /**
     * Separate from the checkpoint-id commit and with no default here, so each concrete
     * implementation must provide it.
     */
    void commit();

    /**
     * 回滚当前写入线程，删除之前写入数据
     */
    void rollback();

    /**
     * 清除之前的写入的脏数据
     *
     * @throws IOException 清除失败时抛出
     */
    void clean() throws IOException;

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
     * 返回写入的信息
     *
     * @return 写入信息
     */
    WriteInfo getWriteInfo();

    WriterState getWriterState();
}
