/*
 * Sweeps a virtual file system in two passes under one lock. First it deletes the underlying files
 * of marked paths and clears only the marks whose file was really deleted. Then it walks every
 * path: pinned files go straight to compact, the rest are deleted when the pluggable strategy says
 * so and compacted otherwise. Both passes stop early when the thread is interrupted, and each
 * per-file failure is logged without ending the walk. Subclasses provide real compaction by
 * overriding compact.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.ubs.proto.MatrixLocalFileStatusProto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VirtualFileSystem清扫工具：
 * - 清理被标记删除的文件
 * - 按自定义条件删除文件，其余文件尝试compact
 */
public class VirtualFileSystemSweeper {
    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileSystemSweeper.class);

    private final String dataSweeperName;
    private final VirtualFileSystem fileSystem;
    /**
     * 用于控制clean的外部显示调用的并发安全
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Returns true when a file should be deleted; both setSweepStrategy and registerCleanStrategy
     * replace it.
     */
    private Function<Pair<XPath, VirtualFileHeader>, Boolean> sweepStrategy;

    public VirtualFileSystemSweeper(String dataSweeperName, VirtualFileSystem fileSystem,
                                    Function<Pair<XPath, VirtualFileHeader>, Boolean> sweepStrategy) {
        this.dataSweeperName = dataSweeperName;
        this.fileSystem = fileSystem;
        this.sweepStrategy = sweepStrategy;
    }

    public void setSweepStrategy(Function<Pair<XPath, VirtualFileHeader>, Boolean> sweepStrategy) {
        this.sweepStrategy = sweepStrategy;
    }

    public String getDataSweeperName() {
        return dataSweeperName;
    }

    public void registerCleanStrategy(Function<Pair<XPath, VirtualFileHeader>, Boolean> sweepStrategy) {
        this.sweepStrategy = sweepStrategy;
    }

    public void sweep() {
        lock.lock();
        try {
            // Marked files are handled first; if this pass throws outside its per-entry catch, the
            // compact pass is skipped, but the finally still releases the lock.
            sweepMarkDelete();
            sweepConditionFileAndCompact();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 清理被标记删除的文件
     */
    protected void sweepMarkDelete() {
        LOGGER.info("Start to sweep mark deleted files");
        Map<String, XPath> markedDeletedPathIds = fileSystem.getMarkedDeletedPathIds();
        // Only ids whose file was actually deleted are collected, so a failed or missing entry
        // keeps its mark after this pass.
        List<String> drops = new ArrayList<String>();

        for (Map.Entry<String, XPath> entry : markedDeletedPathIds.entrySet()) {
            LOGGER.info("Start to sweep mark deleted file:[" + entry.getValue() + "]");

            try {
                // Breaking here still reaches the removal call below, so ids deleted before the
                // interrupt are unmarked.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }

                // Opens by both the path and its stored id; an empty result is treated as no file
                // on disk, which is logged and skipped.
                Optional<VirtualCloseableStore> virtualCloseableStore = fileSystem.openFileFromDiskDirectlyUnsafe4Sweeper(entry.getValue(), entry.getKey());
                if (virtualCloseableStore.isPresent()) {
                    // 删除底层文件
                    virtualCloseableStore.get().delete(true);
                    drops.add(entry.getKey());
                } else {
                    LOGGER.warn("The deleted file:[" + entry.getValue() + "] not exist,skip");
                }
            } catch (Exception e) {
                LOGGER.error("Sweep dropped file:[" + entry.getKey() + "] failed", e);
            }
        }

        // Called once with every collected id, even when the array is empty.
        fileSystem.removeMarkedDeletePathIds(drops.toArray(new String[0]));
    }

    /**
     * 按自定义条件删除文件，其余文件尝试compact
     */
    protected void sweepConditionFileAndCompact() {
        LOGGER.info("Start to sweep files by custom condition");
        Iterator<XPath> allPaths = fileSystem.getAllPaths();
        while (allPaths.hasNext()) {
            XPath xPath = allPaths.next();
            try {
                // isInterrupted only reads the flag, so the interrupt stays visible to the caller
                // after the loop ends.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                VirtualFileHeader fileHeaderReader = fileSystem.getFileHeaderReader(xPath);
                MatrixLocalFileStatusProto flag = fileHeaderReader.getFlag();
                // Pinned files bypass the strategy, so this pass never deletes them and only
                // compacts them.
                if (flag == MatrixLocalFileStatusProto.PIN) {
                    compact(xPath);
                    continue;
                }
                // The Boolean is unboxed by the if; a null result, or a null strategy, throws
                // NullPointerException, which the catch logs for this path only.
                Boolean abandonFlag = sweepStrategy.apply(Pair.create(xPath, fileHeaderReader));
                if (abandonFlag) {
                    fileSystem.delete(xPath, false, true, true);
                } else {
                    compact(xPath);
                }
            } catch (Exception e) {
                LOGGER.error("Sweep the file:[" + xPath + "] failed", e);
            }
        }
    }

    /**
     * 对文件进行compact，默认不做任何处理
     */
    protected void compact(XPath xPath) {
    }
}
