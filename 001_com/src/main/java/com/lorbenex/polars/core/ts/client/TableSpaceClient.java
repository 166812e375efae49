/*
 * Declares the contract through which callers reach a table space, whether it lives in the same
 * process or on another node. The contract covers schema lookup and lifecycle, table lookup,
 * transaction access, statement execution and shutdown. Extending Closeable lets callers release a
 * client with try-with-resources. The only default method builds a throwing lookup on top of the
 * Optional-returning getSchema(String).
 */
package com.lorbenex.polars.core.ts.client;

import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.schema.TableSpaceIdentity;
import com.lorbenex.polars.schema.service.SchemaManagerService;

import java.io.Closeable;
import java.util.Collection;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

public interface TableSpaceClient extends Closeable {

    SchemaManagerService getSchemaManagerService();

    void setSchemaManagerService(SchemaManagerService schemaManager);

    Optional<com.lorbenex.polars.schema.Schema> getSchema(String schemaName);

    Optional<com.lorbenex.polars.schema.Schema> getLoadedSchema(String schemaName);

    /**
     * Turns an empty result from getSchema(String) into a SchemaNotFoundException carrying the
     * requested name, and returns a present schema unchanged. Because it calls the abstract
     * getSchema, each implementation decides where the schema is found.
     */
    default com.lorbenex.polars.schema.Schema getSchema0(String schemaName) {
        final Optional<com.lorbenex.polars.schema.Schema> schema = getSchema(schemaName);
        if (schema.isPresent()) {
            return schema.get();
        }
        throw new SchemaNotFoundException(schemaName);
    }

    com.lorbenex.polars.schema.Schema getDefaultSchema();

    Optional<SchemaTypeIdentity> getSchemaType(String typeName);

    Optional<com.lorbenex.polars.schema.Schema> getSchema(SchemaIdentity schemaIdentity);

    TableMetaSourceManager getDefaultSchemaTableMetaSourceManager();

    String getTableSpaceName();

    String getTableSpaceUUID();

    TableSpaceIdentity getTableSpaceIdentity();

    /**
     * Receives the SpaceCenter. The worker implementation builds its transaction pool here, so its
     * transaction calls depend on start having run first.
     */
    void start(SpaceCenter tableSpaceService);

    Transaction getTxn(long transactionId);

    /**
     * Declares StatementExecutionException; both implementations in this package drop the throws
     * clause from their overrides.
     */
    StatementResult executeStatement(Statement statement, StatementContext context, TxnContext txnContext) throws StatementExecutionException;

    Optional<Table> getTable(TableIdentifier tableIdentifier);

    Optional<Table> getDefaultSchemaTable(String tableName);

    void registerSchema(String schemaName, String uuid, SchemaTypeIdentity schemaType, Properties properties);

    void unloadSchema(String uuid);

    void loadSchema(Schema schema);

    void dropSchema(String uuid);

    Optional<SchemaIdentity> getSchemaIdentity(String schemaName);

    /**
     * Returns transaction ids, while getAliveTransactionObject returns the Transaction objects
     * themselves.
     */
    Set<Long> getAliveTransaction();

    Collection<Transaction> getAliveTransactionObject();
}
