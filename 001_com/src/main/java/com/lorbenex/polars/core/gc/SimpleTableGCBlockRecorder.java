/*
 * Tracks which tables still have dropped blocks or dropped-table data awaiting garbage collection,
 * stores that state in a metadata store, and drives cleanup through a cluster client. Each table's
 * dropped-block record is stored under its own uuid-based key. The set of such tables and the map
 * from dropped tables to data paths are written together as one manager-state record under a
 * schema-level key. Changes from addDroppedTablePath and updateDropTableBlock are persisted
 * asynchronously by a daemon thread woken through a small bounded queue, while gc passes persist
 * synchronously in batches. tryGc cleans blocks before table data, and a failing table is retried
 * on later passes until the retry limit drops it.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.gc.proto.TableGc;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.collect.UnmodifiableIterator;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTableGCBlockRecorder extends BaseCloseable implements TableGCBlockRecorder {

    /**
     * A failing table's counter goes 0→1→2→3 over three failed passes; on the fourth failure it
     * reads 3, equals this limit, and the table is treated as cleared and forgotten.
     */
    public static final int FAILED_LIMIT = 3;
    /**
     * Capacity of the wake-up queue; changes made while a token is already pending share one later
     * persist.
     */
    public static final int WAIT_PERSIST_SIZE = 2;

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTableGCBlockRecorder.class);

    /**
     * Public and mutable: the number of entries a gc pass processes between synchronous persists
     * and interrupt checks. With 1024 and 2500 entries, persists happen after entries 1024 and
     * 2048, then once more for the last 452.
     */
    public static int PERSIST_COUNT = 1024;


    private final MetaStore metaStore;
    private final SchemaXPathSystem pathSystem;
    /**
     * Tables that have a dropped-block record under getTableBlockGCMeta(uuid); read concurrently
     * by the persist thread, hence a concurrent set.
     */
    private final Set<TableIdentity> containDropColumnTables = ConcurrentHashMap.newKeySet();
    /**
     * Dropped table to the path of its data still to remove; entries leave only through
     * removeDroppedTablePath.
     */
    private final Map<TableIdentity, XPath> droppedTablePath = new ConcurrentHashMap<>();
    /**
     * Consecutive data-removal failures per table, cleared on success or at the limit; kept only
     * in memory, so counts restart at zero after a restart.
     */
    private final Map<TableIdentity, Integer> failedTableRetryCount4Data = new ConcurrentHashMap<>();
    // gc tableblock 失败的重试计数.
    private final Map<TableIdentity, Integer> failedTableRetryCount4Block = new ConcurrentHashMap<>();
    /**
     * Tokens carry no data; each token taken triggers one full persist of the current manager
     * state.
     */
    private final BlockingQueue<Object> waitPersistInfos = new ArrayBlockingQueue<>(WAIT_PERSIST_SIZE);
    private final Thread runPersist;

    public SimpleTableGCBlockRecorder(MetaStore metaStore, SchemaXPathSystem pathSystem) {
        this.metaStore = metaStore;
        this.pathSystem = pathSystem;
        // State is restored before the persist thread starts, so any persist it performs writes
        // the restored entries rather than empty collections.
        TableGCBlockManagerStateWrapper read = read(metaStore, pathSystem);
        containDropColumnTables.addAll(read.getContainTables());
        droppedTablePath.putAll(read.getContainDroppedTableXPaths());
        runPersist = new Thread(new PersistTask());
        runPersist.setDaemon(true);
        runPersist.setName("table-gc-persist");
        runPersist.start();
        // On close the thread is terminated, and PersistTask writes one final snapshot when its
        // loop ends.
        closer.register(() -> Utils.terminateThread(runPersist));
    }

    /**
     * Layout: a vint count of table identities followed by each identity, then a vint count of
     * pairs, each an identity followed by its path as a UTF string; it must match serialize0. A
     * missing record yields empty mutable collections, and an IOException becomes an
     * IllegalStateException that fails construction.
     */
    public static TableGCBlockManagerStateWrapper read(MetaStore metaStore, SchemaXPathSystem pathSystem) {
        Optional<byte[]> metaData = metaStore.getMetaData(pathSystem.getSchemaTableGCMeta());
        if (metaData.isPresent()) {
            try {
                return PersistUtils.deserialize(metaData.get(), inputStream -> {
                    Set<TableIdentity> containTables = new HashSet<>();
                    Map<TableIdentity, XPath> containDroppedTableXPaths = new HashMap<>();
                    int size = inputStream.readVInt();
                    for (int i = 0; i < size; i++) {
                        containTables.add(TableIdentity.deserialize(inputStream));
                    }
                    size = inputStream.readVInt();
                    for (int i = 0; i < size; i++) {
                        containDroppedTableXPaths.put(TableIdentity.deserialize(inputStream), XPath.get(inputStream.readUTF()));
                    }
                    return new TableGCBlockManagerStateWrapper(containTables, containDroppedTableXPaths);
                });
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            return new TableGCBlockManagerStateWrapper(new HashSet<>(), new HashMap<>());
        }
    }

    @Override
    protected void start0() {
    }

    /**
     * Writes the block record as protobuf bytes under the table's uuid key, replacing any earlier
     * record for that uuid.
     */
    private void persistTableGc(DroppedTableBlock droppedTableBlock) {
        metaStore.putMetaData(pathSystem.getTableBlockGCMeta(droppedTableBlock.getTableIdentity().uuid), droppedTableBlock.covert().toByteArray());
    }

    private void deleteMetaTable(TableIdentity tableIdentity) {
        XPath gcMeta = pathSystem.getTableBlockGCMeta(tableIdentity.uuid);
        metaStore.removeMetaData(gcMeta);
    }

    /**
     * Copies both live collections into immutable snapshots so serialization iterates stable data
     * while other threads keep changing them; each call writes the whole state, so the latest
     * write wins.
     */
    public void persistManagerState() {
        metaStore.putMetaData(pathSystem.getSchemaTableGCMeta(), TableGCBlockManagerStateWrapper.wrap(ImmutableSet.copyOf(containDropColumnTables), ImmutableMap.copyOf(droppedTablePath)).toBytes());
    }

    /**
     * Only deletes records and set entries in memory and store; it does not persist the manager
     * state, so callers follow it with persistManagerState.
     */
    public synchronized void removeTableBlock(Set<TableIdentity> deleted) {
        deleted.forEach(tableIdentity -> {
            // 先删除gc记录.
            deleteMetaTable(tableIdentity);
            // 再从集合中删除.
            containDropColumnTables.remove(tableIdentity);
        });
    }

    public void tryGc(String taskName, ClusterTableGCClient clusterTableGCClient) {
        // 先清空table block, 再清空table数据.
        gcTableBlock(taskName, clusterTableGCClient);
        gcTable(taskName, clusterTableGCClient);
    }

    /**
     * Unlike gcTableBlock this method is not synchronized; it works on a snapshot of the map, so
     * paths added during the pass wait for the next pass.
     */
    public void gcTable(String taskName, ClusterTableGCClient clusterTableGCClient) {
        // 找出待删除的数据目录.
        Set<TableIdentity> clearSuccessTable = new HashSet<>();
        LOGGER.info("Task:[{}] start to clear drop table data", taskName);
        UnmodifiableIterator<Map.Entry<TableIdentity, XPath>> iterator = ImmutableMap.copyOf(droppedTablePath).entrySet().iterator();
        int count = 0;
        while (iterator.hasNext()) {
            count++;
            Map.Entry<TableIdentity, XPath> next = iterator.next();
            TableIdentity tableIdentity = next.getKey();
            XPath path = next.getValue();
            try {
                LOGGER.info("Start to remove the recorded table:[{}] persistent data", tableIdentity);
                clusterTableGCClient.removeTableData(tableIdentity, path);
                // 记录删除成功的表.
                clearSuccessTable.add(tableIdentity);
                failedTableRetryCount4Data.remove(tableIdentity);
            } catch (Exception e) {
                // A table seen failing for the first time reads 0 here and is stored as 1 for the
                // next pass.
                Integer countOrDefault = failedTableRetryCount4Data.getOrDefault(tableIdentity, 0);
                if (countOrDefault == FAILED_LIMIT) {
                    LOGGER.error("The table:[{}] gc data failed and retry count equals the limit:[{}],so will remove it directly", tableIdentity, FAILED_LIMIT);
                    failedTableRetryCount4Data.remove(tableIdentity);
                    // 放到删除成功列表中.
                    clearSuccessTable.add(tableIdentity);
                } else {
                    LOGGER.warn("Try to gc table data:[{}] got error,but retry count:[{}] less than the limit:[{}]", tableIdentity, countOrDefault, FAILED_LIMIT, e);
                    failedTableRetryCount4Data.put(tableIdentity, countOrDefault + 1);
                }
            }
            // Removal from the map and persistence happen only every PERSIST_COUNT entries, so a
            // crash mid-batch repeats at most one batch of removals on the next pass.
            if (count % PERSIST_COUNT != 0) {
                continue;
            }
            if (!clearSuccessTable.isEmpty()) {
                removeDroppedTablePath(clearSuccessTable);
                clearSuccessTable.clear();
                // 同步持久化.
                persistManagerState();
            }
            // Interruption is checked only at batch boundaries, after that batch has been
            // persisted; the interrupt flag is left set for the caller.
            if (Thread.currentThread().isInterrupted()) {
                LOGGER.error("Task:[{}] recorder gc task thread interrupted and exist now ", taskName);
                break;
            }
        }
        // 处理剩余的.
        if (!clearSuccessTable.isEmpty()) {
            removeDroppedTablePath(clearSuccessTable);
            clearSuccessTable.clear();
            // 同步持久化.
            persistManagerState();
        }
        LOGGER.info("Task:[{}] finish clearing drop table data", taskName);
    }

    /**
     * Returns the live map, not a copy, so callers see and can change the counters.
     */
    protected Map<TableIdentity, Integer> getFailedTableRetryCount4Data() {
        return failedTableRetryCount4Data;
    }

    public Map<TableIdentity, Integer> getFailedTableRetryCount4Block() {
        return failedTableRetryCount4Block;
    }

    /**
     * Synchronized for the whole pass, including the remote removeBlock calls, so
     * updateDropTableBlock and removeTableBlock wait until the pass ends.
     */
    public synchronized void gcTableBlock(String taskName, ClusterTableGCClient clusterTableGCClient) {
        // 找出待删除的block目录.
        Set<TableIdentity> clearSuccessTable = new HashSet<>();
        LOGGER.info("Task:[{}] start to clear table dropped block", taskName);
        Iterator<TableIdentity> iterator = ImmutableSet.copyOf(containDropColumnTables).iterator();
        int count = 0;
        while (iterator.hasNext()) {
            count++;
            TableIdentity tableIdentity = iterator.next();
            // A table in the set without a stored record is neither removed nor counted as failed,
            // so it stays in the set.
            Optional<DroppedTableBlock> metaTable = getMetaTable(tableIdentity);
            if (metaTable.isPresent()) {
                try {
                    LOGGER.info("start to clear the recorded table:[{}] dropped block", tableIdentity);
                    // Sends the stored, already merged dropped-block content for this table.
                    clusterTableGCClient.removeBlock(taskName, tableIdentity.tableSpace, tableIdentity.schemaName, tableIdentity.name, tableIdentity.uuid, metaTable.get().getDropped());
                    // 记录删除成功的表.
                    clearSuccessTable.add(tableIdentity);
                    failedTableRetryCount4Block.remove(tableIdentity);
                } catch (Exception e) {
                    LOGGER.error(" try to gc table:[{}] drop block got error", tableIdentity, e);
                    Integer countOrDefault = failedTableRetryCount4Block.getOrDefault(tableIdentity, 0);
                    if (countOrDefault == FAILED_LIMIT) {
                        LOGGER.error("The table:[{}] gc block failed and retry count equals the limit:[{}],so will remove it directly", tableIdentity, FAILED_LIMIT);
                        failedTableRetryCount4Block.remove(tableIdentity);
                        // 放到删除成功列表中.
                        clearSuccessTable.add(tableIdentity);
                    } else {
                        LOGGER.warn("Try to gc table block:[{}] got error,but retry count:[{}] less than the limit:[{}]", tableIdentity, countOrDefault, FAILED_LIMIT, e);
                        failedTableRetryCount4Block.put(tableIdentity, countOrDefault + 1);
                    }
                }
            }
            if (count % PERSIST_COUNT != 0) {
                continue;
            }
            if (!clearSuccessTable.isEmpty()) {
                // removeTableBlock is synchronized on the same monitor, which this thread already
                // holds, so the call does not block.
                removeTableBlock(clearSuccessTable);
                clearSuccessTable.clear();
                // 同步持久化.
                persistManagerState();
            }
            if (Thread.currentThread().isInterrupted()) {
                LOGGER.error("Task:[{}] recorder gc task thread interrupted and exist now ", taskName);
                break;
            }
        }
        // 处理剩余的.
        if (!clearSuccessTable.isEmpty()) {
            removeTableBlock(clearSuccessTable);
            clearSuccessTable.clear();
            // 同步持久化.
            persistManagerState();
        }
        LOGGER.info("Task:[{}] finish clearing table dropped block", taskName);
    }

    @Override
    public void addDroppedTablePath(TableIdentity tableIdentity, XPath path) {
        // A table may be recorded only once; a second add for the same identity fails the
        // precondition before the map changes.
        Preconditions.checkArgument(!droppedTablePath.containsKey(tableIdentity), "The table:[{}] exists", tableIdentity);
        droppedTablePath.put(tableIdentity, path);
        // The new path reaches the store only when the persist thread next runs.
        infoPersistManagerState();
    }

    /**
     * offer never blocks and returns false on a full queue, so if another thread fills the last
     * slot between the size check and the offer, the extra token is simply dropped. One pending
     * token is enough because each persist writes everything changed before it runs.
     */
    private void infoPersistManagerState() {
        if (this.waitPersistInfos.size() == WAIT_PERSIST_SIZE) {
            return;
        }
        waitPersistInfos.offer(new Object());
    }

    @Override
    public void removeDroppedTablePath(Set<TableIdentity> deleted) {
        // Changes memory only; gcTable calls persistManagerState after it.
        deleted.forEach(droppedTablePath::remove);
    }

    @Override
    public synchronized void updateDropTableBlock(DroppedTableBlock droppedTableBlock) {
        // The incoming block absorbs the stored record before being written, so earlier dropped
        // entries are kept rather than overwritten.
        Optional<DroppedTableBlock> metaTable = getMetaTable(droppedTableBlock.getTableIdentity());
        metaTable.ifPresent(droppedTableBlock::mergeDroppedTable);
        // 持久化
        persistTableGc(droppedTableBlock);
        // Only a newly tracked table changes the manager state; for a known table, rewriting its
        // record is enough.
        if (!containDropColumnTables.contains(droppedTableBlock.getTableIdentity())) {
            containDropColumnTables.add(droppedTableBlock.getTableIdentity());
            // 异步刷新tablemanager持久数据.
            infoPersistManagerState();
        }
    }

    public Set<TableIdentity> getContainDropColumnTables() {
        // Returns a snapshot; later changes to the recorder are not visible through it.
        return ImmutableSet.copyOf(containDropColumnTables);
    }

    public Map<TableIdentity, XPath> getDroppedTablePath() {
        return ImmutableMap.copyOf(droppedTablePath);
    }


    @Override
    public Optional<DroppedTableBlock> getMetaTable(TableIdentity tableIdentity) {
        // Bytes that fail protobuf parsing raise IllegalStateException; a missing record gives an
        // empty Optional.
        XPath gcMeta = pathSystem.getTableBlockGCMeta(tableIdentity.uuid);
        Optional<byte[]> metaData = metaStore.getMetaData(gcMeta);
        if (metaData.isPresent()) {
            try {
                TableGc.DroppedTableBlockProto droppedTableBlockProto = TableGc.DroppedTableBlockProto.parseFrom(metaData.get());
                return Optional.of(DroppedTableBlock.create(droppedTableBlockProto));
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException(e);
            }
        }
        return Optional.empty();
    }


    @Override
    public Optional<XPath> getDroppedTablePath(TableIdentity tableIdentity) {
        return Optional.ofNullable(droppedTablePath.get(tableIdentity));
    }


    /**
     * Holds the given collections as they are, without copying; persistManagerState passes
     * immutable snapshots, read passes fresh mutable ones.
     */
    public static class TableGCBlockManagerStateWrapper {
        private final Set<TableIdentity> containTables;
        private final Map<TableIdentity, XPath> containDroppedTableXPaths;

        public TableGCBlockManagerStateWrapper(Set<TableIdentity> containTables, Map<TableIdentity, XPath> containDroppedTableXPaths) {
            this.containTables = containTables;
            this.containDroppedTableXPaths = containDroppedTableXPaths;
        }

        public static TableGCBlockManagerStateWrapper wrap(Set<TableIdentity> identities, Map<TableIdentity, XPath> containDroppedTableXPaths) {
            return new TableGCBlockManagerStateWrapper(identities, containDroppedTableXPaths);
        }


        public Set<TableIdentity> getContainTables() {
            return containTables;
        }

        public Map<TableIdentity, XPath> getContainDroppedTableXPaths() {
            return containDroppedTableXPaths;
        }

        /**
         * forEach lambdas cannot throw checked exceptions, so IOExceptions are wrapped in
         * IllegalStateException; the field order must match read.
         */
        protected void serialize0(ExtendedDataOutputStream outputStream) throws IOException {
            outputStream.writeVInt(containTables.size());
            containTables.forEach(tableIdentity -> {
                try {
                    tableIdentity.serialize(outputStream);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            outputStream.writeVInt(containDroppedTableXPaths.size());
            containDroppedTableXPaths.forEach((tableIdentity, path) -> {
                try {
                    tableIdentity.serialize(outputStream);
                    outputStream.writeUTF(path.toString());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });

        }

        /**
         * IOException from building the byte array is rethrown unchecked, so callers such as
         * persistManagerState need no checked handling.
         */
        public byte[] toBytes() {
            try {
                return PersistUtils.toByteArray(this::serialize0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }


    /**
     * Runs until close is invoked or the thread is interrupted, persisting the full state once for
     * each queued token.
     */
    public class PersistTask implements Runnable {
        @Override
        public void run() {
            while (!closeInvoked && !Thread.currentThread().isInterrupted()) {
                try {
                    // Blocks until addDroppedTablePath or updateDropTableBlock queues a token.
                    waitPersistInfos.take();
                    persistManagerState();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the loop condition ends the loop; during
                    // close the warning is skipped as expected.
                    Thread.currentThread().interrupt();
                    if (isCloseInvoked()) {
                        continue;
                    }
                    LOGGER.warn("GC persist queue got interrupt", e);
                } catch (RuntimeException e) {
                    LOGGER.error("GC persist manager state write failed", e);
                }
            }
            // Final write after the loop, so changes queued but not yet persisted before shutdown
            // still reach the store.
            persistManagerState();
        }
    }

}
