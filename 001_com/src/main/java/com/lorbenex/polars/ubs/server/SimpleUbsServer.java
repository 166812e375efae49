/*
 * Keeps per-file metadata in a MetaStore in two layers. SimpleUbsServer checks each caller path
 * against reserved prefixes, maps it into its region namespace through MatrixPathSystem, and hands
 * it to the nested UnsafeUbsServer, which works on region paths as given. Each file has two store
 * entries: the region path maps to a UTF-8 UUID, and that UUID's meta logical path holds the
 * serialized SimpleUbsFileMeta. Two caches sit in front of the store, path to UUID and UUID to a
 * reference-counted meta. One reentrant lock serializes lookups that miss, creation, deletion and
 * rename.
 */
package com.lorbenex.polars.ubs.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.rocks.MetaCache;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.rocks.ReferenceCount;
import com.lorbenex.polars.rocks.SimpleMetaCache;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.ubs.Column;
import com.lorbenex.polars.ubs.SnapNodeIdentity;
import com.lorbenex.polars.ubs.path.MatrixPathSystem;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleUbsServer implements UbsServer {
    /**
     * Default capacity of the UUID-to-meta cache.
     */
    public static final int MAX_CACHE_META_DEFAULT = 16384;
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleUbsServer.class);
    /**
     * Read only when an UnsafeUbsServer is constructed, so a change affects servers built
     * afterwards, not existing ones.
     */
    public static int MAX_CACHE_META = MAX_CACHE_META_DEFAULT;
    private final UnsafeUbsServer server;
    private final MatrixPathSystem matrixPathSystem;
    private final String serverName;

    public SimpleUbsServer(MatrixPathSystem matrixPathSystem, UnsafeUbsServer server) {
        this.server = server;
        this.matrixPathSystem = matrixPathSystem;
        // Used here only to tag log lines.
        this.serverName = matrixPathSystem.getUbsUuidName();
        LOGGER.info("construct ubs server:[{}]", this.serverName);
    }

    /**
     * The facade and its inner server share one MatrixPathSystem, so region mapping and meta paths
     * agree.
     */
    public static SimpleUbsServer create(MetaStore metaStore) {
        MatrixPathSystem matrixPathSystem = MatrixPathSystem.createDefault();
        return new SimpleUbsServer(matrixPathSystem, new UnsafeUbsServer(matrixPathSystem, metaStore));
    }

    /**
     * Same as create(MetaStore), but the path system is created from the given UUID.
     */
    public static SimpleUbsServer create(String ubsUuid, MetaStore metaStore) {
        MatrixPathSystem matrixPathSystem = MatrixPathSystem.create(ubsUuid);
        return new SimpleUbsServer(matrixPathSystem, new UnsafeUbsServer(matrixPathSystem, metaStore));
    }

    public MatrixPathSystem getMatrixPathSystem() {
        return matrixPathSystem;
    }

    public UnsafeUbsServer getServer() {
        return server;
    }

    /**
     * Paths starting with the server meta prefix or the user XPath prefix fail the precondition,
     * so those keys cannot be reached through the facade; the path-taking operations that are
     * supported map their paths here before delegating.
     */
    protected XPath region(XPath path) {
        Preconditions.checkArgument(!path.startsWith(matrixPathSystem.getUbsServerMetaPrefix()), "Path:[%s] prefix is illegal", path);
        Preconditions.checkArgument(!path.startsWith(matrixPathSystem.getUserXPathPrefix()), "Path:[%s] prefix is illegal", path);
        return matrixPathSystem.getUbsRegionXPath(path);
    }

    @Override
    public Optional<SimpleUbsFileMeta> getFileMetaImmutable(XPath path) {
        path = region(path);
        return server.getFileMetaImmutable(path);
    }

    @Override
    public Optional<SimpleUbsFileMeta>[] getFileMetasImmutable(XPath[] paths) {
        // Every path is mapped before the inner call, so one rejected prefix fails the whole batch
        // before any lookup.
        paths = Arrays.stream(paths).map(this::region).toArray(XPath[]::new);
        return server.getFileMetasImmutable(paths);
    }

    /**
     * The returned holder comes from the inner cache, and the caller must call decreaseHolder on
     * it when done, as executeExport does.
     */
    @Override
    public Optional<ReferenceCount<SimpleUbsFileMeta>> getFileMeta(XPath path) {
        path = region(path);
        return server.getFileMeta(path);
    }

    @Override
    public Optional<Column>[] getColumn(XPath path, String... names) {
        path = region(path);
        return server.getColumn(path, names);
    }

    @Override
    public void addColumns(XPath path, String... names) {
        // Logs the unmapped path, then defers to addColumns0, which subclasses can override
        // without losing the log line.
        LOGGER.info("ubs:[{}] add file:[{}] column:[{}]", this.serverName, path, Arrays.toString(names));
        this.addColumns0(path, names);
    }

    protected void addColumns0(XPath path, String... names) {
        path = region(path);
        server.addColumns(path, names);
    }

    @Override
    public Column[] ensureColumns(XPath path, String... names) {
        path = region(path);
        return server.ensureColumns(path, names);
    }

    @Override
    public void deleteColumns(XPath path, String... names) {
        path = region(path);
        server.deleteColumns(path, names);
    }

    @Override
    public SimpleUbsFileMeta ensureAndGetImmutableFileMeta(XPath path) {
        path = region(path);
        return server.ensureAndGetImmutableFileMeta(path);
    }

    @Override
    public void delete(XPath path) {
        path = region(path);
        server.delete(path);
    }

    @Override
    public void delete(XPath[] paths) {
        // Mapping finishes for all paths before the inner delete runs, so a rejected prefix
        // deletes nothing.
        server.delete(Arrays.stream(paths).map(this::region).toArray(XPath[]::new));
    }

    /**
     * Turns each store key under the path region back into a caller path by removing the region
     * prefix text; a key made of that prefix followed by /a/b comes back as /a/b. String.replace
     * removes every occurrence of the prefix text, not only the leading one. Each key is converted
     * only when the returned iterator advances.
     */
    @Override
    public Iterator<XPath> getAllPath() {
        Iterator<XPath> prefix = server.getMetaStore().getKeysByPrefix(matrixPathSystem.getUbsPathRegion(), false);
        String prefixStr = matrixPathSystem.getUbsPathRegion().toString();
        return new AbstractIterator<XPath>() {
            @Override
            protected XPath computeNext() {
                if (prefix.hasNext()) {
                    return XPath.get(prefix.next().toString().replace(prefixStr, ""));

                } else {
                    // endOfData marks the iterator finished once the store keys run out.
                    return endOfData();
                }
            }
        };
    }

    @Override
    public void rename(XPath oldPath, XPath newPath) {
        // Both paths are mapped first; the inner rename decides what happens for equal, missing or
        // taken paths.
        server.rename(region(oldPath), region(newPath));
    }

    @Override
    public boolean exist(XPath path) {
        path = region(path);
        return server.exist(path);
    }

    @Override
    public SimpleUbsFileMeta createAndGetImmutableFileMeta(XPath path) {
        path = region(path);
        return server.createAndGetImmutableFileMeta(path);
    }

    /**
     * Stream handles are not supported here; this and the other three open/release calls throw.
     */
    @Override
    public void openInput(SnapNodeIdentity node, String sourceId, XPath path, String... columns) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void openOutput(SnapNodeIdentity node, String sourceId, XPath path, String... columns) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void releaseInput(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void releaseOutput(String id) {
        throw new UnsupportedOperationException();
    }

    /**
     * Exports the file named by the tableXpath parameter. ubsServerMeta gets the serialized file
     * meta, and innerServerMeta gets the raw bytes stored at the region path, which is the UTF-8
     * UUID. A missing parameter, file or region entry fails a precondition.
     */
    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        Optional<Object> parameterValue = parameterManager.getParameterValue("tableXpath");
        Preconditions.checkArgument(parameterValue.isPresent(), String.format("Can't find parameter : %s", "tableXpath"));
        XPath xPath = XPath.get((String) parameterValue.get());
        Optional<ReferenceCount<SimpleUbsFileMeta>> fileMeta = getFileMeta(xPath);
        Preconditions.checkArgument(fileMeta.isPresent(), String.format("File meta don't existed, path : %s", parameterValue.get()));
        // The holder from getFileMeta is released in finally, so it is dropped even when a
        // precondition inside fails.
        try {
            context.putMeta("ubsServerMeta", fileMeta.get().get().toBytes());
            Optional<byte[]> innerMetaData = server.metaStore.getMetaData(region(xPath));
            Preconditions.checkArgument(innerMetaData.isPresent(), "Inner server meta empty");
            context.putMeta("innerServerMeta", innerMetaData.get());
        } finally {
            fileMeta.get().decreaseHolder();
        }
    }

    /**
     * Imports the two entries written by executeExport under the path in tableXpath. The region
     * path is written first and its cached UUID invalidated, so later lookups read the imported
     * UUID. The meta is then rebuilt, bound to this store and to its UUID's meta path, and
     * persisted. Last, any cached meta for that UUID is dropped if possible; the tryInvalidate
     * result is ignored here.
     */
    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        Optional<Object> parameterValue = parameterManager.getParameterValue("tableXpath");
        Preconditions.checkArgument(parameterValue.isPresent(), String.format("Can't find parameter : %s", "tableXpath"));
        XPath xPath = XPath.get((String) parameterValue.get());
        Optional<byte[]> innerServerMeta = context.getMeta("innerServerMeta");
        Preconditions.checkArgument(innerServerMeta.isPresent(), "Inner server meta empty");
        server.metaStore.putMetaData(region(xPath), innerServerMeta.get());
        server.getPath2uuid().invalidate(region(xPath));
        Optional<byte[]> ubsServerMeta = context.getMeta("ubsServerMeta");
        Preconditions.checkArgument(ubsServerMeta.isPresent(), String.format("Can't find meta key : %s", "ubsServerMeta"));
        SimpleUbsFileMeta simpleUbsFileMeta = SimpleUbsFileMeta.create(ubsServerMeta.get());
        simpleUbsFileMeta.setMetaStore(server.metaStore);
        // The meta path comes from the UUID carried inside the imported meta, the same layout
        // createAndGetImmutableFileMeta uses.
        simpleUbsFileMeta.setUuidXPath(this.matrixPathSystem.getMetaLogicalPath(simpleUbsFileMeta.getUuid()));
        simpleUbsFileMeta.persist();
        server.metas.tryInvalidate(simpleUbsFileMeta.getUuid());
    }

    /**
     * Paths are used as given with no prefix checks; SimpleUbsServer maps them before calling in.
     */
    static class UnsafeUbsServer implements UbsServer {

        /**
         * UUID to file meta; entries are handed out as ReferenceCount holders that callers release
         * with decreaseHolder.
         */
        private final MetaCache<String, SimpleUbsFileMeta> metas;
        /**
         * Region path to UUID, at most 65536 entries, expiring an hour after last access; getUuid
         * fills it, and create, delete, rename and executeImport keep it in step with the store.
         */
        private final Cache<XPath, String> path2uuid;
        /**
         * Reentrant, so a method holding it can call getUuid, getFileMetaImmutable or
         * createAndGetImmutableFileMeta, which take it again.
         */
        private final Lock lock;
        private final MetaStore metaStore;
        private final MatrixPathSystem matrixPathSystem;

        public UnsafeUbsServer(MatrixPathSystem matrixPathSystem, MetaStore metaStore) {
            this.lock = new ReentrantLock();
            // Capacity comes from MAX_CACHE_META at construction time.
            this.metas = SimpleMetaCache.create("SimpleUbsFileMeta", MAX_CACHE_META, Duration.ofHours(1));
            this.path2uuid = CacheBuilder.newBuilder().maximumSize(65536L).expireAfterAccess(Duration.ofHours(1)).build();
            this.metaStore = metaStore;
            this.matrixPathSystem = matrixPathSystem;
        }

        /**
         * Returns an immutable copy, and fails the precondition when the path has no UUID.
         */
        @NotNull
        private SimpleUbsFileMeta getImmutableUbsFileMeta(XPath path) {
            Optional<SimpleUbsFileMeta> fileMeta = this.getFileMetaImmutable(path);
            Preconditions.checkArgument(fileMeta.isPresent(), "The ubs file:[%s] not exits", path);
            return fileMeta.get();
        }

        /**
         * Returns a live holder; each caller here releases it with decreaseHolder in a finally
         * block.
         */
        @NotNull
        private ReferenceCount<SimpleUbsFileMeta> getMutableUbsFileMeta(XPath path) {
            Optional<ReferenceCount<SimpleUbsFileMeta>> fileMeta = this.getFileMeta(path);
            Preconditions.checkArgument(fileMeta.isPresent(), "The ubs file:[%s] not exits", path);
            return fileMeta.get();
        }

        private void remove(XPath path) {
            this.metaStore.removeMetaData(path);
        }

        /**
         * Double-checked lookup: a cache hit returns without locking, and on a miss the cache is
         * checked again under the lock, so two threads that miss together read the store once. A
         * store hit is decoded as UTF-8 and cached. A missing entry returns empty and caches
         * nothing, so absent paths reach the store on every call.
         */
        private Optional<String> getUuid(XPath innerPath) {
            String uuid = path2uuid.getIfPresent(innerPath);
            if (uuid != null) {
                return Optional.of(uuid);
            }
            this.lock.lock();
            try {
                uuid = path2uuid.getIfPresent(innerPath);
                if (uuid != null) {
                    return Optional.of(uuid);
                }
                Optional<byte[]> metaData = metaStore.getMetaData(innerPath);
                if (metaData.isPresent()) {
                    uuid = new String(metaData.get(), StandardCharsets.UTF_8);
                    this.path2uuid.put(innerPath, uuid);
                    return Optional.of(uuid);
                }
            } finally {
                this.lock.unlock();
            }
            return Optional.empty();
        }

        @VisibleForTesting
        protected MetaCache<String, SimpleUbsFileMeta> getMetas() {
            return this.metas;
        }

        public Cache<XPath, String> getPath2uuid() {
            return this.path2uuid;
        }

        public MetaStore getMetaStore() {
            return this.metaStore;
        }

        /**
         * Borrows the cached meta, releases the holder and returns a copy marked immutable, so the
         * caller has nothing to release.
         */
        @Override
        public Optional<SimpleUbsFileMeta> getFileMetaImmutable(XPath regionPath) {
            Optional<ReferenceCount<SimpleUbsFileMeta>> fileMeta = this.getFileMeta(regionPath);
            if (fileMeta.isPresent()) {
                ReferenceCount<SimpleUbsFileMeta> simpleUbsFileMetaReferenceCount = fileMeta.get();
                simpleUbsFileMetaReferenceCount.decreaseHolder();
                SimpleUbsFileMeta ubsFileMeta = simpleUbsFileMetaReferenceCount.get().copy();
                ubsFileMeta.immutable();
                return Optional.of(ubsFileMeta);
            }
            return Optional.empty();
        }

        @Override
        public Optional<SimpleUbsFileMeta>[] getFileMetasImmutable(XPath[] regionPaths) {
            // metas[i] answers regionPaths[i] and is empty when that path has no file.
            Optional<SimpleUbsFileMeta>[] metas = new Optional[regionPaths.length];
            for (int i = 0; i < regionPaths.length; i++) {
                metas[i] = this.getFileMetaImmutable(regionPaths[i]);
            }
            return metas;
        }

        /**
         * Resolves the UUID, then on a cache miss loads the meta from that UUID's meta path. A
         * path with a UUID but no meta entry throws IllegalStateException, and a loader failure
         * surfacing as ExecutionException is rethrown as IllegalStateException naming the region
         * path.
         */
        @Override
        public Optional<ReferenceCount<SimpleUbsFileMeta>> getFileMeta(XPath regionPath) {
            Optional<String> uuid = getUuid(regionPath);
            if (uuid.isPresent()) {
                ReferenceCount<SimpleUbsFileMeta> simpleUbsFileMetaReferenceCount = null;
                try {
                    simpleUbsFileMetaReferenceCount = metas.get(uuid.get(), new Callable<SimpleUbsFileMeta>() {
                        @Override
                        public SimpleUbsFileMeta call() throws Exception {
                            XPath uuidXPath = getMetaXPath(uuid.get());
                            Optional<byte[]> metaData = metaStore.getMetaData(uuidXPath);
                            if (metaData.isPresent()) {
                                SimpleUbsFileMeta value = SimpleUbsFileMeta.create(metaData.get());
                                // Binds the loaded meta to its meta path and store, the same
                                // bindings executeImport sets before persisting.
                                value.setUuidXPath(uuidXPath);
                                value.setMetaStore(metaStore);
                                return value;
                            } else {
                                throw new IllegalStateException(String.format("The path:[%s] exist but the meta disappeared", regionPath));
                            }
                        }
                    });
                } catch (ExecutionException e) {
                    throw new IllegalStateException("Region path:" + regionPath, e);
                }
                return Optional.of(simpleUbsFileMetaReferenceCount);
            }
            return Optional.empty();
        }

        /**
         * Maps a region path to its UUID's meta path, or empty when the path is unmapped.
         */
        public Optional<XPath> getMetaXPathByInnerPath(XPath path) {
            Optional<String> metaData = getUuid(path);
            return metaData.map(matrixPathSystem::getMetaLogicalPath);
        }

        public XPath getMetaXPath(String uuid) {
            return this.matrixPathSystem.getMetaLogicalPath(uuid);
        }

        /**
         * Reads from an immutable copy, so no holder stays open; columns[i] answers names[i] and
         * is empty when that column is absent. An unknown path fails the precondition before any
         * name is checked.
         */
        @Override
        public Optional<Column>[] getColumn(XPath path, String... names) {
            Optional<Column>[] columns = new Optional[names.length];
            SimpleUbsFileMeta ubsFileMeta = getImmutableUbsFileMeta(path);
            for (int i = 0; i < columns.length; i++) {
                Optional<Column> column = ubsFileMeta.getColumn(names[i]);
                if (column.isPresent()) {
                    columns[i] = Optional.of(column.get());
                } else {
                    columns[i] = Optional.empty();
                }
            }
            return columns;
        }

        /**
         * Changes the live cached meta; the holder is released in finally whether or not
         * addColumns throws.
         */
        @Override
        public void addColumns(XPath path, String... names) {
            ReferenceCount<SimpleUbsFileMeta> mutableUbsFileMeta = this.getMutableUbsFileMeta(path);
            try {
                SimpleUbsFileMeta ubsFileMeta = mutableUbsFileMeta.get();
                ubsFileMeta.addColumns(names);
            } finally {
                mutableUbsFileMeta.decreaseHolder();
            }
        }

        /**
         * Returns what ensureColumn reports for the names, and releases the holder afterwards.
         */
        @Override
        public Column[] ensureColumns(XPath path, String... names) {
            ReferenceCount<SimpleUbsFileMeta> metaReferenceCount = this.getMutableUbsFileMeta(path);
            SimpleUbsFileMeta ubsFileMeta = metaReferenceCount.get();
            try {
                return ubsFileMeta.ensureColumn(names);
            } finally {
                metaReferenceCount.decreaseHolder();
            }
        }

        @Override
        public void deleteColumns(XPath path, String... names) {
            ReferenceCount<SimpleUbsFileMeta> referenceCount = this.getMutableUbsFileMeta(path);
            try {
                SimpleUbsFileMeta ubsFileMeta = referenceCount.get();
                ubsFileMeta.deleteColumn(names);
            } finally {
                referenceCount.decreaseHolder();
            }
        }

        /**
         * True when the path maps to a UUID in the cache or the store; the meta entry itself is
         * not read.
         */
        @Override
        public boolean exist(XPath path) {
            return this.getUuid(path).isPresent();
        }


        /**
         * Fails if the path already maps to a UUID. Otherwise it generates a UUID and writes the
         * meta entry before the path entry, so the path never points at a UUID whose meta is not
         * yet stored, a case getFileMeta reports as a vanished meta. The UUID is cached, and the
         * result is read back through the normal lookup as an immutable copy.
         */
        @Override
        public SimpleUbsFileMeta createAndGetImmutableFileMeta(XPath path) {
            this.lock.lock();
            try {
                Optional<String> uuid = this.getUuid(path);
                if (uuid.isPresent()) {
                    throw new IllegalStateException(String.format("The path:[%s] exist", path));
                }

                String genUuid = Utils.genUuid();
                XPath uuidXPath = getMetaXPath(genUuid);
                SimpleUbsFileMeta simpleUbsFileMeta = SimpleUbsFileMeta.create(genUuid, path);
                this.metaStore.putMetaData(uuidXPath, simpleUbsFileMeta.toBytes());
                this.metaStore.putMetaData(path, simpleUbsFileMeta.getUuid().getBytes(StandardCharsets.UTF_8));
                this.path2uuid.put(path, simpleUbsFileMeta.getUuid());
                return this.getImmutableUbsFileMeta(path);
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * Holding the lock across lookup and creation stops two callers from both seeing no file
         * and both creating one.
         */
        @Override
        public SimpleUbsFileMeta ensureAndGetImmutableFileMeta(XPath path) {
            this.lock.lock();
            try {
                Optional<SimpleUbsFileMeta> fileMeta = this.getFileMetaImmutable(path);
                return fileMeta.orElseGet(() -> createAndGetImmutableFileMeta(path));
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * Removes the path mapping from the cache and the store, then the meta entry. If the
         * cached meta cannot be invalidated, it is logged as maybe in use and the store entry is
         * still removed. A path with no UUID is left alone.
         */
        @Override
        public void delete(XPath path) {
            this.lock.lock();
            try {
                Optional<String> uuid = this.getUuid(path);
                if (uuid.isPresent()) {
                    this.path2uuid.invalidate(path);
                    this.remove(path);
                    XPath uuidXPath = getMetaXPath(uuid.get());
                    if (!this.metas.tryInvalidate(uuid.get())) {
                        LOGGER.warn("The path:[{}]maybe in use", path);
                    }
                    this.remove(uuidXPath);
                }
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * Each path is checked and deleted on its own and takes the lock separately, so the batch
         * is not one atomic step; paths with no file are skipped.
         */
        @Override
        public void delete(XPath[] paths) {
            for (XPath path : paths) {
                if (this.exist(path)) {
                    this.delete(path);
                }
            }
        }

        /**
         * Listing is done by SimpleUbsServer, which reads store keys directly.
         */
        @Override
        public Iterator<XPath> getAllPath() {
            throw new UnsupportedOperationException();
        }

        /**
         * Moves a file's mapping to a new region path under the lock. Equal paths and a missing
         * old path do nothing, and a taken new path throws before anything changes. The UUID and
         * its meta entry stay the same; only the path entry moves, and the cached meta is then
         * given its new path.
         */
        @Override
        public void rename(XPath oldRegionPath, XPath newRegionPath) {
            this.lock.lock();
            try {
                if (Objects.equals(oldRegionPath, newRegionPath)) {
                    return;
                }
                Optional<String> uuid = this.getUuid(oldRegionPath);
                if (uuid.isPresent()) {
                    if (this.getUuid(newRegionPath).isPresent()) {
                        throw new IllegalStateException(String.format("The path:[%s] exist", newRegionPath));
                    }
                    // The new mapping is in the cache and the store before getMutableUbsFileMeta
                    // runs, because that call finds the meta by the new path.
                    this.path2uuid.invalidate(oldRegionPath);
                    path2uuid.put(newRegionPath, uuid.get());
                    this.metaStore.removeMetaData(oldRegionPath);
                    this.metaStore.putMetaData(newRegionPath, uuid.get().getBytes(StandardCharsets.UTF_8));
                    ReferenceCount<SimpleUbsFileMeta> mutableUbsFileMeta = this.getMutableUbsFileMeta(newRegionPath);
                    try {
                        SimpleUbsFileMeta simpleUbsFileMeta = mutableUbsFileMeta.get();
                        simpleUbsFileMeta.modifyFilePath(newRegionPath);
                    } finally {
                        mutableUbsFileMeta.decreaseHolder();
                    }

                }
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * Streams are not supported at this level either.
         */
        @Override
        public void openInput(SnapNodeIdentity node, String sourceId, XPath path, String... columns) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void openOutput(SnapNodeIdentity node, String sourceId, XPath path, String... columns) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void releaseInput(String id) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void releaseOutput(String id) {
            throw new UnsupportedOperationException();
        }

        /**
         * Export and import are handled by SimpleUbsServer; these do nothing.
         */
        @Override
        public void executeExport(ExportContext context, ParameterManager parameterManager) {
        }

        @Override
        public void executeImport(ImportContext context, ParameterManager parameterManager) {
        }
    }
}
