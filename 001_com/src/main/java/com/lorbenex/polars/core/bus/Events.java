/*
 * Static helpers that build each table, block, transaction, watchdog and heartbeat event and post
 * it through EventCenter, so callers never construct events or touch the bus themselves. The
 * table-level helpers turn a table space, table name and usually a uuid into a TableIdentity and
 * tag the event with the XDB_TABLE_SPACE source. The transaction helpers pass that same source
 * with only a task id, while the watchdog and heartbeat helpers pass no source at all. No helper
 * checks its arguments; every value is handed straight to the event constructor. Each helper
 * returns once EventCenter.post returns.
 */
package com.lorbenex.polars.core.bus;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TransactionTableStatus;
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
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.TransactionCommitResult;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Events {

    private static final Logger LOGGER = LoggerFactory.getLogger(Events.class);

    /**
     * Passes the SnapTable object itself instead of a TableIdentity built from names.
     */
    public static void createTableEvent(long taskId, SnapTable table) {
        EventCenter.post(new CreateTableEvent(taskId, table, Event.SourceActor.XDB_TABLE_SPACE));
    }

    /**
     * Same shape as createTableEvent, but posts a CustomSnapTableEvent.
     */
    public static void customSnapTableEvent(long taskId, SnapTable table) {
        EventCenter.post(new CustomSnapTableEvent(taskId, table, Event.SourceActor.XDB_TABLE_SPACE));
    }

    /**
     * The uuid goes into the TableIdentity together with the table space and table name.
     */
    public static void dropTableEvent(long taskId, String tableSpace, String tableName,
                                      String uuid) {
        EventCenter.post(
                new DropTableEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE));
    }

    /**
     * The version is passed as its own constructor argument next to the identity, not inside it.
     */
    public static void dropSnapTableEvent(long taskId, String tableSpace, String tableName,
                                      String uuid, long version) {
        EventCenter.post(
                new DropSnapTableEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE, version));
    }


    /**
     * Carries the metadata to add: tableMetas maps each MetaKey to raw bytes for the table, and
     * columnMeta holds one such map under each String key; targetVersion and expectFutureType are
     * forwarded unchanged.
     */
    public static void addSnapTableMetaEvent(long taskId, String tableSpace, String tableName,
                                             String uuid, long targetVersion, DDLSupport.TableOperationType expectFutureType,
                                             Map<Metadata.MetaKey, byte[]> tableMetas,
                                             Map<String, Map<Metadata.MetaKey, byte[]>> columnMeta) {

        EventCenter.post(
                new AddSnapTableMetaEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE,
                        targetVersion, expectFutureType, tableMetas, columnMeta));
    }

    /**
     * Counterpart of addSnapTableMetaEvent that sends only sets of MetaKeys, with no byte values,
     * for the table and under each String key.
     */
    public static void deleteSnapTableMetaEvent(long taskId, String tableSpace, String tableName,
                                             String uuid, long targetVersion, DDLSupport.TableOperationType expectFutureType,
                                             Set<Metadata.MetaKey> tableMetas,
                                             Map<String, Set<Metadata.MetaKey>> columnMetas) {

        EventCenter.post(
                new DeleteSnapTableMetaEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE,
                        targetVersion, expectFutureType, tableMetas, columnMetas));
    }


    /**
     * Carries nothing beyond the task id, the identity and the source.
     */
    public static void unbindTableBlockEvent(long taskId, String tableSpace, String tableName, String uuid) {
        EventCenter.post(
                new UnbindTableEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE));
    }


    /**
     * The identity is still built from the current tableName; newTableName travels as a separate
     * argument, placed before the identity in the event constructor.
     */
    public static void bindTableBlockEvent(long taskId, String tableSpace, String tableName, String uuid, String newTableName) {
        EventCenter.post(
                new BindTableEvent(taskId, newTableName, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE));
    }

    /**
     * The columns array and blockId go to UpdateBlockEvent as given.
     */
    public static void updateTableBlockEvent(long taskId, String tableSpace, String tableName,
                                             String[] columns, String uuid, long blockId) {
        EventCenter.post(
                new UpdateBlockEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), columns, Event.SourceActor.XDB_TABLE_SPACE, blockId));
    }

    /**
     * The block is named by an int position here, while the insert and update helpers use a long
     * block id.
     */
    public static void dropTableBlockEvent(long taskId, String tableSpace, String tableName,
                                           String uuid, int pos) {
        EventCenter.post(
                new DropBlockEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE, pos));
    }

    /**
     * Puts every change in one event: newTableName, added columns and added accessory columns each
     * keyed by Integer, a String-to-String modifyColumnNames map, a list of dropped names, and
     * dependVersion.
     */
    public static void alterTableEvent(long taskId, String tableSpace, String tableName, String uuid,
                                       String newTableName, Map<Integer, Column> addColumns,
                                       Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns,
                                       Map<String, String> modifyColumnNames, List<String> dropColumns, long dependVersion) {
        EventCenter.post(
                new AlterTableEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE, newTableName,
                        addColumns, addAccessoryColumns, modifyColumnNames, dropColumns, dependVersion));
    }


    /**
     * Same parameters in the same order as updateTableBlockEvent, but posts an InsertBlockEvent.
     */
    public static void insertTableBlockEvent(long taskId, String tableSpace, String tableName,
                                             String[] columns, String uuid, long blockId) {
        EventCenter.post(
                new InsertBlockEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), columns, Event.SourceActor.XDB_TABLE_SPACE, blockId));
    }


    /**
     * The only table helper with no uuid: its identity is built from table space and name alone,
     * and it also carries the target columns, the destination type and the data version mode.
     */
    public static void endPrepareTableBlockEvent(long taskId, String tableSpace, String tableName,
                                                 Column[] targetColumn, Destination.Type type, TransactionTableStatus.DataVersionMode mode) {
        EventCenter.post(
                new EndPrepareBlockEvent(taskId, TableIdentity.create(tableSpace, tableName), Event.SourceActor.XDB_TABLE_SPACE, targetColumn, type, mode));
    }



    /**
     * Pairs a source block id with this table's own block id; both longs pass straight through.
     */
    public static void insertTableBlockMapEvent(long taskId, String tableSpace, String tableName,
                                                String uuid, long srcBlockId,
                                                long selfBlockId) {
        EventCenter.post(
                new InsertBlockMapEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE,
                        srcBlockId, selfBlockId));
    }

    /**
     * Carries the version that was read, matching startReadTableEvent.
     */
    public static void endReadTableEvent(long taskId, String tableSpace, String tableName, String uuid, long version) {
        EventCenter.post(
                new EndReadTableEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE, version));
    }


    /**
     * Unlike the read helpers, the write helpers carry no version.
     */
    public static void endWriteTableEvent(long taskId, String tableSpace, String tableName, String uuid) {
        EventCenter.post(
                new EndWriteTableEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE));


    }

    /**
     * Carries the version and the columns to be read in addition to the identity.
     */
    public static void startReadTableEvent(long taskId, String tableSpace, String tableName, String uuid, long version, Column[] columns) {

        EventCenter.post(
                new StartReadTableEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE, version, columns));


    }

    /**
     * Carries only the identity, paired with endWriteTableEvent.
     */
    public static void startWriteTableEvent(long taskId, String tableSpace, String tableName, String uuid) {

        EventCenter.post(
                new StartWriteTableEvent(taskId, TableIdentity.create(tableSpace, tableName, uuid), Event.SourceActor.XDB_TABLE_SPACE));

    }

    /**
     * Transaction events name only the task and the source, with no table identity.
     */
    public static void beginTxnEvent(long taskId) {
        BeginTxnEvent event = new BeginTxnEvent(taskId, Event.SourceActor.XDB_TABLE_SPACE);
        EventCenter.post(event);
    }

    /**
     * The commit result goes into the event so subscribers can see how the commit ended.
     */
    public static void commitTxnEvent(long taskId, TransactionCommitResult commitResult) {
        EventCenter.post(new CommitTxnEvent(taskId, Event.SourceActor.XDB_TABLE_SPACE, commitResult));
    }

    public static void rollbackTxnEvent(long taskId) {
        RollbackTxnEvent event = new RollbackTxnEvent(taskId, Event.SourceActor.XDB_TABLE_SPACE);
        EventCenter.post(event);
    }

    /**
     * No SourceActor argument is passed here, unlike in the table and transaction helpers.
     */
    public static void taskWatchdogTimeoutEvent(Context context,
                                                Duration elapsedSinceLastActive, Duration timeout) {
        EventCenter.post(
                new TaskWatchdogTimeoutEvent(context, elapsedSinceLastActive, timeout));
    }

    /**
     * Wraps the throwable passed in.
     */
    public static void taskWatchdogRunawayEvent(Throwable throwable) {
        EventCenter.post(new TaskWatchdogRunawayEvent(throwable));
    }

    /**
     * Only the duration is passed.
     */
    public static void heartbeatTimeoutEvent(Duration duration) {
        EventCenter.post(new HeartbeatTimeoutEvent(duration));
    }

    /**
     * Takes no arguments at all.
     */
    public static void heartbeatWatchdogExitEvent() {
        EventCenter.post(new HeartbeatWatchdogExitEvent());
    }
}
