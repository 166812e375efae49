/*
 * Bundles the resources of a table space into one holder with final fields: metastore, path
 * system, virtual file system and block storage. It can pass the same set on as a schema resource.
 * The factory overloads cover callers without block storage, which is then null. A deprecated form
 * derives the file system from the metastore and the path system.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

public class TSResource {
    private final MetaStore metaStore;
    private final SpacePathSystem spacePathSystem;
    private final VirtualFileSystem virtualFileSystem;

    private final UnitedBlockStorage unitedBlockStorage;

    public TSResource(MetaStore metaStore, SpacePathSystem spacePathSystem, VirtualFileSystem virtualFileSystem, UnitedBlockStorage unitedBlockStorage) {
        this.metaStore = metaStore;
        this.spacePathSystem = spacePathSystem;
        this.virtualFileSystem = virtualFileSystem;
        this.unitedBlockStorage = unitedBlockStorage;
    }

    public static TSResource create(MetaStore metaStore, SpacePathSystem spacePathSystem,
                                    VirtualFileSystem virtualFileSystem, UnitedBlockStorage unitedBlockStorage) {
        return new TSResource(metaStore, spacePathSystem, virtualFileSystem, unitedBlockStorage);
    }

    public static TSResource create(MetaStore metaStore, SpacePathSystem spacePathSystem,
                                    VirtualFileSystem virtualFileSystem) {
        // Block storage is left null, so getUnitedBlockStorage returns null for resources made
        // this way.
        return new TSResource(metaStore, spacePathSystem, virtualFileSystem, null);
    }

    @Deprecated
    public static TSResource create(MetaStore metaStore, SpacePathSystem spacePathSystem) {
        return create(metaStore, spacePathSystem,
                VirtualFileSystem.makeSureSingleVFS(metaStore, spacePathSystem));
    }

    public MetaStore getMetaStore() {
        return metaStore;
    }

    public SpacePathSystem getSpacePathSystem() {
        return spacePathSystem;
    }

    public VirtualFileSystem getVirtualFileSystem() {
        return virtualFileSystem;
    }

    public UnitedBlockStorage getUnitedBlockStorage() {
        return unitedBlockStorage;
    }

    /**
     * All four parts, including a null block storage, are passed unchanged to
     * SchemaResource.create.
     */
    public SchemaResource covertSchema() {
        return SchemaResource.create(metaStore, spacePathSystem, virtualFileSystem, unitedBlockStorage);
    }

}
