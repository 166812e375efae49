/*
 * Reclaims disk space of one virtual store by dropping slices with no available chunk and
 * compacting others into fresh slice files. The cleaner is built on a store whose write lock, GC
 * state and registration it gives back when closed, so clear runs while that lock is held. Each
 * compaction is bracketed by a CompactFlag file on disk: written with the init suffix before
 * copying, atomically renamed to the fin suffix once the copy succeeds, and removed after the old
 * slice is replaced or the copy is abandoned. A flag left on disk therefore shows by its suffix
 * whether the new slice's data was fully copied.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.resource.BaseSafeResource;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualFileCleaner extends BaseSafeResource {

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileCleaner.class);

    private final VirtualCloseableStore file;
    private final VirtualFileSystemStrategy systemStrategy;

    /**
     * close() calls unlockWrite, endGc and __release on the store, so whoever builds the cleaner
     * must already hold the write lock and have started GC.
     */
    VirtualFileCleaner(VirtualCloseableStore file, VirtualFileSystemStrategy systemStrategy) {
        this.file = file;
        this.systemStrategy = systemStrategy;
        closer.register(file::unlockWrite);
        closer.register(file::endGc);
        closer.register(() -> file.__release(this));
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("vcs cleaner:")
                .append(file.getUserPath());
        return sb.toString();
    }

    /**
     * Without forcing, only slices the strategy selects are compacted; empty slices are dropped
     * either way.
     */
    public void clear() {
        clear(false);
    }

    public long[] getAllChunkIds() {
        return file.getAllChunkIds();
    }

    // 清理磁盘上无用的数据
    public void clear(boolean forceCompact) {
        // 前置是获取了写锁, 可以保证磁盘数据的稳定性
        LOGGER.info("Cleaner disk data. the user file:[{}] the logical:[{}]", file.getUserPath(), file.getLogicalPath());
        // Each slice is handled on its own: any exception is logged by the outer catch and the
        // loop moves on, so one failing slice does not stop the rest.
        Map<Long, SliceFile> sliceFileMap = file.getSliceFileMap();
        for (Map.Entry<Long, SliceFile> fileEntry : sliceFileMap.entrySet()) {
            SliceFile sliceFile = fileEntry.getValue();
            try {
                // The store's latest slice, compared by identity, is never deleted or compacted.
                if (sliceFile == file.getLatestSliceFile()) {
                    continue;
                }
                // 先清理掉当前无用的数据
                if (sliceFile.getSliceHeader().getDataAvailableChunkCount() == 0) {
                    // A slice with zero available chunks is removed from the store before its disk
                    // file is deleted; no flag or copy is needed.
                    file.deleteSlice(sliceFile.getSliceSerial());
                    file.deleteSliceDiskFile(sliceFile);
                    continue;
                }
                // 非强制合并时, 由策略决定是否需要合并
                if (!forceCompact && !systemStrategy.needCompact(sliceFile)) {
                    continue;
                }
                // compact 失败的文件需要删除自身 不能影响后续的 compact的文件名
                // 需要重新生成新的文件名称, 来保证可以完成Compact
                // 启动compact
                String sliceIdPathName = file.findSliceIdPathName();
                // The flag names the old slice's uuid name as source and the fresh path name as
                // target, and is resolved beside the slice, under its parent path, through the
                // slice's disk mapping.
                CompactFlag compactFlag = CompactFlag.create(
                        sliceFile.getUuidName(),
                        sliceIdPathName,
                        path -> sliceFile.getToDiskPath().apply(sliceFile.getParentPath().toXPath().resolve(path))
                );
                compactFlag.start();

                // Creates only the new slice's metadata under the fresh name; copyAvailableData
                // fills its data next.
                SliceFile copy4Compact = SliceFile.createMetaCopy4Compact(sliceFile, sliceIdPathName);
                // compact data
                try {
                    SliceFile.copyAvailableData(sliceFile, copy4Compact);
                } catch (Exception e) {
                    // On copy failure the partial target file is deleted and end() removes the
                    // init flag, leaving the old slice in place for a later attempt.
                    LOGGER.warn("compact path:[{}],logical path:[{}] got error,target slice data path:[{}]",
                            file.getUserPath(), file.getLogicalPath(), copy4Compact.getDataPath(), e);
                    file.deleteSliceDiskFile(copy4Compact);
                    compactFlag.end();
                    continue;
                }

                // compact finish
                compactFlag.finish();
                // delete old
                file.deleteSliceDiskFile(sliceFile);

                // The flag is switched to fin before the old disk file is deleted, and that file
                // is gone before replaceSlice points the store at the copy; end() then deletes the
                // fin flag.
                file.replaceSlice(copy4Compact);
                copy4Compact.increaseGcCount();
                // 移除标记文件
                compactFlag.end();
            } catch (Exception e) {
                LOGGER.warn("Clear path:[{}],logical path:[{}] got error", file.getUserPath(), file.getLogicalPath(), e);
            }
        }
    }

    /**
     * Hook through which CompactFlag.create builds flags; see CREATOR.
     */
    public interface CompactFlagFactory {
        CompactFlag create(String srcName, String tarName, Function<XPath, java.nio.file.Path> toDiskPath);
    }

    public static class CompactFlag {

        private static final String CONTENT = "com_flag";

        private final String srcName;
        private final String tarName;
        private final String flag;

        /**
         * Flag files are named prefix, source, target and suffix joined by SPLIT. For source a1
         * and target b2 the init file is comflag__a1__b2__init, which parser splits into exactly
         * four parts.
         */
        public static String COMPACT_FLAG_PREFIX = "comflag";
        public static String SPLIT = "__";

        public static String FINISH_SUFFIX = "fin";
        public static String INIT_SUFFIX = "init";

        private boolean isFinish = false;

        /**
         * Mutable static: create always goes through CREATOR, so replacing it changes how every
         * later flag is built; DEFAULT_CREATOR builds unfinished flags.
         */
        public static CompactFlagFactory DEFAULT_CREATOR = (srcName, tarName, toDiskPath) -> new CompactFlag(srcName, tarName, false, toDiskPath);

        public static CompactFlagFactory CREATOR = DEFAULT_CREATOR;

        /**
         * Names containing SPLIT are rejected because they would break the four-part split in
         * parser.
         */
        public CompactFlag(String srcName, String tarName, boolean isFinish, Function<XPath, Path> toDiskPath) {
            Preconditions.checkArgument(!srcName.contains(SPLIT), "src:%s", srcName);
            Preconditions.checkArgument(!tarName.contains(SPLIT), "tar:%s", tarName);
            this.srcName = srcName;
            this.tarName = tarName;
            this.toDiskPath = toDiskPath;
            this.isFinish = isFinish;
            this.flag = this.flagName();
        }

        public String getSrcName() {
            return srcName;
        }

        public String getTarName() {
            return tarName;
        }

        private final Function<XPath, Path> toDiskPath;

        public static CompactFlag create(String srcName, String tarName, Function<XPath, Path> toDiskPath) {
            return CREATOR.create(srcName, tarName, toDiskPath);
        }

        /**
         * Rebuilds a flag from a file name. The fourth part, compared case-insensitively with fin,
         * sets isFinish; any other suffix counts as unfinished, so comflag__a1__b2__FIN parses as
         * finished. A name splitting into other than four parts fails checkState.
         */
        public static CompactFlag parser(String name, Function<XPath, Path> toDiskPath) {
            Preconditions.checkArgument(name.startsWith(COMPACT_FLAG_PREFIX), "the compact flag name:%s", name);
            String[] s = name.split(SPLIT);
            Preconditions.checkState(s.length == 4, "name:" + name);
            return new CompactFlag(s[1], s[2], Objects.equals(s[3].toLowerCase(), FINISH_SUFFIX.toLowerCase()), toDiskPath);
        }

        public boolean isFinish() {
            return isFinish;
        }

        private String flagName() {
            return COMPACT_FLAG_PREFIX + SPLIT + srcName + SPLIT + tarName;
        }

        private String flagNameInit() {
            return flagName() + SPLIT + INIT_SUFFIX;
        }

        private String flagNameFinish() {
            return flagName() + SPLIT + FINISH_SUFFIX;
        }

        /**
         * FileWriter creates or overwrites the init file with a short marker text; any failure is
         * rethrown as IllegalStateException.
         */
        public void start() {
            Path apply = toDiskPath.apply(XPath.get(flagNameInit()));
            try (FileWriter writer = new FileWriter(apply.toFile())) {
                writer.write(CONTENT);
            } catch (Exception e) {
                throw new IllegalStateException("flag:" + flag, e);
            }
        }

        /**
         * ATOMIC_MOVE renames init to fin in one step, so the flag exists under exactly one of the
         * two names.
         */
        public void finish() {
            Path init = toDiskPath.apply(XPath.get(flagNameInit()));
            Path finish = toDiskPath.apply(XPath.get(flagNameFinish()));
            try {
                isFinish = true;
                Files.move(init, finish, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                throw new IllegalStateException("flag:" + flagName(), e);
            }
        }

        /**
         * Deletes the file matching isFinish, the fin name after finish() and the init name
         * otherwise; deleteIfExists makes a missing file a no-op.
         */
        public void end() {
            if (isFinish) {
                try {
                    Files.deleteIfExists(toDiskPath.apply(XPath.get(flagNameFinish())));
                } catch (IOException e) {
                    throw new IllegalStateException("flag:" + flagName(), e);
                }
            } else {
                try {
                    Files.deleteIfExists(toDiskPath.apply(XPath.get(flagNameInit())));
                } catch (IOException e) {
                    throw new IllegalStateException("flag:" + flagName(), e);
                }
            }
        }
    }
}
