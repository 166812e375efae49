/*
 * Writes primary-key delta batches into a table transaction that is already open, through the
 * shared lake function client. The constructor accepts only DELTA write info carrying at least one
 * equality field. init then obtains a writer id from the client using the transaction's table and
 * txn id. writeBatch, commit, rollback and getWriterId all fail until init has run. Commit and
 * rollback act on this writer id only; the table transaction itself is finished through the
 * transaction object.
 */
package com.lorbenex.polars.client.lake;

import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.lake.DeltaWriterInfo;
import com.lorbenex.polars.api.lake.LakePrimaryKeyDeltaWriter;
import com.lorbenex.polars.api.lake.LakeTransaction;
import com.lorbenex.polars.api.lake.LakeWriteData;
import com.lorbenex.polars.api.lake.LakeWriteInfo;
import com.lorbenex.polars.api.lake.LakeWriteMode;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class SimpleLakePrimaryKeyDeltaWriter
        implements LakePrimaryKeyDeltaWriter {
    private final LakeFunctionClient lakeFunctionClient;
    private final LakeTransaction lakeTransaction;
    private final Map<String, String> properties;
    private final LakeWriteInfo lakeWriteInfo;
    private final String connectionId;
    /**
     * Volatile so callers of the unsynchronized methods see the flag; writerId is assigned before
     * the flag is set, so a thread that reads true also sees the id.
     */
    private volatile boolean isInit = false;
    private String writerId;

    public SimpleLakePrimaryKeyDeltaWriter(LakeFunctionClient lakeFunctionClient,
                                           LakeTransaction lakeTransaction,
                                           String connectionId,
                                           Map<String, String> properties,
                                           LakeWriteInfo lakeWriteInfo) {
        Preconditions.checkArgument(lakeWriteInfo.getWriteMode()
                .equals(LakeWriteMode.DELTA));
        // The cast assumes DELTA write info is a DeltaWriterInfo; an empty equality field list is
        // rejected here, before any remote call.
        Preconditions.checkArgument(!((DeltaWriterInfo) lakeWriteInfo).getEqualityFiledNames().isEmpty(),
                "Need equality column name");
        this.lakeFunctionClient = lakeFunctionClient;
        this.lakeTransaction = lakeTransaction;
        this.connectionId = connectionId;
        this.properties = properties;
        this.lakeWriteInfo = lakeWriteInfo;
    }

    @Override
    public synchronized void init() {
        // A second init does nothing, so the writer keeps the first id it was given.
        if (!isInit) {
            // getLakeTransactionId throws while the transaction is still in NONE, so init works
            // only after the transaction has begun.
            this.writerId = lakeFunctionClient.applyAppenderId(lakeTransaction.getTableIdentifier(),
                    lakeTransaction.getLakeTransactionId(), connectionId, lakeWriteInfo);
            isInit = true;
        }
    }


    @Override
    public Future<AppendBlockResult> writeBatch(List<LakeWriteData> data) {
        checkHasInit();
        return lakeFunctionClient.writeBlock(connectionId, writerId, data);
    }

    private void checkHasInit() {
        Preconditions.checkState(isInit, "Lake writer must init");
    }

    @Override
    public void commit(String checkPointNumber) {
        checkHasInit();
        lakeFunctionClient.commitAppender(writerId, checkPointNumber);
    }

    @Override
    public void rollback() {
        checkHasInit();
        lakeFunctionClient.rollbackAppender(writerId);
    }

    @Override
    public String getWriterId() {
        checkHasInit();
        return this.writerId;
    }
}
