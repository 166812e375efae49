/*
 * Wraps one remote table transaction and hands out writers bound to it. begin asks the client for
 * a transaction id, registers it with the leak checker and moves the state from NONE to BEGUN.
 * commitTxn and rollbackTxn require BEGUN, call the client, end the leak-checker entry and move to
 * COMMIT or ROLL_BACK. Each state move comes after the remote call, so a failing call leaves the
 * state unchanged. The append, delta and overwrite writers receive this object, while createWriter
 * copies the current id.
 */
package com.lorbenex.polars.client.lake;

import com.lorbenex.polars.api.lake.AppendLakeWriteInfo;
import com.lorbenex.polars.api.lake.DeltaWriterInfo;
import com.lorbenex.polars.api.lake.LakeAppendWriter;
import com.lorbenex.polars.api.lake.LakePrimaryKeyDeltaWriter;
import com.lorbenex.polars.api.lake.LakeTransaction;
import com.lorbenex.polars.api.lake.LakeWriteInfo;
import com.lorbenex.polars.api.lake.LakeWriter;
import com.lorbenex.polars.api.lake.OverwriteWriteInfo;
import com.lorbenex.polars.api.lake.TableChange;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.base.StateMachine;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;
import com.lorbenex.polars.spi.data.WriteFileFormat;
import com.lorbenex.polars.spi.tools.ResourceHandler;
import com.lorbenex.polars.spi.tools.ResourceLeakChecker;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleLakeTransaction implements LakeTransaction {

    private final static Logger LOGGER = LoggerFactory.getLogger(SimpleLakeTransaction.class);
    private final LakeFunctionClient lakeFunctionClient;
    private final TableIdentifier tableIdentifier;

    /**
     * Starts in NONE; COMMIT and ROLL_BACK are the two states a transaction can finish in, and no
     * method here leaves them.
     */
    private final StateMachine<TxnState> stateMachine;

    private final String connectionId;
    private final ResourceLeakChecker<LakeTransaction, String> resourceLakeChecker;
    /**
     * Null until begin succeeds; set once and kept after commit or rollback.
     */
    private String tableTxnId;

    public SimpleLakeTransaction(LakeFunctionClient lakeFunctionClient, TableIdentifier tableIdentifier, String connectionId, ResourceLeakChecker<LakeTransaction, String> resourceLakeChecker) {
        this.lakeFunctionClient = lakeFunctionClient;
        this.tableIdentifier = tableIdentifier;
        this.stateMachine = new StateMachine<TxnState>("Txn_" + tableIdentifier.toString(),
                MoreExecutors.directExecutor(),
                TxnState.NONE,
                ImmutableList.of(TxnState.COMMIT, TxnState.ROLL_BACK));
        this.connectionId = connectionId;
        this.resourceLakeChecker = resourceLakeChecker;
    }

    @Override
    public void begin() {
        Preconditions.checkState(stateMachine.get().equals(TxnState.NONE), "Transaction must be init state, Now : " + stateMachine.get().toString());
        tableTxnId = this.lakeFunctionClient.beginTableTxn(connectionId, tableIdentifier);
        LOGGER.info("Lake txn begin success, Lake txn info [Table:{}    txnId:{}]", tableIdentifier.toString(), tableTxnId);
        // The leak checker entry is keyed by this transaction and its id, and is closed with the
        // same pair in commitTxn or rollbackTxn.
        resourceLakeChecker.start(this, tableTxnId);
        stateMachine.compareAndSet(TxnState.NONE, TxnState.BEGUN);
    }

    @Override
    public void applyTableChanges(List<TableChange> tableChanges) {
        // Passes the current tableTxnId, so it relies on begin having run; before begin the id is
        // still null.
        this.lakeFunctionClient.applyTableChanges(tableIdentifier, tableTxnId, tableChanges);
    }

    @Override
    public LakeWriter createWriter(LakeWriteInfo lakeWriteInfo, Map<String, String> properties) {
        // The txn id is copied into the writer now, so this has to follow begin; the writer only
        // creates and finishes its appender and never commits the table transaction.
        return new SimpleLakeWriterV1(this.lakeFunctionClient, tableIdentifier, tableTxnId, connectionId, lakeWriteInfo, properties);
    }

    @Override
    public TableIdentifier getTableIdentifier() {
        return tableIdentifier;
    }

    @Override
    public String getLakeTransactionId() {
        // Only NONE is rejected; after commit or rollback the finished txn id is still returned.
        if (stateMachine.get().equals(TxnState.NONE)) {
            throw new IllegalStateException(
                    "The lake table transaction did not begin. table identifier : " + tableIdentifier.toString());
        }
        return tableTxnId;
    }

    @Override
    public void commitTxn() {
        Preconditions.checkState(stateMachine.get().equals(TxnState.BEGUN), "Transaction must be begun state, Now : " + stateMachine.get().toString());
        this.lakeFunctionClient.commitTableTxn(tableTxnId);
        LOGGER.info("Lake txn commit success, Lake txn info [Table:{}    txnId:{}]", tableIdentifier.toString(), tableTxnId);
        resourceLakeChecker.end(this, tableTxnId, ResourceHandler.Cause.COMMON);
        // If commitTableTxn throws, the leak entry stays open and the state stays BEGUN, so
        // rollbackTxn is still allowed.
        stateMachine.compareAndSet(TxnState.BEGUN, TxnState.COMMIT);
    }

    @Override
    public void rollbackTxn() {
        Preconditions.checkState(stateMachine.get().equals(TxnState.BEGUN), "Transaction must be begun state, Now : " + stateMachine.get().toString());
        this.lakeFunctionClient.rollbackTableTxn(tableTxnId);
        resourceLakeChecker.end(this, tableTxnId, ResourceHandler.Cause.COMMON);
        LOGGER.info("Lake txn rollback success, Lake txn info [Table:{}    txnId:{}]", tableIdentifier.toString(), tableTxnId);
        stateMachine.compareAndSet(TxnState.BEGUN, TxnState.ROLL_BACK);
    }

    @Override
    public LakeAppendWriter createAppendWriter(WriteFileFormat writeFileFormat, Map<String, String> properties) {
        // Append info carries only the file format; the writer reads the txn id from this object
        // when it is initialized.
        return new SimpleLakeAppendWriter(lakeFunctionClient, this, connectionId, properties, new AppendLakeWriteInfo(writeFileFormat));
    }

    @Override
    public LakePrimaryKeyDeltaWriter createPrimaryKeyDeltaWriter(WriteFileFormat writeFileFormat, List<String> equalityFiledNames, Map<String, String> properties) {
        return new SimpleLakePrimaryKeyDeltaWriter(lakeFunctionClient, this, connectionId, properties, new DeltaWriterInfo(equalityFiledNames, writeFileFormat));
    }

    @Override
    public LakeAppendWriter createOverwriteWriter(OverwriteWriteInfo.IsolationLevel isolationLevel,
                                                  Long checkFormSnapshot,
                                                  WriteFileFormat writeFileFormat,
                                                  Map<String, String> properties) {
        // Overwrite uses the same append writer class; only the write info differs, carrying the
        // isolation level and checkFormSnapshot.
        return new SimpleLakeAppendWriter(lakeFunctionClient,
                this,
                connectionId,
                properties,
                new OverwriteWriteInfo(isolationLevel, checkFormSnapshot, writeFileFormat));
    }

    enum TxnState {
        /**
         * none begin
         */
        NONE,
        /**
         * begin
         */
        BEGUN,
        /**
         * commit
         */
        COMMIT,
        /**
         * rollback
         */
        ROLL_BACK
    }
}
