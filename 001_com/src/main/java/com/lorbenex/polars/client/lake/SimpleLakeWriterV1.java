/*
 * Writes blocks through one appender inside a table transaction that the caller has begun and will
 * finish. The state machine moves NONE to INITIALIZED in init, once the client has issued an
 * appender id. It moves INITIALIZED to COMMIT or ROLL_BACK when the appender is committed or
 * rolled back. Every block-writing and finishing call requires INITIALIZED, so nothing is written
 * before init or after the appender is finished, and a second init fails.
 */
package com.lorbenex.polars.client.lake;

import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.lake.LakeWriteInfo;
import com.lorbenex.polars.api.lake.LakeWriter;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.base.StateMachine;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;
import com.lorbenex.polars.spi.data.Block;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleLakeWriterV1 implements LakeWriter {
    private final static Logger LOGGER = LoggerFactory.getLogger(SimpleLakeWriterV1.class);
    private final StateMachine<WriterState> stateMachine;
    private final LakeFunctionClient lakeFunctionClient;
    /**
     * Fixed at construction; a writer built before the transaction began holds a null id here.
     */
    private final String tableTxnId;
    private final String connectionId;
    private final LakeWriteInfo lakeWriteInfo;
    private final TableIdentifier tableIdentifier;
    private final Map<String, String> properties;
    private String appenderId;

    public SimpleLakeWriterV1(LakeFunctionClient lakeFunctionClient,
                              TableIdentifier tableIdentifier,
                              String tableTxnId,
                              String connectionId,
                              LakeWriteInfo lakeWriteInfo,
                              Map<String, String> properties) {
        this.lakeFunctionClient = lakeFunctionClient;
        this.tableTxnId = tableTxnId;
        this.connectionId = connectionId;
        this.lakeWriteInfo = lakeWriteInfo;
        this.tableIdentifier = tableIdentifier;
        this.properties = properties;
        // Starts in NONE; COMMIT and ROLL_BACK are given as the finishing states.
        this.stateMachine = new StateMachine<WriterState>("Writer_" + tableIdentifier.toString(),
                MoreExecutors.directExecutor(),
                WriterState.NONE,
                ImmutableList.of(WriterState.COMMIT, WriterState.ROLL_BACK));
    }

    @Override
    public void init() {
        Preconditions.checkState(stateMachine.get().equals(WriterState.NONE), "Transaction must be init state, Now : " + stateMachine.get().toString());
        appenderId = this.lakeFunctionClient.applyAppenderId(tableIdentifier, tableTxnId, connectionId, lakeWriteInfo);
        LOGGER.info("Lake writer init success, Lake writer info [Table:{}    txnId:{}    appenderId:{}]", tableIdentifier.toString(), tableTxnId, appenderId);
        // The state moves only after applyAppenderId returns, so a failed request leaves NONE and
        // init may be called again.
        stateMachine.compareAndSet(WriterState.NONE, WriterState.INITIALIZED);
    }

    @Override
    public Optional<String> getCurrentCheckPointNumber() {
        // Works in any state, as it goes to the client by table alone.
        return this.lakeFunctionClient.getCurrentCheckPointId(tableIdentifier);
    }

    @Override
    public Future<AppendBlockResult> append(Block block) {
        Preconditions.checkArgument(stateMachine.get().equals(WriterState.INITIALIZED), "Write block need state:%s, but now : %s", WriterState.INITIALIZED, stateMachine.get());
        // Each block goes to the client's appendBlock on its own, without the block-type tag used
        // by the writeBlock path.
        return lakeFunctionClient.appendBlock(connectionId, appenderId, block);
    }

    @Override
    public void append(Object[] record) {
        // Record-level writes are rejected; only blocks can be written.
        throw new UnsupportedOperationException();
    }

    @Override
    public void commit(String checkPointNumber) {
        Preconditions.checkArgument(stateMachine.get().equals(WriterState.INITIALIZED), "Write block need state:%s, but now : %s", WriterState.INITIALIZED, stateMachine.get());
        // Commits only this appender, not the table transaction; if the call throws the state
        // stays INITIALIZED, so rollback is still possible.
        this.lakeFunctionClient.commitAppender(appenderId, checkPointNumber);
        LOGGER.info("Lake writer commit success, Lake writer info [Table:{}    txnId:{}    appenderId:{}]", tableIdentifier.toString(), tableTxnId, appenderId);
        stateMachine.compareAndSet(WriterState.INITIALIZED, WriterState.COMMIT);
    }

    @Override
    public String getConnectionId() {
        return connectionId;
    }

    @Override
    public void rollback() {
        // Same INITIALIZED check as commit, so rollback after a commit fails and the two outcomes
        // exclude each other.
        Preconditions.checkArgument(stateMachine.get().equals(WriterState.INITIALIZED), "Write block need state:%s, but now : %s", WriterState.INITIALIZED, stateMachine.get());
        this.lakeFunctionClient.rollbackAppender(appenderId);
        LOGGER.info("Lake writer rollback success, Lake writer info [Table:{}    txnId:{}    appenderId:{}]", tableIdentifier.toString(), tableTxnId, appenderId);
        stateMachine.compareAndSet(WriterState.INITIALIZED, WriterState.ROLL_BACK);
    }

    @Override
    public LakeWriteInfo getLakeWriteInfo() {
        return lakeWriteInfo;
    }

    enum WriterState {
        /**
         * none init
         */
        NONE,
        /**
         * init
         */
        INITIALIZED,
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
