/*
 * Resolves chunk ids to slice serials and in-slice indexes, and allocates writer slices.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.tools.Pair;

/**
 * 负责提供虚拟文件的元数据接口
 */
public interface FragmentFileMeta {

    long[] getSliceSerials(long... chunkIds);

    int[] getSliceIndex(long... chunkIds);

    Pair<Long, String> getSliceInfo4Writer();
}
