/*
 * Exposes a VirtualFileStorage's path system, meta store, file system, block map and next block id
 * by reading its protected members from the same package; every getter returns the storage's own
 * object, not a copy.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.rocks.MetaStore;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对外暴露 VirtualFileStorage 的内部属性。
 *
 * 返回的都是属性var,不要做修改.
 */
public class VirtualFileStorageHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileStorageHelper.class);

    private final VirtualFileStorage storage;

    public VirtualFileStorageHelper(VirtualFileStorage storage) {
        this.storage = storage;
    }

    public SpacePathSystem getSpacePathSystem() {
        return storage.spacePathSystem;
    }

    public MetaStore getMetaStore() {
        return storage.metaStore;
    }

    public VirtualFileSystem getFileSystem() {
        return storage.fileSystem;
    }

    public Map<Long, BlockStorageMeta> getAllBlockMateByBlockId() {
        // Unlike getBlockMetas, this is the live map, so any change here changes the storage
        // itself.
        return storage.allBlockMateByBlockId;
    }

    public long getMaxBlockId() {
        return storage.getMaxBlockId();
    }


}
