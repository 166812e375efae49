/*
 * Holds the services of one table space as mutable fields, filled through setters after
 * construction: metastore, dictionary and index centers, path system, schema factory, file system
 * provider, block storage, result cache and database service. Only the metastore can be given to
 * the constructor. The metastore and path system getters pass their value through
 * Preconditions.checkNotNull; the other getters return whatever was set, possibly null. The
 * metadata manager is the one derived value: it is built on first request from the metastore and
 * the path system.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.cache.ResultCacheManager;
import com.lorbenex.polars.core.meta.LimitSnapTableMetadataManager;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.core.vfs.XPathVFSystem;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.util.function.Function;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Define the attributes of a data space
 */
public class SpaceAttributeFastTrack {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpaceAttributeFastTrack.class);
    /**
     * Only this field can be set through the constructor, and it has no setter.
     */
    private MetaStore spaceMetaStore;
    private TableSpaceDictionaryCenter dictionaryCenter;
    private TableSpaceIndexCenter indexCenter;
    // 延迟创建，见 getMetadataManager
    private SnapTableMetadataManager metadataManager;
    private SpacePathSystem pathSystem;
    private SchemaFactory schemaFactory;

    /**
     * Maps a path system to its virtual file system. The getter declares the result nullable, so
     * callers of apply must handle null.
     */
    private Function<XPathVFSystem, VirtualFileSystem> vfsProvider;
    private DBService dbService;

    private UnitedBlockStorage unitedBlockStorage;

    private ResultCacheManager resultCacheManager;


    public SpaceAttributeFastTrack(MetaStore spaceMetaStore) {
        this.spaceMetaStore = spaceMetaStore;
    }

    public SpaceAttributeFastTrack() {
    }

    public DBService getDbService() {
        return dbService;
    }

    public void setDbService(DBService dbService) {
        this.dbService = dbService;
    }

    public TableSpaceDictionaryCenter getDictionaryCenter() {
        return dictionaryCenter;
    }

    public void setDictionaryCenter(TableSpaceDictionaryCenter dictionaryCenter) {
        this.dictionaryCenter = dictionaryCenter;
    }

    public TableSpaceIndexCenter getIndexCenter() {
        return indexCenter;
    }

    public void setIndexCenter(TableSpaceIndexCenter indexCenter) {
        this.indexCenter = indexCenter;
    }

    public SchemaFactory getSchemaFactory() {
        return schemaFactory;
    }

    public void setSchemaFactory(SchemaFactory schemaFactory) {
        this.schemaFactory = schemaFactory;
    }

    /**
     * Synchronized so that concurrent first calls build a single manager. Later changes to the
     * metastore or path system do not rebuild it.
     */
    public synchronized SnapTableMetadataManager getMetadataManager() {
        // Both sources must be set before the first call, or this call fails.
        if (getSpaceMetaStore() == null || getPathSystem() == null) {
            throw new IllegalStateException("");
        }
        if (metadataManager == null) {
            metadataManager = new LimitSnapTableMetadataManager(getSpaceMetaStore(), getPathSystem());
        }
        return metadataManager;
    }

    public void setResultCacheManager(ResultCacheManager resultCacheManager) {
        this.resultCacheManager = resultCacheManager;
    }

    public synchronized ResultCacheManager getResultCacheManager() {
        return resultCacheManager;
    }

    /**
     * A manager set before the first get is returned by getMetadataManager instead of a newly
     * built one.
     */
    public void setMetadataManager(SnapTableMetadataManager manager) {
        this.metadataManager = manager;
    }

    public Function<XPathVFSystem, @Nullable VirtualFileSystem> getVfsProvider() {
        return vfsProvider;
    }

    public void setVfsProvider(Function<XPathVFSystem, VirtualFileSystem> vfsProvider) {
        this.vfsProvider = vfsProvider;
    }

    public UnitedBlockStorage getUnitedBlockStorage() {
        return unitedBlockStorage;
    }

    public void setUnitedBlockStorage(UnitedBlockStorage unitedBlockStorage) {
        this.unitedBlockStorage = unitedBlockStorage;
    }

    /**
     * 获取数据库的 metastore。
     *
     * @return MetaStore
     */
    public MetaStore getSpaceMetaStore() {
        // Used by getMetadataManager, so an unset metastore also prevents creating the manager.
        return Preconditions.checkNotNull(spaceMetaStore);
    }

    public SpacePathSystem getPathSystem() {
        return Preconditions.checkNotNull(pathSystem);
    }

    public void setPathSystem(SpacePathSystem pathSystem) {
        this.pathSystem = pathSystem;
    }

}
