package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Maps relative aurora paths onto files below one absolute disk directory. Metadata lives in the
 * entries ".meta", ".file_meta" and ".data_meta".
 */
public class SimpleAuroraPathSystem implements AuroraPathSystem{

    private final XPath auroraPath;
    private final Path diskPath;

    public SimpleAuroraPathSystem(XPath auroraPath, Path diskPath) {
        // The aurora path must be relative and the disk path absolute, so resolving appends the
        // aurora path under the disk root.
        Preconditions.checkArgument(!auroraPath.isAbsolute(),"aurora Path can't use absolute path");
        Preconditions.checkArgument(diskPath.isAbsolute(),"diskPath must be absolute path");
        this.auroraPath = auroraPath;
        this.diskPath = diskPath;
    }

    @Override
    public XPath getAuroraPath() {
        return auroraPath;
    }

    @Override
    public XPath getFileSystemMeta() {
        return auroraPath.resolve(".file_meta");
    }

    @Override
    public Path getDiskAbsolutePath() {
        return diskPath;
    }

    @Override
    public XPath getAuroraMeta() {
        return auroraPath.resolve(".meta");
    }

    @Override
    public AuroraSpacePathSystem getAuroraPathSystem(String tableSpaceUuid) {
        return new AuroraSpacePathSystem(this, tableSpaceUuid);
    }

    @Override
    public  synchronized Path  getDiskPath(XPath path) {
        Path abs = diskPath.resolve(path.toString());
        try {
            Path parent = abs.getParent();
            // A path without a parent cannot have its directory prepared.
            if (parent == null) {
                throw new UnsupportedOperationException("can't create disk path:" + abs);
            }
            if (!Files.exists(parent)){
                Files.createDirectories(parent);
            }
            return abs;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public XPath getTableSpace(String uuid) {
        return auroraPath.resolve(uuid);
    }

    @Override
    public XPath getTableSpaceMeta(String uuid) {
        return auroraPath.resolve(uuid).resolve(".meta");
    }

    @Override
    public XPath getTableMeta(String uuid, String tableUuid) {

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
}
