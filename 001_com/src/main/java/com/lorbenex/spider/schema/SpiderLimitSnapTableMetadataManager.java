/*
 * Serves snapshot-table base metadata by identity from a size-bounded LimitMetaPool over a
 * MetaStore, and supports reads only. The pool receives the capacity, the method reference
 * spacePathSystem.getSnapTableBaseMetaData, and converters that serialize and deserialize
 * SnapTableMetadata. remove, store, export and import throw UnsupportedOperationException.
 */
package com.lorbenex.spider.schema;

import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.store.LimitMetaPool;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiderLimitSnapTableMetadataManager implements SnapTableMetadataManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderLimitSnapTableMetadataManager.class);
    /**
     * The capacity is read once in the constructor, so changing this static affects only managers
     * built afterwards. The default is 8192.
     */
    public static int maxSize = 8192;

    private final LimitMetaPool<SnapTableIdentity, SnapTableMetadata> baseMetaDataPool;

    public SpiderLimitSnapTableMetadataManager(MetaStore metaStore,
                                               SchemaXPathSystem spacePathSystem) {
        this.baseMetaDataPool = LimitMetaPool.<SnapTableIdentity, SnapTableMetadata>create(metaStore,
                maxSize,
                spacePathSystem::getSnapTableBaseMetaData,
                s -> {
                    // An IOException from serialization is rethrown as IllegalStateException with
                    // the cause kept, so the failure reaches the pool's caller as an unchecked
                    // exception.
                    try {
                        return s.serialize();
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                },
                b -> {
                    // Deserialization failures are wrapped the same way, so a stored value that
                    // cannot be read surfaces as IllegalStateException.
                    try {
                        return SnapTableMetadata.deserialize(b);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                });
    }

    @Override
    public Optional<SnapTableMetadata> getTableBaseMeta(SnapTableIdentity snapTableIdentity) {
        // Returns whatever the pool yields for the identity, including an empty Optional. No other
        // lookup is made here.
        return baseMetaDataPool.get(snapTableIdentity);
    }

    @Override
    public void remove(SnapTableIdentity snapTableIdentity) {
        throw new UnsupportedOperationException();
    }

    private void removeBaseMeta(SnapTableIdentity identity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized void storeTableBaseMeta(SnapTableIdentity snapTableIdentity,
                                                SnapTableMetadata snapTableMetadata) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeExport(ExportContext exportContext,
                              ParameterManager parameterManager) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeImport(ImportContext importContext,
                              ParameterManager parameterManager) {
        throw new UnsupportedOperationException();

    }


}
