/*
 * Adapts a SimpleUbsServer in the same process to the UbsClient interface by passing each call
 * straight to the matching server method, with no conversion of arguments or results. Only
 * ensureColumns runs under this client's own lock, so concurrent column creation through one
 * client instance is serialized. Reads, deletes and export or import calls go to the server
 * without that lock. The node name is a fixed constant and is not configured.
 */
package com.lorbenex.polars.ubs.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.ubs.Column;

import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalUbsClient implements UbsClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalUbsClient.class);

    private final SimpleUbsServer ubsServer;

    /**
     * Held only around ensureColumns; it is per client instance, so it orders calls made through
     * this object but not calls from other holders of the same server.
     */
    private final Lock lock = new ReentrantLock();

    public LocalUbsClient(SimpleUbsServer ubsServer) {
        this.ubsServer = ubsServer;
    }

    @Override
    public Column[] ensureColumns(XPath path, String... names) {
        lock.lock();
        try {
            return ubsServer.ensureColumns(path, names);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<Column>[] getColumns(XPath path, String... names) {
        // The server decides what each slot holds; the result lines up with names as the server
        // returns it.
        return ubsServer.getColumn(path, names);
    }

    @Override
    public Optional<SimpleUbsFileMeta> getFileMeta(XPath path) {
        return ubsServer.getFileMetaImmutable(path);
    }

    @Override
    public Optional<SimpleUbsFileMeta>[] getFileMetas(XPath[] paths) {
        return ubsServer.getFileMetasImmutable(paths);
    }

    @Override
    public boolean exist(XPath path) {
        // True exactly when the server returns a present immutable metadata for the path.
        return ubsServer.getFileMetaImmutable(path).isPresent();
    }

    @Override
    public SimpleUbsFileMeta ensurePath(XPath path) {
        // Creates the path's metadata on the server if needed and returns the server's immutable
        // view of it.
        return ubsServer.ensureAndGetImmutableFileMeta(path);
    }

    @Override
    public String getNodeName() {
        return "Local_Single_Mode";
    }

    @Override
    public void deleteFile(XPath path) {
        ubsServer.delete(path);
    }

    @Override
    public void deleteFiles(XPath[] paths) {
        ubsServer.delete(paths);
    }

    @Override
    public void deleteColumns(XPath path, String... names) {
        ubsServer.deleteColumns(path, names);
    }

    @Override
    public Iterator<XPath> getAllPath() {
        return ubsServer.getAllPath();
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        ubsServer.executeExport(context, parameterManager);
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        ubsServer.executeImport(context, parameterManager);
    }
}
