/*
 * The receiving side of the bus. An implementation supplies a name and overrides handle only for
 * the event classes it needs, because every overload here has an empty default body. The overloads
 * cover table reads and writes, block changes, table DDL, snapshot metadata, transactions,
 * watchdog and heartbeat alerts, and the lake events. Implementations are registered through
 * EventCenter, which passes them on to the underlying bus.
 */
package com.lorbenex.polars.core.bus;

import com.lorbenex.polars.core.bus.event.AddSnapTableMetaEvent;
import com.lorbenex.polars.core.bus.event.AlterTableEvent;
import com.lorbenex.polars.core.bus.event.BeginTxnEvent;
import com.lorbenex.polars.core.bus.event.BindTableEvent;
import com.lorbenex.polars.core.bus.event.CommitTxnEvent;
import com.lorbenex.polars.core.bus.event.CreateTableEvent;
import com.lorbenex.polars.core.bus.event.CustomSnapTableEvent;
import com.lorbenex.polars.core.bus.event.DeleteSnapTableMetaEvent;
import com.lorbenex.polars.core.bus.event.DropBlockEvent;
import com.lorbenex.polars.core.bus.event.DropSnapTableEvent;
import com.lorbenex.polars.core.bus.event.DropTableEvent;
import com.lorbenex.polars.core.bus.event.EndPrepareBlockEvent;
import com.lorbenex.polars.core.bus.event.EndReadTableEvent;
import com.lorbenex.polars.core.bus.event.EndWriteTableEvent;
import com.lorbenex.polars.core.bus.event.HeartbeatTimeoutEvent;
import com.lorbenex.polars.core.bus.event.HeartbeatWatchdogExitEvent;
import com.lorbenex.polars.core.bus.event.InsertBlockEvent;
import com.lorbenex.polars.core.bus.event.InsertBlockMapEvent;
import com.lorbenex.polars.core.bus.event.RollbackTxnEvent;
import com.lorbenex.polars.core.bus.event.StartReadTableEvent;
import com.lorbenex.polars.core.bus.event.StartWriteTableEvent;
import com.lorbenex.polars.core.bus.event.TaskWatchdogRunawayEvent;
import com.lorbenex.polars.core.bus.event.TaskWatchdogTimeoutEvent;
import com.lorbenex.polars.core.bus.event.UnbindTableEvent;
import com.lorbenex.polars.core.bus.event.UpdateBlockEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeAlterTableEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeBeginTxnEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeCommitTxnEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeCreateTableEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeDropTableEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeRollbackTxnEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeWriterApplyEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeWriterCommitEvent;

public interface Subscriber {

    /**
     * EventCenter keys its registry on this value: a second subscriber with an equal name is
     * refused, and unregistering by subscriber looks it up by name, so the name must not change
     * while the subscriber is registered.
     */
    String getName();

    /**
     * The start and end overloads for reads and writes are separate, so a subscriber can handle
     * only the start or only the end of an operation.
     */
    default void handle(StartWriteTableEvent event) {}

    default void handle(StartReadTableEvent event) {}

    default void handle(EndWriteTableEvent event) {}

    default void handle(EndReadTableEvent event) {}

    default void handle(CreateTableEvent event) {}

    default void handle(CustomSnapTableEvent event) {}

    /**
     * The block-level overloads take the events posted by the block helpers in Events, such as
     * updateTableBlockEvent and insertTableBlockEvent.
     */
    default void handle(UpdateBlockEvent event) {}

    default void handle(EndPrepareBlockEvent event) {}

    default void handle(InsertBlockEvent event) {}

    default void handle(DropBlockEvent event) {}

    default void handle(InsertBlockMapEvent event) {}

    default void handle(AlterTableEvent event) {}

    /**
     * Transaction overloads receive events that carry a task id and no table identity; the commit
     * event also carries the commit result.
     */
    default void handle(BeginTxnEvent event) {}

    default void handle(CommitTxnEvent event) {}

    default void handle(RollbackTxnEvent event) {}

    default void handle(UnbindTableEvent event) {}

    default void handle(BindTableEvent event) {}

    default void handle(DropTableEvent event) {}

    default void handle(DropSnapTableEvent event) {}

    /**
     * The add and delete metadata events carry a target version and an expected future operation
     * type.
     */
    default void handle(AddSnapTableMetaEvent event) {}

    default void handle(DeleteSnapTableMetaEvent event) {}

    /**
     * The watchdog and heartbeat overloads receive events that the helpers in Events build without
     * a SourceActor argument.
     */
    default void handle(TaskWatchdogTimeoutEvent event) {}

    default void handle(TaskWatchdogRunawayEvent event) {}

    default void handle(HeartbeatTimeoutEvent event) {}

    default void handle(HeartbeatWatchdogExitEvent event) {}

    /**
     * The lake overloads are separate from the table-space ones, so handling one kind never
     * triggers the other.
     */
    default void handle(LakeCreateTableEvent event) {}

    default void handle(LakeDropTableEvent event) {}

    default void handle(LakeAlterTableEvent event) {}

    default void handle(LakeBeginTxnEvent event) {}

    default void handle(LakeCommitTxnEvent event) {}

    default void handle(LakeRollbackTxnEvent event) {}

    default void handle(LakeWriterApplyEvent event) {}

    default void handle(LakeWriterCommitEvent event) {}


}
