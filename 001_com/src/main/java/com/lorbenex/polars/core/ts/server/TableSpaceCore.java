/*
 * Holds one table space: its name and UUID, a default schema, a schema manager, and a router that
 * executes statements and tracks transactions. start must run first: it initializes and starts the
 * default schema with the space center, then builds the router, registering both with a closer so
 * that close releases them. The schema manager is set once after that, which loads the default
 * schema into memory and hands the manager to the router. Most other methods pass schema lookups,
 * loading, unloading and dropping to the manager, and statements and transaction queries to the
 * router.
 */
package com.lorbenex.polars.core.ts.server;

import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.SimpleSchema;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.schema.TableSpaceIdentity;
import com.lorbenex.polars.schema.service.SchemaManagerService;

import java.io.IOException;
import java.util.Collection;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableSpaceCore {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceCore.class);
    /**
     * Collects the resources opened in start; close shuts every registered one through it.
     */
    protected final Closer closer = Closer.create();
    protected final Schema defaultSchema;
    private final String tableSpaceName;
    private final String tableSpaceUUID;
    /**
     * Null until start runs; every method that uses the router depends on that.
     */
    protected TableSpaceRouter tableSpaceRouter;
    /**
     * Null until setSchemaManagerService runs; the schema methods use it directly.
     */
    protected SchemaManagerService schemaManager;

    public TableSpaceCore(String tableSpaceName, String tableSpaceUUID, Schema defaultSchema) {
        this.tableSpaceName = tableSpaceName;
        this.tableSpaceUUID = tableSpaceUUID;
        this.defaultSchema = defaultSchema;
    }

    public SchemaManagerService getSchemaManagerService() {
        return schemaManager;
    }

    /**
     * Allowed only once, since a second call fails checkState. It needs start to have built the
     * router first, because the manager is handed to the router right after the default schema is
     * loaded.
     */
    public void setSchemaManagerService(SchemaManagerService schemaManagerService) {
        Preconditions.checkState(schemaManager == null, "Table space:[%s] schema manager is already available ",
                tableSpaceName);
        this.schemaManager = schemaManagerService;
        schemaManager.justLoadInMemory(defaultSchema);
        tableSpaceRouter.setSchemaManager(schemaManager);
    }

    public Optional<Schema> getSchema(String schemaName) {
        return schemaManager.getSchema(schemaName);
    }

    public Optional<Schema> getLoadedSchema(String schemaName) {
        return schemaManager.getLoadedSchema(schemaName);
    }

    /**
     * Unlike getSchema, turns a missing schema into SchemaNotFoundException instead of an empty
     * Optional.
     */
    public Schema getSchema0(String schemaName) {
        Optional<Schema> schema = getSchema(schemaName);
        if (schema.isPresent()) {
            return schema.get();
        } else {
            throw new SchemaNotFoundException(schemaName);
        }
    }

    public Schema getDefaultSchema() {
        return defaultSchema;
    }

    public Optional<SchemaTypeIdentity> getSchemaType(String typeName) {
        return schemaManager.getType(typeName);
    }

    public Optional<Schema> getSchema(SchemaIdentity identity) {
        return schemaManager.getSchema(identity);
    }

    /**
     * Assumes the default schema's table manager implements SimpleSchema.TableMetaManagerProvider;
     * any other kind fails the cast with ClassCastException.
     */
    public TableMetaSourceManager getDefaultSchemaTableMetaSourceManager() {
        return ((SimpleSchema.TableMetaManagerProvider) defaultSchema.getTableManager()).getTableMetaManager()
                .getTableMetaSourceManager();
    }

    public String getTableSpaceName() {
        return tableSpaceName;
    }

    public String getTableSpaceUUID() {
        return tableSpaceUUID;
    }

    public TableSpaceIdentity getTableSpaceIdentity() {
        return TableSpaceIdentity.create(getTableSpaceUUID(), getTableSpaceName());
    }

    /**
     * The schema is initialized before it is started, and both happen before the router is built
     * from the center's pill, lock manager, attribute fast track and memory tracking manager.
     */
    public void start(final SpaceCenter tableSpaceService) {
        defaultSchema.init(tableSpaceService);
        defaultSchema.start(tableSpaceService);

        this.tableSpaceRouter = new TableSpaceRouter(tableSpaceService, tableSpaceService.getPill(),
                tableSpaceService.getTableDataLockManager(),
                tableSpaceService.getAttributeFastTrack(),
                tableSpaceService.getMemTrackingManager());
        // Registration order is the router first, then the default schema.
        closer.register(tableSpaceRouter);
        closer.register(defaultSchema);
    }

    public Transaction getTxn(long id) {
        // Reads the router's transaction pool field directly; what an unknown id returns depends
        // on that pool.
        return tableSpaceRouter.transactionPool.get(id);
    }

    public StatementResult executeStatement(Statement statement, StatementContext context, TxnContext txnContext) throws StatementExecutionException {
        return tableSpaceRouter.executeStatement(statement, context, txnContext);
    }

    public void close() throws IOException {
        closer.close();
    }

    /**
     * An unknown schema throws SchemaNotFoundException, while an unknown table in a schema that is
     * found gives an empty Optional.
     */
    public Optional<Table> getTable(TableIdentifier tableIdentifier) {
        Optional<Schema> schema = schemaManager.getSchema(tableIdentifier.getSchemaName());
        if (schema.isPresent()) {
            return schema.get().getTableManager().getTable(tableIdentifier.getTableName());
        } else {
            throw new SchemaNotFoundException(tableIdentifier.getSchemaName());
        }
    }

    public Optional<Table> getDefaultSchemaTable(String tableName) {
        return getDefaultSchema().getTableManager().getTable(tableName);
    }

    /**
     * The description ties the schema to this space through getTableSpaceIdentity, which combines
     * the UUID and the name.
     */
    public void registerSchema(String schemaName, String uuid, SchemaTypeIdentity schemaType, Properties properties) {
        schemaManager.registerSchema(SchemaDescription.create(schemaName, uuid, schemaType, getTableSpaceIdentity(), properties));
    }

    /**
     * Unload and drop both resolve the name to an identity first and fail checkArgument when the
     * name is unknown. Unload only removes the schema from memory, while drop hands the identity
     * to the manager's drop.
     */
    public void unloadSchema(String schemaName) {
        Optional<SchemaIdentity> schemaIdentity = schemaManager.getSchemaIdentity(schemaName);
        Preconditions.checkArgument(schemaIdentity.isPresent(), "Schema id:[%s] not exits", schemaName);
        schemaManager.unloadFromMemory(schemaIdentity.get());
    }

    /**
     * Loads the schema into the manager's memory without registering it.
     */
    public void loadSchema(Schema schema) {
        LOGGER.info("Table space:[{}] load schema:[{}]", tableSpaceName, schema.getSchemaIdentity().toString());
        schemaManager.justLoadInMemory(schema);
    }

    public void dropSchema(String schemaName) {
        Optional<SchemaIdentity> schemaIdentity = schemaManager.getSchemaIdentity(schemaName);
        Preconditions.checkArgument(schemaIdentity.isPresent(), "Schema id:[%s] not exits", schemaName);
        schemaManager.drop(schemaIdentity.get());
    }

    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        return schemaManager.getSchemaIdentity(schemaName);
    }

    @Override
    public String toString() {
        // For example, the name sales with UUID u1 gives "table space:sales[u1]".
        return "table space:" + tableSpaceName + "[" + tableSpaceUUID + "]";
    }

    public Set<Long> getAliveTransaction() {
        return tableSpaceRouter.getAliveTransaction();
    }

    public Collection<Transaction> getAliveTransactionObject() {
        return tableSpaceRouter.getAliveTransactionObject();
    }
}
