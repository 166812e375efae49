/*
 * Looks up the TableMetaSource of a snapshot table through the database manager. It fetches the
 * table's table space by name, takes that space's default schema meta source manager, and looks up
 * the identity there.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.Optional;

public interface SnapTableAttributeReader {

    Optional<TableMetaSource> getTableMetaSource(SnapTableIdentity identity);

    /**
     * Factory that returns a DefaultReader bound to the given manager.
     */
    static SnapTableAttributeReader createDefault(DBManagerService dbManager) {
        return new DefaultReader(dbManager);
    }

    class DefaultReader implements SnapTableAttributeReader {
        private final DBManagerService dbManager;

        public DefaultReader(DBManagerService dbManager) {
            this.dbManager = dbManager;
        }

        @Override
        public Optional<TableMetaSource> getTableMetaSource(SnapTableIdentity snapTableIdentity) {
            return dbManager.getTableSpace(snapTableIdentity.tableSpace)
                    .getDefaultSchemaTableMetaSourceManager()
                    .get(snapTableIdentity);
        }
    }
}
