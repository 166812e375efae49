package com.lorbenex.polars.core;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.TransactionTableMeta;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.model.TableAlreadyExistsException;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.collect.Sets;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.Utils;
import com.google.errorprone.annotations.concurrent.GuardedBy;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.annotation.concurrent.ThreadSafe;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class TransactionTableStatus implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionTableStatus.class);

    /**
     * Per schema, maps each table's current in-transaction name to its view. A rename moves the
     * view to its new key. Inner maps are created lazily by ensureTableViews, so even a plain
     * lookup leaves an empty entry for the schema.
     */
    protected final Map<SchemaIdentity, Map<String, TableView>> schemaTableViews = new ConcurrentHashMap<>();

    /**
     * Reads committed tables through the transaction; it is only consulted when no in-transaction
     * view exists for a name.
     */
    protected final PersistView persistView;
    /**
     * Reentrant, so a method holding it can call loadTable, getPersistLatestView or
     * getPersistSpecificSnapTable, which lock it again without deadlocking.
     */
    private final Lock innerLock = new ReentrantLock();
    private final Transaction transaction;
    /**
     * Receives a hook for most recorded changes and every commit or rollback event; the
     * constructor registers transactionTableMeta on it as a listener.
     */
    private final TransactionTableListenerManager tableStatusTimeline;
    private final TransactionTableMeta transactionTableMeta;
    /**
     * Old names of tables renamed in this transaction. getPersistLatestView returns empty for
     * them, and createTable refuses them, so the committed table under the old name cannot
     * reappear before commit.
     */
    private final Set<String> alteredTableName = Sets.newConcurrentHashSet();
    private final Set<String> immutableTable = new HashSet<>();

    /**
     * The meta listener is registered here, before any hook can fire; binding the listener manager
     * to the transaction is left to init, which must be called separately.
     */
    public TransactionTableStatus(Transaction transaction) {
        this.transaction = transaction;
        this.tableStatusTimeline = new TransactionTableListenerManager();
        this.transactionTableMeta = new TransactionTableMeta();
        tableStatusTimeline.addTransactionTableStatusListener(this.transactionTableMeta);
        this.persistView = new PersistView(transaction);
    }

    /**
     * Returns the positions 0 to i-1, for example fill(3) gives {0, 1, 2} and fill(0) an empty
     * array; TableBlockStruct.delete(String[]) uses it to name every block position of a column.
     */
    private static int[] fill(int i) {
        int[] r = new int[i];
        for (int j = 0; j < i; ++j) {
            r[j] = j;
        }
        return r;
    }

    public void init() {
        tableStatusTimeline.init(transaction);
    }

    /**
     * Builds a new outer map with an ImmutableSet copy of each schema's views, so later changes to
     * either side don't show through; it runs without innerLock and copies whatever the concurrent
     * maps hold at that moment.
     */
    public Map<SchemaIdentity, Set<TableView>> getTableViews() {
        Map<SchemaIdentity, Set<TableView>> r = new HashMap<>();
        schemaTableViews.forEach((k, v) -> r.put(k, ImmutableSet.copyOf(v.values())));
        return r;
    }

    /**
     * Returns the live inner map rather than a copy, or empty when this schema has never been
     * looked up in the transaction.
     */
    public Optional<Map<String, TableView>> getTableViews(SchemaIdentity i) {
        return Optional.ofNullable(schemaTableViews.get(i));
    }

    /**
     * A dropped table has a Drop tail with a null snapshot, so its view yields empty and this
     * returns false even though a committed table still exists; a name with no view falls back to
     * the committed latest snapshot.
     */
    public boolean tableExists(@NotNull SchemaIdentity identity, String tableName) {
        return getLatestTable(identity, tableName).isPresent();
    }

    /**
     * Loads the committed table into a view if needed and appends a Drop step. It throws
     * TableDoesNotExistException when neither a view nor a committed table exists, and
     * TableView.drop fails its state check when the tail is already sealed, for example after a
     * data preparation or an earlier drop. No listener hook is fired here.
     */
    public void drop(SchemaIdentity identity, String tableName) {
        innerLock.lock();
        try {
            ensureTableViewLoaded(identity, tableName).drop();
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * The plain get is tried first, so the common case avoids computeIfAbsent; both paths return
     * the same map instance for a schema once it exists.
     */
    private Map<String, TableView> ensureTableViews(SchemaIdentity identity) {
        Map<String, TableView> stringTableViewMap = schemaTableViews.get(identity);
        if (stringTableViewMap != null) {
            return stringTableViewMap;
        } else {
            return schemaTableViews.computeIfAbsent(identity, i -> new ConcurrentHashMap<>());
        }
    }

    /**
     * Looks the view up by the snapshot identity's name and returns the view's head snapshot if
     * any non-persisted item in the chain has the requested version; empty when no view exists.
     */
    public Optional<SnapTable> getHeadIfTransientView(SchemaIdentity schemaIdentity, SnapTableIdentity snapTableIdentity) {
        TableView tableView = getTableView(schemaIdentity, snapTableIdentity.name);
        if (tableView != null) {
            return tableView.getHeadVersionIfTransientView(snapTableIdentity);
        }
        return Optional.empty();
    }

    public boolean isTransientView(SchemaIdentity schemaIdentity, SnapTableIdentity snapTableIdentity) {
        return getHeadIfTransientView(schemaIdentity, snapTableIdentity).isPresent();
    }

    /**
     * Compares only the tail's current version. For a Data tail that is the block struct's
     * tableVersion, and a Drop tail has no snapshot, so the result is false.
     */
    public boolean isTailIfTransientView(SchemaIdentity schemaIdentity, SnapTableIdentity snapTableIdentity) {
        TableView tableView = getTableView(schemaIdentity, snapTableIdentity.name);
        if (tableView != null) {
            SnapTable tailSnapTable = tableView.tail.getCurrentSnapTable();
            return tailSnapTable != null && tailSnapTable.version == snapTableIdentity.version;
        }
        return false;
    }

    /**
     * Only version 0 snapshots may be created; any other version fails with
     * IllegalArgumentException before the lock is taken. Duplicates are detected only against this
     * transaction's views and renamed-away names.
     */
    public void createTable(SchemaIdentity identity, @NotNull SnapTable table) {
        Preconditions.checkArgument(table.version == 0L, "Only table with [CREATION_VERSION] can be created");
        innerLock.lock();
        try {
            if (alteredTableName.contains(table.name)) {
                throw new TableAlreadyExistsException("Txn:[" + transaction.getTransactionId() + "]." + "The table:[" + table.name + "] is altered in current txn." + "Commit this txn and create this table again");
            }
            Map<String, TableView> tableViews = ensureTableViews(identity);
            if (tableViews.containsKey(table.name)) {
                throw new TableAlreadyExistsException("Txn:[" + transaction.getTransactionId() + "] schema:["+identity+"].Table:[" + table.name + "]");
            }
            // The view is registered first and then given its Create head, so the map entry and
            // the chain are set up inside the same locked section.
            tableViews.put(table.name, new TableView());
            tableViews.get(table.name).create(identity, table);

            // Fired only after the view holds the Create head, so listeners see the table already
            // registered.
            tableStatusTimeline.createTableHook(identity, table);
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * A name with a view, even one whose tail is a Drop and yields empty, never falls back to the
     * committed table; only names with no view at all consult persistView.
     */
    public Optional<SnapTable> getLatestTable(SchemaIdentity identity, String tableName) {
        Preconditions.checkNotNull(tableName);
        innerLock.lock();
        try {
            Map<String, TableView> tableViews = ensureTableViews(identity);
            if (tableViews.containsKey(tableName)) {
                return tableViews.get(tableName).getFinalSnapTable();
            } else {
                return getPersistLatestView(identity, tableName);
            }
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * A name renamed away in this transaction is reported absent here even though the committed
     * table under that name still exists.
     */
    public Optional<SnapTable> getPersistLatestView(SchemaIdentity schemaIdentity, String tableName) {
        innerLock.lock();
        try {
            if (alteredTableName.contains(tableName)) {
                return Optional.empty();
            }
            return persistView.getLatestTableByName(schemaIdentity, tableName);
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Unlike getPersistLatestView, this does not consult alteredTableName; it asks persistView
     * directly for the identity and version.
     */
    public Optional<SnapTable> getPersistSpecificSnapTable(SchemaIdentity schemaIdentity, SnapTableIdentity snapTableIdentity) {
        innerLock.lock();
        try {
            return persistView.getSpecificSnapTable(schemaIdentity, snapTableIdentity);
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Looks for the exact version among committed snapshots first, and only on a miss scans the
     * view items of the same table name.
     */
    public Optional<SnapTable> getSpecificPersistSnapTable(SchemaIdentity schemaIdentity, TableIdentity tableIdentity, long version) {
        Optional<SnapTable> persistSpecificSnapTable = getPersistSpecificSnapTable(schemaIdentity, SnapTableIdentity.create(tableIdentity, version));
        if (persistSpecificSnapTable.isPresent()) {
            return persistSpecificSnapTable;
        }
        //table view item is a linked table:head->current->tail
        //When the block of a table was written and has not been committed, some table has been created.
        //We can not find target version then.
        //Only selecting the item between the head and the tail,we can get the target persist version if it
        //has not been committed.
        TableView tableView = this.getTableView(schemaIdentity, tableIdentity.name);
        if (tableView == null) {
            return Optional.empty();
        }
        return tableView.getSpecificSnapTable(version);
    }

    private long getTxnId() {
        return transaction.getTransactionId();
    }

    /**
     * Returns the existing view if any. Otherwise the committed latest snapshot becomes the
     * Persist head of a new registered view, and loadPersistTableViewHook is fired. It returns
     * null when the table is neither in a view nor committed, or when its name was renamed away.
     */
    private TableView loadTable(SchemaIdentity identity, String tableName) {
        innerLock.lock();
        try {
            TableView view = getTableView(identity, tableName);
            if (view != null) {
                return view;
            }
            //Otherwise find it from the persisted view.
            Optional<SnapTable> latestTableByName = getPersistLatestView(identity, tableName);
            if (!latestTableByName.isPresent()) {
                return null;
            }
            //Register the persisted table as a new view.
            Map<String, TableView> tableViews = ensureTableViews(identity);

            TableView tableView = new TableView();
            SnapTable persistTable = latestTableByName.get();
            tableView.load(identity, persistTable);
            tableViews.put(tableName, tableView);

            // Fired after the view is in the map, so listeners and later lookups agree that the
            // table is loaded.
            tableStatusTimeline.loadPersistTableViewHook(identity, persistTable);
            return tableView;
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Defaults to no accessory columns and DataVersionMode.AUTO before delegating to the full
     * overload.
     */
    public void alterTable(SchemaIdentity identity, @NotNull String tableName,
                           long dependVersion,
                           @NotNull String modifyTableName,
                           @NotNull Map<String, String> modifyColumnNames,
                           @NotNull Map<Integer, Column> addColumns,
                           @NotNull List<String> dropColumns) {
        alterTable(identity, tableName, dependVersion, modifyTableName, modifyColumnNames, addColumns, new HashMap<>(), dropColumns, DataVersionMode.AUTO);
    }

    /**
     * Same as the full overload with DataVersionMode.AUTO.
     */
    public void alterTable(@NotNull SchemaIdentity identity, @NotNull String tableName,
                           long dependVersion,
                           @NotNull String modifyTableName,
                           @NotNull Map<String, String> modifyColumnNames,
                           @NotNull Map<Integer, Column> addColumns,
                           @NotNull Map<Integer, AccessoryColumn.AccessoryColumnDesc> insertAccessoryColumns,
                           @NotNull List<String> dropColumns) {
        alterTable(identity, tableName, dependVersion, modifyTableName, modifyColumnNames, addColumns, insertAccessoryColumns, dropColumns, DataVersionMode.AUTO);
    }

    /**
     * Same as the full overload with an empty accessory-column map.
     */
    public void alterTable(@NotNull SchemaIdentity identity, @NotNull String tableName,
                           long dependVersion,
                           @NotNull String modifyTableName,
                           @NotNull Map<String, String> modifyColumnNames,
                           @NotNull Map<Integer, Column> addColumns,
                           @NotNull List<String> dropColumns,
                           DataVersionMode mode) {
        alterTable(identity, tableName, dependVersion, modifyTableName, modifyColumnNames, addColumns, new HashMap<>(), dropColumns, mode);
    }

    /**
     * Applies one alter step under innerLock. It loads the view, checks that the tail snapshot
     * exists and matches dependVersion, rejects sealed views and rename clashes, appends an Alter
     * item, re-keys the view on rename, and finally notifies listeners with the new snapshot.
     */
    public void alterTable(@NotNull SchemaIdentity identity, @NotNull String tableName,
                           long dependVersion,
                           @NotNull String modifyTableName,
                           @NotNull Map<String, String> modifyColumnNames,
                           @NotNull Map<Integer, Column> addColumns,
                           @NotNull Map<Integer, AccessoryColumn.AccessoryColumnDesc> insertAccessoryColumns,
                           @NotNull List<String> dropColumns,
                           DataVersionMode mode) {
        innerLock.lock();
        try {
            TableView tableView = ensureTableViewLoaded(identity, tableName);
            // A dropped table's tail has no snapshot, so altering after a drop fails here with
            // IllegalStateException before the mutability check.
            Preconditions.checkState(tableView.getFinalSnapTable().isPresent(), "The table:[%s] tail view not exist", tableName);

            long tailVersion = tableView.getFinalSnapTable().get().version;
            // Optimistic version check: with a tail at version 5, a dependVersion of 4 throws
            // IllegalArgumentException and nothing is changed.
            Preconditions.checkArgument(tailVersion == dependVersion,
                    "The table:[%s] expect version:[%s] does not equal to the table tail version:[%s]",
                    tableName, dependVersion, tailVersion);
            AlterTableStruct alterTableStruct = new AlterTableStruct(tableName, dependVersion,
                    modifyTableName,
                    modifyColumnNames,
                    addColumns,
                    insertAccessoryColumns, dropColumns);

            // Once a Data, MapData or Drop step seals the view, no alter is accepted until the
            // transaction ends.
            if (tableView.isMutable()) {
                // do nothing
            } else {
                throw new IllegalStateException(Utils.format("Txn:[{}].Table:[{}] is immutable now,last view item:[{}]",
                        getTxnId(),
                        tableName,
                        tableView.tail.getClass().getSimpleName()
                ));
            }

            // The clash check runs only when the new name counts as a modification by
            // Utils.isModifiedTableName and differs from the current name, and it looks only at
            // views already in this transaction.
            if (Utils.isModifiedTableName(alterTableStruct.modifyTableName)
                    && !alterTableStruct.modifyTableName.equals(tableName)
                    && ensureTableViews(identity).containsKey(alterTableStruct.modifyTableName)) {
                throw new TableAlreadyExistsException("Modified table name:[" + (alterTableStruct.modifyTableName) + "] exist");
            }
            //alter table
            tableView.alter(alterTableStruct, mode);
            // On rename the same view object moves to the new key, and the old name is recorded so
            // both the committed table and a new creation under that name stay hidden.
            if (Utils.isModifiedTableName(alterTableStruct.modifyTableName)) {
                Map<String, TableView> tableViews = ensureTableViews(identity);
                tableViews.remove(tableName);
                alteredTableName.add(tableName);
                tableViews.put(alterTableStruct.modifyTableName, tableView);
            }
            // The Alter step has just become the tail, so this is the altered snapshot built
            // during construction of that step.
            SnapTable freshTable = tableView.getFinalSnapTable().get();
            tableStatusTimeline.alterTableHook(identity, freshTable, tableName, dependVersion, modifyTableName, modifyColumnNames, addColumns, insertAccessoryColumns, dropColumns, mode);
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Looks only at in-transaction views and returns null when none exists; it never loads from
     * persistView.
     */
    protected TableView getTableView(SchemaIdentity identity, String tableName) {
        return ensureTableViews(identity).get(tableName);
    }

    /**
     * Callers hold innerLock; loadTable also takes it, which works because the lock is reentrant.
     */
    @GuardedBy("innerLock")
    protected TableView ensureTableViewLoaded(SchemaIdentity identity, String tableName) {
        TableView tableView = getTableView(identity, tableName);
        if (tableView == null) {
            tableView = loadTable(identity, tableName);
        }
        if (tableView != null) {
            return tableView;
        }
        throw new TableDoesNotExistException("Table name:" + tableName);
    }

    private boolean isUnmodified(SchemaIdentity identity, String tableName) {
        TableView tableView = getTableView(identity, tableName);
        return !tableView.isMutable();
    }


    /**
     * Prepares a Data step with NEW_STATUS, which starts an empty block set, using AUTO
     * versioning.
     */
    public void prepareTableBlockAutoOverlapStatus(SchemaIdentity identity, @NotNull String tableName, Column[] targetColumn) {
        prepareTableBlockStatus(identity, tableName, targetColumn, TableBlockStruct.NEW_STATUS, DataVersionMode.AUTO);
    }

    /**
     * NEW_STATUS preparation with a caller-chosen version mode.
     */
    public void prepareTableBlockAutoOverlapStatus(SchemaIdentity identity, @NotNull String tableName, Column[] targetColumn, DataVersionMode mode) {
        prepareTableBlockStatus(identity, tableName, targetColumn, TableBlockStruct.NEW_STATUS, mode);
    }

    /**
     * Prepares a Data step with MODIFIED_STATUS, which starts from a clone of the existing blocks,
     * using AUTO versioning.
     */
    public void prepareTableBlockAutoModifiedStatus(SchemaIdentity identity, @NotNull String tableName, Column[] targetColumn) {
        prepareTableBlockStatus(identity, tableName, targetColumn, TableBlockStruct.MODIFIED_STATUS, DataVersionMode.AUTO);
    }

    /**
     * MODIFIED_STATUS preparation with a caller-chosen version mode.
     */
    public void prepareTableBlockAutoModifiedStatus(SchemaIdentity identity, @NotNull String tableName, Column[] targetColumn, DataVersionMode mode) {
        prepareTableBlockStatus(identity, tableName, targetColumn, TableBlockStruct.MODIFIED_STATUS, mode);
    }

    /**
     * Copy snap table,and rebuild the block index struct.
     *
     * @param tableName 	source table name
     * @param targetColumn 	the column need update
     */
    public void prepareTableBlockStatus(SchemaIdentity schemaIdentity, @NotNull String tableName, Column[] targetColumn, int status, DataVersionMode mode) {
        innerLock.lock();
        try {
            TableView tableView = ensureTableViewLoaded(schemaIdentity, tableName);
            // A mutable view gets a new Data step, so status and mode take effect only on the
            // first preparation. Later calls on a view already sealed by Data just check the
            // columns against the existing block struct, ignoring status and mode.
            if (tableView.isMutable()) {
                tableView.data(status, mode).openColumn(targetColumn);
            } else {
                // A view sealed by Drop or MapData cannot be prepared for block writes.
                if (tableView.tail instanceof Data) {
                    ((Data) tableView.tail).openColumn(targetColumn);
                } else {
                    throw new IllegalStateException(Utils.format("Txn:[{}].Table:[{}] is in [{}] immutable now",
                            getTxnId(),
                            tableName,
                            tableView.tail.getClass().getSimpleName()
                    ));
                }
            }
            // With a Data tail this snapshot is built on demand by TableBlockStruct.getCurrent.
            Optional<SnapTable> finalSnapTable = tableView.getFinalSnapTable();
            Preconditions.checkState(finalSnapTable.isPresent(), "Txn:[%s] table:[%s] view snap not exist", getTxnId(), tableName);
            tableStatusTimeline.prepareTableBlockStatusHook(schemaIdentity, tableName, targetColumn, finalSnapTable.get(), status, mode);
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Appends a MapData step to a mutable view. The recorded self version is taken from the tail
     * snapshot inside MapData, not from the selfDependVersion argument, and no listener hook is
     * fired.
     */
    public void prepareMapTableBlockStatus(SchemaIdentity identity, @NotNull String tableName, PlanNode planNode, long selfDependVersion, long srcDependVersion) {
        innerLock.lock();
        try {
            TableView tableView = ensureTableViewLoaded(identity, tableName);
            if (tableView.isMutable()) {
                // do nothing
            } else {
                throw new IllegalStateException(Utils.format("Txn:[{}].Table:[{}] is immutable now",
                        getTxnId(),
                        tableName)
                );
            }
            tableView.mapData(planNode, srcDependVersion);
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Reports the (self, source) dependency versions recorded by prepareMapTableBlockStatus. It
     * returns empty when the view was never loaded into the transaction or its tail is not
     * MapData.
     */
    public Optional<Pair<Long, Long>> getMappedTableSelf2SrcVersionPair(@NotNull SchemaIdentity identity, @NotNull String tableName) {
        innerLock.lock();
        try {
            TableView tableView = ensureTableViews(identity).get(tableName);
            if (tableView == null) {
                return Optional.empty();
            }
            if (tableView.tail instanceof MapData) {
                MappedTableBlockStruct mappedTableBlockStruct = (((MapData) tableView.tail).struct);
                return Optional.of(Pair.create(mappedTableBlockStruct.selfDependVersion, mappedTableBlockStruct.sourceDependVersion));
            } else {
                return Optional.empty();
            }
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Records one new block id for the given columns. It requires a view whose tail is a Data step
     * prepared with NEW_STATUS; TableBlockStruct.addNew rejects MODIFIED_STATUS. The view is not
     * loaded here, so a preparation call must come first.
     */
    public void newBlock(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, String[] targetColumn, long block) {
        Preconditions.checkNotNull(tableName);
        Preconditions.checkNotNull(targetColumn);
        Preconditions.checkArgument(targetColumn.length > 0);
        innerLock.lock();
        try {
            TableView tableView = ensureTableViews(schemaIdentity).get(tableName);
            if (tableView != null && tableView.tail instanceof Data) {
                ((Data) tableView.tail).struct.addNew(targetColumn, block);
                // The hook is fired only after the block struct accepted the block, so a rejected
                // write leaves listeners untouched.
                tableStatusTimeline.writeOverlapBlockHook(schemaIdentity, tableName, targetColumn, block);
            } else {
                throw new IllegalStateException("Table:" + tableName + " block struct not exist." +
                        "prepare table status firstly");
            }
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Adds one block id for the given columns to a Data step prepared with MODIFIED_STATUS;
     * TableBlockStruct.append rejects NEW_STATUS.
     */
    public void appendBlock(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, String[] targetColumn, long block) {
        Preconditions.checkNotNull(tableName);
        Preconditions.checkNotNull(targetColumn);
        Preconditions.checkArgument(targetColumn.length > 0);
        innerLock.lock();
        try {
            TableView tableView = ensureTableViews(schemaIdentity).get(tableName);
            if (tableView != null && tableView.tail instanceof Data) {
                ((Data) tableView.tail).struct.append(targetColumn, block);
                tableStatusTimeline.writeAppendBlockHook(schemaIdentity, tableName, targetColumn, block);
            } else {
                throw new IllegalStateException("Table:" + tableName + " block struct not exist." +
                        "prepare table status firstly");
            }
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Removes every block position of each named column in a MODIFIED_STATUS Data step, then fires
     * deleteRowBlockHook.
     */
    public void deleteRowBlock(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, String[] columns) {
        Preconditions.checkNotNull(tableName);
        Preconditions.checkNotNull(columns);
        Preconditions.checkArgument(columns.length > 0);
        innerLock.lock();
        try {
            TableView tableView = ensureTableViews(schemaIdentity).get(tableName);
            if (tableView != null && tableView.tail instanceof Data) {
                ((Data) tableView.tail).struct.delete(columns);
                tableStatusTimeline.deleteRowBlockHook(schemaIdentity, tableName, columns);
            } else {
                throw new IllegalStateException("table:" + tableName + " block struct not exist.prepare table status" +
                        " firstly");
            }
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Removes the given block positions from each named column in a MODIFIED_STATUS Data step;
     * repeated positions collapse because they are turned into a set.
     */
    public void deleteBlockByPosition(@NotNull SchemaIdentity schemaIdentity, @NotNull String tableName, String[] columns, int... blockPositions) {
        Preconditions.checkNotNull(tableName);
        Preconditions.checkNotNull(columns);
        Preconditions.checkNotNull(blockPositions);
        Preconditions.checkArgument(columns.length > 0);
        innerLock.lock();
        try {
            TableView tableView = ensureTableViews(schemaIdentity).get(tableName);
            if (tableView != null && tableView.tail instanceof Data) {
                ((Data) tableView.tail).struct.delete(columns, blockPositions);
                tableStatusTimeline.deleteBlockByPositionHook(schemaIdentity, tableName, columns, blockPositions);
            } else {
                throw new IllegalStateException("table:" + tableName + " block struct not exist." +
                        "prepare table status firstly");
            }
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Appends one (source block, self block) pair to the MapData step; it fails when the tail is
     * not MapData and fires no hook.
     */
    public void newBlockMap(@NotNull SchemaIdentity identity, @NotNull String tableName, long src, long self) {
        innerLock.lock();
        try {
            TableView tableView = ensureTableViews(identity).get(tableName);
            if (tableView != null && tableView.tail instanceof MapData) {
                ((MapData) tableView.tail).struct.addNew(src, self);
            } else {
                throw new IllegalStateException("table:" + tableName + " block map struct not exist." +
                        "Prepare table map status firstly");
            }
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * True only when no schema entry exists at all; since plain lookups create empty schema maps,
     * this can be false even when no table was touched.
     */
    public boolean isFree() {
        return schemaTableViews.isEmpty();
    }

    /**
     * Clears renamed names before views. It runs without innerLock, so it must not overlap other
     * calls on this instance.
     */
    public void free() {
        alteredTableName.clear();
        schemaTableViews.clear();
    }

    /**
     * Commit and drop events below only notify listeners; the in-memory views are not changed by
     * them.
     */
    public void commitOverlapTableSuccess(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh, long dependVer) {
        tableStatusTimeline.commitOverlapTableSuccessHook(schemaIdentity, fresh, dependVer);
    }

    public void commitAlterTableSuccess(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh, long dependVer) {
        tableStatusTimeline.commitAlterTableSuccessHook(schemaIdentity, fresh, dependVer);
    }

    public void commitCreationTableSuccess(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh) {
        tableStatusTimeline.commitCreationTableSuccessHook(schemaIdentity, fresh);
    }

    public void commitAppendTableSuccess(@NotNull SchemaIdentity schemaIdentity, SnapTable fresh, long dependVer) {
        tableStatusTimeline.commitAppendTableSuccessHook(schemaIdentity, fresh, dependVer);
    }

    public void dropSnapTableHook(@NotNull SchemaIdentity schemaIdentity, SnapTable table) {
        tableStatusTimeline.dropSnapTableHook(schemaIdentity, table);
    }

    public void dropTableHook(@NotNull SchemaIdentity schemaIdentity, Table table) {
        tableStatusTimeline.dropTableHook(schemaIdentity, table);
    }

    public void rollbackHook() {
        tableStatusTimeline.rollbackHook();
    }

    /**
     * Listeners are told about the commit first, and only then are the views and renamed names
     * cleared, so listeners can still read them.
     */
    public void commitHook() {
        tableStatusTimeline.commitHook();
        free();
    }

    /**
     * Forwards metadata additions for the table to listeners without touching any view.
     */
    void addTableMeta(@NotNull SchemaIdentity schemaIdentity,
                      TableIdentity tableIdentity,
                      long expectVersion,
                      DDLSupport.TableOperationType futureType,
                      Map<Metadata.MetaKey, byte[]> tableMetas,
                      Map<String, Map<Metadata.MetaKey, byte[]>> columnMetas) {
        tableStatusTimeline.addTableMetaHook(schemaIdentity, tableIdentity, expectVersion, futureType, tableMetas,
                columnMetas);
    }

    /**
     * Forwards metadata removals for the table to listeners without touching any view.
     */
    void deleteTableMeta(@NotNull SchemaIdentity schemaIdentity,
                         TableIdentity tableIdentity,
                         long expectVersion,
                         DDLSupport.TableOperationType futureType,
                         Set<Metadata.MetaKey> tableMetas,
                         Map<String, Set<Metadata.MetaKey>> columnMetas) {
        tableStatusTimeline.deleteTableMetaHook(schemaIdentity, tableIdentity, expectVersion, futureType, tableMetas, columnMetas);
    }

    /**
     * Logs when views remain but still closes the listener manager; unlike commitHook it does not
     * clear the views.
     */
    @Override
    public void close() {
        if (!isFree()) {
            LOGGER.error("txn:[{}].there some tables need to commit then close this table status", transaction.getTransactionId());
        }
        tableStatusTimeline.close();
    }

    /**
     * Chooses how VersionGenerator sets a new data version: AUTO decides from the recorded
     * operations, FORCE_FRESH always draws a new id, and FORCE_INHERIT always keeps the previous
     * snapshot's data version.
     */
    public enum DataVersionMode {
        AUTO(1),
        FORCE_FRESH(2),
        FORCE_INHERIT(3),;
        private final int value;

        DataVersionMode(int value) {
            this.value = value;
        }

        /**
         * Overloads the built-in valueOf(String) to map the stored integer back, for example
         * valueOf(2) gives FORCE_FRESH; any value outside 1 to 3 throws
         * UnsupportedOperationException.
         */
        public static DataVersionMode valueOf(int v) {
            switch (v) {
                case 1:
                    return AUTO;
                case 2:
                    return FORCE_FRESH;
                case 3:
                    return FORCE_INHERIT;
                default:
                    throw new UnsupportedOperationException("" + v);
            }
        }

        public int value() {
            return value;
        }
    }

    /**
     * Immutable description of one alter request; the maps and list are held as passed, not
     * copied.
     */
    protected static class AlterTableStruct {
        public final long dependVersion;
        public final String tableName;
        public final String modifyTableName;
        public final Map<String, String> modifyColumnNames;
        public final Map<Integer, Column> insertColumns;
        public final Map<Integer, AccessoryColumn.AccessoryColumnDesc> insertAccessoryColumns;
        public final List<String> dropColumns;

        public AlterTableStruct(String tableName,
                                long dependVersion,
                                String modifyTableName,
                                Map<String, String> modifyColumnNames,
                                Map<Integer, Column> insertColumns,
                                Map<Integer, AccessoryColumn.AccessoryColumnDesc> insertAccessoryColumns,
                                List<String> dropColumns) {
            this.dependVersion = dependVersion;
            this.insertAccessoryColumns = insertAccessoryColumns;
            this.tableName = tableName;
            this.modifyTableName = modifyTableName;
            this.modifyColumnNames = modifyColumnNames;
            this.insertColumns = insertColumns;
            this.dropColumns = dropColumns;
        }

        public long getDependVersion() {
            return dependVersion;
        }

        public String getTableName() {
            return tableName;
        }

        public String getModifyTableName() {
            return modifyTableName;
        }

        public Map<String, String> getModifyColumnNames() {
            return modifyColumnNames;
        }

        public Map<Integer, Column> getInsertColumns() {
            return insertColumns;
        }

        public List<String> getDropColumns() {
            return dropColumns;
        }

        /**
         * One generator sees the rename first, which allows inheriting, and then the column
         * changes, which may force a fresh version. Flags accumulate, so with a rename plus an
         * added column AUTO still draws a fresh id because mustFresh is checked before canInherit.
         * The same generator is passed into both SnapTable steps.
         */
        public SnapTable alter(SnapTable originalTable, DataVersionMode mode) {
            AlterDataVersionGenerator alterVersionGenerator = new AlterDataVersionGenerator(originalTable, mode);
            alterVersionGenerator.snapAlterTable(modifyTableName, modifyColumnNames);
            alterVersionGenerator.snapAlterTable(insertColumns, insertAccessoryColumns, dropColumns);
            SnapTable snapAlterTable = originalTable.snapAlterTable(modifyTableName, modifyColumnNames, alterVersionGenerator);
            return snapAlterTable.snapAlterTable(insertColumns, insertAccessoryColumns, dropColumns, alterVersionGenerator);
        }
    }

    /**
     * Records, for a MapData step, the table's own depend version, the source depend version, and
     * in call order every (source, self) block id pair added by newBlockMap; the list is not
     * synchronized, so callers hold innerLock.
     */
    protected static class MappedTableBlockStruct {
        public final String tableName;
        public final long selfDependVersion;
        public final long sourceDependVersion;
        public final List<Pair<Long, Long>> newBlockIdsMap = new ArrayList<>();

        public MappedTableBlockStruct(String tableName, long selfDependVersion, long sourceDependVersion) {
            this.tableName = tableName;
            this.selfDependVersion = selfDependVersion;
            this.sourceDependVersion = sourceDependVersion;
        }

        public void addNew(long src, long self) {
            newBlockIdsMap.add(Pair.create(src, self));
        }
    }

    /**
     * Sorts the previous snapshot's columns into those whose writes force a new data version and
     * those whose writes allow inheriting it. Origin columns and accessory columns whose type is
     * not data-inherit must be fresh; data-inherit accessory columns may inherit.
     */
    public static class BlockDataVersionGenerator extends VersionGenerator {
        protected final Set<String> mustFreshColumns;
        protected final Set<String> inheritColumns;
        private final int status;

        public BlockDataVersionGenerator(SnapTable lastViewSnapTable, int status, DataVersionMode versionMode) {
            super(lastViewSnapTable, versionMode);
            this.status = status;
            this.mustFreshColumns = Arrays.stream(this.lastViewSnapTable.originColumns).map(column -> column.name).collect(Collectors.toSet());
            this.inheritColumns = new HashSet<>();
            for (AccessoryColumn column : this.lastViewSnapTable.accessoryColumnStruct.accessoryColumns) {
                if (column.type.isDataInherit()) {
                    inheritColumns.add(column.column.name);
                } else {
                    this.mustFreshColumns.add(column.column.name);
                }
            }

        }

        /**
         * True as soon as any name is in mustFreshColumns; names in neither set count as
         * inheritable.
         */
        protected boolean containMustFreshColumn(String[] columnNames) {
            for (int i = 0; i < columnNames.length; i++) {
                if (mustFreshColumns.contains(columnNames[i])) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Clearing the cached version makes the next getVersion recompute from the updated flags.
         * Writing to an origin column sets mustFresh; writing only to data-inherit accessory
         * columns sets canInherit. Flags are never cleared, so one fresh-forcing write decides the
         * result for the whole step.
         */
        public void addNew(String[] columnNames, long block) {
            resetFinalVersion();
            if (containMustFreshColumn(columnNames)) {
                mustFresh = true;
            } else {
                canInherit = true;
            }
        }

        /**
         * Same flag rules as addNew, for appended blocks in MODIFIED_STATUS.
         */
        public void append(String[] columnNames, long block) {
            resetFinalVersion();
            if (containMustFreshColumn(columnNames)) {
                mustFresh = true;
            } else {
                canInherit = true;
            }
        }

        /**
         * Same flag rules as addNew; the positions themselves do not affect the version decision.
         */
        public void delete(String[] columnNames, int... blockPosition) {
            resetFinalVersion();
            if (containMustFreshColumn(columnNames)) {
                mustFresh = true;
            } else {
                canInherit = true;
            }
        }

        /**
         * Used in AUTO mode when no write was recorded: a NEW_STATUS struct draws a new id, while
         * a MODIFIED_STATUS struct keeps the previous data version.
         */
        @Override
        protected long defaultNoOperation() {
            if (status == TableBlockStruct.NEW_STATUS) {
                return Ids.permanentIncreaseId();
            } else {
                return lastViewSnapTable.blockIdSquare.dataVersion;
            }
        }
    }

    /**
     * Like BlockDataVersionGenerator, but for alters: dropping an origin column or an accessory
     * column that is not drop-inherit forces a fresh data version.
     */
    public static class AlterDataVersionGenerator extends VersionGenerator {
        protected final Set<String> dropMustFreshColumns;
        protected final Set<String> dropInheritColumns;

        public AlterDataVersionGenerator(SnapTable lastViewSnapTable, DataVersionMode versionMode) {
            super(lastViewSnapTable, versionMode);
            this.dropMustFreshColumns = Arrays.stream(this.lastViewSnapTable.originColumns).map(column -> column.name).collect(Collectors.toSet());
            this.dropInheritColumns = new HashSet<>();

            for (AccessoryColumn column : this.lastViewSnapTable.accessoryColumnStruct.accessoryColumns) {
                if (column.type.isDropInherit()) {
                    this.dropInheritColumns.add(column.column.name);
                } else {
                    this.dropMustFreshColumns.add(column.column.name);
                }
            }
        }

        protected boolean containDropMustFreshColumn(String[] columnNames) {
            for (int i = 0; i < columnNames.length; i++) {
                if (dropMustFreshColumns.contains(columnNames[i])) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Checked in order: any added column forces fresh; otherwise dropping a must-fresh column
         * forces fresh; otherwise any added accessory column that is not add-inherit forces fresh;
         * otherwise inheriting is allowed. For example, only dropping drop-inherit accessory
         * columns sets canInherit.
         */
        public void snapAlterTable(Map<Integer, Column> addColumns, Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns, List<String> dropColumns) {
            resetFinalVersion();
            if (!addColumns.isEmpty()) {
                mustFresh = true;
            } else if (containDropMustFreshColumn(dropColumns.toArray(new String[0]))) {
                mustFresh = true;
            } else if (addAccessoryColumns.values().stream().anyMatch(c -> !c.type.isAddInherit())) {
                mustFresh = true;
            } else {
                canInherit = true;
            }
        }

        /**
         * Column changes without accessory columns, through an empty accessory map.
         */
        public void snapAlterTable(Map<Integer, Column> addColumns, List<String> dropColumns) {
            this.snapAlterTable(addColumns, new HashMap<>(), dropColumns);
        }

        /**
         * A rename of table or columns alone allows inheriting; the arguments are not inspected.
         */
        public void snapAlterTable(@NotNull String modifyTableName, @NotNull Map<String, String> modifyColumnNames) {
            resetFinalVersion();
            canInherit = true;
        }
    }

    /**
     * Holds the flags gathered from recorded operations and turns them into a data version.
     * finalVersion of -1 means not yet computed.
     */
    public static class VersionGenerator {
        protected final SnapTable lastViewSnapTable;
        protected final TransactionTableStatus.DataVersionMode versionMode;
        protected boolean mustFresh = false;
        protected boolean canInherit = false;
        protected long finalVersion = -1;

        public VersionGenerator(SnapTable lastViewSnapTable, DataVersionMode versionMode) {
            this.lastViewSnapTable = lastViewSnapTable;
            this.versionMode = versionMode;
        }

        public void resetFinalVersion() {
            finalVersion = -1;
        }

        /**
         * Always recomputes, so in FORCE_FRESH or a fresh-forcing AUTO case it calls
         * Ids.permanentIncreaseId again.
         */
        public long refreshVersion() {
            finalVersion = genVersion();
            return finalVersion;
        }

        /**
         * Caches the result until resetFinalVersion, so repeated snapshot builds reuse one value
         * instead of calling Ids.permanentIncreaseId each time.
         */
        public long getVersion() {
            if (finalVersion == -1) {
                finalVersion = genVersion();
            }
            return finalVersion;
        }

        /**
         * In AUTO, mustFresh beats canInherit, which beats the subclass default. With both flags
         * set a new id is drawn; with only canInherit the previous snapshot's data version is
         * kept; with neither, defaultNoOperation decides.
         */
        private long genVersion() {
            long autoVersion;
            switch (versionMode) {
                case AUTO:
                    if (mustFresh) {
                        autoVersion = Ids.permanentIncreaseId();
                    } else if (canInherit) {
                        // version no change
                        autoVersion = lastViewSnapTable.blockIdSquare.dataVersion;
                    } else {
                        autoVersion = defaultNoOperation();
                    }
                    break;
                case FORCE_FRESH:
                    autoVersion = Ids.permanentIncreaseId();
                    break;
                case FORCE_INHERIT:
                    autoVersion = lastViewSnapTable.blockIdSquare.dataVersion;
                    break;
                default:
                    throw new UnsupportedOperationException("Type:" + versionMode);
            }
            return autoVersion;
        }

        /**
         * Base default for AUTO with no recorded operation: keep the previous snapshot's data
         * version.
         */
        protected long defaultNoOperation() {
            return lastViewSnapTable.blockIdSquare.dataVersion;
        }
    }


    /**
     * Block changes for one Data step. The builder starts from the previous snapshot's registered
     * columns, and in MODIFIED_STATUS also from its blocks. The struct's own lock guards builder
     * and generator, and every snapshot it builds carries tableVersion, drawn once when the struct
     * is created.
     */
    @ThreadSafe
    protected static class TableBlockStruct {
        public static final int NEW_STATUS = 1;
        public static final int MODIFIED_STATUS = 2;
        public final String tableName;
        public final long dependVersion;
        public final SnapTable lastViewSnapTable;
        public final BlockIdSquare.Builder builder = new BlockIdSquare.Builder();
        public final Lock lock = new ReentrantLock();
        public final long tableVersion = Ids.permanentIncreaseId();
        private final BlockDataVersionGenerator blockDataVersionGenerator;
        private final int innerStatus;
        private boolean isBlockDataInit = false;

        public TableBlockStruct(String tableName, SnapTable lastViewSnapTable, long dependVersion, int prepareStatus, DataVersionMode mode) {
            this.tableName = tableName;
            this.dependVersion = dependVersion;
            this.innerStatus = prepareStatus;
            this.lastViewSnapTable = lastViewSnapTable;
            this.blockDataVersionGenerator = new BlockDataVersionGenerator(this.lastViewSnapTable, this.innerStatus, mode);
            // Every flat column of the previous snapshot is registered, so openColumn and
            // appendColumn accept exactly those columns.
            Arrays.stream(this.lastViewSnapTable.getFlatColumns()).forEach(builder::registerColumn);
            //if exist data block,then clone the original block struct.
            if (innerStatus == MODIFIED_STATUS) {
                initModified();
            }
        }

        /**
         * Status label for error messages; any value other than the two constants gives UNKNOWN.
         */
        public static String toString(int i) {
            switch (i) {
                case NEW_STATUS:
                    return "NEW";
                case MODIFIED_STATUS:
                    return "MODIFY";
                default:
                    return "UNKNOWN";
            }
        }

        /**
         * Builds a new snapshot on every call by cloning the previous one with the builder's
         * current blocks, the generator's data version, the BLOCK_WRITING type and this struct's
         * tableVersion.
         */
        public SnapTable getCurrent() {
            lock.lock();
            try {
                return SnapTable.builder().cloning(lastViewSnapTable)
                        .setColumnBlockBuilder(builder)
                        .dataVersion(blockDataVersionGenerator.getVersion())
                        .setSnapType(SnapTable.SnapType.BLOCK_WRITING)
                        .version(tableVersion)
                        .build(false);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Resolves names in order through getColumnDe; the first unknown name throws
         * IllegalArgumentException and nothing is returned.
         */
        private Column[] getColumn(String[] columnsName) {
            Preconditions.checkNotNull(columnsName);
            Column column[] = new Column[columnsName.length];
            for (int i = 0; i < columnsName.length; i++) {
                Column c = lastViewSnapTable.getColumnDe(columnsName[i]);
                if (c == null) {
                    throw new IllegalArgumentException("The table:" + tableName + " does not contain column:" + columnsName[i]);
                } else {
                    column[i] = c;
                }
            }
            return column;
        }

        public int getInnerStatus() {
            return innerStatus;
        }

        /**
         * Only validates that each column is registered in the builder; it changes no state.
         */
        private void openColumn(Column... columns) {
            for (Column c : columns) {
                Preconditions.checkArgument(builder.checkExists(c),
                        "The column:[%s] did not register in Block Builder", c);
            }
        }

        /**
         * The status is checked before locking, since it never changes after construction; each
         * call appends a single block id to all given columns and then updates the version flags.
         */
        public void addNew(String[] columnNames, long block) {
            Preconditions.checkState(innerStatus == NEW_STATUS, "Table:[%s] current status is:[%s] can't add new block",
                    tableName, toString(innerStatus));
            lock.lock();
            try {
                Column[] columns = getColumn(columnNames);
                builder.appendColumn(new long[]{block}, columns);
                blockDataVersionGenerator.addNew(columnNames, block);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Appends one block id to each named column on top of the cloned existing blocks.
         */
        public void append(String[] columnNames, long block) {
            Preconditions.checkState(innerStatus == MODIFIED_STATUS, "Table:[%s] current status is:[%s] can't modify block",
                    tableName, toString(innerStatus));
            lock.lock();
            try {
                initModified();
                Column[] columns = getColumn(columnNames);
                builder.appendColumn(new long[]{block}, columns);
                blockDataVersionGenerator.append(columnNames, block);
            } finally {
                lock.unlock();
            }
        }

        private void initModified() {
            if (!isBlockDataInit) {
                isBlockDataInit = true;
                builder.clone(lastViewSnapTable.blockIdSquare);
            }
        }

        /**
         * Positions are collected into a set before deletion, so duplicates are removed once and
         * their order is irrelevant.
         */
        public void delete(String[] columnNames, int... blockPosition) {
            Preconditions.checkState(innerStatus == MODIFIED_STATUS, "Table:[%s] current status is:[%s] can't modify block",
                    tableName, toString(innerStatus));
            lock.lock();
            try {
                initModified();
                Column[] columns = getColumn(columnNames);
                builder.deletePos(Arrays.stream(blockPosition).boxed().collect(Collectors.toSet()), columns);
                blockDataVersionGenerator.delete(columnNames, blockPosition);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Deletes every current block of each column. For a column holding 3 blocks it calls
         * delete with positions {0, 1, 2}, one column at a time. The nested call takes the
         * reentrant lock again and marks the version flags once per column.
         */
        public void delete(String[] columnNames) {
            Preconditions.checkState(innerStatus == MODIFIED_STATUS, "Table:[%s] current status is:[%s] can't modify block",
                    tableName, toString(innerStatus));
            lock.lock();
            try {
                initModified();
                Column[] columns = getColumn(columnNames);
                int[] columnBlockIdSizes = builder.getColumnBlockIdSizes(columns);
                for (int i = 0; i < columns.length; i++) {
                    // slow
                    delete(new String[]{columns[i].name}, fill(columnBlockIdSizes[i]));
                }
            } finally {
                lock.unlock();
            }
        }
    }


    /**
     * Reads committed tables through the transaction's schema table manager; it holds no state of
     * its own besides the transaction.
     */
    public static class PersistView {
        private final Transaction txn;

        public PersistView(Transaction txn) {
            this.txn = txn;
        }

        public Optional<SnapTable> getLatestTableByName(SchemaIdentity schemaIdentity, String tableName) {
            Optional<Table> optionalTable = txn.getSchemaTableManager(schemaIdentity).getTable(tableName);
            //The latest tail table.
            return optionalTable.map(Table::getLatestSnap);
        }

        /**
         * Finds the table by its identity, then asks it for the exact version; empty if either is
         * missing.
         */
        public Optional<SnapTable> getSpecificSnapTable(SchemaIdentity schemaIdentity, SnapTableIdentity snapTableIdentity) {
            Optional<Table> optionalTable = txn.getSchemaTableManager(schemaIdentity).getTable(TableIdentity.create(snapTableIdentity));
            if (optionalTable.isPresent()) {
                Table table = optionalTable.get();
                return table.get(snapTableIdentity.version);
            }
            return Optional.empty();
        }
    }

    /**
     * One step in a table's in-transaction chain. last links back to the previous step, current is
     * the snapshot after this step, and steps are mutable unless a subclass seals them.
     */
    protected static class Item {
        public Item last;
        public SnapTable current;
        public SchemaIdentity schemaIdentity;

        public Item(Item last, SchemaIdentity schemaIdentity, SnapTable current) {
            this.last = last;
            this.current = current;
            this.schemaIdentity = schemaIdentity;
        }

        public SnapTable getCurrentSnapTable() {
            return current;
        }

        public SchemaIdentity getSchemaIdentity() {
            return schemaIdentity;
        }

        public boolean isMutable() {
            return true;
        }
    }

    /**
     * Head for a table created in this transaction; it has no predecessor.
     */
    protected static class Create extends Item {
        public Create(SchemaIdentity schemaIdentity, SnapTable current) {
            super(null, schemaIdentity, current);
        }
    }

    /**
     * Computes its snapshot once at construction by applying the alter to the predecessor's
     * snapshot, and inherits the predecessor's schema.
     */
    protected static class Alter extends Item {
        public final AlterTableStruct struct;

        public Alter(Item last, AlterTableStruct struct, DataVersionMode mode) {
            super(last, last.schemaIdentity, struct.alter(last.current, mode));
            this.struct = struct;
        }
    }

    /**
     * Seals the chain with a null snapshot, so the view's final snapshot is empty and the table
     * reads as absent.
     */
    protected static class Drop extends Seal {
        public Drop(Item last) {
            super(last, null);
        }
    }

    /**
     * Seals the chain for block writes; its depend version is the predecessor's snapshot version.
     */
    protected static class Data extends Seal {
        public final TableBlockStruct struct;

        public Data(Item last, int status, DataVersionMode mode) {
            super(last);
            this.struct = new TableBlockStruct(last.current.name, last.current, last.current.version, status, mode);
        }

        /**
         * Overrides the stored snapshot: the result is rebuilt from the block struct on every
         * call, so it reflects blocks written so far.
         */
        @Override
        public SnapTable getCurrentSnapTable() {
            return struct.getCurrent();
        }

        public void openColumn(Column[] columns) {
            struct.openColumn(columns);
        }
    }

    /**
     * Seals the chain for a mapped write; current stays the predecessor's snapshot, and the struct
     * takes the self version from it.
     */
    protected static class MapData extends Seal {
        public final MappedTableBlockStruct struct;
        public final PlanNode planNode;

        public MapData(Item last, PlanNode planNode, long sourceVersion) {
            super(last);
            this.planNode = planNode;
            this.struct = new MappedTableBlockStruct(last.current.name, last.current.version, sourceVersion);
        }
    }


    /**
     * Any sealed step refuses further alter, drop, data or mapData steps; the one-argument
     * constructor keeps the predecessor's snapshot as current.
     */
    protected static class Seal extends Item {
        public Seal(Item last) {
            super(last, last.schemaIdentity, last.current);
        }

        public Seal(Item last, SnapTable current) {
            super(last, last.schemaIdentity, current);
        }

        @Override
        public boolean isMutable() {
            return false;
        }
    }

    /**
     * Head for a table loaded from committed state. It is an inner class, and
     * getHeadVersionIfTransientView skips it when matching versions.
     */
    protected class Persist extends Item {
        public Persist(SchemaIdentity schemaIdentity, SnapTable current) {
            super(null, schemaIdentity, current);
        }
    }

    /**
     * Chain of steps for one table. items lists every step in the order it was added, head is the
     * first and tail the last; id gives each view its own identity for equals and hashCode.
     */
    public class TableView {
        private final long id = Ids.runtimeIncreaseId();
        public Item head;
        public Item tail;
        public List<Item> items = new ArrayList<>();

        /**
         * A view can receive a head only once, through create or load; a second attempt throws
         * TableAlreadyExistsException.
         */
        public void create(SchemaIdentity identity, SnapTable snapTable) {
            if (head == null) {
                this.head = new Create(identity, snapTable);
                this.tail = this.head;
                this.items.add(this.head);
            } else {
                throw new TableAlreadyExistsException("Current table:" + head.current.name + " exists");
            }

        }

        public void load(SchemaIdentity identity, SnapTable snapTable) {
            if (head == null) {
                this.head = new Persist(identity, snapTable);
                this.tail = this.head;
                this.items.add(this.head);
            } else {
                throw new TableAlreadyExistsException("Current table:" + head.current.name + " exists");
            }
        }

        /**
         * Requires a head and a mutable tail; the new Alter step becomes the tail.
         */
        public void alter(AlterTableStruct struct, DataVersionMode mode) {
            Preconditions.checkState(head != null);
            Preconditions.checkState(tail.isMutable());
            Alter alter = new Alter(tail, struct, mode);
            items.add(alter);
            tail = alter;
        }

        public boolean isMutable() {
            return this.tail.isMutable();
        }

        /**
         * The Drop step becomes the tail and seals the view.
         */
        public void drop() {
            Preconditions.checkState(head != null);
            Preconditions.checkState(tail.isMutable());
            Drop drop = new Drop(tail);
            items.add(drop);
            tail = drop;
        }

        /**
         * Returns the new Data step so the caller can check columns on it right away.
         */
        public Data data(int status, DataVersionMode mode) {
            Preconditions.checkState(head != null);
            Preconditions.checkState(tail.isMutable());
            Data data = new Data(tail, status, mode);
            items.add(data);
            tail = data;
            return data;
        }

        public void mapData(PlanNode planNode, long sourceVersion) {
            Preconditions.checkState(head != null);
            Preconditions.checkState(tail.isMutable());

            MapData data = new MapData(tail, planNode, sourceVersion);
            items.add(data);
            tail = data;
        }

        /**
         * Scans steps in order and returns the first snapshot with the version; Data steps build
         * their snapshot fresh for each check.
         */
        public Optional<SnapTable> getSpecificSnapTable(long version) {
            for (int i = 0; i < items.size(); i++) {
                SnapTable currentSnapTable = items.get(i).getCurrentSnapTable();
                if (currentSnapTable != null && currentSnapTable.version == version) {
                    return Optional.of(currentSnapTable);
                }
            }
            return Optional.empty();
        }

        /**
         * Empty only when the view has no head yet or the tail carries no snapshot, as after a
         * drop.
         */
        public Optional<SnapTable> getFinalSnapTable() {
            //does not find from persistView
            if (this.tail == null) {
                return Optional.empty();
            }
            return Optional.ofNullable(this.tail.getCurrentSnapTable());
        }

        public Optional<SnapTable> getOriginalSnapTable() {
            //does not find from persistView
            if (this.head == null) {
                return Optional.empty();
            }
            return Optional.of(this.head.current);
        }

        // get snap table which is a transient view in transaction
        Optional<SnapTable> getHeadVersionIfTransientView(SnapTableIdentity snapTableIdentity) {
            // A match returns the head snapshot, not the matching step. For a table created in
            // this transaction with a Data step, asking for the Data step's tableVersion returns
            // the version 0 head. For a loaded table an Alter match returns the Persist head.
            for (Item item : items) {
                if (item instanceof Persist) {
                    continue;
                }
                SnapTable currentSnapTable = item.getCurrentSnapTable();
                if (currentSnapTable != null && currentSnapTable.version == snapTableIdentity.version) {
                    return Optional.of(this.head.getCurrentSnapTable());
                }
            }
            return Optional.empty();
        }

        /**
         * Views compare by their runtime id only, so two views with identical chains are still
         * distinct, as the sets in getTableViews expect.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TableView)) return false;
            TableView tableView = (TableView) o;
            return id == tableView.id;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }
    }
}
