/*
 * Serves table operations for one schema, named at construction, by forwarding to a
 * TableSpaceRpcClient that speaks for a single table space. Snapshot lookup, table-name listing
 * and gallery upload are forwarded; every other operation throws UnsupportedOperationException.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.schema.client.TableSpaceRpcClient;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caution: This class is partially implemented
 */
public class WorkerSchemaTableManager implements SchemaTableManager {
    private final static Logger LOGGER = LoggerFactory.getLogger(WorkerSchemaTableManager.class);
    private final TableSpaceRpcClient client;
    private final String schemaName;

    public WorkerSchemaTableManager(TableSpaceRpcClient client, String schemaName) {
        this.client = client;
        this.schemaName = schemaName;
    }

    @Override
    public Optional<SnapTable> getLatestSnapTable(String tableName) {
        // The client wraps the decoded snapshot with Optional.of, so this never returns an empty
        // Optional.
        return client.getLatestSnapTable(schemaName, tableName);
    }

    /**
     * Direct table access, binding and deletion are not served here, so callers on this path reach
     * tables only as snapshots or names.
     */
    @Override
    public Optional<Table> getTable(String tableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<Table> getTable(TableIdentity tableIdentity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<Table> getTables() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<String> getTableNames() {
        // Makes one remote call per invocation; the iterator walks the list as the client returned
        // it.
        List<String> schemaTableNames = client.getTableNames(schemaName);
        return schemaTableNames.iterator();
    }

    @Override
    public void unbindTable(String tableBinding) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void bindTable(String cacheBindingName, TableIdentity identity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<Table> deleteTable(TableIdentity tableIdentity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<Table> deleteTable(String tableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addTable(TableGallery tableGallery) {
        // The table space name is read from the client's identity on each call, so a rename
        // through TableSpaceIdentity.setTableSpaceName applies to the next upload.
        client.addTableGallery(tableGallery,client.getTableSpaceIdentity().getTableSpaceName(),schemaName);
    }
}
