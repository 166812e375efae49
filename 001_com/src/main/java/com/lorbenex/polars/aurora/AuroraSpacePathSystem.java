/*
 * Binds one space uuid to AuroraPathSystem, so callers pass only a table uuid to get the table and
 * table-meta paths. It also maps such a path to a file under the disk root.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.XPath;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class AuroraSpacePathSystem {
    private final AuroraPathSystem system;
    private final String uuid;

    protected AuroraSpacePathSystem(AuroraPathSystem system, String uuid) {
        this.system = system;
        this.uuid = uuid;
    }

    public XPath getTableSpace() {
        return system.getTableSpace(uuid);
    }

    public XPath getTableSpaceMeta() {
        return system.getTableSpaceMeta(uuid);
    }

    public XPath getTable(String tableUUID) {
        return system.getTable(uuid, tableUUID);
    }

    public XPath getTableMeta(String tableUUID) {
        return system.getTableMeta(uuid, tableUUID);
    }

    /**
     * Resolves the path's string form against the disk root and creates any missing parent
     * directories. A path with no parent, or a failure to create directories, ends in
     * UnsupportedOperationException.
     */
    public Path getDiskFilePath(XPath xPath) {
        Path path = system.getDiskAbsolutePath().resolve(xPath.toString());
        try {
            final Path parent = path.getParent();
            if (parent == null) {
                throw new UnsupportedOperationException("can't create disk path:" + path);
            }
            if (!Files.exists(parent)) {
                Files.createDirectories(parent);
            }
            return path;
        } catch (IOException e) {
            throw new UnsupportedOperationException(e);
        }
    }

}
