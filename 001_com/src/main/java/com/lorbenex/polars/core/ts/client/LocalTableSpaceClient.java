/*
 * Implements TableSpaceClient by forwarding every call, with the same arguments, to one
 * TableSpaceCore given at construction, so an in-process caller reaches the core through a direct
 * method call. The class holds no state beyond that core reference. Schema, table and transaction
 * lookups, statement execution and lifecycle calls therefore all see whatever the core currently
 * holds. Closing this client closes the core, so whoever closes the client also ends the core's
 * lifetime.
 */
package com.lorbenex.polars.core.ts.client;

import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.server.TableSpaceCore;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.schema.TableSpaceIdentity;
import com.lorbenex.polars.schema.service.SchemaManagerService;

import java.io.IOException;
import java.util.Collection;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

/**
 * This class itself rejects no call and restricts no statement type, unlike the worker variant;
 * any exception comes from the core.
 */
public class LocalTableSpaceClient implements TableSpaceClient {

    /**
     * The only field and never reassigned, so one client always targets the same core; a null core
     * is not checked and would fail with a NullPointerException on the first forwarded call.
     */
    private final TableSpaceCore tableSpaceCore;

    public LocalTableSpaceClient(TableSpaceCore tableSpaceCore) {
        this.tableSpaceCore = tableSpaceCore;
    }

    @Override
    public void start(SpaceCenter tableSpaceService) {
        // The SpaceCenter is handed to the core and not kept here, whereas the worker variant
        // stores it for the transactions it creates later.
        tableSpaceCore.start(tableSpaceService);
    }

    @Override
    public void loadSchema(Schema schema) {
        // Schema loading, unloading, registration and dropping are all served here; the worker
        // client rejects each of these.
        tableSpaceCore.loadSchema(schema);
    }

    @Override
    public Optional<com.lorbenex.polars.schema.Schema> getSchema(String schemaName) {
        return tableSpaceCore.getSchema(schemaName);
    }

    @Override
    public com.lorbenex.polars.schema.Schema getDefaultSchema() {
        return tableSpaceCore.getDefaultSchema();
    }

    @Override
    public Optional<com.lorbenex.polars.schema.Schema> getSchema(SchemaIdentity identity) {
        return tableSpaceCore.getSchema(identity);
    }

    @Override
    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        return tableSpaceCore.getSchemaIdentity(schemaName);
    }

    @Override
    public Optional<SchemaTypeIdentity> getSchemaType(String typeName) {
        return tableSpaceCore.getSchemaType(typeName);
    }

    @Override
    public Optional<com.lorbenex.polars.schema.Schema> getLoadedSchema(String schemaName) {
        return tableSpaceCore.getLoadedSchema(schemaName);
    }

    @Override
    public void registerSchema(String schemaName, String uuid, SchemaTypeIdentity schemaType, Properties properties) {
        tableSpaceCore.registerSchema(schemaName, uuid, schemaType, properties);
    }

    @Override
    public void dropSchema(String schemaName) {
        tableSpaceCore.dropSchema(schemaName);
    }

    @Override
    public void unloadSchema(String schemaName) {
        tableSpaceCore.unloadSchema(schemaName);
    }

    @Override
    public Transaction getTxn(long transactionId) {
        return tableSpaceCore.getTxn(transactionId);
    }

    @Override
    public String getTableSpaceName() {
        return tableSpaceCore.getTableSpaceName();
    }

    @Override
    public String getTableSpaceUUID() {
        return tableSpaceCore.getTableSpaceUUID();
    }

    @Override
    public TableSpaceIdentity getTableSpaceIdentity() {
        return tableSpaceCore.getTableSpaceIdentity();
    }

    @Override
    public Optional<Table> getTable(TableIdentifier tableIdentifier) {
        return tableSpaceCore.getTable(tableIdentifier);
    }

    @Override
    public Optional<Table> getDefaultSchemaTable(String tableName) {
        return tableSpaceCore.getDefaultSchemaTable(tableName);
    }

    @Override
    public SchemaManagerService getSchemaManagerService() {
        return tableSpaceCore.getSchemaManagerService();
    }

    @Override
    public void setSchemaManagerService(SchemaManagerService schemaManager) {
        tableSpaceCore.setSchemaManagerService(schemaManager);
    }

    @Override
    public TableMetaSourceManager getDefaultSchemaTableMetaSourceManager() {
        return tableSpaceCore.getDefaultSchemaTableMetaSourceManager();
    }

    @Override
    public StatementResult executeStatement(Statement statement, StatementContext context, TxnContext txnContext) {
        // Query and ETL statements pass through as well: the statement and both contexts reach the
        // core with no check and no transaction registration in this layer.
        return tableSpaceCore.executeStatement(statement, context, txnContext);
    }

    @Override
    public Set<Long> getAliveTransaction() {
        // Alive transaction ids and objects come straight from the core; these two listings work
        // only in this local variant, because the worker client throws for both.
        return tableSpaceCore.getAliveTransaction();
    }

    @Override
    public Collection<Transaction> getAliveTransactionObject() {
        return tableSpaceCore.getAliveTransactionObject();
    }

    @Override
    public void close() throws IOException {
        // Any IOException raised while closing the core propagates unchanged to the caller of this
        // client.
        tableSpaceCore.close();
    }

}
