/*
 * Contract for storing and looking up meta sources per snapshot table, with SnapTable overloads
 * that convert to a SnapTableIdentity first. New managers come from a replaceable global creator,
 * which by default builds a SimpleTableMeteSourceManager with its default capacity.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.Optional;

public interface TableMetaSourceManager {

    Optional<TableMetaSource> get(SnapTableIdentity table);

    default Optional<TableMetaSource> get(SnapTable table) {
        return get(SnapTableIdentity.create(table));
    }

    default void put(SnapTable table, TableMetaSource metaSource) {
        put(SnapTableIdentity.create(table), metaSource);
    }

    void put(SnapTableIdentity table, TableMetaSource metaSource);

    void remove(SnapTableIdentity tableIdentity);

    static TableMetaSourceManager create(MetaStore store, SchemaXPathSystem pathSystem) {
        return TableMetaSourceManagerCreatorWrapper.CREATOR.create(store, pathSystem);
    }

    static void registerCreator(TableMetaSourceManagerCreator creator) {
        // Replaces the shared creator for every later create call; managers built earlier are
        // unaffected, so register before creating.
        TableMetaSourceManagerCreatorWrapper.CREATOR = creator;
    }

    class TableMetaSourceManagerCreatorWrapper {
        /**
         * Public mutable static that holds the current creator; registerCreator overwrites it.
         */
        public static TableMetaSourceManagerCreator CREATOR = new TableMetaSourceManagerCreator() {
            @Override
            public TableMetaSourceManager create(MetaStore store, SchemaXPathSystem pathSystem) {
                return new SimpleTableMeteSourceManager(store, pathSystem);
            }
        };
    }

    interface TableMetaSourceManagerCreator {
        TableMetaSourceManager create(MetaStore store, SchemaXPathSystem pathSystem);
    }


    /**
     * Manager that stores nothing: get is always empty and put and remove do nothing. As a result,
     * TableMetaSource.create falls back to NOP with this manager when the destination is also one
     * of the sources.
     */
    class EmptyTableMetaSourceManager implements TableMetaSourceManager {

        @Override
        public Optional<TableMetaSource> get(SnapTableIdentity table) {
            return Optional.empty();
        }

        @Override
        public void put(SnapTableIdentity table, TableMetaSource metaSource) {

        }

        @Override
        public void remove(SnapTableIdentity tableIdentity) {

        }
    }

}
