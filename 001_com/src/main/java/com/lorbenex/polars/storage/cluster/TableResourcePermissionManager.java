/*
 * Tracks, for one table, which cluster nodes hold writer, reader or cleaner permissions and
 * decides whether a new request conflicts with them. Writers and readers are kept in maps keyed by
 * resource id, at most one cleaner is held, and resource2Node records the node behind every held
 * id, so ids must be unique across all three kinds. A cleaner excludes everything else, a writer
 * conflicts only with writers whose columns share a serial position, and a reader conflicts only
 * with a cleaner. Before reporting a conflict, the apply and canApply methods force-release
 * holdings whose node the supplied checker reports as expired and then retry, entering again the
 * reentrant lock that guards every state change. Release methods drop the resource and its node
 * binding and run an optional consumer, while apply methods run their optional bind consumer only
 * after a successful grant.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.cluster.ClusterStoragePermissionManager.ClusterCleanerResource;
import com.lorbenex.polars.storage.cluster.ClusterStoragePermissionManager.ClusterReaderResource;
import com.lorbenex.polars.storage.cluster.ClusterStoragePermissionManager.ClusterWriterResource;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableResourcePermissionManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableResourcePermissionManager.class);
    private final TableIdentity tableIdentity;
    /**
     * Node holding each currently granted resource id, shared by writers, readers and the cleaner;
     * bindNode rejects an id already present, so one id cannot be held twice even under different
     * kinds.
     */
    private final Map<String, SnapRoleIdentity> resource2Node = new ConcurrentHashMap<>();
    /**
     * Returns true when the given node counts as expired; its holdings are then force-released
     * during conflict checks before any conflict is reported.
     */
    private final Function<SnapRoleIdentity, Boolean> isNodeExpiredChecker;
    private final Map<String, ClusterWriterResource> writerResourceMap;
    private final Map<String, ClusterReaderResource> readerResourceMap;
    /**
     * At most one cleaner is held; the field is volatile so cleanerPermissionExist can read it
     * without taking the lock, while both places that assign it do so under the lock.
     */
    private volatile ClusterCleanerResource cleanerResourceHandler;
    /**
     * called under the lock whenever the writer map is empty after a writer release
     */
    private Consumer<TableIdentity> emptyWriterCallback = tableIdentity1 -> {
        // do nothing
    };
    /**
     * Reentrant because the retry paths call their own method again and the expiry checks call
     * release methods, each of which locks again while the lock is already held by the same
     * thread.
     */
    private Lock lock = new ReentrantLock();


    public TableResourcePermissionManager(TableIdentity tableIdentity, Function<SnapRoleIdentity, Boolean> nodeChecker) {
        this.tableIdentity = tableIdentity;
        writerResourceMap = new ConcurrentHashMap<>();
        readerResourceMap = new ConcurrentHashMap<>();
        this.isNodeExpiredChecker = nodeChecker;
    }

    /**
     * Records which node holds resourceId and fails through checkArgument if the id is already
     * bound, whatever kind of resource it belongs to. The reader and writer apply paths call it
     * after their own duplicate check and before storing the resource, so a failure here leaves
     * their map unchanged.
     */
    private void bindNode(String resourceId, SnapRoleIdentity roleId) {
        SnapRoleIdentity nodeIdentity = resource2Node.get(resourceId);
        Preconditions.checkArgument(nodeIdentity == null, "the resource:[%s] bound to node:[%s]", resourceId, nodeIdentity);
        // The put must find no previous value; under the lock this follows from the check just
        // above.
        Preconditions.checkState(resource2Node.put(resourceId, roleId) == null, "The table resource manager thread unsafe");
    }

    /**
     * Returns a conflict for the first held writer that shares a column with the request, or
     * success. Columns match by serial position alone through ColumnSerial, so names and types are
     * ignored. Example: a held writer on positions 1 and 3 and a request for positions 3 and 5
     * yield a conflict naming that writer, its node and its column at position 3. Only one
     * conflict is reported even when several writers overlap, and which one depends on map
     * iteration order.
     */
    private ConflictResult calculateWriterConflictResult(Column[] columns) {
        // Duplicate input columns collapse when copied into the set; an empty array gives an empty
        // target and therefore always success.
        Set<ColumnSerial> target = ImmutableSet.copyOf(columns).stream().map(ColumnSerial::wrap).collect(Collectors.toSet());
        for (ClusterWriterResource appliedResource : writerResourceMap.values()) {
            Column[] openedColumns = appliedResource.getColumns();
            for (int i = 0; i < openedColumns.length; i++) {
                if (target.contains(ColumnSerial.wrap(openedColumns[i]))) {
                    String appliedResourceId = appliedResource.getResourceId();
                    SnapRoleIdentity holdNode = resource2Node.get(appliedResourceId);
                    return ConflictResult.conflictWriter(tableIdentity, new String[]{appliedResourceId}, new SnapRoleIdentity[]{holdNode}, new Column[]{openedColumns[i]});
                }
            }
        }
        return ConflictResult.success();
    }

    /**
     * Force-releases every writer whose node the checker reports expired. Removing entries while
     * iterating is allowed because the map is a ConcurrentHashMap, whose iterators do not throw on
     * concurrent change. Callers hold the lock.
     */
    private void checkAndCleanExpiredWriter() {
        for (ClusterWriterResource appliedResource : writerResourceMap.values()) {
            String appliedResourceId = appliedResource.getResourceId();
            SnapRoleIdentity holdNode = resource2Node.get(appliedResourceId);
            if (isNodeExpiredChecker.apply(holdNode)) {
                LOGGER.warn("The node:[{}] expired and will force to release the holding writer resource:[{}]", holdNode, appliedResource.getResourceId());
                // Uses the throwing release, which also runs emptyWriterCallback if this removal
                // empties the writer map.
                releaseWriter(appliedResource.getResourceId());
            }
        }
    }

    /**
     * Builds an array parallel to conflictIds holding the node bound to each id, or null where no
     * node is bound.
     */
    @NotNull
    private SnapRoleIdentity[] getHoldNodes(String[] conflictIds) {
        SnapRoleIdentity[] holdNodes = new SnapRoleIdentity[conflictIds.length];
        for (int i = 0; i < holdNodes.length; i++) {
            holdNodes[i] = resource2Node.get(conflictIds[i]);
        }
        return holdNodes;
    }

    public TableIdentity getTableIdentity() {
        return tableIdentity;
    }

    /**
     * The getters return the live maps rather than copies, so changes made through them bypass the
     * lock and the binding rules kept by bindNode.
     */
    public Map<String, SnapRoleIdentity> getResource2Node() {
        return resource2Node;
    }

    public Map<String, ClusterWriterResource> getWriterResourceMap() {
        return writerResourceMap;
    }

    public Map<String, ClusterReaderResource> getReaderResourceMap() {
        return readerResourceMap;
    }

    public ClusterCleanerResource getCleanerResourceHandler() {
        return cleanerResourceHandler;
    }

    public Consumer<TableIdentity> getEmptyWriterCallback() {
        return emptyWriterCallback;
    }

    /**
     * Replaces the callback run by releaseWriter whenever the writer map is empty after a release;
     * the default does nothing.
     */
    public void setEmptyWriterCallback(Consumer<TableIdentity> emptyOutCallback) {
        this.emptyWriterCallback = emptyOutCallback;
    }

    /**
     * True only when no cleaner, writer or reader is held; unlike the other checks it does not
     * release expired holdings first.
     */
    public boolean isFree() {
        this.lock.lock();

        boolean free;
        try {
            free = this.cleanerResourceHandler == null && this.writerResourceMap.isEmpty() && this.readerResourceMap.isEmpty();
        } finally {
            this.lock.unlock();
        }

        return free;
    }

    /**
     * Readers are blocked only by a cleaner; if the cleaner's node has expired it is released here
     * and the answer becomes true. Nothing is reserved, so a later apply call can still fail.
     */
    public boolean canApplyReaderHandler() {
        this.lock.lock();

        try {
            if (this.cleanerResourceHandler != null) {
                this.checkAndCleanExpiredCleaner();
                if (this.cleanerResourceHandler == null) {
                    return true;
                }

                return false;
            }

            return true;
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Callers hold the lock. Releases the cleaner only when the checker reports its node expired,
     * using the throwing release, which succeeds here because the id passed is that of the current
     * cleaner.
     */
    protected void checkAndCleanExpiredCleaner() {
        if (this.cleanerResourceHandler != null) {
            SnapRoleIdentity holdNode = this.resource2Node.get(this.cleanerResourceHandler.getResourceId());
            if (this.isNodeExpiredChecker.apply(holdNode)) {
                // release cleaner resource directly
                LOGGER.warn("The hold node:[{}] expired and will force to release cleaner resource:[{}] directly", holdNode, cleanerResourceHandler.getResourceId());
                releaseCleaner(cleanerResourceHandler.getResourceId());
            }
        }

    }

    public ConflictResult applyReaderPermission(SnapRoleIdentity roleIdentity, String resourceId, SnapTableIdentity tableIdentity, Column[] reading) {
        return applyReaderPermission(roleIdentity, resourceId, tableIdentity, reading, (a, b) -> {
        });
    }

    /**
     * Grants a reader unless a live cleaner holds the table. The reading columns are stored but
     * never compared with writers, so readers and writers coexist. On success the resource is
     * registered, bound to roleIdentity, and nodeBindConsumer runs with this manager's table
     * identity.
     */
    public ConflictResult applyReaderPermission(SnapRoleIdentity roleIdentity, String resourceId, SnapTableIdentity tableIdentity, Column[] reading, BiConsumer<TableIdentity, String> nodeBindConsumer) {
        // The snapshot must belong to this table by uuid; this check runs before locking and a
        // mismatch fails through checkArgument.
        Preconditions.checkArgument(Objects.equals(this.tableIdentity.uuid, tableIdentity.uuid), "Table:[%s] but snap:[%s]", this.tableIdentity, tableIdentity);

        this.lock.lock();
        try {
            if (this.cleanerResourceHandler != null) {
                checkAndCleanExpiredCleaner();
                if (this.cleanerResourceHandler != null) {
                    SnapRoleIdentity holdNode = resource2Node.get(this.cleanerResourceHandler.getResourceId());
                    return ConflictResult.conflictCleaner(this.tableIdentity, this.cleanerResourceHandler.getResourceId(), holdNode);
                }
            }

            // The reader resource keeps the given snapshot identity, not this manager's table
            // identity.
            ClusterReaderResource inResource = new ClusterReaderResource(resourceId, tableIdentity, reading);
            // A second reader with the same id fails here before any state changes.
            Preconditions.checkState(!this.readerResourceMap.containsKey(inResource.getResourceId()), "Table:[%s] reader Resource:[%s] exists", tableIdentity, inResource.getResourceId());
            bindNode(resourceId, roleIdentity);
            this.readerResourceMap.put(inResource.getResourceId(), inResource);
            // Runs after the resource is stored, so if the consumer throws, the reader stays
            // registered and bound.
            nodeBindConsumer.accept(this.tableIdentity, resourceId);
            return ConflictResult.success();
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Answers whether applyWriterPermission with these columns would succeed now, releasing an
     * expired cleaner or expired writers along the way; no permission is reserved.
     */
    public boolean canApplyWriterHandler(Column[] writing) {
        this.lock.lock();

        boolean canApply;
        try {
            if (this.cleanerResourceHandler != null) {
                checkAndCleanExpiredCleaner();
                if (this.cleanerResourceHandler != null) {
                    return false;
                }

                // The expired cleaner was just released, so the repeated call takes the writer
                // path; it locks again, which the reentrant lock allows.
                return this.canApplyWriterHandler(writing);
            }

            checkAndCleanExpiredWriter();
            ConflictResult conflictResult = calculateWriterConflictResult(writing);
            canApply = !conflictResult.isConflict();
        } finally {
            this.lock.unlock();
        }

        return canApply;
    }

    public ConflictResult applyWriterPermission(SnapRoleIdentity roleIdentity, String resourceId, Column[] writing) {
        return applyWriterPermission(roleIdentity, resourceId, writing, (a, b) -> {
        });
    }

    /**
     * Grants a writer when no live cleaner holds the table and no live writer uses any of the same
     * column serial positions; otherwise it returns the conflict. Expired holders are released
     * first, so a conflict is only reported against nodes the checker still treats as live.
     */
    public ConflictResult applyWriterPermission(SnapRoleIdentity roleIdentity, String resourceId, Column[] writing, BiConsumer<TableIdentity, String> nodeBindConsumer) {
        this.lock.lock();
        try {
            if (this.cleanerResourceHandler != null) {
                checkAndCleanExpiredCleaner();
                if (cleanerResourceHandler != null) {
                    SnapRoleIdentity holdNode = resource2Node.get(this.cleanerResourceHandler.getResourceId());
                    return ConflictResult.conflictCleaner(this.tableIdentity, this.cleanerResourceHandler.getResourceId(), holdNode);
                }
                // retry
                return applyWriterPermission(roleIdentity, resourceId, writing, nodeBindConsumer);
            }

            // Expired writers are released first so that their columns cannot produce a conflict.
            checkAndCleanExpiredWriter();
            ConflictResult conflictResult = calculateWriterConflictResult(writing);
            if (conflictResult.isConflict()) {
                return conflictResult;
            }

            ClusterWriterResource outResource = new ClusterWriterResource(resourceId, this.tableIdentity, writing);
            // A duplicate writer id fails here; bindNode then also rejects an id held by a reader
            // or the cleaner.
            Preconditions.checkState(!this.writerResourceMap.containsKey(outResource.getResourceId()), "Table:[%s] writer resource:[%s] exists", this.tableIdentity, outResource.getResourceId());
            bindNode(outResource.getResourceId(), roleIdentity);
            this.writerResourceMap.put(outResource.getResourceId(), outResource);
            // Runs only after the writer is stored and bound, receiving this manager's table
            // identity and the new resource id.
            nodeBindConsumer.accept(this.tableIdentity, resourceId);
            return ConflictResult.success();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Callers hold the lock. Unlike the writer check, a reader with no bound node fails through
     * checkNotNull instead of being passed to the checker.
     */
    protected void checkAndCleanExpiredReader() {
        for (ClusterReaderResource appliedResource : readerResourceMap.values()) {
            String appliedResourceId = appliedResource.getResourceId();
            SnapRoleIdentity holdNode = Preconditions.checkNotNull(resource2Node.get(appliedResourceId), "The node of resource:[%s] is null", appliedResourceId);
            if (isNodeExpiredChecker.apply(holdNode)) {
                LOGGER.warn("The node:[{}] expired and will force to release the holding reader resource:[{}]", holdNode, appliedResource.getResourceId());
                releaseReader(appliedResource.getResourceId());
            }
        }
    }

    /**
     * Checks the cleaner, then readers, then writers, because a cleaner needs the table to itself.
     * Whenever expired holders are released the method calls itself again, re-running all checks
     * under the same reentrant lock.
     */
    public boolean canApplyCleanerHandler() {
        this.lock.lock();

        try {
            if (this.cleanerResourceHandler != null) {
                checkAndCleanExpiredCleaner();
                if (cleanerResourceHandler != null) {
                    return false;
                }

                return this.canApplyCleanerHandler();
            }

            if (!this.readerResourceMap.isEmpty()) {
                checkAndCleanExpiredReader();
                if (!readerResourceMap.isEmpty()) {
                    return false;
                }
                // retry
                return canApplyCleanerHandler();
            }

            // No cleaner and no readers remain at this point, so an empty writer map means a
            // cleaner can be granted.
            if (this.writerResourceMap.isEmpty()) {
                return true;
            }

            checkAndCleanExpiredWriter();
            if (!writerResourceMap.isEmpty()) {
                return false;
            }
            // retry
            return canApplyCleanerHandler();
        } finally {
            this.lock.unlock();
        }
    }

    public ConflictResult applyCleanerPermission(SnapRoleIdentity roleIdentity, String resourceId) {
        return applyCleanerPermission(roleIdentity, resourceId, (tableIdentity, s) -> {
        });
    }

    /**
     * Grants the single cleaner only when no cleaner, reader or writer is held. Readers are
     * checked before writers, so with both present the conflict lists every reader id and none of
     * the writers. Reader and writer conflicts carry all held ids with their nodes and an empty
     * column array. After releasing expired holders the method calls itself to re-check
     * everything.
     */
    public ConflictResult applyCleanerPermission(SnapRoleIdentity roleIdentity, String resourceId, BiConsumer<TableIdentity, String> nodeBindConsumer) {
        this.lock.lock();

        try {
            if (this.cleanerResourceHandler == null) {
                if (this.readerResourceMap.isEmpty()) {
                    if (this.writerResourceMap.isEmpty()) {
                        this.cleanerResourceHandler = new ClusterCleanerResource(resourceId, this.tableIdentity);
                        bindNode(resourceId, roleIdentity);
                        nodeBindConsumer.accept(this.tableIdentity, resourceId);
                        return ConflictResult.success();
                    } else {
                        checkAndCleanExpiredWriter();
                        if (this.writerResourceMap.isEmpty()) {
                            return applyCleanerPermission(roleIdentity, resourceId, nodeBindConsumer);
                        }

                        // All writer ids still held after the expired ones were removed, turned
                        // into an array for the conflict result.
                        String[] conflictIds = this.writerResourceMap.keySet().toArray(new String[0]);
                        SnapRoleIdentity[] holdNodes = getHoldNodes(conflictIds);
                        return ConflictResult.conflictWriter(this.tableIdentity, conflictIds, holdNodes, new Column[0]);
                    }
                } else {
                    checkAndCleanExpiredReader();
                    if (this.readerResourceMap.isEmpty()) {
                        return applyCleanerPermission(roleIdentity, resourceId, nodeBindConsumer);
                    }

                    String[] conflictIds = this.readerResourceMap.keySet().toArray(new String[0]);
                    SnapRoleIdentity[] holdNodes = getHoldNodes(conflictIds);
                    return ConflictResult.conflictReader(this.tableIdentity, conflictIds, holdNodes, new Column[0]);
                }
            } else {
                checkAndCleanExpiredCleaner();
                if (cleanerResourceHandler == null) {
                    return applyCleanerPermission(roleIdentity, resourceId, nodeBindConsumer);
                }
                SnapRoleIdentity holdNode = resource2Node.get(this.cleanerResourceHandler.getResourceId());
                return ConflictResult.conflictCleaner(this.tableIdentity, this.cleanerResourceHandler.getResourceId(), holdNode);
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Releases a writer and fails if the id is not held; see the three-argument form for the order
     * of steps.
     */
    public void releaseWriter(String handlerId) {
        releaseWriter((a, b) -> {
        }, handlerId);
    }

    public void releaseWriter(BiConsumer<TableIdentity, String> nodeReleaseConsumer, String resourceId) {
        releaseWriter(nodeReleaseConsumer, resourceId, true);
    }

    /**
     * Read without the lock; the answer may already be stale when the caller uses it.
     */
    public boolean writerPermissionExist(String resourceId) {
        return writerResourceMap.containsKey(resourceId);
    }

    public boolean readerPermissionExist(String resourceId) {
        return readerResourceMap.containsKey(resourceId);
    }

    /**
     * Reads the volatile field once into a local so the null check and the id comparison see the
     * same cleaner without locking.
     */
    public boolean cleanerPermissionExist(String resourceId) {
        ClusterCleanerResource cleaner = cleanerResourceHandler;
        return cleaner != null && Objects.equals(cleaner.getResourceId(), resourceId);
    }

    public void releaseWriter(String resourceId, boolean errorThrow) {
        releaseWriter((a, b) -> {
        }, resourceId, errorThrow);
    }

    /**
     * Removes the writer and its node binding, then runs nodeReleaseConsumer even when the id was
     * not held. With errorThrow set, a missing id fails through checkNotNull only after that, so
     * the callback and consumer have already run.
     */
    public void releaseWriter(BiConsumer<TableIdentity, String> nodeReleaseConsumer, String handlerId, boolean errorThrow) {
        this.lock.lock();
        try {
            ClusterWriterResource remove = this.writerResourceMap.remove(handlerId);
            // Checked on every call, so the callback also fires when the id was not held but the
            // writer map is empty.
            if (this.writerResourceMap.isEmpty()) {
                this.emptyWriterCallback.accept(this.tableIdentity);
            }
            if (remove != null) {
                resource2Node.remove(handlerId);
            }
            nodeReleaseConsumer.accept(this.tableIdentity, handlerId);
            if (errorThrow) {
                Preconditions.checkNotNull(remove, "Table:[%s] not contain writer res:[%s]", this.tableIdentity, handlerId);
            }
        } finally {
            this.lock.unlock();
        }

    }

    public void releaseReader(String resourceId) {
        releaseReader((a, b) -> {
        }, resourceId);
    }

    public void releaseReader(BiConsumer<TableIdentity, String> nodeReleaseConsumer, String resourceId) {
        releaseReader(nodeReleaseConsumer, resourceId, true);
    }

    public void releaseReader(String resourceId, boolean errorThrow) {
        releaseReader((a, b) -> {
        }, resourceId, errorThrow);
    }

    /**
     * Same order as releaseWriter without the empty callback: the consumer runs whether or not the
     * id was held, then a missing id fails when errorThrow is set.
     */
    public void releaseReader(BiConsumer<TableIdentity, String> nodeReleaseConsumer, String resourceId, boolean errorThrow) {
        this.lock.lock();
        try {
            ClusterReaderResource remove = this.readerResourceMap.remove(resourceId);
            if (remove != null) {
                resource2Node.remove(resourceId);
            }
            nodeReleaseConsumer.accept(this.tableIdentity, resourceId);
            if (errorThrow) {
                Preconditions.checkNotNull(remove, "Table:[%s] not contain reader res:[%s]", this.tableIdentity, resourceId);
            }
        } finally {
            this.lock.unlock();
        }

    }

    public void releaseCleaner(String resourceId) {
        releaseCleaner((a, b) -> {
        }, resourceId);
    }

    public void releaseCleaner(BiConsumer<TableIdentity, String> nodeBindConsumer, String resourceId) {
        releaseCleaner(nodeBindConsumer, resourceId, true);
    }

    protected void releaseCleaner(String resourceId, boolean errorThrow) {
        releaseCleaner((a, b) -> {
        }, resourceId, errorThrow);
    }

    /**
     * Clears the cleaner only when resourceId matches the one held. On a mismatch or when no
     * cleaner is held nothing changes and the consumer does not run; with errorThrow an
     * IllegalArgumentException is thrown instead.
     */
    public void releaseCleaner(BiConsumer<TableIdentity, String> nodeBindConsumer, String resourceId, boolean errorThrow) {
        this.lock.lock();
        try {
            if (this.cleanerResourceHandler == null || !Objects.equals(resourceId, cleanerResourceHandler.getResourceId())) {
                if (errorThrow) {
                    throw new IllegalArgumentException(String.format("Table:[%s] not contain cleaner res:[%s]", this.tableIdentity, resourceId));
                }
            } else {
                this.cleanerResourceHandler = null;
                resource2Node.remove(resourceId);
                nodeBindConsumer.accept(this.tableIdentity, resourceId);
            }
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * The quiet forms pass errorThrow as false, so releasing an id that is not held is ignored;
     * the writer form can still run emptyWriterCallback.
     */
    public void releaseWriterQuietly(String resourceId) {
        releaseWriter(resourceId, false);
    }

    public void releaseReaderQuietly(String resourceId) {
        releaseReader(resourceId, false);
    }

    public void releaseCleanerQuietly(String resourceId) {
        releaseCleaner(resourceId, false);
    }

    /**
     * Key used when comparing requested columns with the columns of held writers.
     */
    protected static class ColumnSerial {
        public final String name;
        public final FieldType type;
        public final int serialPosition;

        public ColumnSerial(String name, FieldType type, int serialPosition) {
            this.name = name;
            this.type = type;
            this.serialPosition = serialPosition;
        }

        public static ColumnSerial wrap(Column column) {
            return new ColumnSerial(column.name, column.type, column.serialPosition);
        }

        /**
         * Equality uses serialPosition only, so two columns with different names or types but the
         * same position count as the same column in conflict checks.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof ColumnSerial)) {
                return false;
            } else {
                ColumnSerial that = (ColumnSerial) o;
                return this.serialPosition == that.serialPosition;
            }
        }

        /**
         * Calls type.toString, so type must be non-null when this is printed.
         */
        public String toString() {
            return this.name + "#" + this.serialPosition + "(" + this.type.toString() + ")";
        }

        /**
         * Hashes the same single field that equals compares, keeping hash-based sets consistent
         * with equality.
         */
        public int hashCode() {
            return Objects.hash(serialPosition);
        }
    }
}
