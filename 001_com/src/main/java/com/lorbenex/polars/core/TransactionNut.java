/*
 * Holds one transaction's state inside a table space: its id, a reference count of running work,
 * its pending table changes, output streams it opens lazily, and a plan node for each table. A
 * pool claims the transaction with store and gives it up with releasePool. While it is stored,
 * isActive is true, close refuses to run and recordNewBlock accepts blocks. init must run before
 * any table-status call, because tableStatus is only assigned there. Schema and persisted-table
 * lookups go to the SpaceCenter, while latest-in-transaction views come from the table status;
 * every resource registered with the Closer is closed together in close, after the callbacks fire.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.exception.OutputStreamException;
import com.lorbenex.polars.core.exception.OutputStreamExistsException;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.meta.TransactionTableMeta;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SimpleTableSpaceCenter;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.log.LogNotAvailableException;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.model.TxnException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.schema.SchemaTableManager;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.Utils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Closing runs only once, guarded by the closed flag, and is refused while a pool still holds the
 * transaction.
 */
public class TransactionNut implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionNut.class);

    /**
     * Set to -1 only for the placeholder built by Only4PlaceHold.
     */
    public final long transactionId;
    /**
     * Exposed both directly and through getCommitLock; this class never acquires it itself.
     */
    public final Lock commitLock = new ReentrantLock();
    /**
     * Source of schemas, storage services and persisted tables; null only in the placeholder.
     */
    protected final SpaceCenter tableSpace;

    /**
     * 当前有多少个活动的引用计数,可用于判断是否存在正在运行的指令
     */
    protected final AtomicInteger referenceCount = new AtomicInteger();

    /**
     * Only its write side is taken here, in recordMapTableSelf2Src, on top of the object monitor.
     */
    protected final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Wall-clock milliseconds taken when the instance is constructed.
     */
    protected final long localCreationTimestamp;


    /**
     * Guards the lazy creation of transactionTableResource and every access to tableUuid2PlanNode.
     * It is separate from the object monitor, so these paths do not wait on the synchronized
     * table-status methods.
     */
    protected final Lock innerLock = new ReentrantLock();
    //事务内表的锁管理器
    protected final TableDataLockManager transactionTableLockManager;
    // 字典中心
    protected final TableSpaceDictionaryCenter dictionaryCenter;
    //索引中心
    protected final TableSpaceIndexCenter indexCenter;

    /**
     * Taken from the fast-track at construction; it is distinct from the per-transaction metadata
     * reached through transactionTableMeta.
     */
    protected final SnapTableMetadataManager persistSnapTableMetadataManager;

    /**
     * Null until init runs; every table-status method dereferences it.
     */
    protected TransactionTableStatus tableStatus;
    /**
     * Volatile so the double-checked creation in getTransactionTableResource publishes a fully
     * built object to other threads.
     */
    protected volatile TransactionTableResource transactionTableResource;

    /**
     * May start as null; only sync(OperationSequenceNumber) advances it.
     */
    protected OperationSequenceNumber lastSequenceNumber;

    /**
     * Volatile so that refreshes from touch on one thread are seen by readers on other threads.
     */
    protected volatile long lastActivityTs = System.currentTimeMillis();
    /**
     * Set once by close so that later close calls do nothing.
     */
    protected boolean closed = false;

    /**
     * Set by store and cleared by releasePool, which are both synchronized; isActive reports it.
     */
    protected boolean isStored = false;


    /**
     * The pool that stored this transaction, or null when it is not stored.
     */
    protected transient TransactionPool holder;


    /**
     * Run in registration order by fireCallbackBeforeClose just before the Closer is closed.
     */
    protected List<Consumer<TransactionNut>> callbacksBeforeClose = new ArrayList<>();
    protected SystemServicePill pill;
    /**
     * Keyed by table identity and guarded by innerLock; registering a table a second time replaces
     * its earlier node.
     */
    protected Map<TableIdentity, PlanNode> tableUuid2PlanNode = new HashMap<>();

    /**
     * Collects the table lock manager, the table status and the lazily created table resource so
     * that close can close all of them in one call.
     */
    private final Closer closer = Closer.create();

    /**
     * Public flag that only finish sets; nothing in this class clears it.
     */
    public boolean isFinished = false;

    /**
     * Null until setSnapTableMetadataStatus is called; getSnapTableMetadataStatus fails fast while
     * it is unset.
     */
    protected TransactionTableMeta transactionTableMeta;

    /**
     * Builds an inert placeholder with id -1 and null collaborators; methods that reach the table
     * space, the status or the lock manager cannot be used on it.
     */
    @Deprecated
    private TransactionNut() {
        this.transactionId = -1;
        this.tableSpace = null;
        this.lastSequenceNumber = null;
        this.localCreationTimestamp = System.currentTimeMillis();
        this.tableStatus = null;
        this.dictionaryCenter = null;
        this.indexCenter = null;
        this.transactionTableLockManager = null;
        this.persistSnapTableMetadataManager = null;
        this.closer.register(tableStatus);
    }

    /**
     * Wraps the shared lock manager in a transaction-scoped TransactionTableLockManager and
     * registers it with the Closer so it closes along with the transaction. The table status is
     * left unset until init.
     */
    public TransactionNut(
            long transactionId,
            SpaceCenter tableSpace,
            SystemServicePill pill,
            OperationSequenceNumber lastSequenceNumber,
            TableDataLockManager tableDataLockManager,
            SpaceAttributeFastTrack fastTrack) {
        this.transactionId = transactionId;
        this.tableSpace = tableSpace;
        this.lastSequenceNumber = lastSequenceNumber;
        this.localCreationTimestamp = System.currentTimeMillis();
        this.persistSnapTableMetadataManager = fastTrack.getMetadataManager();
        this.pill = pill;
        this.transactionTableLockManager = new TransactionTableLockManager(tableDataLockManager);
        this.dictionaryCenter = fastTrack.getDictionaryCenter();
        this.indexCenter = fastTrack.getIndexCenter();
        this.closer.register(transactionTableLockManager);
    }

    /**
     * Only way to reach the private placeholder constructor.
     */
    @Deprecated
    public static TransactionNut Only4PlaceHold() {
        return new TransactionNut();
    }

    /**
     * The status is registered with the Closer before its own init call, so it is still closed
     * later even if init throws. Calling init again replaces the field, but the earlier status
     * stays registered and is closed too.
     */
    public void init(Transaction transaction) {
        this.tableStatus = new TransactionTableStatus(transaction);
        this.closer.register(tableStatus);
        tableStatus.init();
    }

    public SnapTableMetadataManager getPersistSnapTableMetadataManager() {
        return persistSnapTableMetadataManager;
    }

    public TransactionTableStatus getTableStatus() {
        return this.tableStatus;
    }

    public TableDataLockManager getTableLockManager() {
        return this.transactionTableLockManager;
    }

    /**
     * The first pool wins. If pool A stored the transaction, a store by pool B only logs an error,
     * and the holder stays A.
     */
    public synchronized void store(TransactionPool transactionPool) {
        if (!isStored) {
            this.holder = transactionPool;
            LOGGER.info("txn:({}) will be stored by pool:[{}]", transactionId, transactionPool.getName());
            this.isStored = true;
        } else {
            LOGGER.error("txn:({}) stored by pool:[{}] can't store again by pool:[{}]", transactionId, this.holder.getName(), transactionPool.getName());
        }
    }

    /**
     * Only the holding pool, compared by reference, can release the transaction. A mismatch only
     * logs an error and leaves holder and isStored as they were.
     */
    public synchronized void releasePool(TransactionPool transactionPool) {
        if (transactionPool == this.holder) {
            this.holder = null;
            LOGGER.info("txn:({}) will be release by pool:[{}]", transactionId, transactionPool.getName());
            this.isStored = false;
        } else {
            LOGGER.error("txn:({}) stored by pool:[{}] can't release by pool:[{}]", transactionId, this.holder != null ? this.holder.getName() : "unknown", transactionPool.getName());
        }
    }


    /**
     * Means "held by a pool", not "work is running"; hasPendingActivities answers the second
     * question.
     */
    public boolean isActive() {
        return this.isStored;
    }

    public synchronized void registerCallbackBeforeClose(Consumer<TransactionNut> callback) {
        this.callbacksBeforeClose.add(callback);
    }

    /**
     * Each callback runs in its own try block, and any Throwable is logged, so one failing
     * callback neither stops the callbacks after it nor aborts close.
     */
    public void fireCallbackBeforeClose() {
        this.callbacksBeforeClose.forEach(c -> {
            try {
                c.accept(this);
            } catch (Throwable e) {
                LOGGER.error("callback:[{}] got error.", c.getClass().getName(), e);
            }
        });
    }

    public TableSpaceDictionaryCenter getDictionaryCenter() {
        return this.dictionaryCenter;
    }

    public TableSpaceIndexCenter getIndexCenter() {
        return this.indexCenter;
    }


    /**
     * Recording is idempotent only for the same pair. With (3,7) stored, recording (3,7) again
     * just warns, and (3,8) throws TxnException. Versions compare with Objects.equals, so a stored
     * null matches only null. The object monitor, shared with the other table-status changes, and
     * the write lock keep the check and the prepare together.
     */
    public synchronized void recordMapTableSelf2Src(@NotNull SchemaIdentity identity, String tableName, PlanNode planNode,
                                       Long selfVersion, Long srcVersion) {
        this.lock.writeLock().lock();
        try {
            Optional<Pair<Long, Long>> optionalPair = tableStatus.getMappedTableSelf2SrcVersionPair(identity, tableName);
            if (optionalPair.isPresent()) {
                Pair<Long, Long> pair = optionalPair.get();
                if (!Objects.equals(pair.getKey(), selfVersion) || !Objects.equals(pair.getValue(), srcVersion)) {
                    throw new TxnException("txn:" + transactionId + ",ts:" + tableSpace.getTableSpaceName() +
                            ",table:" + tableName + ",stored version map(self,src):[" + pair.getKey() + "," + pair.getValue() +
                            "] can't accept:[" + selfVersion + "," + srcVersion + "]");
                } else {
                    LOGGER.warn("txn record map table version map(self,src):[{},{}] more than one time",
                            pair.getKey(), pair.getValue());
                }
            } else {
                tableStatus.prepareMapTableBlockStatus(identity, tableName, planNode, selfVersion, srcVersion);
            }
        } finally {
            this.lock.writeLock().unlock();
        }
    }


    public String getTableSpaceName() {
        return tableSpace.getTableSpaceName();
    }

    public String getTableSpaceUuid() {
        return tableSpace.getTableSpaceUUID();
    }

    public SpaceCenter getTableSpace() {
        return tableSpace;
    }

    /**
     * Reads the persisted table manager of the schema, not the transaction's own status. An
     * unknown schema or uuid throws instead of returning empty.
     */
    public SnapTable getLatestTableByUuid(SchemaIdentity identity, String uuid) {
        Optional<Table> optionalTableMeta = getSchema0(identity).getTableManager().getTable(TableIdentity.create(uuid));
        if (!optionalTableMeta.isPresent()) {
            throw new TableDoesNotExistException("tableSpace:" + tableSpace.getTableSpaceName() + " table uuid:" + uuid);
        }
        return optionalTableMeta.get().getLatestSnap();
    }


    @Deprecated
    public SnapTable getMaybeLatestTableByTableName(SchemaIdentity identity, String tableName) {
        Optional<SnapTable> createTable = getLatestTableByTableName(identity, tableName);
        if (createTable.isPresent()) {
            return createTable.get();
        }
        throw new TableDoesNotExistException("tableSpace:" + tableSpace.getTableSpaceName() + " table uuid:" + tableName);
    }

    /**
     * Answers from the transaction's table status, so tables created or altered earlier in this
     * transaction are visible here.
     */
    public Optional<SnapTable> getLatestTableByTableName(@NotNull SchemaIdentity identity, String tableName) {
        return tableStatus.getLatestTable(identity, tableName);
    }

    /**
     * The schema name is resolved first, so an unknown schema throws SchemaNotFoundException
     * rather than giving an empty result.
     */
    public Optional<SnapTable> getLatestTableByTableName(TableIdentifier tableIdentifier) {
        return getLatestTableByTableName(getSchemaIdentity0(tableIdentifier.getSchemaName()),
                tableIdentifier.getTableName());
    }

    /**
     * Skips the transaction status entirely and returns only the persisted latest snapshot.
     */
    public Optional<SnapTable> getLatestPersistTableByName(TableIdentifier tableIdentifier) {
        Optional<Table> tableManager = tableSpace.getTable(tableIdentifier);
        return tableManager.map(Table::getLatestSnap);
    }


    /**
     * A missing schema throws, while a missing table or version gives an empty result.
     */
    public Optional<SnapTable> getSpecificSnapTable(TableIdentifier tableIdentifier, long version) {
        Optional<Schema> schema = getSchema(tableIdentifier.getSchemaName());
        if (schema.isPresent()) {
            return getSpecificSnapTable(schema.get().getSchemaIdentity(), tableIdentifier.getTableName(), version);
        } else {
            throw new SchemaNotFoundException(tableIdentifier.getSchemaName());
        }
    }

    public Optional<Schema> getSchema(String schemaName) {
        return tableSpace.getSchema(schemaName);
    }

    /**
     * Throwing variant of getSchema for callers that require the schema to exist.
     */
    public Schema getSchema0(String schemaName) {
        Optional<Schema> schema = getSchema(schemaName);
        if (!schema.isPresent()) {
            throw new SchemaNotFoundException(schemaName);
        }
        return schema.get();
    }

    public Schema getSchema0(SchemaIdentity identity) {
        Optional<Schema> schema = tableSpace.getSchema(identity);
        if (!schema.isPresent()) {
            throw new SchemaNotFoundException(identity.toString());
        }
        return schema.get();
    }

    /**
     * Throwing counterpart of getSchemaIdentity below.
     */
    public SchemaIdentity getSchemaIdentity0(String schemaName) {
        Optional<Schema> schema = tableSpace.getSchema(schemaName);
        if (schema.isPresent()) {
            return schema.get().getSchemaIdentity();
        }
        throw new SchemaNotFoundException(schemaName);
    }


    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        Optional<Schema> schema = tableSpace.getSchema(schemaName);
        return schema.map(Schema::getSchemaIdentity);
    }


    /**
     * Fast path first. If the transaction's latest view of the table has exactly the requested
     * version, that snapshot is returned. Otherwise the persisted table is asked for that version.
     * With a latest version of 5, asking for 5 returns the in-transaction snapshot, while asking
     * for 3 returns the persisted table's get(3), or empty if it has none.
     */
    public Optional<SnapTable> getSpecificSnapTable(@NotNull SchemaIdentity identity, String tableName, long version) {
        Optional<SnapTable> latest = getLatestTableByTableName(identity, tableName);
        if (latest.isPresent() && latest.get().version == version) {
            return latest;
        } else {
            Optional<Table> tableManager = tableSpace.getSchema0(identity).getTableManager().getTable(tableName);
            return tableManager.flatMap(table -> table.get(version));
        }
    }

    /**
     * Resolved by the transaction status, whereas the overload below goes straight to the
     * persisted table by name.
     */
    public Optional<SnapTable> getSpecificPersistSnapTable(SchemaIdentity schemaIdentity, TableIdentity tableIdentity, long version) {
        return this.tableStatus.getSpecificPersistSnapTable(schemaIdentity, tableIdentity, version);
    }

    public Optional<SnapTable> getSpecificPersistSnapTable(TableIdentifier tableName, long version) {
        Optional<Table> tableManager = tableSpace.getTable(tableName);
        return tableManager.flatMap(table -> table.get(version));
    }

    public SchemaTableManager getSchemaTableManager(SchemaIdentity identity) {
        return getSchema0(identity).getTableManager();
    }

    public SchemaTableManager getSchemaTableManager(String schemaName) {
        return getSchema0(schemaName).getTableManager();
    }

    /**
     * Keyed by plain table name, the same key openOutputStream registers under.
     */
    public Optional<BlockOutputStream> getOutputStream(String tableName) {
        return getTransactionTableResource().getOutputStream(tableName);
    }

    /**
     * Double-checked lazy creation. The unlocked null test avoids locking after the first call,
     * and the second test under innerLock ensures only one resource is created and registered with
     * the Closer.
     */
    public TransactionTableResource getTransactionTableResource() {
        if (transactionTableResource == null) {
            innerLock.lock();
            try {
                if (transactionTableResource == null) {
                    transactionTableResource = new TransactionTableResource(transactionId);
                    this.closer.register(transactionTableResource);
                }
            } finally {
                innerLock.unlock();
            }
        }
        return transactionTableResource;
    }

    public SpaceStorageManager getSpaceStorage(SchemaIdentity identity) {
        return getSchema0(identity).getSchemaStorage();
    }


    public SpaceStorageManager getSpaceStorage(String schemaName) {
        return getSchema0(schemaName).getSchemaStorage();
    }


    public StorageIOService getStorageService(SchemaIdentity schemaIdentity) {
        return getSchema0(schemaIdentity).getStorageService();
    }

    /**
     * Registers the stream under the table name in the transaction resource, creating that
     * resource first if needed.
     */
    public void putOutputStream(String tableName, BlockOutputStream outputStream) {
        getTransactionTableResource().registerOutput(tableName, outputStream);
    }

    /**
     * Convenience overload that writes all of the target's flat columns and uses a
     * prepare-and-check step that does nothing.
     */
    public BlockOutputStream openOutputStream(SchemaIdentity schemaIdentity,
                                              @NotNull SnapTable target,
                                              TaskInfo taskInfo) throws OutputStreamException {
        return openOutputStream(schemaIdentity, target, target.flatColumns, s -> {
        }, taskInfo);
    }

    /**
     * Steps run in a fixed order: check that no stream is registered for the table name, run
     * prepareAndCheck through storageApply, open the block stream, then register it. Any exception
     * from the prepare step, and an OutputStreamExistsException from opening, are rethrown as
     * OutputStreamException. A second open for the same table name in this transaction throws
     * until releaseOutputStream unregisters the first stream.
     */
    public BlockOutputStream openOutputStream(SchemaIdentity schemaIdentity,
                                              @NotNull SnapTable target,
                                              Column[] columns,
                                              @NotNull Consumer<Storage> prepareAndCheck,
                                              TaskInfo taskInfo) throws OutputStreamException {
        Optional<BlockOutputStream> outputStreamOptional = getOutputStream(target.name);
        if (!outputStreamOptional.isPresent()) {
            try {
                getStorageService(schemaIdentity).storageApply(schemaIdentity.getSchemaName(), target, prepareAndCheck);
            } catch (Exception e) {
                throw new OutputStreamException("prepare and check storage got error", e);
            }
            LOGGER.info("open table:" + target.name + " block output stream");
            BlockOutputStream stream = null;
            try {
                stream = getStorageService(schemaIdentity).openBlockOutputStream(schemaIdentity.getSchemaName(), target, columns, taskInfo);
            } catch (OutputStreamExistsException e) {
                throw new OutputStreamException(e);
            }
            putOutputStream(target.name, stream);
            return stream;
        } else {
            throw new OutputStreamException("can't open table:" + target.name + " block output more than time");
        }
    }


    /**
     * Unregisters from the transaction resource before releasing through the storage service.
     * tableIdentity.name must match the target name used when the stream was opened.
     */
    public void releaseOutputStream(SchemaIdentity schemaIdentity,
                                    @NotNull TableIdentity tableIdentity,
                                    @NotNull BlockOutputStream outputStream) {
        getTransactionTableResource().unregisterOutput(tableIdentity.name, outputStream);
        getStorageService(schemaIdentity).releaseOutput(tableIdentity, outputStream);
    }


    public void increaseReferenceCount() {
        this.referenceCount.incrementAndGet();
    }

    /**
     * A decrement below zero is logged and throws IllegalStateException. For example, a count of 0
     * decreased once reaches -1 and throws, and the counter stays at -1.
     */
    public void decreaseReferenceCount() {
        final int res = this.referenceCount.decrementAndGet();
        if (res < 0) {
            LOGGER.error("transaction {} on tablespace {} has {} pending activities", transactionId, getTableSpaceName(), res);
            throw new IllegalStateException(Utils.format("transaction {} on tablespace {} has {} pending activities", transactionId, getTableSpaceName(), res));
        }
    }

    /**
     * True while at least one increase has not yet been matched by a decrease.
     */
    public boolean hasPendingActivities() {
        return this.referenceCount.get() > 0;
    }


    public int getReferenceCount() {
        return this.referenceCount.get();
    }

    /**
     * Records activity time only; callers use it for syncs and table-status changes.
     */
    public void touch() {
        this.lastActivityTs = System.currentTimeMillis();
    }


    /**
     * Synchronized together with the other status mutations, so the table-status changes of one
     * transaction are applied one at a time.
     */
    public synchronized void registerCreateTable(@NotNull SchemaIdentity identity, SnapTable snapTable, @NotNull OperationSequenceNumber currentSequence) {
        if (updateLastSequenceNumber(currentSequence)) {
            tableStatus.createTable(identity, snapTable);
        }
    }

    public synchronized void registerAlterTable(@NotNull SchemaIdentity identity,
                                                @NotNull String tableName,
                                                @NotNull OperationSequenceNumber currentSequence,
                                                long dependVersion,
                                                @NotNull String modifyTableName,
                                                @NotNull Map<String, String> modifyColumnName,
                                                @NotNull Map<Integer, Column> addColumns,
                                                @NotNull Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns,
                                                @NotNull List<String> dropColumnNames) {
        if (updateLastSequenceNumber(currentSequence)) {
            tableStatus.alterTable(identity, tableName, dependVersion, modifyTableName, modifyColumnName, addColumns, addAccessoryColumns, dropColumnNames,
                    TransactionTableStatus.DataVersionMode.AUTO);
        }
    }


    /**
     * Refreshes lastActivityTs and returns true, so each status change guarded by it proceeds;
     * sequence numbers are tracked through sync(OperationSequenceNumber).
     */
    private boolean updateLastSequenceNumber(OperationSequenceNumber currentSequence) {
        touch();
        return true;
    }


    /**
     * Unlike the other recorders, this one requires the transaction to be stored in a pool and
     * fails the state check otherwise.
     */
    public synchronized void recordNewBlock(@NotNull SchemaIdentity identity, String tableName, String[] targetColumn, long blockId,
                                            OperationSequenceNumber currentSequence) {
        if (updateLastSequenceNumber(currentSequence)) {
            Preconditions.checkState(isActive());
            tableStatus.newBlock(identity, tableName, targetColumn, blockId);
        }
    }

    /**
     * Arguments arrive as source then self and are passed to the status in that same order.
     */
    public synchronized void recordNewBlockMap(@NotNull SchemaIdentity identity, String tableName, long src, long self,
                                               OperationSequenceNumber currentSequence) {
        if (updateLastSequenceNumber(currentSequence)) {
            tableStatus.newBlockMap(identity, tableName, src, self);
        }
    }

    public synchronized void recordAppendBlock(@NotNull SchemaIdentity identity, String tableName, String[] targetColumn, long blockId,
                                               OperationSequenceNumber currentSequence) {
        if (updateLastSequenceNumber(currentSequence)) {
            tableStatus.appendBlock(identity, tableName, targetColumn, blockId);
        }
    }


    /**
     * Prepares overlap, that is overwrite, status for the target columns, using the status's
     * default data version mode.
     */
    public synchronized void prepareTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumns, long dependVersion) {
        tableStatus.prepareTableBlockAutoOverlapStatus(identity, tableName, targetColumns);
    }

    /**
     * Prepares modified, that is append, status, using the status's default data version mode.
     */
    public synchronized void prepareTableModifyBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumns, long dependVersion) {
        tableStatus.prepareTableBlockAutoModifiedStatus(identity, tableName, targetColumns);
    }


    /**
     * WRITE maps to overlap status and APPEND to modified status, with the caller's version mode.
     * Any other destination type throws UnsupportedOperationException.
     */
    public synchronized void prepareTableBlockStatus(@NotNull SchemaIdentity identity, @NotNull String tableName, Column[] targetColumns,
                                                     Destination.Type type,
                                                     TransactionTableStatus.DataVersionMode mode) {
        switch (type) {
            case WRITE:
                tableStatus.prepareTableBlockAutoOverlapStatus(identity, tableName, targetColumns, mode);
                break;
            case APPEND:
                tableStatus.prepareTableBlockAutoModifiedStatus(identity, tableName, targetColumns, mode);
                break;
            default:
                throw new UnsupportedOperationException("Write type:" + type);
        }
    }

    /**
     * The last node registered for an identity wins.
     */
    public void registerTablePlanNode(TableIdentity identity, PlanNode node) {
        innerLock.lock();
        try {
            tableUuid2PlanNode.put(identity, node);
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Empty when no node was registered for this identity.
     */
    public Optional<PlanNode> getTablePlanNode(TableIdentity identity) {
        innerLock.lock();
        try {
            return Optional.ofNullable(tableUuid2PlanNode.get(identity));
        } finally {
            innerLock.unlock();
        }
    }

    /**
     * Prepares the mapped status directly, without the duplicate-pair check that
     * recordMapTableSelf2Src performs.
     */
    public synchronized void prepareMappedTableBlockStatus(@NotNull SchemaIdentity identity,
                                                           @NotNull String tableName,
                                                           PlanNode planNode,
                                                           long selfDependVersion, long srcDependVersion) {
        tableStatus.prepareMapTableBlockStatus(identity, tableName, planNode, selfDependVersion, srcDependVersion);
    }


    /**
     * Deletes by block position within the table's given columns.
     */
    public synchronized void registerDeleteOnTable(@NotNull SchemaIdentity identity, String tableName, String[] columns, int blockPos,
                                                   OperationSequenceNumber currentSequence) {
        if (updateLastSequenceNumber(currentSequence)) {
            tableStatus.deleteBlockByPosition(identity, tableName, columns, blockPos);
        }
    }

    public synchronized void registerDeleteRow(@NotNull SchemaIdentity identity, String tableName, String[] targetColumn,
                                               OperationSequenceNumber currentSequence) {
        if (updateLastSequenceNumber(currentSequence)) {
            tableStatus.deleteRowBlock(identity, tableName, targetColumn);
        }
    }


    /**
     * The reference count is printed through AtomicInteger's string form, which is its current
     * value.
     */
    @Override
    public String toString() {
        return "Transaction{" +
                "transactionId=" + transactionId +
                ", tableSpace=" + getTableSpaceName() +
                ", refcount " + referenceCount +
                " }";
    }


    public boolean checkResourceLeak() {
        return false;
    }


    /**
     * Order matters here. A stored transaction throws before the closed flag is set, so close can
     * be retried after releasePool. Then the callbacks see the still-open resources, the reference
     * count is forced to zero whatever work is pending, and the Closer closes the registered
     * resources. An IOException from the Closer is logged, not rethrown.
     */
    @Override
    public void close() {
        long transactionId = -1;
        SimpleTableSpaceCenter tableSpace = null;
        if (!this.closed) {
            if (isActive()) {
                throw new IllegalStateException(String.format("txn:[%s] is still hold by pool:[%s]", this.transactionId, this.holder != null ? this.holder.getName() : "unknown"));
            }
            this.closed = true;

            this.fireCallbackBeforeClose();

            this.referenceCount.set(0);
            try {
                this.closer.close();
            } catch (IOException e) {
                LOGGER.error("txn:[{}].close table resource got error.this not correct but safe", this.transactionId);
            }
        }
    }

    public Optional<Table> getTable(TableIdentifier tableIdentifier) {
        return tableSpace.getTable(tableIdentifier);
    }

    /**
     * Checks existence through the transaction status; an unknown schema throws rather than
     * returning false.
     */
    public boolean tableExists(TableIdentifier tableIdentifier) {
        return this.tableStatus.tableExists(getSchemaIdentity0(tableIdentifier.getSchemaName()), tableIdentifier.getTableName());
    }

    /**
     * Refreshes the activity time without checking or storing any sequence number.
     */
    public void sync() throws LogNotAvailableException {
        touch();
    }

    public SystemServicePill getPill() {
        return pill;
    }

    /**
     * Requires each new position to be fresher than the stored one; only the very first sync, when
     * lastSequenceNumber is null, is accepted unconditionally. A position that is not fresher
     * throws and leaves the stored number unchanged, although the activity time has already been
     * refreshed.
     */
    public void sync(OperationSequenceNumber sequenceNumber) {
        touch();
        if (this.lastSequenceNumber != null && !sequenceNumber.freshThan(this.lastSequenceNumber)) {
            throw new IllegalStateException("Corrupted transaction, syncing on a position smaller (" + sequenceNumber + ") than transaction last sequence number (" + this.lastSequenceNumber + ")"
            );
        }
        this.lastSequenceNumber = sequenceNumber;
    }

    /**
     * Throws through checkNotNull with "must to init firstly" until setSnapTableMetadataStatus
     * supplies the metadata.
     */
    public SnapTableMetadataManager getSnapTableMetadataStatus() {
        return Preconditions.checkNotNull(transactionTableMeta, "must to init firstly")
                .getTransactionSnapTableMetadataStatus();
    }

    public void setSnapTableMetadataStatus(TransactionTableMeta snapTableMetadataManager) {
        this.transactionTableMeta = snapTableMetadataManager;
    }

    public TransactionTableMeta getTransactionTableMeta() {
        return transactionTableMeta;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public Lock getCommitLock() {
        return this.commitLock;
    }

    public boolean isFinished() {
        return this.isFinished;
    }

    /**
     * One-way switch; isFinished is never reset here.
     */
    public void finish() {
        this.isFinished = true;
    }
}
