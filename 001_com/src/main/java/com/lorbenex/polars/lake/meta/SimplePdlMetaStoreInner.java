/*
 * Carries out metadata operations over three nested levels: the RootStore maps database names to
 * SchemaStores, each SchemaStore maps schema names to TableStores, and each TableStore holds Table
 * records. Schema and table methods first resolve their path through getSchemaStore and
 * getTableStore, which throw NoSuchPdlDatabaseException or NoSuchPdlSchemaException when a level
 * is missing. Listing methods read a whole CloseableIterator into a list before closing it in a
 * finally block, and they only log failures that occur while closing. Renames load the current
 * record, rebuild it with the new name and pass it to update. updateTable commits only when the
 * caller's previous metadata location matches the stored one.
 */
package com.lorbenex.polars.lake.meta;

import com.apple.foundationdb.record.provider.foundationdb.FDBExceptions;
import com.apple.foundationdb.record.provider.foundationdb.RecordAlreadyExistsException;
import com.lorbenex.polars.lake.meta.exceptions.NoSuchPdlDatabaseException;
import com.lorbenex.polars.lake.meta.exceptions.NoSuchPdlSchemaException;
import com.lorbenex.polars.lake.meta.exceptions.NoSuchPdlTableException;
import com.lorbenex.polars.lake.meta.exceptions.PdlCommitFailedException;
import com.lorbenex.polars.lake.meta.exceptions.PdlRecordAlreadyExistsException;
import com.lorbenex.polars.lake.proto.Database;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.Lists;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.tools.CloseableIterator;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Meta operations for polars-lake engine
 * </p>
 * Contain the specific logic of data operations
 */
public class SimplePdlMetaStoreInner implements PdlMetaStoreInner {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimplePdlMetaStoreInner.class);

    /**
     * Property key that holds a table's current metadata location; the stored table must have it,
     * or updateTable throws.
     */
    private static final String METADATA_LOCATION_PROP = "metadata_location";
    /**
     * Property key on an incoming table that names the location it was derived from.
     */
    private static final String PREVIOUS_METADATA_LOCATION_PROP = "previous_metadata_location";

    /**
     * Fallback for an incoming table that lacks the previous-location property.
     */
    private static final String DEFAULT_WRONG_PATH = "";

    private final RootStore rootStore;


    public SimplePdlMetaStoreInner(RootStore rootStore) {
        this.rootStore = rootStore;
    }


    @Override
    public boolean isDatabaseExist(MetaContext metaContext, String dbName) {
        return rootStore.isDatabaseExist(metaContext, dbName);
    }


    /**
     * Prepares the root store; this method is not part of the interface and must be called
     * directly.
     */
    public void init(MetaContext metaContext) {
        rootStore.init(metaContext);
    }




    /**
     * Create a new database
     *
     * @param metaContext meta context
     * @param database data
     */
    @Override
    public void createDatabase(MetaContext metaContext, Database database) {
        rootStore.createDatabase(metaContext, database);
    }


    @Override
    public boolean dropDatabaseByName(MetaContext metaContext, String dbName) {
        return rootStore.deleteDatabase(metaContext, dbName);
    }

    /**
     * Update database info
     *
     * @param metaContext meta context
     * @param database database data to be updated
     * @return whether success
     */
    @Override
    public boolean updateDatabase(MetaContext metaContext, Database database) {
        return rootStore.update(metaContext, database);
    }

    /**
     * Rename database
     *
     * @param metaContext metaContext
     * @param from old database name
     * @param to new database name
     * @return whether success
     */
    @Override
    public boolean renameDatabase(MetaContext metaContext, String from, String to) {
        // The database is looked up by its old name first, so a missing database raises
        // NoSuchPdlDatabaseException instead of returning false.
        Optional<Database> databaseOptional = getDatabase(metaContext, from);
        if (!databaseOptional.isPresent()) {
            throw new NoSuchPdlDatabaseException("The db:[%s]  not exist", from);
        }

        Database base = databaseOptional.get();
        // toBuilder keeps the id and all other fields, so only the name changes; the result is
        // whatever rootStore.update reports.
        return rootStore.update(metaContext, base.toBuilder().setName(to).build());
    }


    @Override
    public List<String> getDatabaseSchemaNames(MetaContext metaContext, String dbName) {
        SchemaStore ss = getSchemaStore(metaContext, dbName);
        // Maps each TableStore to its schema's name; ImmutableList.copyOf reads every element, so
        // the iterator can be closed before the list is returned.
        CloseableIterator<String> closeableIterator = CloseableIterator
                .transform(ss.getAllSchema(metaContext), tableStore -> tableStore.getSchema().getName());
        try {
            return ImmutableList.copyOf(closeableIterator);
        } finally {
            try {
                // Runs even when copying fails; a close failure is only logged, so it never hides
                // the list or the original exception.
                closeableIterator.close();
            } catch (IOException e) {
                LOGGER.error("Schema iterator close failed", e);
            }
        }

    }

    @Override
    public List<Schema> getDatabaseSchemas(MetaContext metaContext, String dbName) {
        SchemaStore schemaStore = getSchemaStore(metaContext, dbName);
        CloseableIterator<TableStore> schema = schemaStore.getAllSchema(metaContext);
        // Maps each TableStore to its Schema record before copying, which follows the same
        // drain-then-close pattern as getDatabaseSchemaNames.
        CloseableIterator<Schema> transform = CloseableIterator.transform(schema, TableStore::getSchema);
        try {
            return ImmutableList.copyOf(transform);
        } finally {
            try {
                transform.close();
            } catch (IOException e) {
                LOGGER.error("Schema iterator close failed", e);
            }
        }
    }

    @Override
    public Optional<Database> getDatabase(MetaContext metaContext, String dbName) {
        // The root store returns the database's SchemaStore, and the Database record is read from
        // it; an unknown name gives an empty Optional rather than an exception.
        return rootStore.getDataBaseByName(metaContext, dbName)
                .map(SchemaStore::getDatabase);
    }

    @Override
    public boolean isSchemaExist(MetaContext metaContext, String dbName, String schemaName) {
        // An unknown database throws NoSuchPdlDatabaseException through getSchemaStore; only a
        // missing schema gives false.
        return getSchemaStore(metaContext, dbName).isSchemaExist(metaContext, schemaName);
    }

    @Override
    public void createSchema(MetaContext metaContext, String dbName, Schema schema) {
        try {
            // A RecordAlreadyExistsException from the schema store is rethrown as the project's
            // own exception type, keeping the cause and message.
            getSchemaStore(metaContext, dbName).createSchema(metaContext, schema);
        } catch (RecordAlreadyExistsException e) {
            throw new PdlRecordAlreadyExistsException(e, e.getMessage());
        }
    }


    @Override
    public boolean dropSchema(MetaContext metaContext, String dbName, String schemaName) {
        return getSchemaStore(metaContext, dbName).deleteSchema(metaContext, schemaName);
    }


    @Override
    public boolean updateSchema(MetaContext metaContext, String dbName, Schema schema) {
        return getSchemaStore(metaContext, dbName).update(metaContext, schema);
    }


    @Override
    public boolean renameSchema(MetaContext metaContext, String dbName, String from, String to) {
        SchemaStore dbStore = getSchemaStore(metaContext, dbName);
        // A schema lookup returns the schema's TableStore, so the Schema record is taken from it.
        Optional<Schema> schemaOptional = dbStore
                .getSchemaByName(metaContext, from)
                .map(TableStore::getSchema);

        if (!schemaOptional.isPresent()) {
            throw new NoSuchPdlSchemaException("The schema:[%s.%s] does not exist", dbName, from);
        }

        Schema schema = schemaOptional.get();
        // The rebuilt record keeps every field except the name, so the update targets the same
        // schema.
        return dbStore.update(metaContext,
                schema.toBuilder().setName(to).build());


    }


    @Override
    public List<String> getAllTableNames(MetaContext metaContext, String dbName, String schemaName) {
        CloseableIterator<Table> allTables = getTableStore(metaContext, dbName, schemaName).getAllTables(metaContext);
        // Keeps only each table's name; the list is built in full before the iterator closes.
        CloseableIterator<String> closeableIterator = CloseableIterator.transform(allTables, Table::getName);
        try {
            return ImmutableList.copyOf(closeableIterator);
        } finally {
            try {
                closeableIterator.close();
            } catch (IOException e) {
                LOGGER.error("Table iterator close failed", e);
            }
        }
    }


    @Override
    public List<Table> getAllTables(MetaContext metaContext, String dbName, String schemaName) {
        CloseableIterator<Table> allTables = getTableStore(metaContext, dbName, schemaName).getAllTables(metaContext);

        try {
            // Unlike getAllTableNames, this method copies the records with Lists.newArrayList
            // rather than ImmutableList.
            return Lists.newArrayList(allTables);
        } finally {
            try {
                allTables.close();
            } catch (IOException e) {
                LOGGER.error("Table iterator close failed", e);
            }
        }
    }

    @Override
    public Optional<Schema> getSchema(MetaContext metaContext, String dbName, String schemaName) {
        // Resolving the database first means an unknown database throws, while an unknown schema
        // gives an empty Optional.
        SchemaStore dbStore = getSchemaStore(metaContext, dbName);

        return dbStore
                .getSchemaByName(metaContext, schemaName)
                .map(TableStore::getSchema);
    }


    @Override
    public boolean isTableExist(MetaContext metaContext, TableIdentifier tableIdentifier) {
        // Existence is just a successful lookup by name; a missing database or schema throws
        // rather than returning false.
        return getTableByName(metaContext, tableIdentifier).isPresent();
    }

    @Override
    public void createTable(MetaContext metaContext, String dbName, String schema, Table table) {
        TableStore tblStore = getTableStore(metaContext, dbName, schema);
        try {
            tblStore.createTable(metaContext, table);
        } catch (RecordAlreadyExistsException e) {
            throw new PdlRecordAlreadyExistsException(e, e.getMessage());
        }
    }


    @Override
    public Optional<Table> getTableByName(MetaContext metaContext, TableIdentifier tableIdentifier) {
        // The identifier's table-space name is used as the database name.
        TableStore tblStore = getTableStore(metaContext,
                tableIdentifier.getTableSpaceName(),
                tableIdentifier.getSchemaName());

        return tblStore.getTableByName(metaContext, tableIdentifier.getTableName());
    }


    @Override
    public boolean dropTable(MetaContext metaContext, TableIdentifier tableIdentifier) {
        TableStore tblStore = getTableStore(metaContext,
                tableIdentifier.getTableSpaceName(),
                tableIdentifier.getSchemaName());
        return tblStore.deleteTable(metaContext, tableIdentifier.getTableName());
    }

    @Override
    public boolean updateTable(MetaContext metaContext, String dbName, String schemaName, Table newTable) {
        TableStore tblStore = getTableStore(metaContext, dbName, schemaName);

        // The stored table is found by id rather than name, so a newTable that carries a changed
        // name still matches its stored record.
        Optional<Table> originTableOpt = tblStore.getTableById(metaContext, newTable.getId());
        if (!originTableOpt.isPresent()) {
            throw new NoSuchPdlTableException("The table:[%s.%s.%s] does not exist", dbName, schemaName, newTable.getName());
        }
        Table fdbTable = originTableOpt.get();

        /*
         * Only commit when the new table's previous metadata location
         * is the same as the stored table's metadata location
         */

        String tablePreLocation = newTable.getPropertiesOrDefault(PREVIOUS_METADATA_LOCATION_PROP, DEFAULT_WRONG_PATH);
        // Protobuf's getPropertiesOrThrow throws IllegalArgumentException when the stored table
        // has no metadata_location entry.
        String fdbTableLocation = fdbTable.getPropertiesOrThrow(METADATA_LOCATION_PROP);
        // For example, if the stored location is "v2.json" and newTable's previous location is
        // "v2.json", the update proceeds; if it is "v1.json", another writer has already moved the
        // table forward and the method returns false without writing.
        if (!tablePreLocation.equals(fdbTableLocation)) {
            return false;
        }

        try {
            // A transaction conflict during the write becomes PdlCommitFailedException, which is
            // separate from the false returned when the location check fails.
            return tblStore.update(metaContext, newTable);
        } catch (FDBExceptions.FDBStoreTransactionConflictException e) {
            throw new PdlCommitFailedException(e, e.getMessage());
        }
    }


    @Override
    public boolean renameTable(MetaContext metaContext, TableIdentifier from, TableIdentifier to) {
        // Renames may only change the table name; the database and schema of both identifiers must
        // match before any lookup runs.
        Preconditions.checkArgument(from.getTableSpaceName().equals(to.getTableSpaceName()));
        Preconditions.checkArgument(from.getSchemaName().equals(to.getSchemaName()));

        TableStore tblStore = getTableStore(metaContext,
                from.getTableSpaceName(),
                from.getSchemaName());

        Optional<Table> table = tblStore.getTableByName(metaContext, from.getTableName());
        // filter calls update only when the table exists, so the result is true only when the
        // table is found and update reports success; a missing table gives false.
        return table
                .filter(value -> tblStore.update(metaContext,
                        value.toBuilder().setName(to.getTableName()).build()))
                .isPresent();
    }


    /**
     * Resolves a database name to its SchemaStore, or throws NoSuchPdlDatabaseException.
     */
    public SchemaStore getSchemaStore(MetaContext metaContext, String dbName) {
        Optional<SchemaStore> dbsOptional = rootStore.getDataBaseByName(metaContext, dbName);
        if (!dbsOptional.isPresent()) {
            throw new NoSuchPdlDatabaseException("The database:[%s] does not exist", dbName);
        }

        return dbsOptional.get();
    }

    /**
     * Resolves database and then schema to a TableStore; each missing level throws its own
     * exception, naming the path.
     */
    public TableStore getTableStore(MetaContext metaContext, String dbName, String schemaName) {
        SchemaStore schemaStore = getSchemaStore(metaContext, dbName);
        Optional<TableStore> tableStoreOptional = schemaStore.getSchemaByName(metaContext, schemaName);
        if (!tableStoreOptional.isPresent()) {
            throw new NoSuchPdlSchemaException("The schema:[%s.%s] does not exist", dbName, schemaName);
        }

        return tableStoreOptional.get();
    }



}
