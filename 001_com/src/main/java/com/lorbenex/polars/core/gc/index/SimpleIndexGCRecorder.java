/*
 * Keeps in a metastore the set of possibly dropped index ids, and in memory a count of failed
 * removals per id. The set is restored in the constructor, grows as tables and snapshots are
 * dropped, and shrinks when the gc reports ids as cleared. Growth is persisted by a background
 * daemon thread woken through a small token queue, while removals persist on the caller's thread;
 * both write a full snapshot of the set under the same lock.
 */
package com.lorbenex.polars.core.gc.index;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.index.ColumnInBlockIndexId;
import com.lorbenex.polars.spi.data.index.ColumnIndexId;
import com.lorbenex.polars.spi.data.index.IndexId;
import com.lorbenex.polars.spi.data.index.IndexIds;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleIndexGCRecorder extends BaseCloseable implements IndexGCRecorder {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleIndexGCRecorder.class);

    /**
     * WAIT_PERSIST_SIZE bounds the pending persist signals; FAILED_LIMIT is how many failures an
     * id may record before its next failure gives it up.
     */
    public static final int WAIT_PERSIST_SIZE = 2;
    public static final int FAILED_LIMIT = 3;

    private final MetaStore metaStore;
    private final SchemaXPathSystem pathSystem;
    /**
     * Must be a concurrent set, because the persist thread copies it while other callers add and
     * remove ids.
     */
    private final Set<IndexId> droppedMaybeIndexIds;
    private final TableSpaceIndexCenter indexCenter;
    private final BlockingQueue<Object> waitPersistInfos = new ArrayBlockingQueue<>(WAIT_PERSIST_SIZE);
    private final Thread runPersist = new Thread(new PersistTask());

    /**
     * Failure counts are not part of the persisted bytes, so they start again from zero after the
     * process restarts.
     */
    protected final Map<IndexId, Integer> cleanFailedIndexIds = new ConcurrentHashMap<>();

    public SimpleIndexGCRecorder(MetaStore metaStore, SchemaXPathSystem pathSystem, TableSpaceIndexCenter indexCenter) {
        this.metaStore = metaStore;
        this.pathSystem = pathSystem;
        this.indexCenter = indexCenter;
        droppedMaybeIndexIds = restore(metaStore, pathSystem);
        runPersist.setDaemon(true);
        runPersist.setName("index-gc-persist");
        runPersist.start();
        closer.register(() -> Utils.terminateThread(runPersist));
    }

    @Override
    protected void start0() {

    }

    @Override
    public void resolveDroppedTable(Table table) {
        for (SnapTable snapTable : table.getTableGallery().getAllTable()) {
            resolveDroppedSnapTable(snapTable);
        }
    }

    @Override
    public void resolveDroppedSnapTable(SnapTable snapTable) {
        // Ids are gathered into a set first so that repeats collapse, then handed over as one
        // list, which gives at most one persist signal per snapshot.
        Set<IndexId> droppedTableIndexIds = new HashSet<>();
        for (Column column : snapTable.getAllColumns()) {
            Optional<IndexId> indexId = this.indexCenter.get(snapTable, column);
            if (indexId.isPresent()) {
                IndexId idxId = indexId.get();
                Preconditions.checkArgument(idxId.getType() == IndexId.IndexIdType.COLUMN);
                droppedTableIndexIds.add(idxId);
                // One in-block id per block position, matching what collectUsableIndexID builds
                // for live snapshots, so dropped ids and ids still in use can be compared.
                snapTable.blockIdSquare.getBlockIdsByColumn(column).ifPresent(ids -> {
                    for (int i = 0; i < ids.length; i++) {
                        droppedTableIndexIds.add(new ColumnInBlockIndexId((ColumnIndexId) idxId, i));
                    }
                });
            }
        }
        addDroppedIndexIds(ImmutableList.copyOf(droppedTableIndexIds));
    }

    protected void addDroppedIndexIds(List<IndexId> ids) {
        if (!ids.isEmpty()) {
            droppedMaybeIndexIds.addAll(ids);
            infoPersistManagerState();
        }
    }

    @Override
    public boolean recordCleanFailedIndexId(IndexId id) {
        // Counts are kept per id: the first three failures store 1, 2 and 3 and return false; the
        // fourth finds 3, which meets FAILED_LIMIT, so it drops the count and returns true and the
        // caller treats the id as cleared.
        Integer count = cleanFailedIndexIds.getOrDefault(id, 0);
        if (count >= FAILED_LIMIT) {
            LOGGER.error("The index:[{}] gc failed and retry count equals the limit:[{}],so will remove it directly", id, FAILED_LIMIT);
            cleanFailedIndexIds.remove(id);
            return true;
        } else {
            LOGGER.warn("The index:[{}] gc got error, and has retried [{}] times", id, count);
            cleanFailedIndexIds.put(id, count + 1);
            return false;
        }
    }

    @Override
    public void removeClearedIndex(Set<IndexId> ids) {
        if (ids.isEmpty()) {
            return;
        }
        ids.forEach(id -> {
            droppedMaybeIndexIds.remove(id);
            cleanFailedIndexIds.remove(id);
        });
        // Persisting happens synchronously here, so an IOException reaches the gc caller as an
        // IllegalStateException.
        persist();
    }

    ImmutableSet<IndexId> getDroppedMaybeIndexIds() {
        return ImmutableSet.copyOf(droppedMaybeIndexIds);
    }

    public Map<IndexId, Integer> getCleanFailedIndexIds() {
        return ImmutableMap.copyOf(cleanFailedIndexIds);
    }

    private void infoPersistManagerState() {
        // With capacity two, bursts of additions coalesce: one token wakes the thread and a second
        // marks that more changed during that persist. Further signals are dropped, since the
        // pending persists will see the newest set.
        if (waitPersistInfos.size() < WAIT_PERSIST_SIZE) {
            waitPersistInfos.offer(new Object());
        }
    }

    /**
     * Synchronized so the background thread and removeClearedIndex never interleave writes; the
     * copy fixes the contents, written as a vint count followed by each id through IndexIds.write.
     */
    private synchronized void persist() {
        try {
            Set<IndexId> droppedIds = ImmutableSet.copyOf(droppedMaybeIndexIds);
            byte[] bytes = PersistUtils.toByteArray(outputStream -> {
                outputStream.writeVInt(droppedIds.size());
                for (IndexId id : droppedIds) {
                    IndexIds.write(id, outputStream);
                }
            });
            metaStore.putMetaData(pathSystem.getSchemaIndexGCMeta(), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Set<IndexId> restore(MetaStore metaStore, SchemaXPathSystem pathSystem) {
        Optional<byte[]> data = metaStore.getMetaData(pathSystem.getSchemaIndexGCMeta());
        if (data.isPresent()) {
            try {
                return PersistUtils.deserialize(data.get(), inputStream -> {
                    int setSize = inputStream.readVInt();
                    // underlay is concurrent hash set,so this set is a concurrent hash set.
                    Set<IndexId> ids = ConcurrentHashMap.newKeySet(setSize);
                    for (int i = 0; i < setSize; i++) {
                        ids.add(IndexIds.read(inputStream));
                    }
                    return ids;
                });
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            // underlay is concurrent hash set,so this set is a concurrent hash set.
            return ConcurrentHashMap.newKeySet();
        }
    }

    public class PersistTask implements Runnable {
        @Override
        public void run() {
            // Each token triggers one full persist; a runtime failure from persist is logged and
            // the loop then waits for the next token.
            while (!closeInvoked && !Thread.currentThread().isInterrupted()) {
                try {
                    waitPersistInfos.take();
                    persist();
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag ends the loop at its next check; the warning is
                    // logged only when close was not invoked.
                    Thread.currentThread().interrupt();
                    if (!isCloseInvoked()) {
                        LOGGER.warn("Index GC persist queue got interrupt but not invoke the close", e);
                    }
                } catch (RuntimeException e) {
                    LOGGER.error("Index GC persist state write failed", e);
                }
            }
            // One last persist after the loop stores changes that were signalled but not yet
            // written before the thread ends.
            persist();
        }
    }
}
