/*
 * Represents a stack file built from an ordered list of chunk files, one per tier, with tier 0
 * first. It maps each tier descriptor to its chunk file and merges chunk ids across tiers. Default
 * reads read tier 0 and cache-read every higher tier, while default writing and cleaning use tier
 * 0 only. Other options go to the stack reader and writer builders. The cleaner factory is a
 * static hook that tests can replace and reset.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.ubs.store.ChunkCleaner;
import com.lorbenex.polars.ubs.store.ChunkFile;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class SimpleStackFile implements StackFile {

    private static final Function<ChunkCleaner, StackDataCleaner> DEFAULT_CLEANER_CREATOR
            = SimpleStackDataCleaner::new;
    /**
     * 测试时可替换
     */
    private static Function<ChunkCleaner, StackDataCleaner> cleanerCreator = DEFAULT_CLEANER_CREATOR;
    private final List<ChunkFile> chunkFiles;
    private final List<TierInfo> tierInfos;
    /**
     * Filled by index from the two lists; equal tier infos keep the later chunk file, leaving
     * fewer entries than tiers.
     */
    private final Map<TierInfo, ChunkFile> layerMap;

    public SimpleStackFile(List<TierInfo> tierInfos, List<ChunkFile> chunkFiles) {
        // Requires at least one tier and exactly one chunk file per tier, paired by index.
        Preconditions.checkArgument(tierInfos.size() >= 1, "The size of the layer:[%] which must be more than one.", tierInfos.size());
        Preconditions.checkArgument(tierInfos.size() == chunkFiles.size(), "The size of the layer:[%s] and store:[%s] must be equal.",
                tierInfos.size(), chunkFiles.size());
        // The tier list is copied, but the chunk file list is kept by reference, so later changes
        // to the caller's list show in getTiers and the other methods.
        this.tierInfos = new ArrayList<>(tierInfos);
        this.chunkFiles = chunkFiles;

        this.layerMap = new HashMap<>();
        for (int i = 0; i < tierInfos.size(); i++) {
            layerMap.put(tierInfos.get(i), chunkFiles.get(i));
        }
    }

    @Override
    public List<ChunkFile> getTiers() {
        return ImmutableList.copyOf(chunkFiles);
    }

    @Override
    public long[] blockIds() {
        // Merges ids through a set: id 5 in tiers 0 and 1 appears once, and the result follows
        // hash-set order rather than tier order.
        LongSet longs = new LongOpenHashSet();
        for (int i = 0; i < chunkFiles.size(); i++) {
            Arrays.stream(chunkFiles.get(i).chunkIds()).forEach(longs::add);
        }

        return longs.toLongArray();
    }

    @Override
    public Map<TierInfo, ChunkFile> getTierMap() {
        // Returns the internal mutable map, not a copy.
        return layerMap;
    }

    @Override
    public StackDataReader openDefaultReader(long[] targetBlockIds) {
        int tierSize = chunkFiles.size();

        TierReadOptions.ReadOptionsBuilder builder = TierReadOptions.createBuilder();
        // Example: with 3 tiers this sets a tier-0 read plus cache reads for tiers 1 and 2; with
        // one tier the loop does not run.
        builder.tier0Read();
        for (int i = 1; i < tierSize; i++) {
            builder.setTierCacheRead(i);
        }

        return openReader(targetBlockIds, builder.build());
    }

    @Override
    public StackDataWriter openDefaultWriter() {
        // Wraps only tier 0's writer, so higher tiers get nothing through it, and auto-id writes
        // pass the single-tier check.
        return CompoundStackDataWriter.create(chunkFiles.get(0).openWriter());
    }

    @Override
    public StackDataReader openReader(long[] targetBlockIds, TierReadOptions options) {
        // Default options are recognized by type alone, whatever their contents.
        if (options instanceof TierReadOptions.DefaultTierReadOptions) {
            return openDefaultReader(targetBlockIds);
        } else {
            // The builder receives an immutable copy of the tier list.
            return StackReaderBuilder.create(getTiers(), targetBlockIds, options);
        }
    }

    @Override
    public StackDataCleaner openDefaultCleaner() {
        // The cleaner covers tier 0's chunk cleaner only.
        return cleanerCreator.apply(chunkFiles.get(0).openCleaner());
    }

    @Override
    public StackDataWriter openWriter(TierWriteOptions options) {
        if (options instanceof TierWriteOptions.DefaultTierWriteOptions) {
            return openDefaultWriter();
        }

        // The first write type must be WRITE; an empty type list throws from get(0) before this
        // check.
        Preconditions.checkArgument(options.getTypes().get(0) == TierWriteOptions.WriteType.WRITE,
                "First layer must be WRITE,but provide:[%s]", options.getTypes().get(0));

        return StackWriterBuilder.create(getTiers(), options);
    }

    @Override
    public String[] getUnderDataPaths() {
        // One entry per tier, in the same order as chunkFiles.
        String[] paths = new String[chunkFiles.size()];
        for (int i = 0; i < chunkFiles.size(); i++) {
            paths[i] = chunkFiles.get(i).getDataPath();
        }

        return paths;
    }

    public static void setCleanerCreator4Test(Function<ChunkCleaner, StackDataCleaner> cleanerCreator) {
        SimpleStackFile.cleanerCreator = cleanerCreator;
    }

    public static void resetCleanerCreator4Test() {
        // Restores the default factory so a swap made by one test does not reach later ones.
        cleanerCreator = DEFAULT_CLEANER_CREATOR;
    }
}
