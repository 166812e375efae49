/*
 * Wraps one Iceberg table transaction and the single block writer it may open. The first
 * getOrCreateBlockAppenderIfAbsent call picks a data writer by write mode, opens it, checks memory
 * and publishes it, and later calls reuse it. Writer events, the writer-apply event and
 * alter-table events gather in a synchronized list. commit() commits the Iceberg transaction, then
 * hands every registered consumer a commit event carrying a copy of that list. rollback() notifies
 * consumers only when a writer was opened.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.event.lake.LakeAlterTableEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeCommitTxnEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeRollbackTxnEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeTxnEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeWriterApplyEvent;
import com.lorbenex.polars.lake.data.DataTypeConvertor;
import com.lorbenex.polars.lake.data.storage.LakeBlockInputStream;
import com.lorbenex.polars.lake.data.storage.ReaderType;
import com.lorbenex.polars.lake.table.IcebergTableChangeProcessor;
import com.lorbenex.polars.lake.table.TableChangeItem;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.iceberg.Snapshot;
import org.apache.iceberg.Table;
import org.apache.iceberg.TableScan;
import org.apache.iceberg.Transaction;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.TableIdentifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTableTransaction implements TableTransaction {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTableTransaction.class);


    /**
     * Random id set by the manager; every event this class emits carries it.
     */
    private final String transactionId;

    /**
     * Milliseconds since the epoch, taken once in the constructor.
     */
    private final long createTimestamp;

    private final TableIdentifier tableIdentifier;


    private final String connectionId;

    /**
     * Null until a writer passes the memory check, and every method treats null as "no writer
     * yet". It is volatile so other threads see the published writer.
     */
    private volatile LakeBlockWriter lakeBlockWriter;


    /**
     * Data writers write through its table() and applyTableChanges alters it; nothing reaches the
     * lake until commit() calls commitTransaction.
     */
    private final Transaction lakeTransaction;

    /**
     * Table as loaded by the manager; snapshots, scans and the schema for readers come from it
     * rather than from the transaction.
     */
    private final Table table;

    /**
     * Synchronized because writer events arrive through the block writer's consumer as well as
     * from this class; commit() copies it so consumers get a stable list.
     */
    private final List<Event> txnEventsCollector;

    /**
     * Registered through addLakeEventConsumer; used by both commit() and rollback().
     */
    private final List<Consumer<LakeTxnEvent>> txnEventConsumers = new ArrayList<>();

    private Catalog polarsCatalog;


    public SimpleTableTransaction(String transactionId, String connectionId, TableIdentifier tableIdentifier, Table table, Transaction lakeTransaction, Catalog polarsCatalog) {
        this.transactionId = transactionId;
        this.connectionId = connectionId;
        this.createTimestamp = System.currentTimeMillis();
        this.tableIdentifier = tableIdentifier;
        this.polarsCatalog = polarsCatalog;
        this.table = table;
        this.lakeTransaction = lakeTransaction;
        this.txnEventsCollector = Collections.synchronizedList(new ArrayList<>());
    }


    @Override
    public RoleInfo owner() {
        // Not supported by this implementation; every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public RoleInfo creator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String transactionId() {
        return transactionId;
    }

    @Override
    public long createTimestamp() {
        return createTimestamp;
    }

    @Override
    public com.lorbenex.polars.lake.proto.Table getCurrentTable() {
        throw new UnsupportedOperationException();
    }

    /**
     * The argument check below compares whole WriteInfo objects. Two UpsertWriteInfo values with
     * the same equality fields but different file formats count as equal, so the existing writer
     * is returned for both.
     */
    @Override
    public LakeBlockWriter getOrCreateBlockAppenderIfAbsent(WriteInfo writeInfo, LakeMemoryContext lakeMemoryContext) {
        LakeBlockDataWriter lakeBlockDataWriter = null;
        // A fresh id is made on each call, but it is used only when a new writer is built.
        String appenderId = UUID.randomUUID().toString();
        // Lake identifier made of the catalog name, the namespace string and the table name, for
        // example catalog "lake", namespace "sales", table "orders".
        com.lorbenex.polars.schema.table.TableIdentifier polarsTableIdentifier = com.lorbenex.polars.schema.table.TableIdentifier.create(polarsCatalog.name(), tableIdentifier.namespace().toString(), tableIdentifier.name());
        if (lakeBlockWriter == null) {
            switch (writeInfo.getWriteMode()) {
                case APPENDER:
                    lakeBlockDataWriter = new SimpleLakeDataAppenderWriter(lakeTransaction.table(), writeInfo, appenderId, polarsTableIdentifier);
                    break;
                case UPSERT:
                    lakeBlockDataWriter = new SimpleLakeDataUpsertWriter(lakeTransaction.table(), writeInfo, appenderId, polarsTableIdentifier);
                    break;
                case DELETE:
                    lakeBlockDataWriter = new SimpleLakeDataDeleteWriter(lakeTransaction.table(), writeInfo, appenderId, polarsTableIdentifier);
                    break;
                case OVERWRITE:
                    Optional<OverwriteWriteInfo> writeInfoOptional = writeInfo.unwrap(OverwriteWriteInfo.class);
                    // Overwrite needs extra settings, so the WriteInfo must unwrap to
                    // OverwriteWriteInfo or creation stops here.
                    Preconditions.checkArgument(writeInfoOptional.isPresent(), "Overwrite mode need OverwriteWriteInfo");
                    Optional<Long> checkFromSnapshotId = writeInfoOptional.get().getCheckFromSnapshotId();
                    // scan from the requested snapshot if given, otherwise from the current one
                    lakeBlockDataWriter = new SimpleLakeDataOverwriteWriter(lakeTransaction.table(), writeInfo, checkFromSnapshotId.map(this::getOriginLakeTableScan).orElseGet(this::getOriginLakeTableScan), appenderId, polarsTableIdentifier);
                    break;
                case DELTA:
                    lakeBlockDataWriter = new SimpleLakeDataDeltaWriter(lakeTransaction.table(), writeInfo, appenderId, polarsTableIdentifier);
                    break;
                default:
                    // All five WriteMode values have a case above, so none of them reaches this
                    // branch.
                    throw new UnsupportedOperationException();
            }
            SimpleLakeBlockWriter simpleLakeBlockWriter = new SimpleLakeBlockWriter(table, this, appenderId, connectionId, polarsTableIdentifier, lakeBlockDataWriter);
            // Events the writer emits are collected here, so the commit event can carry them.
            simpleLakeBlockWriter.addLakeWriterEventConsumer(txnEventsCollector::add);
            // The writer is opened before the memory check, because the check reports this
            // writer's own use.
            simpleLakeBlockWriter.open();
            boolean memoryAvailable = lakeMemoryContext.reportAndCheckMemory(simpleLakeBlockWriter);
            // On refusal the reserved memory is released and lakeBlockWriter stays null, so a
            // later call starts over with a new writer.
            if (!memoryAvailable) {
                lakeMemoryContext.releaseMemory(simpleLakeBlockWriter);
                throw new LakeWriterMemoryInsufficient("Polars lake writer memory area insufficient");
            }
            // The writer is published only after the memory check passes.
            lakeBlockWriter = simpleLakeBlockWriter;
            // The same catalog, namespace and table triple as polarsTableIdentifier names the
            // table in the apply event.
            txnEventsCollector.add(new LakeWriterApplyEvent(transactionId, lakeBlockWriter.getWriterId(),
                    com.lorbenex.polars.schema.table.TableIdentifier.create(
                            polarsCatalog.name(),
                            tableIdentifier.namespace().toString(),
                            tableIdentifier.name()
                    ), Event.SourceActor.LAKE_SPACE));
        } else {
            // A transaction holds at most one writer, so a request with a different WriteInfo is
            // rejected. An equal request gets the writer that already exists.
            Preconditions.checkArgument(lakeBlockWriter.getWriteInfo().equals(writeInfo), "An appender has been created and the information is different from that currently want to create, " +
                            "Existed appender info [table:%s    write info:%s] "
                            +
                            "   Want to create appender info [table:%s    write info:%s]",
                    tableIdentifier.toString(), lakeBlockWriter.getWriteInfo(),
                    tableIdentifier.toString(), writeInfo);
        }


        return lakeBlockWriter;
    }

    /**
     * Scans the table's current snapshot; an empty table has none and gets the empty scan below.
     */
    private LakeTableScan getOriginLakeTableScan() {
        Snapshot snapshot = table.currentSnapshot();

        return getOriginLakeTableScan(snapshot);
    }

    private LakeTableScan getOriginLakeTableScan(Snapshot snapshot) {
        // A missing snapshot gives a LakeTableScan with no Iceberg scan and no snapshot. This
        // happens for a table with no data, or for an id that table.snapshot does not find.
        if (snapshot == null) {
            return new LakeTableScan(table, null, null);
        }
        // Pins the scan to the chosen snapshot, so later writes in this transaction do not change
        // what it reads.
        TableScan scan = table.newScan()
                .useSnapshot(snapshot.snapshotId())
                .ignoreResiduals();


        return new LakeTableScan(table, scan, snapshot);
    }

    /**
     * Used when overwrite names a snapshot id; an id the table does not know falls through to the
     * empty scan.
     */
    private LakeTableScan getOriginLakeTableScan(long snapshotId) {
        return getOriginLakeTableScan(table.snapshot(snapshotId));
    }

    @Override
    public Optional<LakeBlockWriter> getBlockAppender() {
        // Stays empty until getOrCreateBlockAppenderIfAbsent has published a writer.
        return Optional.ofNullable(lakeBlockWriter);
    }

    @Override
    public BlockReader newBlockReader() {
        // The current snapshot is resolved each time a column is requested, not when the reader is
        // created. A table without a snapshot gives version 0, which pins none, so its empty
        // current state is read.
        return (columnName) -> new LakeBlockInputStream(
                Arrays.stream(DataTypeConvertor.convertIcebergSchema2ColumnMeta(table.schema().select(columnName))).map(c -> Column.column(c.getName(), c.getFieldType())).toArray(Column[]::new),
                null,
                tableIdentifier, Optional.ofNullable(table.currentSnapshot()).map(Snapshot::snapshotId).orElse(0L), polarsCatalog, ReaderType.BLOCK_READER);
    }

    @Override
    public String connectionId() {
        return connectionId;
    }


    @Override
    public Optional<String> getAppenderId() {
        if (lakeBlockWriter == null) {
            return Optional.empty();
        }
        return Optional.of(lakeBlockWriter.getWriterId());
    }

    @Override
    public void applyTableChanges(List<TableChangeItem> tableChanges) {
        IcebergTableChangeProcessor icebergTableChangeProcessor = new IcebergTableChangeProcessor(lakeTransaction);
        icebergTableChangeProcessor.process(tableChanges);
        txnEventsCollector.add(new LakeAlterTableEvent(transactionId, TableIdentity.create(polarsCatalog.name(), tableIdentifier.namespace().toString(), tableIdentifier.name(), polarsCatalog.name() + "." + tableIdentifier.namespace().toString() + "." + tableIdentifier.name()), Event.SourceActor.LAKE_SPACE,
                "", icebergTableChangeProcessor.getAddColumns(), new HashMap<>(), icebergTableChangeProcessor.getModifyColumnNames(),
                icebergTableChangeProcessor.getDropColumns(), icebergTableChangeProcessor.getUpdateColumnTypes(),
                icebergTableChangeProcessor.getSetProperties(), icebergTableChangeProcessor.getRemoveProperties()));
    }

    @Override
    public void addLakeEventConsumer(Consumer<LakeTxnEvent> lakeTxnEventConsumer) {
        txnEventConsumers.add(lakeTxnEventConsumer);
    }

    @Override
    public void commit() {
        // The Iceberg commit runs first. If it throws, no consumer sees a commit event.
        lakeTransaction.commitTransaction();

        LOGGER.info("Table txn commit success, id : " + transactionId);
        for (Consumer<LakeTxnEvent> consumer : txnEventConsumers) {
            // Each consumer gets its own event and its own copy of the collected events. A
            // writer-apply event plus one alter event gives a list of at least two.
            consumer.accept(new LakeCommitTxnEvent(transactionId, new ArrayList<>(txnEventsCollector), Event.SourceActor.LAKE_SPACE));
        }
    }

    @Override
    public void rollback() {
        // With no writer, no consumer is notified. Staged table changes are dropped only because
        // commitTransaction is never called.
        if (lakeBlockWriter != null) {
            lakeBlockWriter.rollback();
            for (Consumer<LakeTxnEvent> consumer : txnEventConsumers) {
                consumer.accept(new LakeRollbackTxnEvent(transactionId, Event.SourceActor.LAKE_SPACE));
            }
        }
        LOGGER.info("Table txn rollback success, id : " + transactionId);
    }

    /**
     * Exposes the underlying Iceberg transaction to callers outside the TableTransaction
     * interface.
     */
    public Transaction getLakeTransaction() {
        return lakeTransaction;
    }
}
