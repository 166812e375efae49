/*
 * Maps aurora spaces, tables and their metadata to XPaths, resolves XPaths to disk paths, and
 * gives the file-system metadata key.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.XPath;

import java.nio.file.Path;

public interface AuroraPathSystem {
    XPath getAuroraPath();

    Path getDiskAbsolutePath();

    XPath getAuroraMeta();

    XPath getTableSpace(String tableSpaceUuid);

    XPath getTableSpaceMeta(String tableSpaceUuid);

    XPath getTableMeta(String spaceUuid, String tableUuid);

    XPath getTable(String spaceUuid, String tableUuid);

    XPath getTableDataMeta(String spaceUuid, String tableUuid);

    XPath getFileSystemMeta();

    AuroraSpacePathSystem getAuroraPathSystem(String schemaUuid);

    Path getDiskPath(XPath path);
}
