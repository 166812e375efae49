/*
 * Pulls hotspot (path, chunk id) pairs from the master client and syncs each chunk through the
 * sync file system, one pair at a time, until the pairs run out or a one-hour budget is used up.
 */
package com.lorbenex.polars.ubs.store.sync.optimize;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.ubs.store.sync.SyncFileInput;
import com.lorbenex.polars.ubs.store.sync.SyncFileSystem;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;

import java.time.Duration;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncOptimizer {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncOptimizer.class);
    private static final Duration timeLimit = Duration.ofHours(1);
    private final SyncMasterClient masterClient;
    private final SyncFileSystem syncFileSystem;

    public SyncOptimizer(SyncMasterClient masterClient, SyncFileSystem syncFileSystem) {
        this.masterClient = masterClient;
        this.syncFileSystem = syncFileSystem;
    }

    public void refreshHotspot() {
        Iterator<Pair<XPath, Long>> itr = masterClient.getHotspots();
        long start = System.currentTimeMillis();
        while (itr.hasNext()) {
            Pair<XPath, Long> pair = itr.next();
            // 打开文件并同步热点chunk，总耗时超过限制则停止
            try (SyncFileInput input = syncFileSystem.openInput(pair.getKey())) {
                input.sync(pair.getValue());
                // Elapsed time counts from before the first pair and is checked only after a
                // successful sync, so the last sync can overrun: 60 syncs of 61 s end at 3660 s
                // and then stop the loop.
                Duration cost = Duration.ofMillis(System.currentTimeMillis() - start);
                if (cost.compareTo(timeLimit) >= 0) {
                    LOGGER.warn("Sync hotspot cost too much time. current: [{}], limit: [{}] Stop current task.", cost, timeLimit);
                    break;
                }
            } catch (Exception e) {
                LOGGER.error(String.format("sync hotspot xpath: [%s] chunkId: [%s] error", pair.getKey(), pair.getValue()), e);
            }
        }
    }
}
