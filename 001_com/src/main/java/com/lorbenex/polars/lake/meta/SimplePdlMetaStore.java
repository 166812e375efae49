/*
 * Exposes the lake metadata operations for databases, schemas and tables without requiring callers
 * to hold a MetaContext. Each method passes a lambda to driver.run, and the lambda forwards its
 * arguments, together with the MetaContext that run supplies, to the matching PdlMetaStoreInner
 * method. The convenience createDatabase(String) builds a Database record and then goes through
 * the same path. Only two methods change how failures surface: isSchemaExist turns an
 * IllegalArgumentException into false, and alterTable turns a transaction conflict into
 * PdlCommitFailedException.
 */
package com.lorbenex.polars.lake.meta;

import com.apple.foundationdb.record.provider.foundationdb.FDBExceptions;
import com.lorbenex.polars.lake.meta.exceptions.PdlCommitFailedException;
import com.lorbenex.polars.lake.proto.Database;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.record.Driver;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide some database operations for polars-lake engine
 * </p>
 * Simple database operation wrapper
 *
 */
public class SimplePdlMetaStore implements PdlMetaStoreWrapper {

    /**
     * Used only by isSchemaExist, to log the argument error it swallows.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SimplePdlMetaStore.class);


    /**
     * Holds the actual metadata logic; every public method here ends up in one of its calls.
     */
    private final PdlMetaStoreInner metaStoreInner;
    /**
     * Supplies the MetaContext for each operation through run, so no context is kept between
     * calls.
     */
    private final Driver driver;

    public SimplePdlMetaStore(PdlMetaStoreInner pdlMetaStoreInner, Driver driver) {
        this.metaStoreInner = pdlMetaStoreInner;
        this.driver = driver;
    }

    /**
     * Whether the specified database exists
     *
     * @param dbName database name
     * @return Whether exist
     */
    @Override
    public boolean isDatabaseExist(String dbName) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.isDatabaseExist(metaContext, dbName));
    }

    @Override
    public void createDatabase(Database database) {
        // The block lambda returns nothing, so there is no result to pass back to the caller.
        driver.run(metaContext -> {
            metaStoreInner.createDatabase(metaContext, database);
        });
    }

    @Override
    public void createDatabase(String name) {
        // The id is a fresh random UUID and the create time is the current wall-clock
        // milliseconds, so two calls with the same name build records with different ids; whether
        // a duplicate name is accepted is left to the inner store.
        Database database = Database.newBuilder()
                .setName(name)
                .setId(UUID.randomUUID().toString())
                .setCreateTime(System.currentTimeMillis())
                .build();
        // Reuses the record-based overload so both creation paths run identically.
        createDatabase(database);
    }



    @Override
    public boolean dropDatabaseByName(String dbName) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.dropDatabaseByName(metaContext, dbName));
    }

    @Override
    public boolean renameDatabase(String oldName, String newName) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.renameDatabase(metaContext, oldName, newName));
    }

    @Override
    public List<String> getSchemaNames(String dbName) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.getDatabaseSchemaNames(metaContext, dbName));
    }

    @Override
    public Optional<Database> loadDatabase(String dbName) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.getDatabase(metaContext, dbName));
    }

    @Override
    public boolean isSchemaExist(String databaseName, String schemaName) {
        // An IllegalArgumentException raised anywhere inside the run is logged as a warning and
        // reported as false; any other exception still propagates to the caller.
        try {
            return driver.run((MetaContext metaContext) -> metaStoreInner.isSchemaExist(metaContext, databaseName, schemaName));
        } catch (IllegalArgumentException e) {
            LOGGER.warn(e.getMessage());
            return false;
        }
    }

    @Override
    public void createSchema(String dbName, Schema schema) {
        driver.run(metaContext -> {
            metaStoreInner.createSchema(metaContext, dbName, schema);
        });
    }


    @Override
    public boolean dropSchema(String dbName, String schemaName) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.dropSchema(metaContext, dbName, schemaName));
    }


    @Override
    public boolean renameSchema(String dbName, String oldName, String newName) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.renameSchema(metaContext, dbName, oldName, newName));
    }


    @Override
    public List<Schema> getSchemas(String databaseName) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.getDatabaseSchemas(metaContext, databaseName));
    }

    @Override
    public boolean alterSchema(String dbName, Schema schema) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.updateSchema(metaContext, dbName, schema));
    }

    @Override
    public List<String> getTableNamesBySchema(String dbName, String schemaName) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.getAllTableNames(metaContext, dbName, schemaName));
    }

    @Override
    public List<Table> getTablesBySchema(String dbName, String schemaName) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.getAllTables(metaContext, dbName, schemaName));
    }

    @Override
    public Optional<Schema> loadSchema(String dbName, String schemaName) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.getSchema(metaContext, dbName, schemaName));

    }


    @Override
    public boolean isTableExist(TableIdentifier tableIdentifier) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.isTableExist(metaContext, tableIdentifier));
    }


    @Override
    public void createTable(String dbName, String schema, Table table) {
        // The result of run is discarded, so failures surface only as exceptions.
        driver.run(metaContext -> {
            metaStoreInner.createTable(metaContext, dbName, schema, table);
            // The lambda must return a value in this form, so it returns null.
            return null;
        });
    }


    @Override
    public boolean dropTable(TableIdentifier tableIdentifier) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.dropTable(metaContext, tableIdentifier));
    }


    @Override
    public boolean renameTable(TableIdentifier from, TableIdentifier to) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.renameTable(metaContext, from, to));
    }


    @Override
    public Optional<Table> loadTable(TableIdentifier tableIdentifier) {
        return driver.run((MetaContext metaContext) -> metaStoreInner.getTableByName(metaContext, tableIdentifier));
    }


    @Override
    public boolean alterTable(String dbName, String schemaName, Table table) {
        try {
            // The result is true only when the inner update accepted the new table; a false result
            // means the optimistic location check failed.
            return driver.run((MetaContext metaContext) -> metaStoreInner.updateTable(metaContext, dbName, schemaName, table));
        } catch (FDBExceptions.FDBStoreTransactionConflictException e) {
            throw new PdlCommitFailedException(e.getMessage(), e);
        }
    }

}
