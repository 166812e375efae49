/*
 * Implements the schema DDL handlers and the per-table commit step of a transaction. Create, alter
 * and snapshot-meta statements are only registered in the transaction's table status. Bind,
 * unbind, drop, snapshot drop and custom snapshot act at once on the schema's table manager. At
 * commit, commitTableInternal takes one table's view of queued items, creates the table when its
 * head is a creation snapshot, pushes the latest alter, then commits the tail's overwrite,
 * modification or mapped data, recording failures in a TableCommitResult instead of throwing so
 * other tables keep committing. Finish-aspect helpers then notify the table status and keep
 * TableMetaSourceManager entries in step with new, altered or dropped snapshots.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleType;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.log.OperationSequenceNumber;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.SnapTableHandler;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.model.TableMetaSource;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.model.commands.AddSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.AlterTableStatement;
import com.lorbenex.polars.model.commands.BindTableStatement;
import com.lorbenex.polars.model.commands.CreateTableStatement;
import com.lorbenex.polars.model.commands.CustomSnapTableStatement;
import com.lorbenex.polars.model.commands.DeleteSnapTableMetaStatement;
import com.lorbenex.polars.model.commands.DropSnapTableStatement;
import com.lorbenex.polars.model.commands.DropTableStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.model.commands.UnbindTableStatement;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.schema.SchemaTableManager;
import com.lorbenex.polars.storage.cluster.ClusterStorageServer;
import com.lorbenex.polars.tools.LogTools;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.TableCommitResult;
import com.lorbenex.polars.utils.TransactionCommitResult;
import com.lorbenex.polars.utils.Utils;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The schemaIdentity given at construction is used in log text, in the createFailed message and
 * for the drop-table hook. Several methods take their own schemaIdentity parameter, which hides
 * this field inside them, so code that must use the field writes this.schemaIdentity.
 */
public class SimpleSchemaDDL implements DDLSupport {
    private static final Logger LOGGER = LoggerFactory.getLogger(Transaction.class);

    /**
     * Mutable static flag shared by every instance. When true, the data-commit finish aspects also
     * pass the newly stored meta source to compassBindTableRelation. With the default false, that
     * call is skipped.
     */
    public static boolean USE_COMPASS = false;
    /**
     * 默认本地节点
     */
    protected static String nodeName = "localhost";
    private final SchemaIdentity schemaIdentity;

    public SimpleSchemaDDL(SchemaIdentity schemaIdentity) {
        this.schemaIdentity = schemaIdentity;
    }


    /**
     * Runs the table status commit hook and logs any exception without rethrowing it, so the
     * caller carries on even if the hook fails.
     */
    private void commitFinishAspect(Transaction transaction) {
        try {
            transaction.getTableStatus().commitHook();
        } catch (Exception e) {
            LOGGER.error("Commit finish aspect got error", e);
        }
    }

    /**
     * Has no catch of its own. An exception from the creation hook reaches the outer catch in
     * commitTableInternal, which records an UNKNOWN failure and returns before the ALL success is
     * recorded.
     */
    private void createTableCommitFinishAspect(Transaction transaction, @NotNull SchemaIdentity schemaIdentity, SnapTable snapTable) {
        transaction.getTableStatus().commitCreationTableSuccess(schemaIdentity, snapTable);
    }

    /**
     * Used when the table is missing from the schema and the view's head is not a creation
     * snapshot, so there is nothing to build the table from. It records a CREATION failure and
     * returns normally, so the caller can return and the other tables in the transaction still
     * commit.
     */
    private void createFailed(@NotNull Transaction transaction, TableCommitResult tableCommitResult, SnapTableIdentity identity) {
        //current txn in does not has create table log,but it has things need to update.Current transaction
        LOGGER.error(" Txn:[{}].Table:[{}] not in tablespace:[{}] can't create without a creation item as table view head." +
                "current transaction just out the error info and continue to commit the rest in transaction", transaction.getTransactionId(), identity, schemaIdentity);
        tableCommitResult.fail(identity, CommitResultTableOperationType.CREATION, new XDBInternalException(Utils.format("Table:[{}] not in " +
                "tablespace:[{}] can't create without a creation", identity, schemaIdentity)));
    }

    /**
     * After an alter is pushed, this notifies the table status with the new snapshot and the
     * original version it replaced. It then copies any meta source stored under the original
     * snapshot's identity to the new snapshot's identity, so lineage follows the altered version.
     * If there is no meta source, the copy is skipped. Errors are logged and swallowed, so the
     * ALTER result already settled by the caller is not changed.
     */
    private void alterTableCommitFinishAspect(Transaction transaction, String schemaName, SchemaTableManager tableMetaManager, @NotNull SchemaIdentity schemaIdentity, SnapTable finalSnapTable, SnapTable original) {
        try {
            transaction.getTableStatus().commitAlterTableSuccess(schemaIdentity, finalSnapTable, original.version);
            TableMetaSourceManager tableMetaSourceManager = transaction.getTableSpace().getSchema0(schemaName).getTableMetaSourceManager();
            Optional<TableMetaSource> metaSourceOptional = tableMetaSourceManager.get(SnapTableIdentity.create(original));
            metaSourceOptional.ifPresent(tableMetaSource -> tableMetaSourceManager.put(SnapTableIdentity.create(finalSnapTable), tableMetaSource));
        } catch (Exception e) {
            LOGGER.error("Create snap table:" + SnapTableIdentity.create(finalSnapTable) + " got error", e);
        }
    }

    /**
     * Applies one alter against the table. On a rename, for example from t1 to t2, t2 is bound to
     * the table's identity before t1 is unbound, so if binding throws, t1 is left in place. The
     * new snapshot is then pushed with the original version as its expected base. Any Throwable
     * becomes an ALTER failure and is not rethrown, so commitTableInternal goes on to the data
     * step.
     */
    private void alter(@NotNull Transaction transaction, TableCommitResult tableCommitResult, SchemaTableManager tableMetaManager, @NotNull SchemaIdentity schemaIdentity, SnapTableIdentity identity, SnapTable finalSnapTable, SnapTable originalSnapTable, Table table) {
        try {
            if (!Objects.equals(originalSnapTable.name, finalSnapTable.name)) {
                //modify table name
                tableMetaManager.bindTable(finalSnapTable.name, TableIdentity.create(table.getLatestSnap().uuid));
                tableMetaManager.unbindTable(originalSnapTable.name);
            }
            // The original version is the base this push depends on, so the table can refuse it if
            // its latest snapshot has moved since the transaction began.
            table.pushLatest(finalSnapTable, originalSnapTable.version);
            alterTableCommitFinishAspect(transaction, schemaIdentity.getSchemaName(), tableMetaManager, schemaIdentity, finalSnapTable, originalSnapTable);
            tableCommitResult.trySuccess(identity, CommitResultTableOperationType.ALTER);
        } catch (Throwable e) {
            LOGGER.error("txn:[{}].schema:[{}] commit  table:[{}] failed." +
                    "current transaction just out the error info and will continue to commit the rest in transaction", transaction.getTransactionId(), transaction.getTableSpace().getTableSpaceName(), identity, e);
            tableCommitResult.fail(identity, CommitResultTableOperationType.ALTER, e);
        }
    }

    /**
     * Acts only on ETL meta sources. Both checkArgument calls require a transformation and the
     * source table handlers to be present. If either is absent, the thrown exception is caught and
     * logged by the calling finish aspect, because every call here sits inside that aspect's try
     * block.
     */
    private void compassBindTableRelation(SpaceCenter tableSpace, SnapTable fresh, TableMetaSource tableMetaSource) {
        if (tableMetaSource.getType() == TableMetaSource.Type.ETL) {
            Preconditions.checkArgument(tableMetaSource.transformation().isPresent());
            Optional<SnapTableHandler[]> snapTableHandlers = tableMetaSource.sourceTables();
            Preconditions.checkArgument(snapTableHandlers.isPresent());
            for (SnapTableHandler handler : snapTableHandlers.get()) {

            }
        }
    }

    /**
     * Commits a tail Data item. The lock on the block struct makes commits that share one struct
     * take turns. The struct's inner status picks the path: 1 runs the overwrite commit, 2 runs
     * the modification commit, and any other value such as 0 or 3 records a DATA_BLOCK failure. A
     * Throwable escaping either path is also recorded as DATA_BLOCK.
     */
    private void commitTableBlock(@NotNull SchemaIdentity schemaIdentity, @NotNull Transaction transaction, SpaceCenter tableSpace, TableCommitResult helper, TransactionTableStatus.TableView tableView, Table table, SnapTableIdentity identity) {
        // This cast assumes the caller has already checked that the tail is a Data item;
        // commitTableInternal makes that check before calling.
        TransactionTableStatus.Data data = (TransactionTableStatus.Data) tableView.tail;
        LOGGER.info("txn:[{}].try to commit (overwrite or modified) table block data:[{}]", transaction.getTransactionId(), identity);
        TransactionTableStatus.TableBlockStruct tableBlockStruct = data.struct;
        synchronized (data.struct) {
            try {
                //status 1 commits as overwrite, status 2 as modification
                if (tableBlockStruct.getInnerStatus() == 1) {
                    dealOverlapCommit(schemaIdentity, transaction, tableSpace, helper, table, identity, data, tableBlockStruct);
                } else if (tableBlockStruct.getInnerStatus() == 2) {
                    dealModifyCommit(schemaIdentity, transaction, tableSpace, helper, table, identity, data, tableBlockStruct);
                } else {
                    LOGGER.error("");
                    helper.fail(identity, CommitResultTableOperationType.DATA_BLOCK, new UnsupportedOperationException("Unknown status:" + tableBlockStruct.getInnerStatus()));
                }

            } catch (Throwable e) {
                LogTools.errorDisplay(LOGGER, "txn:[{}].got error when commit table:[{}] block ." +
                        "current transaction just out the error info and continue to commit the less data in transaction", transaction.getTransactionId(), identity, e);
                helper.fail(identity, CommitResultTableOperationType.DATA_BLOCK, e);
            }
        }
    }

    /**
     * Optimistic check: the table's latest snapshot must still equal data.last.current, the
     * snapshot the transaction's changes were built on. If another commit has since pushed a newer
     * snapshot, they differ, so a DATA_BLOCK_MODIFIED failure is recorded and the method returns
     * without writing. Otherwise snapModify builds the new snapshot from the struct's builder, the
     * base version and the struct's table version.
     */
    private void dealModifyCommit(SchemaIdentity schemaIdentity, @NotNull Transaction transaction, SpaceCenter tableSpace, TableCommitResult helper, Table table, SnapTableIdentity identity, TransactionTableStatus.Data data, TransactionTableStatus.TableBlockStruct tableBlockStruct) {
        try {
            if (!Objects.equals(table.getLatestSnap(), data.last.current)) {
                String info = Utils.format("Txn:[{}].The last table:[{}] in txn not equals the one:[{}] in DB",
                        transaction.getTransactionId(), Utils.TableSnap.toString(data.last.current), Utils.TableSnap.toString(table.getLatestSnap()));
                //last table is not equals
                LogTools.warnDisplay(LOGGER, info);
                helper.fail(identity, CommitResultTableOperationType.DATA_BLOCK_MODIFIED, new IllegalStateException(info));
                return;
            }
            SnapTable fresh = table.snapModify(tableBlockStruct.builder, data.last.current.version, tableBlockStruct.tableVersion);
            // The base version is passed on so the table status can tie the new snapshot to the
            // one it replaced.
            modifiedCommitFinishAspect(transaction, tableSpace, schemaIdentity, fresh, data.last.current.version);
            LOGGER.info("txn:[{}].success to commit modified table block data:[{}]", transaction.getTransactionId(), identity);
            helper.trySuccess(identity, CommitResultTableOperationType.DATA_BLOCK_MODIFIED);
        } catch (Throwable e) {
            LogTools.errorDisplay(LOGGER, "txn:[{}].got error when commit table:[{}] block ." +
                    "current transaction just out the error info and continue to commit the less data in transaction", transaction.getTransactionId(), identity, e);
            helper.fail(identity, CommitResultTableOperationType.DATA_BLOCK_MODIFIED, e);
        }
    }

    /**
     * Same stale-base check as the modification path, but both snapshots go through checkNotNull
     * first, so a null latest or base fails the precondition and is caught here as an overwrite
     * failure. Only Exception is caught, so an Error reaches commitTableBlock and is recorded as
     * DATA_BLOCK instead. On success, the result is keyed by the fresh snapshot's identity rather
     * than the identity passed in.
     */
    private void dealOverlapCommit(SchemaIdentity schemaIdentity, @NotNull Transaction transaction, SpaceCenter tableSpace, TableCommitResult helper, Table table, SnapTableIdentity identity, TransactionTableStatus.Data data, TransactionTableStatus.TableBlockStruct tableBlockStruct) {
        try {
            if (!Objects.equals(Preconditions.checkNotNull(table.getLatestSnap()), Preconditions.checkNotNull(data.last.current))) {
                String info = Utils.format("Txn:[{}].The last table:[{}] in txn not equals the one:[{}] in DB",
                        transaction.getTransactionId(), Utils.TableSnap.toString(data.last.current), Utils.TableSnap.toString(table.getLatestSnap()));
                //last table is not equals
                LogTools.warnDisplay(LOGGER, info);
                helper.fail(identity, CommitResultTableOperationType.DATA_BLOCK_OVER_WRITE, new IllegalStateException(info));
                return;
            }
            SnapTable fresh = table.snapOverlap(tableBlockStruct.builder, data.last.current.version, tableBlockStruct.tableVersion);
            overlapCommitFinishAspect(schemaIdentity, transaction, tableSpace, fresh, data.last.current.version);
            LOGGER.info("txn:[{}].success to commit overwrite table block data:[{}]", transaction.getTransactionId(), identity);
            helper.trySuccess(SnapTableIdentity.create(fresh), CommitResultTableOperationType.DATA_BLOCK_OVER_WRITE);
        } catch (Exception e) {
            LogTools.errorDisplay(LOGGER, "txn:[{}].got error when commit table:[{}] block ." +
                    "current transaction just out the error info and continue to commit the less data in transaction", transaction.getTransactionId(), identity, e);
            helper.fail(identity, CommitResultTableOperationType.DATA_BLOCK_OVER_WRITE, e);
        }
    }


    /**
     * The append-success notice runs outside the try. If it throws, dealModifyCommit records the
     * step as failed even though snapModify has already run. The lineage step inside the try needs
     * a plan node that the transaction holds for the table. If there is one, a meta source is
     * built and stored under the fresh snapshot. If not, only a warning is logged. Errors in this
     * part are logged and do not change the result.
     */
    private void modifiedCommitFinishAspect(@NotNull Transaction transaction, SpaceCenter tableSpace, @NotNull SchemaIdentity schemaIdentity, SnapTable fresh, long dependVersion) {
        transaction.getTableStatus().commitAppendTableSuccess(schemaIdentity, fresh, dependVersion);
        try {
            Optional<PlanNode> tablePlanNode = transaction.getTablePlanNode(TableIdentity.create(fresh));
            if (tablePlanNode.isPresent()) {
                // The meta source is created with, and stored in, the table space's default-schema
                // manager, not one looked up by the schemaIdentity argument.
                TableMetaSource metaSource = TableMetaSource.create(fresh, tablePlanNode.get(), tableSpace.getDefaultSchemaTableMetaSourceManager());
                tableSpace.getDefaultSchemaTableMetaSourceManager().put(fresh, metaSource);
                if (USE_COMPASS) {
                    compassBindTableRelation(tableSpace, fresh, metaSource);
                }
            } else {
                LOGGER.warn("Table:[{}] need to provide plan node info", SnapTableIdentity.create(fresh));
            }
        } catch (Exception e) {
            LOGGER.error("record table:[" + SnapTableIdentity.create(fresh) + "] info got error", e);
        }
    }

    /**
     * Same flow as modifiedCommitFinishAspect, but the table status is told about an overwrite
     * through commitOverlapTableSuccess. A failure of that call propagates to dealOverlapCommit,
     * while failures when storing lineage are only logged.
     */
    private void overlapCommitFinishAspect(@NotNull SchemaIdentity schemaIdentity, @NotNull Transaction transaction, SpaceCenter tableSpace, SnapTable fresh, long dependVersion) {
        transaction.getTableStatus().commitOverlapTableSuccess(schemaIdentity, fresh, dependVersion);
        try {
            Optional<PlanNode> tablePlanNode = transaction.getTablePlanNode(TableIdentity.create(fresh));
            if (tablePlanNode.isPresent()) {
                TableMetaSource metaSource = TableMetaSource.create(fresh, tablePlanNode.get(), tableSpace.getDefaultSchemaTableMetaSourceManager());
                tableSpace.getDefaultSchemaTableMetaSourceManager().put(fresh, metaSource);
                if (USE_COMPASS) {
                    compassBindTableRelation(tableSpace, fresh, metaSource);
                }
            } else {
                LOGGER.warn("Table:[{}] need to provide plan node info", SnapTableIdentity.create(fresh));
            }
        } catch (Exception e) {
            LOGGER.error("record table:[" + SnapTableIdentity.create(fresh) + "] info got error", e);
        }
    }

    /**
     * Body matches overlapCommitFinishAspect step for step: an overwrite-success notice, then
     * optional meta-source recording keyed by the fresh snapshot, with errors in the recording
     * logged.
     */
    private void tableCommitFinishAspect(@NotNull SchemaIdentity schemaIdentity, @NotNull Transaction transaction, SpaceCenter tableSpace, SnapTable fresh, long dependVersion) {
        transaction.getTableStatus().commitOverlapTableSuccess(schemaIdentity, fresh, dependVersion);
        try {
            Optional<PlanNode> tablePlanNode = transaction.getTablePlanNode(TableIdentity.create(fresh));
            if (tablePlanNode.isPresent()) {
                TableMetaSource metaSource = TableMetaSource.create(fresh, tablePlanNode.get(), tableSpace.getDefaultSchemaTableMetaSourceManager());
                tableSpace.getDefaultSchemaTableMetaSourceManager().put(fresh, metaSource);
                if (USE_COMPASS) {
                    compassBindTableRelation(tableSpace, fresh, metaSource);
                }
            } else {
                LOGGER.warn("Table:[{}] need to provide plan node info", SnapTableIdentity.create(fresh));
            }
        } catch (Exception e) {
            LOGGER.error("record table:[" + SnapTableIdentity.create(fresh) + "] info got error", e);
        }
    }

    /**
     * Commits a tail MapData item. The same stale-base check applies, recorded as DATA_MAP.
     * snapMapTable then receives the struct's new block-id map, the source's depend version and
     * the transaction's base version. Only the three listed exception types become DATA_MAP
     * failures. Any other exception reaches commitTableInternal's outer catch as UNKNOWN, which
     * also skips the ALL success.
     */
    private void commitMappedTableBlock(@NotNull Transaction transaction, SchemaTableManager schemaTableManager, TableCommitResult tableCommitResult, TransactionTableStatus.TableView tableView, Table table, SnapTableIdentity identity) {
        TransactionTableStatus.MapData data = (TransactionTableStatus.MapData) tableView.tail;
        TransactionTableStatus.MappedTableBlockStruct mappedTableBlockStruct = data.struct;
        LOGGER.info("txn:[{}].try to commit mapped table:[{}] in ", transaction.getTransactionId(), identity);
        try {
            if (!Objects.equals(table.getLatestSnap(), data.last.current)) {
                String info = Utils.format("Txn:[{}].The last table:[{}] in txn not equals the one:[{}] in DB",
                        transaction.getTransactionId(), Utils.TableSnap.toString(data.last.current), Utils.TableSnap.toString(table.getLatestSnap()));
                //last table is not equals
                LogTools.warnDisplay(LOGGER, info);
                tableCommitResult.fail(identity, CommitResultTableOperationType.DATA_MAP, new IllegalStateException(info));
                return;
            }

            table.snapMapTable(
                    mappedTableBlockStruct.newBlockIdsMap,
                    mappedTableBlockStruct.sourceDependVersion,
                    data.last.current.version);

            LOGGER.info("txn:[{}].success to commit mapped table:[{}] in ", transaction.getTransactionId(), identity);
            tableCommitResult.trySuccess(identity, CommitResultTableOperationType.DATA_MAP);
        } catch (VersionStateException | VersionTableExistException | MetadataStorageManagerException e) {
            LOGGER.error("got error when commit mapped table:[{}] block in txn:[{}].current transaction just out the error info and continue to commit the less data in transaction", identity, transaction.getTransactionId(), e);
            tableCommitResult.fail(identity, CommitResultTableOperationType.DATA_MAP, e);
        }
    }

    /**
     * The latest snapshot is read first so the error message can name the table. The drop hook
     * uses this instance's schemaIdentity field. After that, the meta source of every version in
     * the table's gallery is removed, not just the latest, so no dropped version keeps a lineage
     * entry. Errors in the removal are logged and swallowed.
     */
    private void dropTableFinishAspect(Transaction transaction, String schemaName, Table table) {
        SnapTable snapTable = table.getLatestSnap();
        transaction.getTableStatus().dropTableHook(schemaIdentity, table);
        //drop metadata
        try {
            TableMetaSourceManager tableMetaSourceManager = transaction.getTableSpace().getSchema0(schemaName).getTableMetaSourceManager();
            //clean all the version.
            table.getTableGallery().getAllTable().forEach((versionSnap -> {
                tableMetaSourceManager.remove(SnapTableIdentity.create(versionSnap));
            }));
        } catch (Exception e) {
            LOGGER.error("Drop snap table:" + SnapTableIdentity.create(snapTable) + " got error", e);
        }
    }

    /**
     * Only the meta-source removal is guarded. Failures of the GC recorder calls or of the drop
     * hook propagate to dropSnapTable after the version has already been removed from the table.
     */
    private void dropSnapTableFinishAspect(@NotNull SchemaIdentity schemaIdentity, Transaction transaction, SnapTable snapTable) {
        //release index and dictionary records of the dropped snap
        transaction.getSchema0(schemaIdentity).getIndexGCRecorder().resolveDroppedSnapTable(snapTable);
        transaction.getSchema0(schemaIdentity).getDictionaryGCRecorder().resolveDroppedSnapTable(snapTable);
        transaction.getTableStatus().dropSnapTableHook(schemaIdentity, snapTable);
        try {
            //clean metadata
            Preconditions.checkNotNull(transaction.getTableSpace()).getSchema0(schemaIdentity).getTableMetaSourceManager().remove(SnapTableIdentity.create(snapTable));
        } catch (Exception e) {
            LOGGER.error("Drop snap table:" + SnapTableIdentity.create(snapTable) + " meta got error", e);
        }
    }

    private void customSnapTableFinishAspect(Transaction transaction, SnapTable snapTable) {

    }

    /**
     * The table is removed from the schema's manager by name first. Only if something was removed
     * are the latest snapshot's disk file (found through its uuid) and then its metadata deleted.
     * A name that is not present is a silent no-op. If the file delete throws,
     * dropTableFinishAspect is not reached.
     */
    private void dropStandalone(Transaction transaction, DropTableStatement statement) {
        Optional<Table> optionalTable = null;
        optionalTable = transaction.getSchemaTableManager(statement.getSchemaName()).deleteTable(statement.getTableIdentifier().getTableName());
        if (optionalTable.isPresent()) {
            Table table = optionalTable.get();
            SnapTable latestSnap = table.getLatestSnap();
            LOGGER.info("Drop table:[{}]", TableIdentity.create(latestSnap));
            SchemaXPathSystem spacePathSystem = transaction.getSchema0(statement.getSchemaName()).getSchemaResource().getSpacePathSystem();
            Path diskFilePath = spacePathSystem.getDiskFilePath(spacePathSystem.getTable(latestSnap.uuid));
            transaction.getSpaceStorage(statement.getSchemaName()).delete(diskFilePath);
            dropTableFinishAspect(transaction, statement.getSchemaName(), table);
        }
    }

    /**
     * Commits one table's view: head is the item the view starts from, tail is the last queued
     * item, and items holds them in order. The snapshot identity is resolved before the try block,
     * so a null snapshot there fails the precondition and is thrown to the caller rather than
     * recorded. After that, each step records its own result, and ALL is tried only when nothing
     * escapes to the outer catch and no early return is taken.
     */
    @Override
    public void commitTableInternal(SchemaIdentity schemaIdentity, @NotNull Transaction transaction, TableCommitResult tableCommitResult, SpaceCenter tableSpace, TransactionTableStatus.TableView tableView) {
        // The lookup uses the head's name, which is the name before any rename queued in this
        // transaction.
        String tableName = tableView.head.current.name;
        final SnapTableIdentity tableIdentity;
        // For a Drop tail, the identity is taken from the item before the drop (tail.last); any
        // other tail supplies its own snapshot.
        if (tableView.tail instanceof TransactionTableStatus.Drop) {
            tableIdentity = SnapTableIdentity.create(Preconditions.checkNotNull(tableView.tail.last.getCurrentSnapTable()));
        } else {
            tableIdentity = SnapTableIdentity.create(Preconditions.checkNotNull(tableView.tail.getCurrentSnapTable()));
        }
        try {
            LOGGER.info("txn:[{}].try to commit create table:[{}] in schema:[{}]", transaction.getTransactionId(), tableName, this.schemaIdentity);
            SnapTable finalSnapTable = tableView.tail.getCurrentSnapTable();

            SnapTable originalSnapTable = tableView.head.getCurrentSnapTable();
            SchemaTableManager tableManager = transaction.getSchema0(tableView.head.schemaIdentity).getTableManager();
            Optional<Table> optionalTable = tableManager.getTable(tableName);
            // Missing-table cases: a non-creation head fails through createFailed and returns. A
            // creation head whose tail is a Drop returns with no result recorded, because a table
            // created and dropped in the same transaction leaves nothing to persist. Otherwise the
            // table is built from the head snapshot and added.
            if (!optionalTable.isPresent()) {
                //the table is not found
                if (!originalSnapTable.isCreationTable()) {
                    //current txn in does not has create table log,but it has things need to update.Current transaction
                    createFailed(transaction, tableCommitResult, tableIdentity);
                    return;
                } else {
                    boolean drop = tableView.tail instanceof TransactionTableStatus.Drop;
                    if (drop) {
                        return;
                    }
                    final TableGallery tableGallery = new TableGallery(originalSnapTable);
                    // If addTable throws, optionalTable keeps its empty value. The CREATION
                    // failure is recorded, the creation hook below is skipped, and the else branch
                    // then adds an UNKNOWN failure.
                    try {
                        tableManager.addTable(tableGallery);
                        optionalTable = tableManager.getTable(tableName);
                    } catch (Exception e) {
                        LOGGER.error("schema:[{}] commit new table:[{}],txn:[{}] failed.current transaction just out the error info " +
                                "and will continue to commit the rest in transaction", this.schemaIdentity, finalSnapTable.name, transaction.getTransactionId(), e);
                        tableCommitResult.fail(tableIdentity, CommitResultTableOperationType.CREATION, e);
                    }
                    if (optionalTable.isPresent()) {
                        // The creation hook runs only when the lookup after addTable finds the
                        // table.
                        createTableCommitFinishAspect(transaction, schemaIdentity, originalSnapTable);
                    }
                }
            }
            if (optionalTable.isPresent()) {
                //table alter
                List<TransactionTableStatus.Item> items = tableView.items;

                // Scans from the last item down to index 1 and stops at the first Alter found, so
                // only the most recent alter is pushed, always against the head snapshot as
                // original. For example, with items [create, alterA, data, alterB], i starts at 3
                // and applies alterB only. Index 0, the head, is never examined.
                for (int i = items.size() - 1; i > 0; i--) {
                    TransactionTableStatus.Item item = items.get(i);
                    if (item instanceof TransactionTableStatus.Alter) {
                        alter(transaction, tableCommitResult, tableManager, schemaIdentity, tableIdentity, item.getCurrentSnapTable(), originalSnapTable, optionalTable.get());
                        break;
                    }
                }
                //commit the data change held by the tail item
                if (tableView.tail instanceof TransactionTableStatus.Data) {
                    // A Drop tail on a table that exists throws here, and the outer catch records
                    // it as UNKNOWN. Any other tail type commits no data.
                    commitTableBlock(schemaIdentity, transaction, tableSpace, tableCommitResult, tableView, optionalTable.get(), tableIdentity);
                } else if (tableView.tail instanceof TransactionTableStatus.MapData) {
                    commitMappedTableBlock(transaction, tableManager, tableCommitResult, tableView, optionalTable.get(), tableIdentity);
                } else if (tableView.tail instanceof TransactionTableStatus.Drop) {
                    throw new UnsupportedOperationException();
                }
            } else {
                //error
                tableCommitResult.fail(tableIdentity, CommitResultTableOperationType.UNKNOWN, new XDBInternalException(
                        Utils.format("Txn:[{}]Create table:[{}] failed", transaction.getTransactionId(), tableIdentity)));
            }
        } catch (Throwable t) {
            // Any Throwable from the steps above that was not already handled becomes an UNKNOWN
            // failure. The return skips the ALL success below.
            tableCommitResult.fail(tableIdentity, CommitResultTableOperationType.UNKNOWN, t);
            return;
        }
        // Failures recorded by the alter or data steps do not stop this call; how they combine
        // with ALL is left to TableCommitResult.
        tableCommitResult.trySuccess(tableIdentity, CommitResultTableOperationType.ALL);
        LOGGER.info("txn:[{}].finish commit create table:[{}] in", transaction.getTransactionId(), tableName);
    }


    /**
     * Rollback is handed wholly to the transaction's table status hook; no table is changed here.
     */
    @Override
    public void rollbackTxn(Transaction transaction, OperationSequenceNumber position, boolean recovery, TransactionCommitResult helper) {
        transaction.getTableStatus().rollbackHook();
    }

    /**
     * Changes nothing yet: the rename and column changes are queued in the transaction with their
     * depend version, and commitTableInternal later applies the most recent queued alter through
     * alter().
     */
    @Override
    public void alterTable(@NotNull Transaction transaction, OperationSequenceNumber position, AlterTableStatement statement, boolean recovery) {
        transaction.registerAlterTable(transaction.getSchemaIdentity0(statement.getSchemaName()), statement.getTable(), position,
                statement.getDependVersion(),
                statement.getNewTableName(),
                statement.getModifyColumnNames(),
                statement.getAddColumns(),
                statement.getAddAccessoryColumns(),
                statement.getDropColumns()
        );
    }

    /**
     * Acts at once rather than at commit. A missing schema throws SchemaNotFoundException, and
     * checkState requires the name to resolve to a table. Any failure while unbinding is wrapped
     * in XDBInternalException.
     */
    @Override
    public void unbindTable(Transaction transaction, OperationSequenceNumber position, UnbindTableStatement statement, boolean recovery) {
        String tableName = statement.getTableIdentifier().getTableName();
        Optional<Schema> optionalSchema = transaction.getTableSpace().getSchema(statement.getSchemaName());
        if (optionalSchema.isPresent()) {
            SchemaTableManager tableMetaManager = optionalSchema.get().getTableManager();
            Preconditions.checkState(tableMetaManager.getTable(tableName).isPresent());
            try {
                tableMetaManager.unbindTable(tableName);
            } catch (Exception e) {
                LOGGER.error("schema:" + statement.getSchemaName() + " unbind table name:" + tableName + "failed,", e);
                throw new XDBInternalException(e);
            }
        } else {
            throw new SchemaNotFoundException(statement.getSchemaName());
        }
    }

    /**
     * Adds newTableName as another name for the identity of the table's latest snapshot.
     * checkState requires the old name to exist and the new name to be free, so binding t1 to a
     * name already in use fails with "The table:[...] exists" before anything changes. Failures
     * while binding are wrapped in XDBInternalException.
     */
    @Override
    public void bindTable(Transaction transaction, OperationSequenceNumber position, BindTableStatement statement, boolean recovery) {
        String tableName = statement.getTableIdentifier().getTableName();
        SchemaTableManager tableMetaManager = transaction.getSchemaTableManager(statement.getSchemaName());
        String newTableName = statement.getNewTableName();
        Optional<Table> table = tableMetaManager.getTable(tableName);
        Preconditions.checkState(table.isPresent(), "Table:[%s] not exist", tableName);
        Preconditions.checkState(!tableMetaManager.getTable(newTableName).isPresent(), "The table:[%s] exists", newTableName);
        try {
            tableMetaManager.bindTable(newTableName, TableIdentity.create(table.get().getLatestSnap()));
        } catch (Exception e) {
            LOGGER.error("schema:" + statement.getSchemaName() + " unbind table name:" + statement.getTableIdentifier() + "failed,", e);
            throw new XDBInternalException(e);
        }
    }

    /**
     * The role decides how storage is released. A standalone node deletes the table's disk file
     * directly. Any other role records the table data path for block GC, resolves dictionary and
     * index GC, and asks the cluster storage server, if present, to delete the table's storage
     * meta; without a server it only logs a warning. In the non-standalone path the table is
     * removed from the manager first, a missing table does nothing, and dropTableFinishAspect runs
     * last.
     */
    @Override
    public void dropTable(Transaction transaction, OperationSequenceNumber position, DropTableStatement statement, StatementContext statementContext, boolean recovery) {
        LOGGER.info("Drop table:[{}]", statement.getTableIdentifier());
        RoleInfo currentRoleInfo = statementContext.getCurrentRoleInfo();
        RoleType roleType = currentRoleInfo.getRoleType();
        if (roleType == RoleType.STAND_ALON) {
            dropStandalone(transaction, statement);
        } else {
            Optional<Table> optionalTable = null;
            SchemaTableManager schemaTableManager = transaction.getSchemaTableManager(statement.getSchemaName());
            Schema schema = transaction.getSchema0(statement.getSchemaName());
            optionalTable = schemaTableManager.deleteTable(statement.getTableIdentifier().getTableName());

            if (optionalTable.isPresent()) {
                Table table = optionalTable.get();
                // The data path is resolved from the latest snapshot's uuid before any cleanup is
                // recorded.
                XPath tableDataPath = schema.getSchemaResource().getSpacePathSystem().getTableDataPath(table.getLatestSnap().uuid);
                SnapTable latestSnap = table.getLatestSnap();
                schema.getTableGCBlockRecorder().addDroppedTablePath(TableIdentity.create(latestSnap), tableDataPath);
                schema.getDictionaryGCRecorder().resolveDroppedTable(table);
                schema.getIndexGCRecorder().resolveDroppedTable(table);
                Optional<ClusterStorageServer> clusterStorageServer = statementContext.getClusterStorageServer();
                if (clusterStorageServer.isPresent()) {
                    clusterStorageServer.get().delete(TableIdentity.create(table.getLatestSnap()));
                } else {
                    LOGGER.warn("Try to delete storage meta,but the server missing.Current node info:[{}] ", currentRoleInfo);
                }
                dropTableFinishAspect(transaction, statement.getSchemaName(), table);
            }
        }
    }

    /**
     * Removes one version of a table. The requested version's snapshot is resolved through the
     * transaction before the table's presence is checked, so a missing version throws
     * TableDoesNotExistException naming that version. isSafe is passed through to Table.remove. A
     * metadata storage error is rethrown as IllegalStateException before the finish aspect runs.
     */
    @Override
    public void dropSnapTable(Transaction transaction, OperationSequenceNumber position, DropSnapTableStatement statement, boolean recovery) {
        Optional<Table> optionalTable = transaction.getSchemaTableManager(statement.getSchemaName()).getTable(statement.getTableName());
        // resolve the snap table of the requested version
        long version = statement.getVersion();
        Optional<SnapTable> specificSnapTable = transaction.getSpecificSnapTable(statement.getTableIdentifier(), version);
        if (!specificSnapTable.isPresent()) {
            throw new TableDoesNotExistException("Table:" + statement.getTableSpace() + "." + statement.getTableName() + " version:" + version);
        }
        SnapTable snapTable = specificSnapTable.get();
        if (optionalTable.isPresent()) {
            Table table = optionalTable.get();
            try {
                LOGGER.info("Drop snap table:[{}]", SnapTableIdentity.create(snapTable));
                table.remove(version, statement.isSafe());
            } catch (MetadataStorageManagerException e) {
                throw new IllegalStateException(e);
            }

            dropSnapTableFinishAspect(transaction.getSchemaIdentity0(statement.getSchemaName()), transaction, snapTable);
        } else {
            throw new TableDoesNotExistException("Table:" + statement.getTableSpace() + "." + statement.getTableName());
        }
    }

    /**
     * Normalises the definition so that what is registered is a BASE table with a CREATION
     * snapshot. If either field differs, for example a CREATION snapshot whose table type is not
     * BASE, the definition is cloned with both fields set and the statement is rebuilt with the
     * same schema and ifExists flag. commitTableInternal later relies on the head being a creation
     * snapshot to add the table.
     */
    @Override
    public void createTable(Transaction transaction, OperationSequenceNumber position, CreateTableStatement statement, boolean recovery) {
        if (statement.getSnapTableDefinition().tableType != SnapTable.TableType.BASE || statement.getSnapTableDefinition().snapType != SnapTable.SnapType.CREATION) {
            SnapTable snapTable = SnapTable.builder().cloning(statement.getSnapTableDefinition()).setTableType(SnapTable.TableType.BASE).setSnapType(SnapTable.SnapType.CREATION).build();
            statement = Statements.createTableStatement(statement.getSchemaName(), snapTable, statement.isIfExistsClause());
        }
        transaction.registerCreateTable(transaction.getSchemaIdentity0(statement.getSchemaName()), statement.getSnapTableDefinition(), position);
    }

    /**
     * Applied at once to the table named in the definition, using the statement's depend version.
     * If no table has that name, nothing happens and no error is raised. The three listed
     * exceptions are logged and rethrown as XDBInternalException.
     */
    @Override
    public void customSnapTable(Transaction transaction, OperationSequenceNumber position, CustomSnapTableStatement statement, boolean recovery) {
        SnapTable customSnapTable = statement.getSnapTableDefinition();
        Optional<Table> table = transaction.getSchemaTableManager(statement.getSchemaName()).getTable(customSnapTable.name);
        if (table.isPresent()) {
            try {
                table.get().snapFreshCustomTable(customSnapTable, statement.getDependVersion());
            } catch (VersionStateException | VersionTableExistException | MetadataStorageManagerException e) {
                LOGGER.error("schema:[{}] snap custom table:[{}] failed", statement.getSchemaName(), customSnapTable, e);
                throw new XDBInternalException(e);
            }
            //record the customize table
            customSnapTableFinishAspect(transaction, customSnapTable);
        }
    }

    /**
     * The table must currently resolve by name (checkArgument). The meta addition is then only
     * queued in the table status against the latest snapshot's identity, with the target version,
     * expected future type, table metas and column meta.
     */
    @Override
    public void addSnapTableMeta(Transaction transaction, OperationSequenceNumber position, AddSnapTableMetaStatement statement, boolean recovery) {
        Optional<SnapTable> latestTable = transaction.getLatestTableByTableName(transaction.getSchemaIdentity0(statement.getSchemaName()), statement.getTable());
        Preconditions.checkArgument(latestTable.isPresent(), "The table:[%s.%s] not exist", statement.getTableSpace(), statement.getTable());
        transaction.getTableStatus().addTableMeta(transaction.getSchemaIdentity0(statement.getSchemaName()), TableIdentity.create(latestTable.get()), statement.getTargetVersion(),
                statement.getExpectFutureType(), statement.getTableMetas(), statement.getColumnMeta());
    }

    /**
     * Mirror of addSnapTableMeta: same lookup and same precondition, but it queues a meta deletion
     * for the latest snapshot's identity.
     */
    @Override
    public void deleteSnapTableMeta(Transaction transaction, OperationSequenceNumber position, DeleteSnapTableMetaStatement statement, boolean recovery) {
        Optional<SnapTable> latestTable = transaction.getLatestTableByTableName(transaction.getSchemaIdentity0(statement.getSchemaName()), statement.getTable());
        Preconditions.checkArgument(latestTable.isPresent(), "The table:[%s.%s] not exist", statement.getTableSpace(), statement.getTable());
        transaction.getTableStatus().deleteTableMeta(transaction.getSchemaIdentity0(statement.getSchemaName()), TableIdentity.create(latestTable.get()), statement.getTargetVersion(),
                statement.getExpectFutureType(), statement.getTableMetas(), statement.getColumnMeta());
    }

    /**
     * Labels which commit step a TableCommitResult entry refers to. CREATION and ALTER count as
     * meta steps, and the three DATA_BLOCK variants plus DATA_MAP count as data steps. UNKNOWN and
     * ALL belong to neither group.
     */
    public enum CommitResultTableOperationType {
        UNKNOWN,
        ALL,
        CREATION,
        ALTER,
        DATA_BLOCK,
        DATA_BLOCK_OVER_WRITE,
        DATA_BLOCK_MODIFIED,
        DATA_MAP;

        public boolean isMeta() {
            return this == CREATION || this == ALTER;
        }

        public boolean isData() {
            return this == DATA_BLOCK || this == DATA_BLOCK_OVER_WRITE || this == DATA_BLOCK_MODIFIED || this == DATA_MAP;
        }
    }

}
