/*
 * Removes one index id through the named table space's local index manager, looking the table
 * space up from the database manager on every call and keeping no state of its own.
 */
package com.lorbenex.polars.core.gc.index;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.spi.data.index.IndexId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterIndexCleaner {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterIndexCleaner.class);

    private final DBManagerService manager;

    public ClusterIndexCleaner(DBManagerService manager) {
        this.manager = manager;
    }

    public void removeIndex(String tableSpace, IndexId id) {
        manager.getTableSpace(tableSpace).getIndexCenter().getIndexManager().remove(id);
    }
}
