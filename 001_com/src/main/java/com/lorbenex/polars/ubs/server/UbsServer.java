/*
 * Server-side contract for file metadata keyed by path: lookup, column changes, create, ensure,
 * delete, rename and listing, plus stream open and release calls and the import and export
 * contracts it extends.
 */
package com.lorbenex.polars.ubs.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.rocks.ReferenceCount;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.ubs.Column;
import com.lorbenex.polars.ubs.SnapNodeIdentity;

import java.util.Iterator;
import java.util.Optional;

public interface UbsServer extends SunImport, SunExport {

    /**
     * In the implementations shown, this returns an immutable copy with no holder to release,
     * unlike getFileMeta, whose holder the caller must release with decreaseHolder.
     */
    Optional<SimpleUbsFileMeta> getFileMetaImmutable(XPath t);

    Optional<SimpleUbsFileMeta>[] getFileMetasImmutable(XPath[] paths);

    Optional<ReferenceCount<SimpleUbsFileMeta>> getFileMeta(XPath t);

    Optional<Column>[] getColumn(XPath path, String... names);

    void addColumns(XPath path, String... names);
    Column[] ensureColumns(XPath path, String... names);

    void deleteColumns(XPath path, String... names);

    void rename(XPath oldPath, XPath newPath);

    boolean exist(XPath path);

    SimpleUbsFileMeta ensureAndGetImmutableFileMeta(XPath path);

    SimpleUbsFileMeta createAndGetImmutableFileMeta(XPath path);

    void delete(XPath path);

    void delete(XPath[] paths);

    Iterator<XPath> getAllPath();

    void openInput(SnapNodeIdentity snapNode, String fileId, XPath xPath, String... columns);

    void openOutput(SnapNodeIdentity snapNode, String fileId, XPath xPath, String... columns);

    void releaseInput(String id);

    void releaseOutput(String id);
}
