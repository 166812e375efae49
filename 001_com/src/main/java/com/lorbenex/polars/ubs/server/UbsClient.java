/*
 * Client-side operations on per-path file metadata: reading and ensuring columns, fetching metas
 * singly or in batches, existence checks, ensuring and deleting files, and listing paths, along
 * with the import and export contracts it extends.
 */
package com.lorbenex.polars.ubs.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.ubs.Column;

import java.util.Iterator;
import java.util.Optional;

public interface UbsClient extends SunImport, SunExport {

    String getNodeName();

    Column[] ensureColumns(XPath path, String... names);

    Optional<Column>[] getColumns(XPath path, String... names);

    Optional<SimpleUbsFileMeta> getFileMeta(XPath t);

    Optional<SimpleUbsFileMeta>[] getFileMetas(XPath[] paths);

    boolean exist(XPath path);

    SimpleUbsFileMeta ensurePath(XPath path);

    void deleteFile(XPath path);

    void deleteFiles(XPath[] paths);

    void deleteColumns(XPath path, String... names);

    Iterator<XPath> getAllPath();

}
