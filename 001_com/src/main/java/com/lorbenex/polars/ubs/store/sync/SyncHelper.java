/*
 * Brings the local copy of a path in line with the master's list of standard chunk ids by opening
 * one input and syncing each id in turn.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;
import com.lorbenex.polars.ubs.store.sync.master.SyncPathMetaItem;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncHelper.class);

    public static void syncData(SyncFileSystem syncFileSystem, XPath path) {
        SyncMasterClient syncMaster = syncFileSystem.getSyncMaster();
        Optional<SyncPathMetaItem> info = syncMaster.getInfo(path);
        // A path the master does not know is skipped without opening anything.
        if (info.isPresent()) {
            SyncPathMetaItem syncPathMetaItem = info.get();
            List<Long> standardChunkIds = syncPathMetaItem.getStandardChunkIds();
            try (SyncFileInput syncFileInput = syncFileSystem.openInput(path)) {
                for (int i = 0; i < standardChunkIds.size(); i++) {
                    long id = standardChunkIds.get(i);
                    try {
                        syncFileInput.sync(id);
                    } catch (Exception e) {
                        LOGGER.warn("sync path:[{}] chunk id:[{}] data got error", path, id, e);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("path:" + path, e);
            }
        }
    }
}
