/*
 * Drives a self-contained write: the writer opens its own table transaction in init, obtains an
 * appender inside it, and commit or rollback finish both. Blocks are sent one at a time, each
 * wrapped as a single-item list tagged with a block type derived from the write mode. Init may run
 * only once, and append, commit and rollback fail until it has succeeded.
 */
package com.lorbenex.polars.client.lake;

import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.lake.LakeWriteBlockType;
import com.lorbenex.polars.api.lake.LakeWriteData;
import com.lorbenex.polars.api.lake.LakeWriteInfo;
import com.lorbenex.polars.api.lake.LakeWriter;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;

public class SimpleLakeWriter implements LakeWriter {

    private final LakeFunctionClient lakeFunctionClient;

    private final TableIdentifier tableIdentifier;
    private final Map<String, String> properties;

    private final String connectionId;
    private final LakeWriteInfo lakeWriteInfo;

    /**
     * Volatile so the unsynchronized methods see the flag set by the synchronized init; appenderId
     * and tableTxnId are written before it.
     */
    private volatile boolean isInit = false;

    private String appenderId;

    private String tableTxnId;

    public SimpleLakeWriter(LakeFunctionClient lakeFunctionClient,
                            TableIdentifier tableIdentifier,
                            LakeWriteInfo lakeWriteInfo,
                            String connectionId,
                            Map<String, String> properties) {
        this.lakeWriteInfo = lakeWriteInfo;
        this.lakeFunctionClient = lakeFunctionClient;
        this.tableIdentifier = tableIdentifier;
        this.connectionId = connectionId;
        this.properties = properties;
    }

    @Override
    public synchronized void init() {
        Preconditions.checkState(!isInit, "Has been init");
        this.tableTxnId = lakeFunctionClient.beginTableTxn(connectionId, tableIdentifier);
        try {
            this.appenderId = this.lakeFunctionClient.applyAppenderId(tableIdentifier, tableTxnId, connectionId, lakeWriteInfo);
        } catch (Throwable e) {
            // Undoes the just-begun table transaction so a failed init leaves nothing open; a
            // rollback failure is attached to the original error, which is rethrown.
            try {
                this.lakeFunctionClient.rollbackTableTxn(tableTxnId);
            } catch (Throwable rollbackError) {
                e.addSuppressed(rollbackError);
            }
            throw e;
        }
        // This is set only after both remote calls succeed. If applying the appender fails, the
        // begun table txn is rolled back and the writer stays uninitialized.
        isInit = true;
    }

    @Override
    public Optional<String> getCurrentCheckPointNumber() {
        // Needs no init; it asks the client by table only.
        return this.lakeFunctionClient.getCurrentCheckPointId(this.tableIdentifier);
    }

    @Override
    public Future<AppendBlockResult> append(Block block) {
        checkHasInit();
        return this.lakeFunctionClient.writeBlock(connectionId, appenderId, ImmutableList.of(new LakeWriteData(block, getLakeWriteBlockType())));
    }

    /**
     * Maps the write mode to the tag on each block. OVERWRITE is sent as APPEND blocks; any other
     * mode, for example DELTA, reaches the default branch and fails at append time.
     */
    private LakeWriteBlockType getLakeWriteBlockType() {
        switch (lakeWriteInfo.getWriteMode()) {
            case APPEND:
                return LakeWriteBlockType.APPEND;
            case UPSERT:
                return LakeWriteBlockType.UPSERT;
            case DELETE:
                return LakeWriteBlockType.DELETE;
            case OVERWRITE:
                return LakeWriteBlockType.APPEND;
            default:
                throw new UnsupportedOperationException("Can't support write mode : " + lakeWriteInfo.getWriteMode());
        }
    }

    @Override
    public void append(Object[] record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void commit(String checkPointNumber) {
        checkHasInit();
        // Appender first, then the table transaction; if the appender commit throws, the table
        // transaction is left open and not committed.
        this.lakeFunctionClient.commitAppender(appenderId, checkPointNumber);
        this.lakeFunctionClient.commitTableTxn(this.tableTxnId);
    }

    @Override
    public void rollback() {
        checkHasInit();
        // Both rollbacks are attempted even if the first throws; the failures are collected and
        // handed to checkError after both attempts.
        ExceptionSuppressor exceptionSuppressor = ExceptionSuppressor.create();
        try {
            this.lakeFunctionClient.rollbackAppender(appenderId);
        } catch (Throwable e) {
            exceptionSuppressor.addException(e);
        }

        try {
            this.lakeFunctionClient.rollbackTableTxn(tableTxnId);
        } catch (Throwable e) {
            exceptionSuppressor.addException(e);
        }

        exceptionSuppressor.checkError();
    }

    @Override
    public LakeWriteInfo getLakeWriteInfo() {
        return lakeWriteInfo;
    }

    private void checkHasInit() {
        Preconditions.checkState(isInit, "Lake writer must init");
    }

    /**
     * Stays null until init succeeds.
     */
    public String getAppenderId() {
        return appenderId;
    }

    /**
     * Set by init as soon as the table transaction begins, even if the appender request then
     * fails.
     */
    public String getTableTxnId() {
        return tableTxnId;
    }

    @Override
    public String getConnectionId() {
        return this.connectionId;
    }


}
