/*
 * A Table rebuilt from a deserialized TableGallery that supports reading only. Every override that
 * would change versions, persist, delete or remove snapshots throws UnsupportedOperationException.
 * The schema resource handed to the parent throws from both of its accessors, so any call that
 * reaches the meta store or the schema path system through this table fails too.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.tools.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 只读的 Table，仅用于输出数据时恢复内部组件，
 * 新增、删除、编辑数据等修改操作均不支持。
 */
public class ReadOnlyTable extends Table {
    /**
     * The parent gets a schema resource built on nulls instead of a real meta store and path
     * system.
     */
    public ReadOnlyTable(TableGallery tableGallery) {
        super(tableGallery, new UnSupportSchemaMetaResource());
    }

    /**
     * Version operations like this one throw before touching the gallery, whatever versions are
     * passed.
     */
    @Override
    public SnapTable snapOverlap(BlockIdSquare.Builder builder, long expectVersion, long currentVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        throw new UnsupportedOperationException("ReadOnlyTable can't support this operation");
    }

    @Override
    public void snapRefreshVersion(long expectVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        throw new UnsupportedOperationException("ReadOnlyTable can't support this operation");
    }

    @Override
    public SnapTable snapModify(@NotNull BlockIdSquare.Builder builder, long expectVersion, long currentVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        throw new UnsupportedOperationException("ReadOnlyTable can't support this operation");
    }

    @Override
    protected void snapFreshCustomTable(@NotNull SnapTable table, long expectVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        throw new UnsupportedOperationException("ReadOnlyTable can't support this operation");
    }

    @Override
    public void snapMapTable(List<Pair<Long, Long>> blockIdsMap, long srcVersion, long expectVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        throw new UnsupportedOperationException("ReadOnlyTable can't support this operation");
    }

    /**
     * Persisting is refused, so this table cannot write its state back through persist.
     */
    @Override
    public void persist() throws MetadataStorageManagerException {
        throw new UnsupportedOperationException("ReadOnlyTable can't support this operation");
    }

    @Override
    public void delete() throws MetadataStorageManagerException {
        throw new UnsupportedOperationException("ReadOnlyTable can't support this operation");
    }

    @Override
    public void pushLatest(SnapTable newSnapTable, long expectVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        throw new UnsupportedOperationException("ReadOnlyTable can't support this operation");
    }

    /**
     * Both remove overloads and removeUnsafe refuse, so no snapshot can be dropped through this
     * table.
     */
    @Override
    public void remove(SnapTable snapTable) throws MetadataStorageManagerException {
        throw new UnsupportedOperationException("ReadOnlyTable can't support this operation");
    }

    @Override
    public void remove(long version, boolean safe) throws MetadataStorageManagerException {
        throw new UnsupportedOperationException("ReadOnlyTable can't support this operation");
    }

    @Override
    public void removeUnsafe(long version) throws MetadataStorageManagerException {
        throw new UnsupportedOperationException("ReadOnlyTable can't support this operation");
    }

    /**
     * Overrides both accessors so that the null meta store and null path system given to super are
     * never returned; the message refers to worker use.
     */
    private static class UnSupportSchemaMetaResource extends SchemaResource.SchemaMetaResource {
        public UnSupportSchemaMetaResource() {
            // These nulls stay unreachable through the two accessors, which throw instead.
            super(null, null);
        }

        @Override
        public MetaStore getMetaStore() {
            throw new UnsupportedOperationException("In worker,can't support schema meta resource");
        }

        @Override
        public SchemaXPathSystem getSpacePathSystem() {
            throw new UnsupportedOperationException("In worker,can't support schema meta resource");
        }
    }
}
