/*
 * Keeps a TableMetaSource record for each snapshot table in a LimitMetaPool whose backing Store is
 * the nested TableMetaSourceDese. Gets, puts and removes go through the pool. The pool reaches the
 * MetaStore through persist, load and delete. Each of these finds the record at the path that
 * SchemaXPathSystem gives for the table, and stores it as the bytes that TableMetaSource.serialize
 * produces.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.store.LimitMetaPool;
import com.lorbenex.polars.tools.store.Store;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTableMeteSourceManager implements TableMetaSourceManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTableMeteSourceManager.class);
    private final LimitMetaPool<SnapTableIdentity, TableMetaSource> pool;

    public SimpleTableMeteSourceManager(MetaStore store, SchemaXPathSystem pathSystem, int capacity) {
        this.pool = new LimitMetaPool<>(new TableMetaSourceDese(store, pathSystem), capacity);
    }

    public SimpleTableMeteSourceManager(final MetaStore store, final SchemaXPathSystem pathSystem) {
        // The default capacity is 256 * 1024 = 262144, which is passed to the pool unchanged.
        this(store, pathSystem, 256 * 1024);
    }

    @Override
    public Optional<TableMetaSource> get(SnapTableIdentity table) {
        return pool.get(table);
    }

    @Override
    public void put(SnapTableIdentity table, TableMetaSource metaSource) {
        LOGGER.info("put snap table:[{}] TableMetaSource", table);
        pool.put(table, metaSource);
    }

    @Override
    public void remove(SnapTableIdentity tableIdentity) {
        LOGGER.info("remove snap table:[{}] TableMetaSource", tableIdentity);
        pool.delete(tableIdentity);
    }

    /**
     * Store adapter that turns a table identity into its meta path and converts between
     * TableMetaSource objects and the bytes kept in the MetaStore.
     */
    public static class TableMetaSourceDese implements Store<SnapTableIdentity, TableMetaSource> {
        private final MetaStore store;
        private final SchemaXPathSystem pathSystem;

        public TableMetaSourceDese(MetaStore store, SchemaXPathSystem pathSystem) {
            this.store = store;
            this.pathSystem = pathSystem;
        }

        @Override
        public void persist(SnapTableIdentity key, TableMetaSource value) {
            XPath snapTableSourceMeta = pathSystem.getSnapTableSourceMeta(key);
            try {
                // The static TableMetaSource.serialize writes the type tag first, and load needs
                // that tag to pick the right subtype when it reads the bytes back.
                byte[] bytes = PersistUtils.toByteArray(outputStream -> TableMetaSource.serialize(value, outputStream));
                store.putMetaData(snapTableSourceMeta, bytes);
            } catch (IOException e) {
                // The IOException is rethrown unchecked, so callers of persist see an
                // IllegalStateException that names the path.
                throw new IllegalStateException("Serializing the path:" + snapTableSourceMeta);
            }
        }

        @Override
        public Optional<TableMetaSource> load(SnapTableIdentity key) {
            XPath snapTableSourceMeta = pathSystem.getSnapTableSourceMeta(key);
            Optional<byte[]> metaData = store.getMetaData(snapTableSourceMeta);
            // A missing record gives an empty Optional rather than an error.
            if (metaData.isPresent()) {
                try {
                    // TableMetaSource.deserialize reads the type tag and dispatches to the
                    // matching subtype, so a NOP record comes back as the shared
                    // NopTableMetaSource instance.
                    TableMetaSource deserialize = PersistUtils.deserialize(metaData.get(), TableMetaSource::deserialize);
                    return Optional.ofNullable(deserialize);
                } catch (IOException e) {
                    throw new IllegalStateException("Serializing the path:" + snapTableSourceMeta);
                }
            }
            return Optional.empty();
        }

        @Override
        public void delete(SnapTableIdentity key) {
            XPath snapTableSourceMeta = pathSystem.getSnapTableSourceMeta(key);
            this.store.removeMetaData(snapTableSourceMeta);
        }
    }
}
