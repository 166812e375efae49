/*
 * Contract for one table transaction: its identity, an on-demand block writer, a block reader,
 * staged table changes, event consumers, and commit or rollback.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.core.bus.event.lake.LakeTxnEvent;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.lake.table.TableChangeItem;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public interface TableTransaction{

    RoleInfo owner();

    RoleInfo creator();

    String transactionId();

    long createTimestamp();

    Table getCurrentTable();

    /**
     * Returns the transaction's single writer, creating it on first use; memory use is checked
     * through the given context.
     */
    LakeBlockWriter getOrCreateBlockAppenderIfAbsent(WriteInfo writeInfo, LakeMemoryContext lakeMemoryContext);

    Optional<LakeBlockWriter> getBlockAppender();

    BlockReader newBlockReader();

    String connectionId();

    Optional<String> getAppenderId();

    void addLakeEventConsumer(Consumer<LakeTxnEvent> lakeTxnEventConsumer);

    void applyTableChanges(List<TableChangeItem> tableChanges);

    void commit();

    void rollback();
}
