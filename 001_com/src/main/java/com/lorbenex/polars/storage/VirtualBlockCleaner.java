/*
 * Removes blocks from a VirtualFileStorage. markBlock turns block ids into their storage metadata
 * and passes them to deleteBlock. For each block, deleteBlock records the block id against every
 * affected column path, tags those paths on the virtual file system in one call, and drops the
 * block from the storage. close persists the storage so the removals are kept. Ids the storage
 * does not know are logged and skipped.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.io.ResourceBase;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.tools.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class VirtualBlockCleaner extends ResourceBase implements BlockCleaner {

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileStorage.class);

    private final VirtualFileSystem virtualFileSystem;
    private final VirtualFileStorage storage;

    public VirtualBlockCleaner(VirtualFileSystem virtualFileSystem, VirtualFileStorage storage) {
        this.virtualFileSystem = virtualFileSystem;
        this.storage = storage;
    }

    @Override
    public void markBlock(Column[] columns, long... blocks) throws IOException {
        // A set, so a block id passed twice is deleted once.
        Set<BlockStorageMeta> storageMetas = new HashSet<>();
        Map<Long, BlockStorageMeta> blockMetas = storage.getBlockMetas();
        for (long blockIdValue : blocks){
            Long blockId = blockIdValue;
            BlockStorageMeta blockStorageMeta = blockMetas.get(blockId);
            if(blockStorageMeta != null){
                storageMetas.add(blockStorageMeta);
            }else {
                LOGGER.error("The storage:[{}] miss block:[{}].",
                        storage.getSnapTable().tablespace + "." + storage.getSnapTable().name + "(" + storage.getSnapTable().version + ")", blockId);
            }
        }
        deleteBlock(columns, storageMetas.toArray(new BlockStorageMeta[0]));
    }

    @Override
    public void clear() {
    }

    public void deleteBlock(Column[] columns, BlockStorageMeta... blocks) throws IOException {
        // Pairs from all blocks are gathered first so the file system is tagged once for the whole
        // batch.
        List<Pair<XPath, Set<Long>>> r = new ArrayList<>();
        for (BlockStorageMeta m : blocks) {
            deleteBlock(columns, m, r);
        }
        virtualFileSystem.tag(r);
    }

    public Pair<XPath, Set<Long>>[] deleteBlock(Column[] columns, BlockStorageMeta block, List<Pair<XPath, Set<Long>>> container) {
        // Columns are mapped to paths by serial position. For example, two columns and block 7
        // give two pairs, each holding one path and the set {7}.
        int[] columnSerialPositions = Arrays.stream(columns).mapToInt(column -> column.serialPosition).toArray();
        XPath[] paths = storage.columnPaths(columnSerialPositions);
        @SuppressWarnings("unchecked")
        Pair<XPath, Set<Long>>[] pairs = new Pair[paths.length];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = Pair.create(paths[i], ImmutableSet.of(block.getBlockId()));
            container.add(pairs[i]);
        }
        // The block is removed from the storage's metadata only after its column paths are
        // collected.
        storage.removeBlocks(block.getBlockId());
        return pairs;
    }

    @Override
    public void close() throws IOException {
        // Persisting on close saves the block removals made through this cleaner.
        storage.persist();
    }
}
