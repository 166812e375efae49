/*
 * Resolves schema and table names against one table space of a DBManagerServer, which is looked up
 * once when the context is constructed. A null schema name falls back to default_schema.
 * getLatestSnap turns a parsed table reference into that table's latest snapshot, failing with
 * IllegalStateException when the table is not found.
 */
package com.lorbenex.polars.block.sql;

import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaIdentity;

import java.util.Objects;
import java.util.Optional;

import net.sf.jsqlparser.schema.Table;

class SqlParserContext  {
    final DBManagerServer manager;
    final String currentTableSpace;
    final SpaceCenter tableSpace;

    public SqlParserContext(DBManagerServer manager, String currentTableSpace) {
        // Construction fails fast with NullPointerException if the manager, the space name or the
        // resolved table space is null.
        this.manager = Objects.requireNonNull(manager, "manager is null");
        this.currentTableSpace = Objects.requireNonNull(currentTableSpace, "currentTableSpace is null");
        this.tableSpace = Objects.requireNonNull(manager.getTableSpace(currentTableSpace), "table space is null");
    }

    public SchemaIdentity getSchemaIdentity(String schemaName) {
        if(schemaName == null){
            Schema schema = tableSpace.getSchema0("default_schema");
            return schema.getSchemaIdentity();
        }else {
            // The schema is looked up directly on the table space, whereas getLatestSnap goes
            // through the schema manager service.
            Schema schema = tableSpace.getSchema0(schemaName);
            return schema.getSchemaIdentity();
        }
    }

    public SnapTable getLatestSnap(Table table){
        Objects.requireNonNull(table, "table is null");
        String schemaName = table.getSchemaName();
        final String useSchemaName;
        if(schemaName == null){
            useSchemaName = "default_schema";
        }else {
            useSchemaName = schemaName;
        }
        String tableName = table.getName();
        // Both the schema and the table are looked up under the fallback name, so a table written
        // without a schema is searched for in default_schema.
        Schema schema = tableSpace.getSchemaManagerService().getSchema0(useSchemaName);
        // The table space is fetched again from the manager by name, and the call throws if it can
        // no longer be found.
        SpaceCenter tableSpace1 = manager.getTableSpace(currentTableSpace);
        if(tableSpace1 == null){
            throw new IllegalStateException("找不到 tableSpace: " + currentTableSpace);
        }else {
            Optional<com.lorbenex.polars.core.Table> tableManager = schema.getTableManager().getTable(tableName);
            if(!tableManager.isPresent()){
                throw new IllegalStateException(String.format("找不到表 %s.%s", useSchemaName, tableName));
            }
            return tableManager.get().getLatestSnap();
        }
    }
}
