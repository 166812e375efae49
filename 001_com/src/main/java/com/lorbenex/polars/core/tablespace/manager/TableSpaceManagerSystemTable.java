/*
 * Supplies rows for the tables system table: one row per snapshot of every table, across every
 * schema of every local table space. The returned iterator lazily walks cursors over spaces,
 * schemas, table names and snapshots. checkHasNextAndDoInit moves the outer cursors forward by
 * recursion until a snapshot is ready or all spaces are done. Each row holds the space, schema and
 * table name, the version, the UUID, the column array as text and the blockIdSquare value as text.
 */
package com.lorbenex.polars.core.tablespace.manager;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.sys.SystemTableDataSupplier;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Optional;

/**
 *  class describe table space manager system table
 *
 */
public class TableSpaceManagerSystemTable implements SystemTableDataSupplier {

    private final TableSpaceManagerService tableSpaceManagerService;

    public TableSpaceManagerSystemTable(TableSpaceManagerService tableSpaceManagerService) {
        this.tableSpaceManagerService = tableSpaceManagerService;
    }

    @Override
    public BlockMeta getBlockMeta() {
        return SystemTableField.TABLES_TABLE_META_INFO.getBlockMeta();
    }

    @Override
    public Iterator<Object[]> getData(){
        return new Iterator<Object[]>() {
            private SpaceCenter curTableSpace;
            private Schema curSchema;


            private Iterator<String> tableSpaceIterator;
            private Iterator<Schema> schemaIterator;
            private Iterator<String> tableNamesIterator;

            private Iterator<SnapTable> snapTableIterator;

            @Override
            public boolean hasNext() {
                // next relies on hasNext having set up snapshotTableIterator; calling next first
                // fails on null.
                return checkHasNextAndDoInit();

            }

            @Override
            public Object[] next() {
                SnapTable snapshot = snapTableIterator.next();
                return new Object[]{snapshot.tablespace, snapshot.schemaName, snapshot.name, snapshot.version, snapshot.uuid, Arrays.toString(snapshot.originColumns), snapshot.blockIdSquare.toString()};
            }

            private boolean checkHasNextAndDoInit() {
                // Checks run from the inside out: snapshots, then table names, then schemas, then
                // spaces. Each empty level adds one stack frame.
                if(snapTableIterator != null && snapTableIterator.hasNext()){
                    return true;
                }

                if(tableNamesIterator != null && tableNamesIterator.hasNext()) {
                    // If a name no longer resolves to a table, the old snapshot cursor stays in
                    // place. It is already used up, so the recursion simply moves to the next
                    // name.
                    String tableName = tableNamesIterator.next();
                    Optional<Table> table = curSchema.getTableManager().getTable(tableName);
                    table.ifPresent(value -> {
                        snapTableIterator = value.getTableGallery().getAllTable().iterator();
                    });
                    return checkHasNextAndDoInit();
                } else if(schemaIterator == null || !schemaIterator.hasNext()) {
                    // The local space names are fetched once, on the first call, so spaces loaded
                    // during the scan are not seen.
                    if (tableSpaceIterator == null) {
                        tableSpaceIterator = tableSpaceManagerService.getLocalTableSpaces().iterator();
                        return checkHasNextAndDoInit();
                    } else if (tableSpaceIterator.hasNext()) {
                        curTableSpace = tableSpaceManagerService.getTableSpace(tableSpaceIterator.next());
                        // Every schema is visited; unlike the statistics table, there is no filter
                        // on metadata support.
                        schemaIterator = curTableSpace.getSchemaManagerService().getSchemas0().iterator();
                        return checkHasNextAndDoInit();
                    } else {
                        return false;
                    }
                }else {
                    curSchema = schemaIterator.next();
                    tableNamesIterator = curSchema.getTableManager().getTableNames();
                    return checkHasNextAndDoInit();
                }
            }
        };
    }
}
