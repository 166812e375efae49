/*
 * Common contract for every message on the bus: each event reports its kind as an EventType, a
 * creation timestamp and, through SourceActor, the part of the system that produced it. Subscriber
 * code can branch on these three values without knowing the concrete event class.
 */
package com.lorbenex.polars.core.bus;

public interface Event {

    /**
     * Most constants name the start or end of one operation on a table, block, transaction or lake
     * writer; the watchdog and heartbeat constants name a condition instead.
     */
    enum EventType {
        END_BEGIN_TXN,
        END_COMMIT_TXN,
        END_ROLLBACK_TXN,

        END_CREATE_TABLE,
        END_CUSTOM_SNAP_TABLE,
        END_DROP_TABLE,
        END_DROP_SNAP_TABLE,
        END_UNBIND_TABLE,
        END_BIND_TABLE,
        END_ALTER_TABLE,

        END_PREPARE_TABLE_BLOCK,
        END_INERT_TABLE_BLOCK,
        END_INERT_TABLE_BLOCK_MAP,
        END_UPDATE_TABLE_BLOCK,

        START_READ_TABLE,
        END_READ_TABLE,
        START_WRITE_TABLE,
        END_WRITE_TABLE,

        END_ADD_SNAP_TABLE_META,
        END_DELETE_SNAP_TABLE_META,

        TASK_WATCHDOG_TIMEOUT_OCCUR,
        TASK_WATCHDOG_RUNAWAY,

        HEARTBEAT_TIMEOUT,
        HEARTBEAT_WATCHDOG_EXIT,

        END_LAKE_BEGIN_TXN,
        END_LAKE_COMMIT_TXN,
        END_LAKE_ROLLBACK_TXN,

        END_LAKE_WRITER_COMMIT,
        END_LAKE_WRITER_ROLLBACK,
        END_LAKE_WRITER_APPLY,

        END_LAKE_CREATE_TABLE,
        END_LAKE_DROP_TABLE,
        END_LAKE_ALTER_TABLE
    }

    /**
     * Events posted by the table-level helpers in Events all carry XDB_TABLE_SPACE.
     */
    enum SourceActor {
        XDB_TABLE_SPACE,
        TASK_WATCHDOG,
        CLUSTER_WATCHDOG,
        LAKE_SPACE
    }
    EventType getType();

    long createTimestamp();

    SourceActor getProducerType();
}
