/*
 * Lists and resolves tables on demand from the cache database named in ExecuteContext, and keeps
 * no table list of its own. For each name, a StrategyTableInfoCreator builds a TableGallery from
 * the schema name and the table name. Table.create then wraps that gallery with the schema meta
 * resource. add, delete, bind and unbind throw UnsupportedOperationException.
 */
package com.lorbenex.spider.schema;

import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaTableManager;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.spider.schema.table.StrategyTableInfoCreator;
import com.lorbenex.spider.schema.table.TableInfoCreator;
import com.solberix.spider.direct.ExecuteContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class SpiderSchemaTableManager implements SchemaTableManager {
    private final SchemaDescription schemaDescription;
    private final SchemaResource.SchemaMetaResource schemaMetaResource;
    private TableInfoCreator tableInfoCreator;

    public SpiderSchemaTableManager(SchemaDescription schemaDescription, SchemaResource.SchemaMetaResource schemaMetaResource) {
        this.tableInfoCreator = new StrategyTableInfoCreator();
        this.schemaDescription = schemaDescription;
        this.schemaMetaResource = schemaMetaResource;
    }

    @Override
    public Optional<Table> getTable(String tableName) {
        // Each lookup rebuilds the table info. When the creator yields nothing for the name, this
        // method returns an empty Optional.
        Optional<TableGallery> tableGallery = tableInfoCreator.create(schemaDescription.getSchemaName(), tableName);
        if (tableGallery.isPresent()) {
            return Optional.of(Table.create(tableGallery.get(), schemaMetaResource));

        }
        return Optional.empty();
    }

    @Override
    public Optional<Table> getTable(TableIdentity tableIdentity) {
        // Only the identity's name is used for the lookup.
        return getTable(tableIdentity.name);
    }

    @Override
    public Iterator<Table> getTables() {
        // Names for which the creator returns nothing are skipped, so this can yield fewer tables
        // than getTableNames lists.
        List<String> tableNames = ExecuteContext.getCacheDB().listTables();
        List<Table> tables = new ArrayList<>();
        for (String tableName : tableNames) {
            Optional<TableGallery> tableGallery = tableInfoCreator.create(schemaDescription.getSchemaName(), tableName);
            tableGallery.ifPresent(gallery -> tables.add(Table.create(gallery, schemaMetaResource)));
        }
        return tables.iterator();
    }

    @Override
    public Iterator<String> getTableNames() {
        // Returns the raw name list, which the creator does not filter.
        return ExecuteContext.getCacheDB().listTables().iterator();
    }

    @Override
    public void unbindTable(String enumIdentity) {
        throw new UnsupportedOperationException("SpiderSchemaTableManager unbindTable ");
    }

    @Override
    public void bindTable(String newName, TableIdentity oldIdentity) {
        throw new UnsupportedOperationException("SpiderSchemaTableManager bindTable ");
    }

    @Override
    public Optional<Table> deleteTable(TableIdentity tableIdentity) {
        throw new UnsupportedOperationException("SpiderSchemaTableManager deleteTable ");

    }

    @Override
    public Optional<Table> deleteTable(String tableName) {
        throw new UnsupportedOperationException("SpiderSchemaTableManager deleteTable ");

    }

    @Override
    public void addTable(TableGallery tableGallery) {
        throw new UnsupportedOperationException("SpiderSchemaTableManager addTable ");
    }


}
