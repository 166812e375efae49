/*
 * Stacks several chunk file systems into ordered tiers, with tier 0 at the bottom, and hands out
 * files that span a chosen subset of those tiers. Each tier's ChunkFileSystem sits at the list
 * position equal to its tier index, and every method picks a tier by that position. Opening lets
 * the first requested tier decide whether a file exists. Only then does it get the same path from
 * the other requested tiers with ensure and bundle the chunk files into a SimpleStackFile. Deletes
 * reach every tier, while export and import touch only tier 0.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkFileSystem;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.IntStream;

public class SimpleStackFileSystem extends BaseCloseable implements StackFileSystem {

    /**
     * Position i holds tier i's file system, and tierInfos must line up with it position for
     * position.
     */
    private final List<ChunkFileSystem> chunkFileSystems;

    private final List<TierInfo> tierInfos;

    /**
     * Name of the child context under which tier 0's data is exported and later looked up on
     * import.
     */
    private static final String EXP_IMP_BOTTOM_FILE_SYSTEM_META_KEY = "bottomFileSystem";

    /**
     * Takes both lists as given, without copying them or checking that their sizes match. Each
     * file system is cast to Closeable and registered with the inherited closer, so a file system
     * that is not Closeable fails construction with ClassCastException.
     */
    public SimpleStackFileSystem(List<ChunkFileSystem> chunkFileSystems, List<TierInfo> tierInfos) {
        this.chunkFileSystems = chunkFileSystems;
        this.tierInfos = tierInfos;
        for (int i = 0; i < this.chunkFileSystems.size(); i++) {
            closer.register((Closeable) chunkFileSystems.get(i));
        }
    }

    @Override
    protected void start0() {

    }

    /**
     * Builds a single-tier stack in which the file system becomes tier 0 under the given name.
     */
    public static SimpleStackFileSystem create(String name, ChunkFileSystem fileSystem) {
        return new SimpleStackFileSystem(ImmutableList.of(fileSystem), ImmutableList.of(SimpleTierInfo.create(name, 0)));
    }

    public static SimpleStackFileSystem create(
            String tier1Name,
            ChunkFileSystem tier1FileSystem,
            String tier2Name,
            ChunkFileSystem tier2FileSystem
    ) {
        // Names are compared with Objects.equals, so two null names also count as equal and are
        // rejected. The first file system becomes tier 0 and the second tier 1.
        Preconditions.checkArgument(!Objects.equals(tier1Name, tier2Name), "Tier1:[%s],Tier2:[%s]", tier1Name, tier2Name);
        return new SimpleStackFileSystem(
                ImmutableList.of(tier1FileSystem, tier2FileSystem),
                ImmutableList.of(
                        SimpleTierInfo.create(tier1Name, 0),
                        SimpleTierInfo.create(tier2Name, 1)
                )
        );
    }

    public static SimpleStackFileSystem create(String[] names, ChunkFileSystem[] fileSystems) {
        // Tier indexes follow array positions. The loop is driven by names.length, and the file
        // system array is copied as given.
        TierInfo[] tierInfos = new TierInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            tierInfos[i] = SimpleTierInfo.create(names[i], i);
        }
        return new SimpleStackFileSystem(ImmutableList.copyOf(fileSystems), ImmutableList.copyOf(tierInfos));
    }

    public List<ChunkFileSystem> getChunkFileSystems() {
        return chunkFileSystems;
    }

    /**
     * Returns the list held by this object, unlike getLayerInfos, which returns a copy.
     */
    public List<TierInfo> getTierInfos() {
        return tierInfos;
    }

    @Override
    public void delete(XPath path) {
        // Each tier that already has the path is asked to delete it. A failure in one tier is
        // gathered instead of stopping the loop, and checkError runs once after all tiers have
        // been visited.
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        //都允许删除的记录
        for (int i = 0; i < chunkFileSystems.size(); i++) {
            Optional<ChunkFile> chunkFile = chunkFileSystems.get(i).open(path);
            if (chunkFile.isPresent()) {
                try {
                    chunkFile.get().delete(false);
                } catch (Exception e) {
                    suppressor.addException(e);
                }
            }
        }
        suppressor.checkError();
    }

    @Override
    public void delete(XPath[] paths) {
        // Hands the whole batch to each tier's own batch delete and gathers per-tier failures, so
        // later tiers are still tried.
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        //都允许删除
        for (ChunkFileSystem chunkFileSystem : chunkFileSystems) {
            try {
                chunkFileSystem.delete(paths);
            } catch (Exception e) {
                suppressor.addException(e);
            }
        }
        suppressor.checkError();
    }

    @Override
    public StackFile ensureFile(XPath path) {
        // Uses every tier in ascending order; with three tiers this gives {0, 1, 2}.
        return ensureFile(path, IntStream.range(0, chunkFileSystems.size()).toArray());
    }

    @Override
    public StackFile ensureFile(XPath path, int... tiers) {
        // Tiers are taken in the caller's order, and that order becomes the order of the stack
        // file's tiers. Repeats are rejected through the filter set, and every listed tier gets
        // the path through ensure.
        Preconditions.checkArgument(tiers.length > 0);
        Set<Integer> filter = new HashSet<>();
        List<ChunkFile> files = new ArrayList<>();
        List<TierInfo> targetTierInfos = new ArrayList<>();
        for (int i = 0; i < tiers.length; i++) {
            int tier = tiers[i];
            targetTierInfos.add(tierInfos.get(tier));
            Preconditions.checkArgument(tier < chunkFileSystems.size(), "The tier index:[%s] is over the tier size:[%]", tier, chunkFileSystems.size());
            Preconditions.checkArgument(!filter.contains(tier), "The tier index must be identity:%", Arrays.toString(tiers));
            filter.add(tier);
            ChunkFile chunkFile = chunkFileSystems.get(tier).ensure(path);
            files.add(chunkFile);
        }
        return new SimpleStackFile(targetTierInfos, files);
    }

    @Override
    public Optional<StackFile> openFile(XPath path, int... tiers) {
        // Only the first listed tier is opened; if it lacks the path, the result is empty and no
        // later tier is touched. The remaining tiers then get the path through ensure. For tiers
        // {1, 0}, tier 1 decides existence and tier 0 is ensured.
        Preconditions.checkArgument(tiers.length > 0);
        Set<Integer> filter = new HashSet<>();
        List<ChunkFile> files = new ArrayList<>();
        List<TierInfo> targetTierInfos = new ArrayList<>();
        for (int i = 0; i < tiers.length; i++) {
            int tier = tiers[i];
            targetTierInfos.add(tierInfos.get(tier));
            Preconditions.checkArgument(tier < chunkFileSystems.size(), "The tier index:[%s] is over the tier size:[%]", tier, chunkFileSystems.size());
            Preconditions.checkArgument(!filter.contains(tier), "The tier index must be identity:%", Arrays.toString(tiers));
            filter.add(tier);
            if (i == 0) {
                Optional<ChunkFile> chunkFile = chunkFileSystems.get(tier).open(path);
                if (!chunkFile.isPresent()) {
                    return Optional.empty();
                }
                files.add(chunkFile.get());
            } else {
                ChunkFile ensure = chunkFileSystems.get(tier).ensure(path);
                files.add(ensure);
            }
        }
        return Optional.of(new SimpleStackFile(targetTierInfos, files));
    }

    @Override
    public Optional<StackFile>[] openFiles(XPath[] paths, List<int[]> tiersList) {
        // paths and tiersList are parallel arrays: tiersList.get(i) names the tiers for paths[i].
        Preconditions.checkArgument(paths.length == tiersList.size());
        // Maps each tier to the paths that request it. LinkedHashMap keeps tiers in the order they
        // first appear, and that order drives the rest of the method.
        Map<Integer, Set<XPath>> tilerPaths = new LinkedHashMap<>();
        // 根据tier整合paths，同时做一下逻辑检查
        for (int i = 0; i < tiersList.size(); i++) {
            XPath path = paths[i];
            int[] tiers = tiersList.get(i);
            for (int tier : tiers) {
                Set<XPath> xPaths = tilerPaths.computeIfAbsent(tier, key -> new LinkedHashSet<>());
                // A path that appears twice for one tier is rejected, whether it comes from a
                // repeated path or from a repeated tier in its own array.
                Preconditions.checkArgument(!xPaths.contains(path), "Path repeat requesting the same tiler:" + tier);
                xPaths.add(path);
            }
        }
        // tier 合并批量请求文件的结果
        // 再转成数组，方便执行内部的分批批量文件操作
        int[] tiers = tilerPaths.keySet().stream().mapToInt(Integer::intValue).toArray();
        // 存储批量请求的结果
        Map<XPath, List<ChunkFile>> xpath2ChunkFiles = new HashMap<>();
        // Only the first grouped tier is opened, in one batch call, so a path counts as found only
        // if that tier has it. Later tiers ensure just the found paths and append to their lists
        // in grouped-tier order.
        for (int i = 0; i < tiers.length; i++) {
            int tier = tiers[i];
            Preconditions.checkArgument(tier < chunkFileSystems.size(), "The tier index:[%s] is over the tier size:[%]", tier, chunkFileSystems.size());
            XPath[] currentPaths = tilerPaths.get(tier).toArray(new XPath[0]);
            // i == 0 means the first tier in grouped order, which is not necessarily tier 0.
            if (i == 0) {
                // 当前tier 只是读的话，走批量读
                Optional<ChunkFile>[] chunkFiles = chunkFileSystems.get(tier).open(currentPaths);
                for (int i1 = 0; i1 < currentPaths.length; i1++) {
                    XPath path = currentPaths[i1];
                    Optional<ChunkFile> chunkFile = chunkFiles[i1];
                    chunkFile.ifPresent(file -> xpath2ChunkFiles.computeIfAbsent(path, k -> new ArrayList<>()).add(file));
                }
            } else {
                for (int i1 = 0; i1 < currentPaths.length; i1++) {
                    XPath path = currentPaths[i1];
                    // 只有在前置tier可以读到这个文件时，才能往下读
                    List<ChunkFile> chunkFiles = xpath2ChunkFiles.get(path);
                    if (chunkFiles != null) {
                        ChunkFile ensure = chunkFileSystems.get(tier).ensure(path);
                        chunkFiles.add(ensure);
                    }
                }
            }
        }
        // 将批量的结果转化成 StackFile 返回
        Optional<StackFile>[] stackFiles = new Optional[paths.length];
        // For example, take paths {a, b}, each asking for tiers {0, 1}, with only a present in
        // tier 0. Then a collects [tier 0 file, tier 1 file] and becomes a stack file, while b has
        // no list and yields an empty Optional.
        for (int i = 0; i < paths.length; i++) {
            XPath path = paths[i];
            List<ChunkFile> chunkFiles = xpath2ChunkFiles.get(path);
            if (chunkFiles != null) {
                List<TierInfo> targetTierInfos = new ArrayList<>();
                // Tier infos are gathered in grouped order, only for tiers whose path set holds
                // this path.
                for (int tier : tiers) {
                    if (tilerPaths.get(tier).contains(path)) {
                        targetTierInfos.add(tierInfos.get(tier));
                    }
                }
                // Every found path must have gathered one chunk file per grouped tier it requested,
                // matching those tier infos in grouped order.
                Preconditions.checkArgument(chunkFiles.size() == targetTierInfos.size());
                stackFiles[i] = Optional.of(new SimpleStackFile(targetTierInfos, chunkFiles));
            } else {
                stackFiles[i] = Optional.empty();
            }
        }
        return stackFiles;
    }

    @Override
    public boolean exists(XPath path) {
        // Checks only tier 0, by opening the file rather than calling exist.
        return chunkFileSystems.get(0).open(path).isPresent();
    }

    @Override
    public boolean exists(XPath path, int... tiers) {
        Preconditions.checkArgument(tiers.length > 0);
        // Only the first listed tier is consulted; the rest of the array is ignored.
        int tier = tiers[0];
        Preconditions.checkArgument(tier < chunkFileSystems.size(), "The tier index:[%s] is over the tier size:[%]", tier, chunkFileSystems.size());
        return chunkFileSystems.get(tier).exist(path);
    }

    @Override
    public Optional<StackFile> openFile(XPath path) {
        return openFile(path, IntStream.range(0, chunkFileSystems.size()).toArray());
    }

    @Override
    public Optional<StackFile>[] openFiles(XPath[] paths) {
        // One shared array holding all tiers is used for every path.
        int[] allTiers = IntStream.range(0, chunkFileSystems.size()).toArray();
        List<int[]> tiersList = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            tiersList.add(allTiers);
        }
        return openFiles(paths, tiersList);
    }

    @Override
    public List<TierInfo> getLayerInfos() {
        // Returns a copy, so callers cannot change this object's tier list through it.
        return ImmutableList.copyOf(tierInfos);
    }

    @Override
    public ChunkFileSystem getLayerChunk(TierInfo tierInfo) {
        // Looks the tier up by using tierIndex as a list position, so it relies on the index
        // matching the position the factories assign.
        return chunkFileSystems.get(tierInfo.tierIndex());
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        // Only tier 0 is exported, into a child context named by the meta key; upper tiers are
        // left out.
        Preconditions.checkArgument(chunkFileSystems.size() >= 1, "Don't have file system");
        chunkFileSystems.get(0).executeExport(context.createChildContext(EXP_IMP_BOTTOM_FILE_SYSTEM_META_KEY), parameterManager);
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        Preconditions.checkArgument(chunkFileSystems.size() >= 1, "Don't have file system");
        // The child context must exist under the same key that export used, or the argument check
        // fails.
        Optional<ImportContext> bottomFileSystem = context.getChildContext(EXP_IMP_BOTTOM_FILE_SYSTEM_META_KEY);
        Preconditions.checkArgument(bottomFileSystem.isPresent(), "Can't find meta key : %s", EXP_IMP_BOTTOM_FILE_SYSTEM_META_KEY);
        chunkFileSystems.get(0).executeImport(bottomFileSystem.get(), parameterManager);
    }
}
