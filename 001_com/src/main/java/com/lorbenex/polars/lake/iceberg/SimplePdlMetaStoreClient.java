/*
 * Adapts PdlMetaStoreWrapper to MetaStoreClient and turns its checked-style metastore exceptions
 * into Iceberg exceptions. A missing database or schema becomes NoSuchNamespaceException, a
 * duplicate record becomes AlreadyExistsException, and a commit failure becomes
 * CommitFailedException. Methods without a try block pass results and exceptions straight through.
 */
package com.lorbenex.polars.lake.iceberg;

import com.lorbenex.polars.lake.meta.PdlMetaStoreWrapper;
import com.lorbenex.polars.lake.meta.exceptions.NoSuchPdlDatabaseException;
import com.lorbenex.polars.lake.meta.exceptions.NoSuchPdlSchemaException;
import com.lorbenex.polars.lake.meta.exceptions.PdlCommitFailedException;
import com.lorbenex.polars.lake.meta.exceptions.PdlRecordAlreadyExistsException;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.report.common.collect.Lists;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.iceberg.exceptions.AlreadyExistsException;
import org.apache.iceberg.exceptions.CommitFailedException;
import org.apache.iceberg.exceptions.NoSuchNamespaceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimplePdlMetaStoreClient implements MetaStoreClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimplePdlMetaStoreClient.class);

    private final PdlMetaStoreWrapper metaStore;

    public SimplePdlMetaStoreClient(PdlMetaStoreWrapper pdlMetaStoreWrapper) {
        this.metaStore = pdlMetaStoreWrapper;
    }

    @Override
    public boolean isSchemaExist(String dbName, String schemaName) {
        return metaStore.isSchemaExist(dbName, schemaName);
    }

    @Override
    public void createSchema(String dbName, Schema schema) {
        try {
            metaStore.createSchema(dbName, schema);
        } catch (PdlRecordAlreadyExistsException e) {
            // A duplicate schema becomes Iceberg's AlreadyExistsException, while a missing parent
            // database becomes NoSuchNamespaceException; the original exception is kept as the
            // cause.
            throw new AlreadyExistsException(e, e.getMessage());
        } catch (NoSuchPdlDatabaseException e) {
            throw new NoSuchNamespaceException(e, e.getMessage());
        }
    }

    @Override
    public boolean alterSchema(String dbName, Schema schema) throws NoSuchNamespaceException {
        try {
            return metaStore.alterSchema(dbName, schema);
        } catch (NoSuchPdlDatabaseException e) {
            throw new NoSuchNamespaceException(e, e.getMessage());
        }
    }

    @Override
    public List<Schema> getSchemas(String dbName) {
        return metaStore.getSchemas(dbName);
    }

    @Override
    public Optional<Schema> getSchema(String dbName, String schemaName) {
        try {
            return metaStore.loadSchema(dbName, schemaName);
        } catch (NoSuchPdlDatabaseException e) {
            throw new NoSuchNamespaceException(e, e.getMessage());
        }
    }

    @Override
    public List<String> getSchemaNames(String dbName) {
        return metaStore.getSchemaNames(dbName);
    }

    @Override
    public boolean dropSchema(String dbName, String schemaName) {
        try {
            return metaStore.dropSchema(dbName, schemaName);
        } catch (NoSuchPdlDatabaseException e) {
            throw new NoSuchNamespaceException(e, e.getMessage());
        }
    }

    @Override
    public void createTable(String dbName, String schemaName, Table table) {
        try {
            metaStore.createTable(dbName, schemaName, table);
        } catch (NoSuchPdlDatabaseException | NoSuchPdlSchemaException e) {
            throw new NoSuchNamespaceException(e, e.getMessage());
        } catch (PdlRecordAlreadyExistsException e) {
            throw new AlreadyExistsException(e, e.getMessage());
        }
    }

    @Override
    public Optional<Table> loadTable(TableIdentifier tableIdentifier) {
        try {
            return metaStore.loadTable(tableIdentifier);
        } catch (NoSuchPdlDatabaseException | NoSuchPdlSchemaException e) {
            throw new NoSuchNamespaceException(e, e.getMessage());
        }
    }

    @Override
    public List<String> getAllTableNames(String dbName, String schemaName) {
        return metaStore.getTableNamesBySchema(dbName, schemaName);
    }

    @Override
    public List<Table> getTableObjectsByName(String dbName, String schemaName, List<String> tableName) {
        List<Table> tables = metaStore.getTablesBySchema(dbName, schemaName);
        if (tables == null) {
            return Lists.newArrayList();
        }
        return tables.stream()
                .filter(table -> tableName.contains(table.getName()))
                .collect(Collectors.toList());
    }

    @Override
    public boolean alterTable(String dbName, String schemaName, Table table) {
        try {
            boolean isSuccess = metaStore.alterTable(dbName, schemaName, table);
            if (!isSuccess) {
                throw new CommitFailedException("Alter table failed");
            }
            return true;
        } catch (NoSuchPdlDatabaseException | NoSuchPdlSchemaException e) {
            throw new NoSuchNamespaceException(e, e.getMessage());
        } catch (PdlCommitFailedException e) {
            throw new CommitFailedException(e, e.getMessage());
        }
    }

    @Override
    public boolean dropTable(TableIdentifier tableIdentifier) {
        try {
            return metaStore.dropTable(tableIdentifier);
        } catch (NoSuchPdlDatabaseException | NoSuchPdlSchemaException e) {
            throw new NoSuchNamespaceException(e, e.getMessage());
        }
    }
}
