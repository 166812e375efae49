/*
 * Defines a writable read cache of chunk data for one original file, keyed by chunk id and
 * closable when done.
 */
package com.lorbenex.polars.ubs.store;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.Reference;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

// 描述批次文件读缓存, 可读可写
public interface ChunkCache extends Closeable {

    /*
     * 将该批次数据读入缓存并赋值给变量data
     * */
    void readTo(long chunkId, Reference<ByteBuffer> data) throws IOException, ChunkNotExistException;

    /**
     * Starts from a zero-capacity buffer that readTo replaces inside the reference. It then
     * returns the whole backing array, ignoring position and limit, so the result equals the chunk
     * only when readTo stores a buffer sized to it.
     */
    default byte[] read(long checkId) throws IOException, ChunkNotExistException {
        Reference<ByteBuffer> stash = Reference.wrap(ByteBuffer.allocate(0));
        readTo(checkId, stash);
        return stash.get().array();
    }

    /*
     * 缓存是否存在该批次
     * */
    boolean contain(long chunkId);

    /*
     * 将该批次数据写入缓存，如果已经存在该批次，则覆盖。
     * */
    void ensure(long chunkId, ByteBuffer data) throws IOException;

    /*
     * 更新缓存索引文件
     * */
    void finish();

    /*
     * 删除该批次缓存
     * */
    void delete(long chunkId);

    /*
     * 获得缓存文件所属原始文件的用户路径
     * */
    XPath getPath();
}
