/*
 * Tracks cluster blocks that callers mark as no longer needed, and on clear or close asks the
 * metadata client to drop them and the UBS file cleaner to act on its tags. markBlock tags blocks
 * useless in the cleaner and records their ids. markAvailable tags blocks in use and removes their
 * ids again. clear drops the recorded ids and then activates the cleaner, gathering failures from
 * both steps before reporting them. close runs clear if it has not run yet, then closes the
 * cleaner.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.io.UuidResourceBase;
import com.lorbenex.polars.storage.BlockCleaner;
import com.lorbenex.polars.ubs.BlockId;
import com.lorbenex.polars.ubs.UbsFileCleaner;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 实时清理额合作者
 */
public class ClusterBlockCleaner extends UuidResourceBase implements BlockCleaner {
    private final UbsFileCleaner cleaner;
    /**
     * Every id passed to markBlock is recorded here, and duplicates collapse. markAvailable removes
     * ids again, so clear() does not drop a block that was marked useless and later marked
     * available.
     */
    private final Set<Long> clearedBlockIds = new HashSet<>();
    private final ClusterStorageMetaClient metaClient;
    private boolean isCleared = false;

    public ClusterBlockCleaner(UbsFileCleaner cleaner, ClusterStorageMetaClient metaClient) {
        this.cleaner = cleaner;
        this.metaClient = metaClient;
    }

    @Override
    public void markBlock(Column[] columns, long... blockIds) throws IOException {
        BlockId[] ids = new BlockId[blockIds.length];
        for (int i = 0; i < blockIds.length; i++) {
            // Each block gets one BlockId built from its id and the column count, the same
            // construction ClusterBlockWriter uses when it writes a block.
            ids[i] = BlockId.fill(blockIds[i], columns.length);
            clearedBlockIds.add(blockIds[i]);
        }
        String[] ubsColumns = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Names go through the same table-to-UBS conversion that the reader and writer use, so
            // the tags match the stored columns.
            ubsColumns[i] = ClusterStorage.tableColumn2UbsColumnName(columns[i]);
        }
        cleaner.tageUseless(ubsColumns, ids);
    }

    @Override
    public void markAvailable(final Column[] columns, long... blockIds) throws IOException {
        BlockId[] ids = new BlockId[blockIds.length];
        for (int i = 0; i < blockIds.length; i++) {
            ids[i] = BlockId.fill(blockIds[i], columns.length);
        }
        // tagInUse takes UBS Column objects built from name and serial position, not the converted
        // name strings that tageUseless takes.
        com.lorbenex.polars.ubs.Column[] ubsColumns = new com.lorbenex.polars.ubs.Column[columns.length];
        for (int i = 0; i < columns.length; i++) {
            ubsColumns[i] = com.lorbenex.polars.ubs.Column.create(columns[i].name, columns[i].serialPosition);
        }
        cleaner.tagInUse(ubsColumns, ids);
        // Ids are removed only after tagInUse returns, so if tagging fails the ids stay recorded
        // and clear still drops them.
        for (long blockId : blockIds) {
            clearedBlockIds.remove(blockId);
        }
    }

    @Override
    public void clear() {
        // The flag is set before any work, so close does not call clear a second time even if this
        // call fails.
        isCleared = true;
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        // Each step has its own try, so a failing dropBlock does not stop activate; checkError
        // then reports whatever was collected.
        try {
            metaClient.dropBlock(clearedBlockIds);
        } catch (Exception e) {
            suppressor.addException(e);
        }
        try {
            cleaner.activate();
        } catch (Exception e) {
            suppressor.addException(e);
        }
        suppressor.checkError();
    }

    @Override
    public void close() throws IOException {
        if (!isCleared) {
            clear();
        }
        cleaner.close();
    }
}
