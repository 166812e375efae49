/*
 * Client-side contract for lake writes on a worker: getting an appender id within a table
 * transaction, writing block batches whose results arrive as futures, committing or rolling back
 * appenders and table transactions, and reading table properties and the current checkpoint id.
 */
package com.lorbenex.polars.client.lake;

import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.lake.LakeWriteBlockType;
import com.lorbenex.polars.api.lake.LakeWriteData;
import com.lorbenex.polars.api.lake.LakeWriteInfo;
import com.lorbenex.polars.api.lake.TableChange;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;

public interface LakeFunctionClient {

    String applyAppenderId(TableIdentifier tableIdentifier, String txnId, String connectionId, LakeWriteInfo lakeWriteInfo);

    @Deprecated
    default Future<AppendBlockResult> appendBlock(String connectionId, String appenderId, Block block) {
        // Wraps the single block as a one-entry APPEND batch, so this older entry point goes
        // through writeBlock.
        return writeBlock(connectionId, appenderId, ImmutableList.of(new LakeWriteData(block, LakeWriteBlockType.APPEND)));
    }

    /**
     * Each entry in data pairs a block with its write op type; in the simple client the future
     * completes when the worker reports the batch result, not when the request is sent.
     */
    Future<AppendBlockResult> writeBlock(String connectionId, String appenderId, List<LakeWriteData> data);

    void commitAppender(String appenderId, String checkPointId);

    void applyTableChanges(TableIdentifier tableIdentifier, String txnId, List<TableChange> tableChanges);

    void applyTableChanges(TableIdentifier tableIdentifier, List<TableChange> tableChanges);

    Map<String, String> getTableProperties(TableIdentifier tableIdentifier);

    Optional<String> getCurrentCheckPointId(TableIdentifier tableIdentifier);

    void rollbackAppender(String appenderId);

    String beginTableTxn(String connectionId, TableIdentifier tableIdentifier);

    void commitTableTxn(String txnId);

    void rollbackTableTxn(String txnId);
}
