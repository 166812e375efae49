/*
 * Maps a database's relative logical root (dbPath) onto a fixed tree of XPath locations and keeps
 * the absolute disk directory alongside it without deriving anything from it. Every getter
 * resolves segments onto dbPath: .meta at the root, table spaces directly under it by uuid, tables
 * inside their space, resource spaces under res, and cluster and lake roots beside them. The meta
 * and data-meta getters chain through getTableSpace, getTable and getResourceSpace, so a layout
 * change there moves every path built on them.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.nio.file.Path;
import java.util.Objects;

public class LogicalXPathSystem implements XPathSystem {
    private final XPath dbPath;
    private final Path diskPath;

    /**
     * Rejects an absolute dbPath or a relative diskPath before any field is set, so every getter
     * can rely on a relative logical root.
     */
    public LogicalXPathSystem(XPath dbPath, Path diskPath) {
        Preconditions.checkArgument(!dbPath.isAbsolute(), "logicalPath can't use absolute path");
        Preconditions.checkArgument(diskPath.isAbsolute(), "diskPath must be absolute path");
        this.dbPath = dbPath;
        this.diskPath = diskPath;
    }

    @Override
    public Path getDiskAbsolutePath() {
        return diskPath;
    }

    @Override
    public XPath getDbMeta() {
        return dbPath.resolve(".meta");
    }

    @Override
    public XPath getTableSpace(String uuid) {
        return dbPath.resolve(uuid);
    }

    @Override
    public XPath getResourceSpaceMeta(String uuid) {
        return getResourceSpace(uuid).resolve(".meta");
    }

    @Override
    public XPath getResourceSpace(String uuid) {
        return dbPath.resolve("res").resolve(uuid);
    }

    @Override
    public XPath getResourceSpaceManager() {
        return dbPath.resolve("res").resolve(".meta");
    }

    @Override
    public XPath getTableSpaceMeta(String uuid) {
        return dbPath.resolve(uuid).resolve(".meta");
    }

    @Override
    public XPath getTableMeta(String uuid, String tableUuid) {
        // For space s1 and table t1 this yields dbPath/s1/t1/.meta, while getTableDataMeta yields
        // dbPath/s1/t1/.data_meta.
        return getTable(uuid, tableUuid).resolve(".meta");
    }

    @Override
    public XPath getTable(String uuid, String tableUuid) {
        return getTableSpace(uuid).resolve(tableUuid);
    }

    @Override
    public XPath getTableDataMeta(String uuid, String tableUuid) {
        return getTable(uuid, tableUuid).resolve(".data_meta");
    }

    @Override
    public SpacePathSystem getSpaceFileSystem(String tableSpaceUuid) {
        return SpacePathSystem.create(this, tableSpaceUuid);
    }

    @Override
    public XPath getClusterStorageRoot() {
        return getClusterRoot().resolve("storage");
    }

    @Override
    public XPath getClusterRoot() {
        return dbPath.resolve("cluster");
    }

    @Override
    public XPath getLakeRoot() {
        return dbPath.resolve("lake");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LogicalXPathSystem that = (LogicalXPathSystem) o;
        return Objects.equals(dbPath, that.dbPath) &&
                Objects.equals(diskPath, that.diskPath);
    }

    @Override
    public int hashCode() {

        return Objects.hash(dbPath, diskPath);
    }
}
