/*
 * Policy hooks deciding when a slice file is compacted and whether compaction first switches to a
 * new slice; the nested class keeps both defaults.
 */
package com.lorbenex.polars.ubs.store.vcs;

/**
 * VFS中某些行为的策略
 */
public interface VirtualFileSystemStrategy {
    /**
     * 不可用的chunk数超过总chunk数的一半加一时，需要compact文件
     */
    default boolean needCompact(SliceFile file) {
        // Example: 10 chunks with 3 available gives 7 unavailable against 10/2+1 = 6, so it
        // compacts; integer division makes 9 chunks also use 5.
        return (file.getSliceHeader().getChunkCount() - file.getSliceHeader().getDataAvailableChunkCount()) > ((file.getSliceHeader().getChunkCount() / 2) + 1);
    }

    /**
     * 当触发compact时，是否需要原子切换文件再compact
     */
    default boolean openCleanerSwitchNewSlice() {
        return true;
    }

    class SimpleVirtualFileSystemStrategy implements VirtualFileSystemStrategy {

    }
}
