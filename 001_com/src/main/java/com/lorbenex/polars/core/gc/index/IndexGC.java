/*
 * Local index collection that scans every id in a table space's read-only index store and removes
 * those no longer reachable from any snapshot of any table in any schema of that space. Reachable
 * ids come from collectUsableIndexID, and removal goes id by id through the space's IndexManager.
 */
package com.lorbenex.polars.core.gc.index;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.index.IndexManager;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreReadable;
import com.lorbenex.polars.spi.data.index.IndexId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class IndexGC extends AbstractIndexGC {
    public IndexGC(DBManagerService manager) {
        super(manager);
    }

    @Override
    protected void clearIndex(SpaceCenter tableSpace) {
        TableSpaceIndexCenter center = tableSpace.getIndexCenter();
        ColumnIndexStoreReadable store = center.getReadOnlyIndexStore();
        // The iterator is drained into a list first, and an empty store ends the pass before any
        // schema is walked.
        Iterator<IndexId> idIterator = store.getIndexIds();
        List<IndexId> allIds = new ArrayList<>();
        while (idIterator.hasNext()) {
            allIds.add(idIterator.next());
        }
        if (allIds.isEmpty()) {
            return;
        }

        // One usable set spans all schemas here, so an id referenced anywhere in the table space
        // is kept.
        Set<IndexId> usable = new HashSet<>();
        Set<Schema> schemas = tableSpace.getSchemaManagerService().getSchemas0();
        for (Schema schema : schemas) {
            for (String tableName : schema.getTableManager().getTableNames0()) {
                Optional<Table> table = schema.getTableManager().getTable(tableName);
                table.ifPresent(tb -> {
                    TableGallery tableGallery = tb.getTableGallery();
                    List<SnapTable> allTable = tableGallery.getAllTable();
                    // Returning here skips only this table; the loop over table names continues.
                    if (allTable.isEmpty()) {
                        return;
                    }
                    collectUsableIndexID(allTable, usable, center);
                });

            }
        }
        List<IndexId> useless = allIds.stream().filter(indexId -> !usable.contains(indexId)).collect(Collectors.toList());
        if (useless.size() == 0) {
            return;
        }
        removeIndex(useless, center.getIndexManager());
    }

    protected void removeIndex(List<IndexId> useless, IndexManager manager) {
        // Each removal is tried on its own: a failure is logged and the remaining ids are still
        // processed, and a failed id is picked up again only if a later scan still finds it.
        for (IndexId indexId : useless) {
            try {
                LOGGER.info("Index:[{}] will be gc", indexId.toString());
                manager.remove(indexId);
            } catch (Exception e) {
                LOGGER.error("GC index:[{}] useless index got error", indexId.toString(), e);
            }
        }
    }
}
