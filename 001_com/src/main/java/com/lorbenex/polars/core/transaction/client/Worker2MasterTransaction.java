/*
 * Wraps a worker-to-master RPC client together with one table space name and transaction id, and
 * turns table and snapshot lookups into protobuf requests. Name- and uuid-based lookups go through
 * getClient, which refuses once the transaction is marked finished. These lookups stamp each
 * request with this object's own transaction proto. The version-specific lookups instead build the
 * transaction proto from caller-supplied space and id, and call the client field directly. Every
 * snapshot reply is decoded from its serialized bytes by one shared helper.
 */
package com.lorbenex.polars.core.transaction.client;

import com.lorbenex.polars.api.proto.SchemaIdentityProto;
import com.lorbenex.polars.api.proto.SnapTableOptionalProto;
import com.lorbenex.polars.api.proto.SnapTableProto;
import com.lorbenex.polars.api.proto.TableIdentityProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.core.ProtoTransUtils;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.server.meta.SpecifyPersistTableRequest;
import com.lorbenex.polars.server.meta.SpecifyTableRequest;
import com.lorbenex.polars.server.meta.TableRequest;
import com.lorbenex.polars.server.meta.TableRequestWithTableUuid;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Worker2MasterTransaction {
    private static final Logger LOGGER = LoggerFactory.getLogger(Worker2MasterTransaction.class);
    private final Worker2MasterClient client;
    private final String tableSpace;
    private final long id;
    /**
     * Volatile, so a change made on one thread is seen by the next getClient call on any other
     * thread without extra locking.
     */
    private volatile boolean isFinished = false;

    public Worker2MasterTransaction(Worker2MasterClient client, String tableSpace, long id) {
        this.client = client;
        this.tableSpace = tableSpace;
        this.id = id;
    }

    /**
     * Every guarded lookup passes through here, so the finished check happens once per call,
     * before any request is built. The exception message names both the transaction id and the
     * table space.
     */
    public Worker2MasterClient getClient() {
        if (this.isFinished) {
            throw new IllegalStateException("Txn:[" + this.id + "] in table space:[" + this.tableSpace + "] closed already");
        }
        return this.client;
    }

    public Optional<Table> getTable(String schemaName, String tableName) {
        return ProtoTransUtils.transformTable(getClient().getTableInTransaction(getTableRequest(schemaName, tableName)));
    }

    public SnapTable getLatestSnapTable(String schemaName, String tableName) {
        return trans2SnapTable(getClient().getLatestSnapTableInTransaction(getTableRequest(schemaName, tableName)));
    }

    /**
     * Embeds getTransaction(), so the master resolves the table within this object's own space and
     * id.
     */
    private TableRequest getTableRequest(String schemaName, String tableName) {
        return TableRequest.newBuilder().setSchemaName(schemaName).setTableName(tableName).setTransaction(getTransaction()).build();
    }

    /**
     * Unlike the name-based lookups, the schema is identified by both name and uuid, and the table
     * only by uuid.
     */
    public SnapTable getLatestSnapTableByUuid(String schemaUuid, String schemaName, String tableUuid) {
        TableRequestWithTableUuid requestWithUuid = TableRequestWithTableUuid.newBuilder().setSchemaIdentity(SchemaIdentityProto.newBuilder().setSchemaName(schemaName).setSchemaUuid(schemaUuid).build()).setTransaction(getTransaction()).setTableUuid(tableUuid).build();
        return trans2SnapTable(getClient().getLatestSnapTableByUuidInTransaction(requestWithUuid));
    }

    /**
     * Neither this method nor getSpecificSnapTable uses this.tableSpace or this.id. The
     * transaction is built from the tableSpace and txnId arguments, and the client field is called
     * without the finished check in getClient.
     */
    public Optional<SnapTable> getSpecificPersistSnapTable(String tableSpace, long txnId, String schemaName, String schemaUuid, String tableName, String tableUuid, long version) {
        SpecifyPersistTableRequest specifyPersistRequest = SpecifyPersistTableRequest.newBuilder().setTransaction(TransactionProto.newBuilder().setTableSpace(tableSpace).setId(txnId).build()).setSchemaIdentity(SchemaIdentityProto.newBuilder().setSchemaUuid(schemaUuid).setSchemaName(schemaName).build()).setTableIdentity(TableIdentityProto.newBuilder().setTableName(tableName).setTableUuid(tableUuid).build()).setVersion(version).build();
        SnapTableOptionalProto specificPersistSnapTableInTransaction = this.client.getSpecificPersistSnapTableInTransaction(specifyPersistRequest);
        // The reply signals presence with a flag rather than a null field. Only when it is set is
        // the embedded snapshot decoded; otherwise the result is Optional.empty().
        if (specificPersistSnapTableInTransaction.getIsPresent()) {
            return Optional.of(trans2SnapTable(specificPersistSnapTableInTransaction.getSnapTable()));
        }
        return Optional.empty();
    }

    public Optional<SnapTable> getSpecificSnapTable(String tableSpace, long txnId, String schemaName, String tableName, long version) {
        SpecifyTableRequest specifyTableRequest = SpecifyTableRequest.newBuilder().setTableRequest(TableRequest.newBuilder().setTransaction(TransactionProto.newBuilder().setTableSpace(tableSpace).setId(txnId).build()).setSchemaName(schemaName).setTableName(tableName).build()).setVersion(version).build();
        SnapTableOptionalProto specificSnapTableInTransaction = this.client.getSpecificSnapTableInTransaction(specifyTableRequest);
        if (specificSnapTableInTransaction.getIsPresent()) {
            return Optional.of(trans2SnapTable(specificSnapTableInTransaction.getSnapTable()));
        }
        return Optional.empty();
    }

    /**
     * The proto carries the snapshot as a byte string that SnapTable.deserialize rebuilds. Any
     * exception is logged and rethrown as an unchecked IllegalArgumentException, so callers of the
     * lookups see no checked exception.
     */
    private SnapTable trans2SnapTable(SnapTableProto snapTableProto) {
        try {
            return SnapTable.deserialize(snapTableProto.getSnapTable().toByteArray());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalArgumentException("SnapTable deserialize failed", e);
        }
    }

    /**
     * Builds a new proto on each call from the fixed space and id, so every request carries
     * identical transaction fields.
     */
    public TransactionProto getTransaction() {
        return TransactionProto.newBuilder().setTableSpace(this.tableSpace).setId(this.id).build();
    }

    public void close() {
    }
}
