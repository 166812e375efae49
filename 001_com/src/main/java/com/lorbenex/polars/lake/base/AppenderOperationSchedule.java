/*
 * Contract for scheduling lake writes per connection. A table transaction is begun and appenders
 * are opened for a table with write info and properties, each returning a string id. Blocks are
 * appended to an appender by its id, and appenders and transactions are then committed or rolled
 * back by id; the size it retains is reported through KnownSize.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.tools.Pair;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

public interface AppenderOperationSchedule extends KnownSize, Closeable {
    void start();

    String beginTableTxn(String connectionId, TableIdentifier tableIdentifier);

    String openAppender(String connectionId, String processId, TableIdentifier tableIdentifier, WriteInfo writeInfo, Map<String, String> properties);

    /**
     * Single-block convenience form: wraps the block and its op type as a one-element list and
     * returns whatever the list form returns.
     */
    default String append(String connectionId, String appenderId, Block block, LakeWriteDataOpType lakeWriteDataOpType) {
        return append(connectionId, appenderId, ImmutableList.of(Pair.create(block, lakeWriteDataOpType)));
    }

    String append(String connectionId, String appenderId, List<Pair<Block, LakeWriteDataOpType>> data);

    void commitAppender(String connectionId, String appenderId);

    void commitTableTxn(String txnId);

    void rollbackTableTxn(String txnId);

    void rollbackAppender(String appenderId);
}
