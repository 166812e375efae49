/*
 * Converts a VirtualFileStorage into a FreeStorage with a single range: the table's columns,
 * identified by their serial positions, map to range index 1, whose meta carries every existing
 * block meta. Tables whose flat column names outnumber their origin columns are rejected. The
 * range storage is built and persisted on the source's path system, meta store and file system,
 * then the FreeStorage that points at it is created, persisted and returned.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.storage.VirtualFileStorage;
import com.lorbenex.polars.storage.VirtualFileStorageHelper;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.IntsHolder;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FreeBridge {

    public static FreeStorage convert(VirtualFileStorage storage) throws IOException {
        SnapTable snapTable = storage.getSnapTable();
        // Rejects tables where flattened and original column counts differ; only a one-to-one
        // column layout converts.
        Preconditions.checkArgument(
                snapTable.flatColumnNames.length == snapTable.originColumns.length,
                "Not support the table with accessory convert to free storage,table:[%s]", snapTable);
        // Key for the column set: the hashed serial positions of all original columns.
        IntsHolder intsHolder = IntsHolder.createAndHash(Arrays.stream(snapTable.originColumns).mapToInt(c -> c.serialPosition).toArray());
        ImmutableMap.of(
                intsHolder,
                1
        );
        // The column-set key maps to range 1, and 1 is the only entry in the range index list.
        Map<IntsHolder, Integer> columns2index = new ConcurrentHashMap<>();
        columns2index.put(intsHolder, 1);
        List<Integer> rangeIndexes = new CopyOnWriteArrayList<>();
        rangeIndexes.add(1);
        VirtualFileStorageHelper virtualFileStorageHelper = new VirtualFileStorageHelper(storage);
        // Range 1 takes the block metas of all existing blocks and the table's original columns.
        RangeStorageMeta meta = new RangeStorageMeta(
                1, virtualFileStorageHelper.getAllBlockMateByBlockId(), snapTable.originColumns
        );
        RangeStorage rangeStorage = RangeStorage.createRangeStorage4Serialize(
                meta, TableIdentity.create(snapTable),
                virtualFileStorageHelper.getSpacePathSystem(),
                virtualFileStorageHelper.getMetaStore(),
                virtualFileStorageHelper.getFileSystem()
        );
        // The range storage is persisted before the free storage that refers to it.
        rangeStorage.persist();
        FreeStorage freeStorage = new FreeStorage(
                virtualFileStorageHelper.getSpacePathSystem(),
                virtualFileStorageHelper.getMetaStore(),
                virtualFileStorageHelper.getFileSystem(),
                columns2index,
                rangeIndexes,
                TableIdentity.create(snapTable), 2, virtualFileStorageHelper.getMaxBlockId()
        );
        freeStorage.persist();
        return freeStorage;
    }
}
