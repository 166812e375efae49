/*
 * Keeps table snapshot metadata in a size-limited pool backed by a meta store, wiring the pool
 * with a lookup through the schema path system and with byte converters built on the metadata's
 * own serialize and deserialize. Reads and removals go straight to the pool, while a store first
 * checks that the identity has no metadata yet. Export and import rebuild the table identity from
 * five named parameters and move the serialized metadata through the context under one key. An
 * export that finds nothing writes nothing, and the matching import then stores nothing.
 */
package com.lorbenex.polars.core.meta;

import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.report.common.base.Preconditions;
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

/**
 * 基于大小为maxSize的元数据池管理表元数据
 */
public class LimitSnapTableMetadataManager implements SnapTableMetadataManager {

    private final LimitMetaPool<SnapTableIdentity, SnapTableMetadata> baseMetaDataPool;
    private static final Logger LOGGER = LoggerFactory.getLogger(LimitSnapTableMetadataManager.class);
    public static final String EXP_IMP_SNAP_TABLE_META_KRY = "snapTableMeta";
    /**
     * Read only when a manager is constructed, so changing it affects managers created later and
     * not existing pools.
     */
    public static int maxSize = 1 << 13;

    public LimitSnapTableMetadataManager(MetaStore metaStore, SchemaXPathSystem spacePathSystem) {
        baseMetaDataPool = LimitMetaPool.create(
                metaStore,
                LimitSnapTableMetadataManager.maxSize,
                spacePathSystem::getSnapTableBaseMetaData,
                s -> {
                    // A checked IOException from either converter is rethrown as
                    // IllegalStateException, so pool calls fail unchecked.
                    try {
                        return s.serialize();
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                },
                b -> {
                    try {
                        return SnapTableMetadata.deserialize(b);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
        );
    }

    @Override
    public Optional<SnapTableMetadata> getTableBaseMeta(SnapTableIdentity snapTableIdentity) {
        return baseMetaDataPool.get(snapTableIdentity);
    }

    @Override
    public void remove(SnapTableIdentity snapTableIdentity) {
        removeBaseMeta(snapTableIdentity);
    }

    private void removeBaseMeta(SnapTableIdentity identity) {
        baseMetaDataPool.delete(identity);
    }

    @Override
    public synchronized void storeTableBaseMeta(SnapTableIdentity snapTableIdentity, SnapTableMetadata metadata) {
        // The method is synchronized so that this lookup and the putFresh after it are not
        // interleaved with another store on the same manager; remove does not take this lock.
        Optional<SnapTableMetadata> snapTableMetadata = baseMetaDataPool.get(snapTableIdentity);
        // A second store for an identity that is already present fails with
        // IllegalArgumentException instead of replacing the entry.
        Preconditions.checkArgument(!snapTableMetadata.isPresent(), "Table:[%s] meta exist,stored table:[%s].There ara same snap table in polars now", snapTableIdentity);
        baseMetaDataPool.putFresh(snapTableIdentity, metadata);
    }


    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        // All five parameters must be present or checkArgument throws IllegalArgumentException;
        // their values are read back through toString.
        Optional<Object> tableSpace = parameterManager.getParameterValue("tableSpaceName");
        Optional<Object> schema = parameterManager.getParameterValue("schemaName");
        Optional<Object> tableName = parameterManager.getParameterValue("tableName");
        Optional<Object> tableUuid = parameterManager.getParameterValue("tableUuid");
        Optional<Object> tableVersion = parameterManager.getParameterValue("tableVersion");
        Preconditions.checkArgument(tableSpace.isPresent());
        Preconditions.checkArgument(schema.isPresent());
        Preconditions.checkArgument(tableName.isPresent());
        Preconditions.checkArgument(tableUuid.isPresent());
        Preconditions.checkArgument(tableVersion.isPresent());
        // The version is parsed as a long, so "42" becomes 42L, and a non-numeric value throws
        // NumberFormatException before any lookup.
        Optional<SnapTableMetadata> tableBaseMeta = getTableBaseMeta(
                SnapTableIdentity.create(
                        tableSpace.get().toString(),
                        schema.get().toString(),
                        tableName.get().toString(),
                        tableUuid.get().toString(),
                        Long.parseLong(tableVersion.get().toString())
                ));
        // When the pool has no metadata for the identity, no key is written to the context.
        tableBaseMeta.ifPresent(
                s -> {
                    try {
                        byte[] serialize = tableBaseMeta.get().serialize();
                        context.putMeta(EXP_IMP_SNAP_TABLE_META_KRY, serialize);
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage(), e);
                        throw new RuntimeException("Table base meta serialized failed", e);
                    }
                }
        );
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        Optional<Object> tableSpace = parameterManager.getParameterValue("tableSpaceName");
        Optional<Object> schema = parameterManager.getParameterValue("schemaName");
        Optional<Object> tableName = parameterManager.getParameterValue("tableName");
        Optional<Object> tableUuid = parameterManager.getParameterValue("tableUuid");
        Optional<Object> tableVersion = parameterManager.getParameterValue("tableVersion");
        Preconditions.checkArgument(tableSpace.isPresent());
        Preconditions.checkArgument(schema.isPresent());
        Preconditions.checkArgument(tableName.isPresent());
        Preconditions.checkArgument(tableUuid.isPresent());
        Preconditions.checkArgument(tableVersion.isPresent());
        SnapTableIdentity snapTableIdentity = SnapTableIdentity.create(
                tableSpace.get().toString(),
                schema.get().toString(),
                tableName.get().toString(),
                tableUuid.get().toString(),
                Long.parseLong(tableVersion.get().toString()));
        // Nothing is stored when the context has no payload; otherwise the bytes are deserialized
        // and passed through storeTableBaseMeta, which rejects an identity that already has
        // metadata.
        Optional<byte[]> snapTableMetaData = context.getMeta(EXP_IMP_SNAP_TABLE_META_KRY);
        snapTableMetaData.ifPresent(
                s -> {
                    try {
                        storeTableBaseMeta(snapTableIdentity, SnapTableMetadata.deserialize(s));
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage(), e);
                        throw new RuntimeException("Table base meta deserialized failed", e);
                    }
                }
        );
    }
}
