/*
 * Declares one stored file's view of its chunks: id listing, timestamps and paths, plus factories
 * for readers, frame readers, writers, cleaners and caches. The cleaner, cache, metric and meta
 * methods default to throwing UnsupportedOperationException, so callers must know that the
 * implementation overrides them.
 */
package com.lorbenex.polars.ubs.store;

import com.lorbenex.polars.core.XPath;

import java.util.concurrent.Future;

/*
 * 一个原始文件对应的存储文件，包括存储描述文件和存储数据文件，分别对应ChunkFileDescriptor和ChunkDataStore
 * 读取原始文件数据时，通过描述文件获取对应批次数据存储的真实位置，然后在对应文件中读取数据
 * */
public interface ChunkFile {
    /**
     * The two sentinels differ (-1 and -2), so a missing original size and a missing stored size
     * can be told apart; being negative, neither can be taken for a real length.
     */
    long CHUNK_ORIGINAL_SIZE_NULL = -1;
    long CHUNK_STORED_SIZE_NULL = -2;

    long[] chunkIds();

    /*
     * 最大批次编号
     * */
    long getCurrentMaxChunkId();

    long getCreateTimestamp();

    XPath getUserPath();

    String getDataPath();

    ChunkReader openReader(long[] chunkIds);

    Future<ChunkFrameReader> openChunkFrameReader(long[] chunkIds, ChunkFrameContext referenceHolder);

    default ChunkReader openReader() {
        return openReader(new long[0]);
    }

    ChunkWriter openWriter();

    default ChunkCleaner openCleaner() {
        throw new UnsupportedOperationException();
    }

    default ChunkCache openCache() {
        throw new UnsupportedOperationException();
    }

    void delete(boolean clear);

    boolean isDistributed();

    /**
     * Both this default and getFileMeta throw with the implementing class's simple name as the
     * message, which shows which store lacks support.
     */
    default FileMetric getFileMetric() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default ChunkFileMeta getFileMeta() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }
}
