/*
 * Writes blocks into a lake table within an existing transaction through the function client,
 * using one appender id obtained in init. init must run before append, commit, rollback or
 * getWriterId; each of these checks the flag and fails a state check otherwise. Only APPEND and
 * OVERWRITE write modes are accepted when the writer is built.
 */
package com.lorbenex.polars.client.lake;

import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.lake.LakeAppendWriter;
import com.lorbenex.polars.api.lake.LakeTransaction;
import com.lorbenex.polars.api.lake.LakeWriteBlockType;
import com.lorbenex.polars.api.lake.LakeWriteData;
import com.lorbenex.polars.api.lake.LakeWriteInfo;
import com.lorbenex.polars.api.lake.LakeWriteMode;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;

import java.util.Map;
import java.util.concurrent.Future;

public class SimpleLakeAppendWriter implements LakeAppendWriter {

    private final LakeFunctionClient lakeFunctionClient;
    private final LakeTransaction lakeTransaction;
    private final Map<String, String> properties;

    private final LakeWriteInfo lakeWriteInfo;

    private final String connectionId;

    /**
     * Volatile because the other methods are not synchronized; writerId is assigned before the
     * flag is set, so a thread that sees true also sees the id.
     */
    private volatile boolean isInit = false;
    private String writerId;

    public SimpleLakeAppendWriter(LakeFunctionClient lakeFunctionClient,
                                  LakeTransaction lakeTransaction,
                                  String connectionId,
                                  Map<String, String> properties,
                                  LakeWriteInfo lakeWriteInfo) {
        // Rejects every other write mode before any field is set.
        Preconditions.checkArgument(lakeWriteInfo.getWriteMode().equals(LakeWriteMode.APPEND) ||
                lakeWriteInfo.getWriteMode().equals(LakeWriteMode.OVERWRITE), "Can't support write mode : " + lakeWriteInfo.getWriteMode());
        this.lakeFunctionClient = lakeFunctionClient;
        this.lakeTransaction = lakeTransaction;
        this.connectionId = connectionId;
        this.properties = properties;
        this.lakeWriteInfo = lakeWriteInfo;
    }

    @Override
    public synchronized void init() {
        // Checking under synchronized means concurrent init calls request only one appender id,
        // and later calls do nothing. If applyAppenderId throws, the flag stays false and init can
        // be called again.
        if (!isInit) {
            this.writerId = lakeFunctionClient.applyAppenderId(lakeTransaction.getTableIdentifier(),
                    lakeTransaction.getLakeTransactionId(),
                    connectionId,
                    lakeWriteInfo);
            isInit = true;
        }
    }

    @Override
    public Future<AppendBlockResult> append(Block block) {
        checkHasInit();
        // Each block goes out as a one-entry APPEND batch even in OVERWRITE mode; the mode reached
        // the worker with the write info at init.
        return lakeFunctionClient.writeBlock(connectionId,
                writerId,
                ImmutableList.of(new LakeWriteData(block, LakeWriteBlockType.APPEND)));
    }

    private void checkHasInit() {
        Preconditions.checkState(isInit, "Lake writer must init");
    }

    @Override
    public void commit(String checkPointNumber) {
        checkHasInit();
        // The checkpoint number is passed to commitAppender, which the simple client sends as the
        // commit tag.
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
        return writerId;
    }
}
