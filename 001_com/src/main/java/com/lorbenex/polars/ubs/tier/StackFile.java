/*
 * Represents one logical file spread over several tiers, holding one chunk file per tier. It
 * offers readers, writers and a cleaner over those chunk files, and per-tier behaviour is chosen
 * through read and write options.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.ubs.store.ChunkFile;

import java.util.List;
import java.util.Map;

public interface StackFile {

    long[] blockIds();

    List<ChunkFile> getTiers();

    Map<TierInfo, ChunkFile> getTierMap();

    /**
     * 打开一个默认的读取器
     */
    StackDataReader openDefaultReader(long[] targetBlockIds);

    /**
     * 打开一个默认的写入器
     */
    StackDataWriter openDefaultWriter();

    /**
     * 打开读取器
     */
    StackDataReader openReader(long[] targetBlockIds, TierReadOptions options);

    /**
     * 打开写入器
     */
    StackDataWriter openWriter(TierWriteOptions options);

    /**
     * 打开默认的清除器
     */
    StackDataCleaner openDefaultCleaner();

    /**
     * 获取底层数据文件的路径
     */
    String[] getUnderDataPaths();
}
