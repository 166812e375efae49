/*
 * Resolves named storage locations to XPaths: database meta, resource space manager, resource and
 * table spaces with their meta, tables with their meta and data meta, and cluster, cluster storage
 * and lake roots. It also gives the absolute disk Path and a SpacePathSystem for a name.
 */
package com.lorbenex.polars.core;

import java.nio.file.Path;

public interface XPathSystem {

    Path getDiskAbsolutePath();

    XPath getDbMeta();

    XPath getResourceSpaceManager();

    XPath getTableSpace(String tableSpaceName);

    XPath getResourceSpace(String userSapceName);

    XPath getResourceSpaceMeta(String userSapceName);

    XPath getTableSpaceMeta(String tableSpaceName);

    XPath getTableMeta(String tableSpaceName, String tableName);

    XPath getTable(String tableSpaceName, String tableName);

    XPath getTableDataMeta(String tableSpaceName, String tableName);

    XPath getClusterStorageRoot();

    XPath getClusterRoot();

    XPath getLakeRoot();

    SpacePathSystem getSpaceFileSystem(String rsName);

}
