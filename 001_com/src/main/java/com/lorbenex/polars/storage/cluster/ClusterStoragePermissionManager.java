/*
 * Grants and releases per-table reader, writer and cleaner permissions to cluster nodes, and
 * records each grant twice: in a per-table TableResourcePermissionManager that decides conflicts,
 * and in a per-node NodeResourceManager that lists what each node holds. Apply and release calls
 * take the shared read lock and create node and table managers on demand. A release that leaves a
 * table manager free queues the table in maybeFree, and then freeCapacity may evict free table
 * managers under the write lock. When the listener sees a node crash or finish, removeNode
 * force-releases everything that node still holds and drops its manager.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.ClusterWorkerStatusListener;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.io.Resource;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterStoragePermissionManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterStoragePermissionManager.class);

    /**
     * Eviction thresholds, read on every freeCapacity call: more than 16384 table managers starts
     * a sweep, CLEAR_INTERVAL (1000*60*3 = 180000 ms, three minutes) is the minimum gap between
     * sweeps, and GLOBAL_INTERVAL (86400000 ms, 24 hours) is the gap between full-map passes.
     */
    public static int CAPACITY = 16384;
    public static long CLEAR_INTERVAL = 1000 * 60 * 3;
    public static long GLOBAL_INTERVAL = 1000 * 60 * 60 * 24;

    enum ResourceType {
        READER,
        WRITER,
        CLEANER,
    }

    /**
     * Apply, release and nodeExists take the read lock so they can run together. freeCapacity and
     * removeNode take the write lock, so no table manager is evicted and no node is removed while
     * a grant or release is in progress.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();

    private final Consumer<TableIdentity> removeFromMemoryCallback;

    private final NodeSecurityMonitor nodeSecurityMonitor = new NodeSecurityMonitor();
    /**
     * Tables whose manager reported isFree after a release. These are the candidates for the next
     * capacity sweep, and the set is emptied after each sweep.
     */
    private final Set<TableIdentity> maybeFree = ConcurrentHashMap.newKeySet();

    private final Map<SnapRoleIdentity, NodeResourceManager> nodeResourceManagerMap =
            new ConcurrentHashMap<>();

    private final Map<TableIdentity, TableResourcePermissionManager> tableResourceHandlerManagers =
            new ConcurrentHashMap<>();

    /**
     * Start times of the last capacity sweep and the last full pass. Both are written only while
     * the write lock is held.
     */
    private long lastLimitTimestamp = System.currentTimeMillis();
    private long lastGlobalTimestamp = System.currentTimeMillis();

    private ClusterStoragePermissionManager(
            Consumer<TableIdentity> removeFromMemoryCallback) {
        this.removeFromMemoryCallback = removeFromMemoryCallback;
    }

    public static ClusterStoragePermissionManager create(ClusterStorageServer clusterStorageServer) {
        return create(clusterStorageServer::removeMemoryTable);
    }

    public static ClusterStoragePermissionManager create(Consumer<TableIdentity> removeFromMemoryCallback) {
        return new ClusterStoragePermissionManager(removeFromMemoryCallback);
    }

    /**
     * Releases the writer on the table side and passes the node-side removal on as a callback. If
     * the table then holds nothing, the table is queued for eviction. The reader and cleaner
     * variants below follow the same steps.
     */
    private void releaseTableWriter(TableResourcePermissionManager tableResourceManager,
                                    TableIdentity tableIdentity, String writerId,
                                    BiConsumer<TableIdentity, String> nodeReleaseConsumer) {
        tableResourceManager.releaseWriter(nodeReleaseConsumer, writerId);
        if (tableResourceManager.isFree()) {
            maybeFree.add(tableIdentity);
        }
    }

    private void releaseTableReader(TableResourcePermissionManager tableResourceManager,
                                    TableIdentity tableIdentity, String readerId,
                                    BiConsumer<TableIdentity, String> nodeReleaseConsumer) {
        tableResourceManager.releaseReader(nodeReleaseConsumer, readerId);
        if (tableResourceManager.isFree()) {
            maybeFree.add(tableIdentity);
        }
    }

    private void releaseTableCleaner(TableResourcePermissionManager tableResourceManager,
                                     TableIdentity tableIdentity, String cleanerId,
                                     BiConsumer<TableIdentity, String> nodeReleaseCleanerConsumer) {
        tableResourceManager.releaseCleaner(nodeReleaseCleanerConsumer, cleanerId);
        if (tableResourceManager.isFree()) {
            maybeFree.add(tableIdentity);
        }
    }

    /**
     * Only crash and finish trigger cleanup; init, running and missing transitions leave the node
     * and its permissions untouched.
     */
    public ClusterWorkerStatusListener createListener() {
        return new ClusterWorkerStatusListener() {
            @Override
            public void init(SnapRoleIdentity roleIdentity) {
            }

            @Override
            public void init2Running(SnapRoleIdentity roleIdentity) {
            }

            @Override
            public void x2Missing(SnapRoleIdentity roleIdentity) {
            }

            @Override
            public void x2Crash(SnapRoleIdentity roleIdentity) {
                removeNode(roleIdentity);
            }

            @Override
            public void x2Finish(SnapRoleIdentity roleIdentity) {
                removeNode(roleIdentity);
            }
        };
    }

    /**
     * Returns the live concurrent map, not a copy, so callers see evictions as they happen.
     */
    public Map<TableIdentity, TableResourcePermissionManager> getTableResourceHandlerManagers() {
        return tableResourceHandlerManagers;
    }

    public void freeCapacity() {
        freeCapacity(false);
    }

    /**
     * The test reads as force || (size > CAPACITY && elapsed > CLEAR_INTERVAL), because && binds
     * tighter than ||. It runs once without the lock as a cheap filter and again under the write
     * lock, because another thread may have swept in between. Example: 16385 managers and a last
     * sweep 200000 ms ago passes, while 16385 managers and 100000 ms fails.
     */
    public void freeCapacity(boolean force) {
        if (force || tableResourceHandlerManagers.size() > CAPACITY && System.currentTimeMillis() - lastLimitTimestamp > CLEAR_INTERVAL) {
            writeLock.lock();

            try {
                // get the current time
                long currentTimeMillis = System.currentTimeMillis();
                long intervalValue = (currentTimeMillis - lastLimitTimestamp);
                // The repeated test sees the state after waiting for the lock. If another thread's
                // sweep has just reset lastLimitTimestamp, this sweep is skipped, although the
                // daily pass below is still checked.
                if (force || tableResourceHandlerManagers.size() > CAPACITY && intervalValue > CLEAR_INTERVAL) {
                    lastLimitTimestamp = currentTimeMillis;
                    if (!force) {
                        LOGGER.info("The size of cluster table io storage manager in memory:[{}] over limit:[{}] " +
                                        " and the time interval is:[{}] threshold is:[{}]" +
                                        "start to remove the useless table manager.The size may be released:[{}]",
                                tableResourceHandlerManagers.size(), CAPACITY,
                                intervalValue, CLEAR_INTERVAL, maybeFree.size());
                    } else {
                        LOGGER.info("Force free memory table manager.The size of cluster table io storage manager in memory:[{}] and limit:[{}] " +
                                        " and the time interval is:[{}] threshold is:[{}]" +
                                        "start to remove the useless table manager.The size may be released:[{}]",
                                tableResourceHandlerManagers.size(), CAPACITY,
                                intervalValue, CLEAR_INTERVAL, maybeFree.size());
                    }

                    // Only queued tables are examined here, and each one is checked again: a table
                    // that is missing, or whose manager picked up new permissions since it was
                    // queued, is only logged and kept. A table that is evicted is also reported to
                    // removeFromMemoryCallback.
                    maybeFree.forEach(tableIdentity -> {
                        TableResourcePermissionManager tableResourcePermissionManager = tableResourceHandlerManagers.get(tableIdentity);
                        if (tableResourcePermissionManager != null && tableResourcePermissionManager.isFree()) {
                            LOGGER.info("Remove cluster table:[{}] resource manager from memory", tableIdentity);
                            tableResourceHandlerManagers.remove(tableIdentity);
                            removeFromMemoryCallback.accept(tableIdentity);
                        } else {
                            LOGGER.error("The cluster table id:[{}] exist in the maybeFree set but not in table resource manager set", tableIdentity);
                        }
                    });
                    // The whole queue is cleared, including entries that were kept, so a kept
                    // table is queued again only by a later release that leaves it free.
                    maybeFree.clear();
                }


                // The daily pass is reached only when the outer unlocked test passed, so without
                // force it needs both the capacity and interval condition and more than
                // GLOBAL_INTERVAL since the last pass.
                long globalIntervalValue = (currentTimeMillis - lastGlobalTimestamp);
                if (force || globalIntervalValue > GLOBAL_INTERVAL) {
                    if (!force) {
                        LOGGER.info("Global interval:[{}] limit time:[{}],start the cluster storage security global limit-checker", globalIntervalValue, GLOBAL_INTERVAL);
                    } else {
                        LOGGER.info("force clear global table." +
                                "Global interval:[{}] limit time:[{}],start the cluster storage security global limit-checker", globalIntervalValue, GLOBAL_INTERVAL);
                    }

                    lastGlobalTimestamp = currentTimeMillis;

                    // Unlike the queued sweep, this pass scans every table manager and evicts any
                    // that is free, catching tables that never went through a release.
                    tableResourceHandlerManagers.entrySet().removeIf(entry -> {
                        TableIdentity tableIdentity = entry.getKey();
                        TableResourcePermissionManager tableResourcePermissionManager = entry.getValue();
                        if (tableResourcePermissionManager != null && tableResourcePermissionManager.isFree()) {
                            LOGGER.info("Remove cluster table:[{}] resource manager from memory", tableIdentity);
                            removeFromMemoryCallback.accept(tableIdentity);
                            return true;
                        }
                        return false;
                    });
                }
            } finally {
                writeLock.unlock();
            }

        }
    }

    /**
     * Lock-free lookup first. The security monitor is consulted and a new manager is built only
     * for an identity not yet registered.
     */
    protected NodeResourceManager ensureNodeResourceManager(SnapRoleIdentity snapRoleIdentity) {
        NodeResourceManager nodeResourceManager = nodeResourceManagerMap.get(snapRoleIdentity);
        if (nodeResourceManager != null) {
            return nodeResourceManager;
        }
        nodeSecurityMonitor.checkSnapVersion(snapRoleIdentity);
        // Inside computeIfAbsent, registration is refused while another identity with the same
        // uuid is still registered. The IllegalArgumentException leaves no entry behind, so a
        // restarted node can register only after its old identity has been removed.
        return nodeResourceManagerMap.computeIfAbsent(snapRoleIdentity, identity -> {
            // The key set is copied so the scan is not disturbed by other threads registering
            // nodes concurrently.
            ImmutableSet<SnapRoleIdentity> snapRoleIdentities = ImmutableSet.copyOf(nodeResourceManagerMap.keySet());
            for (SnapRoleIdentity roleIdentity : snapRoleIdentities) {
                if (Objects.equals(roleIdentity.uuid, snapRoleIdentity.uuid)) {
                    throw new IllegalArgumentException(String.format("The node:[%s],it's previous identity:[%s] is active",
                            snapRoleIdentity, roleIdentity));
                }
            }
            return new NodeResourceManager(snapRoleIdentity);
        });
    }

    public Optional<NodeResourceManager> getNodeResourceManager(SnapRoleIdentity snapRoleIdentity) {
        return Optional.ofNullable(nodeResourceManagerMap.get(snapRoleIdentity));
    }

    @VisibleForTesting
    protected Map<SnapRoleIdentity, NodeResourceManager> getNodeResourceManagerMap() {
        return nodeResourceManagerMap;
    }

    protected TableResourcePermissionManager ensureTableResourceManager(TableIdentity tableIdentity) {
        TableResourcePermissionManager tableResourcePermissionManager = tableResourceHandlerManagers.get(tableIdentity);
        if (tableResourcePermissionManager != null) {
            return tableResourcePermissionManager;
        }
        // Each table manager is given a predicate that is true for a node no longer registered
        // here, so it can check node liveness through this manager.
        return tableResourceHandlerManagers.computeIfAbsent(tableIdentity,
                identity -> new TableResourcePermissionManager(identity, roleIdentity -> !nodeExists(roleIdentity)));
    }

    protected Optional<TableResourcePermissionManager> getTableResourceManager(TableIdentity tableIdentity) {
        return Optional.ofNullable(tableResourceHandlerManagers.get(tableIdentity));
    }


    /**
     * Holding the write lock keeps new grants out while the node is torn down. The release methods
     * called below take the read lock and later the write lock again, which ReentrantReadWriteLock
     * allows to the thread that holds the write lock.
     */
    public void removeNode(SnapRoleIdentity snapRoleIdentity) {
        writeLock.lock();
        try {
            LOGGER.info("Cluster storage permission manager start to remove node:[{}]", snapRoleIdentity);
            // The node is marked in the security monitor before its resources are released.
            nodeSecurityMonitor.markDeleted(snapRoleIdentity);
            NodeResourceManager nodeResourceManager = nodeResourceManagerMap.get(snapRoleIdentity);
            if (nodeResourceManager != null) {
                ExceptionSuppressor suppressor = ExceptionSuppressor.create();
                if (!nodeResourceManager.tableReaderResource.isEmpty()) {
                    LOGGER.warn("The node:[{}] reader resource not empty", snapRoleIdentity);
                    // The entries and id sets are copied first, because each release removes ids
                    // from these same HashMaps through the node callbacks and would otherwise
                    // change them mid-iteration.
                    for (Map.Entry<TableIdentity, Set<String>> next : ImmutableSet.copyOf(nodeResourceManager.tableReaderResource.entrySet())) {
                        TableIdentity tableIdentity = next.getKey();
                        Set<String> sources = ImmutableSet.copyOf(next.getValue());
                        sources.forEach(s -> {
                            LOGGER.warn("Force release node:[{}] table:[{}] reader resource:[{}] ", snapRoleIdentity, tableIdentity, s);
                            try {
                                releaseReaderPermission(snapRoleIdentity, tableIdentity, s);
                            } catch (Exception e1) {
                                // A failing release is collected instead of thrown, so the
                                // remaining resources are still released.
                                suppressor.addException(e1);
                            }
                        });
                    }
                }
                if (!nodeResourceManager.tableWriterResource.isEmpty()) {
                    LOGGER.info("The node:[{}] reader resource not empty", snapRoleIdentity);
                    for (Map.Entry<TableIdentity, Set<String>> next : ImmutableSet.copyOf(nodeResourceManager.tableWriterResource.entrySet())) {
                        TableIdentity tableIdentity = next.getKey();
                        Set<String> sources = ImmutableSet.copyOf(next.getValue());
                        sources.forEach(s -> {
                            LOGGER.warn("Force release node:[{}] table:[{}] writer resource:[{}] ", snapRoleIdentity, tableIdentity, s);
                            try {
                                releaseWriterPermission(snapRoleIdentity, tableIdentity, s);
                            } catch (Exception e1) {
                                suppressor.addException(e1);
                            }
                        });
                    }
                }
                if (!nodeResourceManager.tableCleanerResource.isEmpty()) {
                    for (Map.Entry<TableIdentity, String> next : ImmutableSet.copyOf(nodeResourceManager.tableCleanerResource.entrySet())) {
                        TableIdentity tableIdentity = next.getKey();
                        String cleanerId = next.getValue();
                        LOGGER.warn("Force release node:[{}] table:[{}] cleaner resource:[{}] ", snapRoleIdentity, tableIdentity, cleanerId);
                        try {
                            releaseCleanerPermission(snapRoleIdentity, tableIdentity, cleanerId);
                        } catch (Exception e) {
                            suppressor.addException(e);
                        }

                    }
                }
                // The node is removed before the collected errors are raised, so a failed release
                // cannot leave a dead node registered and blocking its uuid.
                nodeResourceManagerMap.remove(snapRoleIdentity);
                suppressor.checkError();
            }
        } finally {
            writeLock.unlock();
        }
    }

    public ConflictResult applyWriterPermission(String resourceId, SnapRoleIdentity nodeIdentity,
                                                TableIdentity tableIdentity, Column[] columns) {
        // A null array fails here on length. An empty array is rejected with
        // IllegalArgumentException before any lock is taken.
        Preconditions.checkArgument(columns.length > 0,
                "There is no meaning to apply zero column writer permission." +
                        "It's better to skip this rpc method invoking when try to open zero column writer");
        // check every column is identity
        Set<TableResourcePermissionManager.ColumnSerial> target = ImmutableSet.copyOf(columns).stream().map(TableResourcePermissionManager.ColumnSerial::wrap).collect(Collectors.toSet());
        // Duplicates are found by comparing sizes. For example, three columns where two wrap to
        // equal ColumnSerial values give a set of 2, which is not 3, so the request is rejected.
        Preconditions.checkArgument(target.size() == columns.length,
                "The columns:%s not identity", Arrays.toString(columns));

        readLock.lock();
        try {
            NodeResourceManager nodeResourceManager = ensureNodeResourceManager(nodeIdentity);
            TableResourcePermissionManager tableResourceManager = ensureTableResourceManager(tableIdentity);
            // The node's addWriterResource is handed to the table manager as the callback that
            // records the grant on the node side, and the conflict decision is left entirely to
            // the table manager.
            ConflictResult conflictResult = tableResourceManager.applyWriterPermission(
                    nodeIdentity, resourceId, columns, nodeResourceManager::addWriterResource);
            if (!conflictResult.isConflict()) {
                LOGGER.info("Node:[{}] table:[{}] column:[{}] apply writer resource:[{}]successfully", nodeIdentity,
                        tableIdentity, Arrays.toString(columns), resourceId);
            } else {
                LOGGER.warn("Node:[{}] table:[{}] column:[{}] apply writer resource failed,conflict info:[{}]",
                        nodeIdentity, tableIdentity, Arrays.toString(columns), conflictResult);
            }
            return conflictResult;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Unlike the writer path, there is no duplicate-column check here.
     */
    public ConflictResult applyReaderPermission(String resourceId, SnapRoleIdentity nodeIdentity, SnapTableIdentity snapTableIdentity, Column[] columns) {

        Preconditions.checkArgument(columns.length > 0,
                "There is no meaning to apply zero column reader permission." +
                        "It's better to skip this rpc method invoking when try to open zero column reader");
        // Table managers are keyed by TableIdentity, while the snapshot identity is still passed
        // through to the table manager.
        TableIdentity tableIdentity = TableIdentity.create(snapTableIdentity);
        readLock.lock();
        try {
            NodeResourceManager nodeResourceManager = ensureNodeResourceManager(nodeIdentity);
            TableResourcePermissionManager tableResourceManager = ensureTableResourceManager(tableIdentity);
            ConflictResult conflictResult = tableResourceManager.applyReaderPermission(
                    nodeIdentity, resourceId, snapTableIdentity, columns, nodeResourceManager::addReaderResource);
            if (!conflictResult.isConflict()) {
                LOGGER.info("Node:[{}] table:[{}] column:[{}] apply reader resource:[{}] successfully", nodeIdentity,
                        tableIdentity, Arrays.toString(columns), resourceId);
            } else {
                LOGGER.info("Node:[{}] table:[{}] column:[{}] apply reader resource failed,conflict info:[{}]",
                        nodeIdentity, tableIdentity, Arrays.toString(columns), conflictResult);
            }
            return conflictResult;
        } finally {
            readLock.unlock();
        }
    }

    public ConflictResult applyCleanerPermission(String resourceId, SnapRoleIdentity identity,
                                                 TableIdentity tableIdentity) {
        readLock.lock();
        try {
            NodeResourceManager nodeResourceManager = ensureNodeResourceManager(identity);
            TableResourcePermissionManager tableResourceManager = ensureTableResourceManager(tableIdentity);
            ConflictResult conflictResult = tableResourceManager.applyCleanerPermission(identity,
                    resourceId,
                    nodeResourceManager::addCleanerResource);
            if (!conflictResult.isConflict()) {
                LOGGER.info("Node:[{}] table:[{}] apply cleaner resource successfully", identity, tableIdentity);
            } else {
                LOGGER.info("Node:[{}] table:[{}] apply cleaner resource failed,conflict info:[{}]",
                        identity, tableIdentity, conflictResult);
            }
            return conflictResult;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Known writer ids are released on both sides. An unknown table or id is only logged and is
     * not an error.
     */
    public void releaseWriterPermission(SnapRoleIdentity node, TableIdentity tableIdentity, String writerId) {
        LOGGER.info("Node:[{}] table:[{}] release writer resource:[{}]", node, tableIdentity, writerId);
        readLock.lock();
        try {
            Optional<TableResourcePermissionManager> optionalPermission = getTableResourceManager(tableIdentity);
            if (optionalPermission.isPresent()) {
                TableResourcePermissionManager tableResourceManager = optionalPermission.get();
                if (tableResourceManager.writerPermissionExist(writerId)) {
                    Optional<NodeResourceManager> optional = getNodeResourceManager(node);
                    // When the node is already gone, the writer is still released on the table
                    // side with a no-op node callback so the table permission is freed. The
                    // IllegalStateException is then thrown.
                    if (!optional.isPresent()) {
                        releaseTableWriter(tableResourceManager, tableIdentity, writerId, (tableId, sourceId) -> {
                        });
                        throw new IllegalStateException(String.format("[%s]Try to release writer:[%s], but the node:[%s] not exist",
                                "[CRITICAL]", writerId, node));
                    }
                    releaseTableWriter(tableResourceManager, tableIdentity, writerId, optional.get()::removeWriterSource);
                } else {
                    LOGGER.warn("Try to release writer:[{}],but the permission id not exist in manager:[{}]", writerId, tableIdentity);
                }

            } else {
                LOGGER.warn("Try to release writer:[{}], but the table:[{}] permission manager not exist", writerId, tableIdentity);
            }
        } catch (Exception e) {
            LOGGER.error("[{}]The writer resource:[{}] release failed",
                    "[ERROR_DISPLAY]", writerId, e);
            // The exception is logged and rethrown. It leaves the method before freeCapacity, so a
            // failed release never triggers a sweep.
            throw e;
        } finally {
            readLock.unlock();
        }
        // This is called only after the read lock is released, because a thread holding only the
        // read lock cannot acquire the write lock and would block forever.
        freeCapacity();

    }

    /**
     * Same flow as releaseWriterPermission, using the table manager's reader ids and the node's
     * reader sets.
     */
    public void releaseReaderPermission(SnapRoleIdentity identity, TableIdentity tableIdentity, String readerId) {
        LOGGER.info("The node:[{}] table:[{}] release reader resource:[{}]", identity, tableIdentity, readerId);
        readLock.lock();
        try {
            Optional<TableResourcePermissionManager> optionalPermission = getTableResourceManager(tableIdentity);
            if (optionalPermission.isPresent()) {
                TableResourcePermissionManager tableResourceManager = optionalPermission.get();
                if (tableResourceManager.readerPermissionExist(readerId)) {
                    Optional<NodeResourceManager> optional = getNodeResourceManager(identity);
                    if (!optional.isPresent()) {
                        releaseTableReader(tableResourceManager, tableIdentity, readerId, (tableId, sourceId) -> {
                        });
                        throw new IllegalStateException(String.format("[%s]Try to release reader:[%s], but the node:[%s] not exist",
                                "[CRITICAL]", readerId, identity));
                    }
                    releaseTableReader(tableResourceManager, tableIdentity, readerId, optional.get()::removeReaderSource);
                } else {
                    LOGGER.warn("Try to release reader:[{}],but the permission id not exist in manager:[{}]", readerId, tableIdentity);
                }

            } else {
                LOGGER.warn("Try to release reader:[{}], but the table:[{}] permission manager not exist", readerId, tableIdentity);
            }
        } catch (Exception e) {
            LOGGER.error("[{}]The reader resource:[{}] release failed",
                    "[ERROR_DISPLAY]", readerId, e);
            throw e;
        } finally {
            readLock.unlock();
        }
        freeCapacity();

    }

    /**
     * Same flow as releaseWriterPermission, using the single cleaner id the node holds per table.
     */
    public void releaseCleanerPermission(SnapRoleIdentity identity, TableIdentity tableIdentity, String cleanerId) {
        LOGGER.info("The node:[{}] table:[{}] release cleaner resource:[{}]", identity, tableIdentity, cleanerId);
        readLock.lock();
        try {
            Optional<TableResourcePermissionManager> optionalPermission = getTableResourceManager(tableIdentity);
            if (optionalPermission.isPresent()) {
                TableResourcePermissionManager tableResourceManager = optionalPermission.get();
                if (tableResourceManager.cleanerPermissionExist(cleanerId)) {
                    Optional<NodeResourceManager> optional = getNodeResourceManager(identity);
                    if (!optional.isPresent()) {
                        releaseTableCleaner(tableResourceManager, tableIdentity, cleanerId, (tableId, sourceId) -> {
                        });
                        throw new IllegalStateException(String.format("[%s]Try to release cleaner:[%s], but the node:[%s] not exist",
                                "[CRITICAL]", cleanerId, identity));
                    }
                    releaseTableCleaner(tableResourceManager, tableIdentity, cleanerId, optional.get()::removeCleanerSource);
                } else {
                    LOGGER.warn("Try to release cleaner:[{}],but the permission id not exist in manager:[{}]", cleanerId, tableIdentity);
                }

            } else {
                LOGGER.warn("Try to release cleaner:[{}], but the table:[{}] permission manager not exist", cleanerId, tableIdentity);
            }
        } catch (Exception e) {
            LOGGER.error("[{}]The cleaner resource:[{}] release failed",
                    "[ERROR_DISPLAY]", cleanerId, e);
            throw e;
        } finally {
            readLock.unlock();
        }
        freeCapacity();
    }

    /**
     * The read lock makes this wait while a node removal or a sweep holds the write lock.
     */
    public boolean nodeExists(SnapRoleIdentity roleIdentity) {
        readLock.lock();
        try {
            return nodeResourceManagerMap.containsKey(roleIdentity);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Carries only the resource id. The writer, reader and cleaner subclasses add the table
     * identity and, for readers and writers, the columns.
     */
    public static class ClusterResourceHandler implements Resource {

        private final String resourceId;

        public ClusterResourceHandler(String resourceId) {
            this.resourceId = resourceId;
        }

        @Override
        public String getResourceId() {
            return resourceId;
        }
    }

    public static class ClusterWriterResource extends ClusterResourceHandler {


        private final TableIdentity snapTableIdentity;
        private final Column[] columns;

        /**
         * The columns are copied into a new array before sorting, so the caller's array keeps its
         * order. They are sorted ascending by serialPosition; for example, positions 5, 1, 3
         * become 1, 3, 5. getColumns returns this internal array.
         */
        public ClusterWriterResource(String resourceId, TableIdentity snapTableIdentity, Column[] columns) {
            super(resourceId);
            this.snapTableIdentity = snapTableIdentity;
            this.columns = new Column[columns.length];
            for (int i = 0; i < columns.length; i++) {
                this.columns[i] = columns[i];
            }
            Arrays.sort(this.columns, Comparator.comparingInt(o -> o.serialPosition));
        }

        public TableIdentity getSnapTableIdentity() {
            return snapTableIdentity;
        }

        public Column[] getColumns() {
            return columns;
        }
    }

    public static class ClusterReaderResource extends ClusterResourceHandler {


        private final SnapTableIdentity snapTableIdentity;
        private final Column[] columns;

        /**
         * Same copy-and-sort as ClusterWriterResource, but keyed by a SnapTableIdentity.
         */
        public ClusterReaderResource(String resourceId, SnapTableIdentity snapTableIdentity, Column[] columns) {
            super(resourceId);
            this.snapTableIdentity = snapTableIdentity;
            this.columns = new Column[columns.length];
            for (int i = 0; i < columns.length; i++) {
                this.columns[i] = columns[i];
            }
            Arrays.sort(this.columns, Comparator.comparingInt(o -> o.serialPosition));
        }

        public SnapTableIdentity getSnapTableIdentity() {
            return snapTableIdentity;
        }

        public Column[] getColumns() {
            return columns;
        }
    }

    public static class ClusterCleanerResource extends ClusterResourceHandler {

        private final TableIdentity tableIdentity;

        public ClusterCleanerResource(String resourceId, TableIdentity tableIdentity) {
            super(resourceId);
            this.tableIdentity = tableIdentity;
        }

        public TableIdentity getTableIdentity() {
            return tableIdentity;
        }
    }

    /**
     * Records which resource ids one node holds per table: sets of reader and writer ids, and at
     * most one cleaner id. Each map is a plain HashMap guarded by its own lock, so reader, writer
     * and cleaner updates do not block each other.
     */
    public static class NodeResourceManager {

        private final SnapRoleIdentity roleIdentity;

        private final Map<TableIdentity, Set<String>> tableWriterResource;

        private final Map<TableIdentity, Set<String>> tableReaderResource;

        private final Map<TableIdentity, String> tableCleanerResource;

        private final Lock lock4Writer = new ReentrantLock();
        private final Lock lock4Reader = new ReentrantLock();
        private final Lock lock4Cleaner = new ReentrantLock();


        public NodeResourceManager(SnapRoleIdentity roleIdentity) {
            this.roleIdentity = roleIdentity;
            this.tableCleanerResource = new HashMap<>();
            this.tableWriterResource = new HashMap<>();
            this.tableReaderResource = new HashMap<>();
        }

        /**
         * Creates and stores an empty set for an unseen table, so callers always get a mutable
         * set.
         */
        private Set<String> getTableReaderResources(TableIdentity tableIdentity) {
            return tableReaderResource.computeIfAbsent(tableIdentity, tableIdentity1 -> new HashSet<>());
        }

        private Set<String> getTableWriterResources(TableIdentity tableIdentity) {
            return tableWriterResource.computeIfAbsent(tableIdentity, tableIdentity1 -> new HashSet<>());
        }

        /**
         * These getters return the live maps without taking their locks. removeNode copies them
         * before iterating.
         */
        public Map<TableIdentity, Set<String>> getTableReaderResource() {
            return tableReaderResource;
        }

        public Map<TableIdentity, String> getTableCleanerResource() {
            return tableCleanerResource;
        }

        public Map<TableIdentity, Set<String>> getTableWriterResource() {
            return tableWriterResource;
        }

        /**
         * The same reader id twice for one table fails checkState with IllegalStateException, and
         * the set is left unchanged.
         */
        public void addReaderResource(TableIdentity tableIdentity, String sourceId) {
            lock4Reader.lock();
            try {
                LOGGER.info("Node:[{}] record reader resource:[{}]", roleIdentity, sourceId);
                Set<String> tableReaderResources = getTableReaderResources(tableIdentity);
                Preconditions.checkState(!tableReaderResources.contains(sourceId),
                        "The table:[%s] reader resource:[%s] exists", tableIdentity, sourceId);
                tableReaderResources.add(sourceId);
            } finally {
                lock4Reader.unlock();
            }
        }

        public void addWriterResource(TableIdentity tableIdentity, String sourceId) {
            lock4Writer.lock();
            try {
                Set<String> tableWriterResources = getTableWriterResources(tableIdentity);
                Preconditions.checkState(!tableWriterResources.contains(sourceId),
                        "The table:[%s] writer resource:[%s] exists", tableIdentity, sourceId);
                tableWriterResources.add(sourceId);
            } finally {
                lock4Writer.unlock();
            }
        }

        /**
         * Allows one cleaner per table per node. A second cleaner for the same table fails even if
         * its id is different.
         */
        public void addCleanerResource(TableIdentity tableIdentity, String sourceId) {
            lock4Cleaner.lock();
            try {
                Preconditions.checkState(!tableCleanerResource.containsKey(tableIdentity),
                        "The table:[%s] cleaner resource:[%s] exists", tableIdentity, sourceId);
                tableCleanerResource.put(tableIdentity, sourceId);
            } finally {
                lock4Cleaner.unlock();
            }
        }

        /**
         * For an unseen table, the helper first creates an empty set, and the emptiness check then
         * removes it again, so the map ends unchanged. The table's entry is dropped once its last
         * id is removed.
         */
        public void removeReaderSource(TableIdentity tableIdentity, String sourceId) {
            lock4Reader.lock();
            try {
                Set<String> tableReaderResources = getTableReaderResources(tableIdentity);
                tableReaderResources.remove(sourceId);
                if (tableReaderResources.isEmpty()) {
                    tableReaderResource.remove(tableIdentity);
                }
            } finally {
                lock4Reader.unlock();
            }

        }

        public void removeWriterSource(TableIdentity tableIdentity, String sourceId) {
            lock4Writer.lock();
            try {
                Set<String> tableWriterResources = getTableWriterResources(tableIdentity);
                tableWriterResources.remove(sourceId);
                if (tableWriterResources.isEmpty()) {
                    tableWriterResource.remove(tableIdentity);
                }
            } finally {
                lock4Writer.unlock();
            }
        }

        /**
         * Removal requires a recorded cleaner whose id equals sourceId. A missing entry fails
         * checkNotNull, and a different id fails checkArgument. In both cases the map is left
         * unchanged.
         */
        public void removeCleanerSource(TableIdentity tableIdentity, String sourceId) {
            lock4Cleaner.lock();
            try {
                String s = Preconditions.checkNotNull(tableCleanerResource.get(tableIdentity),
                        "Table:[%s] cleaner source:[%s] not exists", tableIdentity, sourceId);
                Preconditions.checkArgument(Objects.equals(s, sourceId),
                        "Table:[%s] cleaner source:[%s] not:[%s]", tableIdentity, s, sourceId);
                tableCleanerResource.remove(tableIdentity);
            } finally {
                lock4Cleaner.unlock();
            }
        }
    }
}
