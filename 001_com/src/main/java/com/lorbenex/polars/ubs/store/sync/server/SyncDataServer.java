/*
 * Serves chunk data of local sync files, keyed by XPath, through three caches of opened file
 * handles: inputs for reading, outputs for writing and handles for deleting. The nested Reader,
 * Writer and Deleter each own a ResourceCache whose entries wrap a handle in a ReferenceCount.
 * Each cache's create callback opens the handle from the SyncFileSystem, and its removal callback
 * closes it. The outer methods only route to these three helpers, and each apply/release pair
 * raises and lowers an entry's holder count so a free entry can be dropped. Every cache is
 * registered with the closer inherited from BaseCloseable, so closing a helper also closes its
 * cache.
 */
package com.lorbenex.polars.ubs.store.sync.server;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.rocks.ReferenceCount;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.SyncFileDelete;
import com.lorbenex.polars.ubs.store.sync.SyncFileInput;
import com.lorbenex.polars.ubs.store.sync.SyncFileOutput;
import com.lorbenex.polars.ubs.store.sync.SyncFileSystem;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncDataServer extends BaseCloseable {

    private final static Logger LOGGER = LoggerFactory.getLogger(SyncDataServer.class);

    private final SyncFileSystem fileSystem;
    private final Reader reader;
    private final Writer writer;
    private final Deleter deleter;
    private final SyncMasterClient syncMasterClient;

    /**
     * These mutable statics are read only inside the create factories, so a change takes effect
     * for caches built afterwards and leaves caches already held by a server untouched.
     */
    public static int LOCK_SIZE = 128;
    /**
     * 1024 * 16 evaluates to 16384 and is passed as the size argument of every cache built here.
     */
    public static int CACHE_SIZE = 1024 * 16;
    /**
     * Wrapped as Duration.ofMillis(8000) for each cache.
     */
    public static int EXPIRE_MS = 8000;
    public final static boolean NO_EMPTY_EXCEPTION_DEFAULT = false;
    /**
     * Starts equal to the false default and is passed as the last ResourceCache argument.
     */
    public static boolean NO_EMPTY_EXCEPTION = NO_EMPTY_EXCEPTION_DEFAULT;

    /**
     * All three helpers are built from the same file system and registered with the closer, so
     * each is closed along with this server.
     */
    public SyncDataServer(SyncFileSystem fileSystem, SyncMasterClient syncMasterClient) {
        this.fileSystem = fileSystem;
        this.reader = closer.register(Reader.create(fileSystem));
        this.writer = closer.register(Writer.create(fileSystem));
        this.deleter = closer.register(Deleter.create(fileSystem));
        this.syncMasterClient = syncMasterClient;
    }

    public SyncFileSystem getFileSystem() {
        return fileSystem;
    }

    @Override
    protected void start0() {
    }

    public Reader getReader() {
        return reader;
    }

    public Writer getWriter() {
        return writer;
    }

    @Deprecated
    public Deleter getDeleter() {
        return deleter;
    }

    /**
     * Yields empty both when the chunk is absent and when reading it failed; see Reader.read.
     */
    public Optional<byte[]> getChunkData(XPath path, long chunkId) {
        return reader.read(path, chunkId);
    }

    public boolean isExist(XPath path, long chunkId) {
        return reader.isExist(path, chunkId);
    }

    /**
     * Every id except the last is deleted with force false and only the last with force true. For
     * ids {4, 7, 9}, chunks 4 and 7 get false and 9 gets true. A single id gets true, and an empty
     * array deletes nothing.
     */
    public void removeChunkData(XPath path, boolean isForce, long... chunkIds) {
        for (int i = 0; i < chunkIds.length; i++) {
            if (i < chunkIds.length - 1) {
                deleter.delete(path, chunkIds[i], false);
            } else {
                deleter.delete(path, chunkIds[i], true);
            }
        }
    }

    /**
     * An IOException from the cached output reaches the caller as IllegalStateException.
     */
    public void addChunkData(XPath path, long chunkId, byte[] data) {
        writer.write(path, chunkId, data);

    }

    /**
     * Only the path is used, and the count rises only if an output for that path is already
     * cached.
     */
    public void applyWriter(XPath path, NodeIdentity id) {
        writer.increaseCount(path);
    }

    /**
     * When this brings the count to free, the Writer asks its cache to drop the output.
     */
    public void releaseWriter(XPath path, NodeIdentity id) {
        writer.decreaseCount(path);
    }

    public void releaseReader(XPath path, NodeIdentity id) {
        reader.decreaseCount(path);
    }

    public void applyReader(XPath path, NodeIdentity id) {
        reader.increaseCount(path);
    }

    public void releaseDelete(XPath path, NodeIdentity id) {
        deleter.decreaseCount(path);
    }

    public void applyDelete(XPath path, NodeIdentity id) {
        deleter.increaseCount(path);
    }


    /**
     * Read side: cached inputs are looked up by path, and every query runs as a function applied
     * to the cached ReferenceCount.
     */
    public static class Reader extends BaseCloseable {
        private final ResourceCache<XPath, ReferenceCount<SyncFileInput>> readers;

        private Reader(ResourceCache<XPath, ReferenceCount<SyncFileInput>> readers) {
            this.readers = readers;
            closer.register(this.readers);
        }

        @Override
        protected void start0() {
        }

        public ResourceCache<XPath, ReferenceCount<SyncFileInput>> getCache() {
            return readers;
        }

        /**
         * The cache is named "sync_reader" and takes its lock count, expiry, size and
         * empty-exception flag from the statics at the moment of this call.
         */
        public static Reader create(SyncFileSystem fileSystem) {
            ResourceCache<XPath, ReferenceCount<SyncFileInput>> readerCache =
                    new ResourceCache<XPath, ReferenceCount<SyncFileInput>>(
                            "sync_reader",
                            LOCK_SIZE,
                            Duration.ofMillis(EXPIRE_MS),
                            CACHE_SIZE,
                            new ResourceCacheUnder<XPath, ReferenceCount<SyncFileInput>>() {
                                @Override
                                public void dealRemove(Pair<XPath, ReferenceCount<SyncFileInput>> pair) {
                                    try {
                                        pair.getValue().get().close();
                                    } catch (Exception e) {
                                        LOGGER.error("close path:[{}] reader got error", pair.getKey(), e);
                                    }
                                }

                                @Override
                                public ReferenceCount<SyncFileInput> create(XPath key) {
                                    return new ReferenceCount<>(fileSystem.openLocalInput(key));
                                }
                            }, NO_EMPTY_EXCEPTION);
            return new Reader(readerCache);
        }

        /**
         * Returns the chunk bytes if the input contains the chunk, and empty if it does not or if
         * reading throws; a read failure is logged as a warning.
         */
        public Optional<byte[]> read(XPath path, long chunkId) {
            return readers.getData(path, ref -> {
                SyncFileInput syncFileInput = ref.get();
                if (syncFileInput.contains(chunkId)) {
                    // The buffer starts empty and is held in a Reference so that readToHeap can
                    // swap in another buffer, which is why the result is read back from the
                    // Reference.
                    Reference<ByteBuffer> bufferReference = Reference.wrap(ByteBuffer.wrap(new byte[0]));
                    try {
                        syncFileInput.readToHeap(chunkId, bufferReference);
                    } catch (Exception e) {
                        LOGGER.warn("Path:[{}] read chunk:[{}] got error", path, chunkId, e);
                        return Optional.empty();
                    }
                    // The bytes written end at position(). If readToHeap leaves position 12, data
                    // gets length 12, and flip sets limit 12 and position 0 so that get copies
                    // exactly those 12 bytes.
                    ByteBuffer byteBuffer = bufferReference.get();
                    byte[] data = new byte[byteBuffer.position()];
                    byteBuffer.flip();
                    byteBuffer.get(data);
                    return Optional.of(data);
                }
                return Optional.empty();
            });
        }

        /**
         * Returns the chunk ids held by the path's input.
         */
        public long[] getChunkIds(XPath path) {
            return readers.getData(path, ref -> {
                SyncFileInput syncFileInput = ref.get();
                return syncFileInput.getLocalIds();
            });
        }

        /**
         * Acts only on an entry already cached; a path with no entry is left uncounted.
         */
        public void increaseCount(XPath path) {
            readers.getDataIfPresent(path, new Function<ReferenceCount<SyncFileInput>, Void>() {
                @Override
                public Void apply(ReferenceCount<SyncFileInput> ref) {
                    ref.unsafeIncreaseHolder();
                    return null;
                }
            });
        }

        /**
         * The count is never lowered below free, so an extra release is harmless. Afterwards the
         * entry is invalidated only if its count is free.
         */
        public void decreaseCount(XPath path) {
            readers.getDataIfPresent(path, new Function<ReferenceCount<SyncFileInput>, Void>() {
                @Override
                public Void apply(ReferenceCount<SyncFileInput> ref) {
                    if (ref.isFree()) {
                        return null;
                    }
                    ref.decreaseHolder();
                    return null;
                }
            });
            // Once the count is free, this asks the cache to drop the entry, which runs dealRemove
            // and closes the input.
            readers.invalidate(path, ReferenceCount::isFree);
        }

        /**
         * Boxes the input's contains result for the given chunk.
         */
        public Boolean isExist(XPath path, long chunkId) {
            return readers.getData(path, ref -> ref.get().contains(chunkId));
        }
    }

    /**
     * Write side, shaped like Reader; its cache entries hold outputs.
     */
    public static class Writer extends BaseCloseable {
        private final ResourceCache<XPath, ReferenceCount<SyncFileOutput>> writers;

        private Writer(ResourceCache<XPath, ReferenceCount<SyncFileOutput>> writers) {
            this.writers = writers;
            closer.register(this.writers);
        }

        @Override
        protected void start0() {
        }

        public ResourceCache<XPath, ReferenceCount<SyncFileOutput>> getCache() {
            return writers;
        }

        /**
         * Function cannot throw a checked exception, so an IOException is rethrown as
         * IllegalStateException and reaches the caller.
         */
        void write(XPath path, final long id, final byte[] data) {
            writers.getData(path, new Function<ReferenceCount<SyncFileOutput>, Void>() {
                @Override
                public Void apply(ReferenceCount<SyncFileOutput> ref) {
                    try {
                        SyncFileOutput syncFileOutput = ref.get();
                        syncFileOutput.write(id, data);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                    return null;
                }
            });
        }

        /**
         * Same as the byte[] overload but passes a ByteBuffer to the output.
         */
        void write(XPath path, final long id, final ByteBuffer data) {
            writers.getData(path, ref -> {
                try {
                    SyncFileOutput syncFileOutput = ref.get();
                    syncFileOutput.write(id, data);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return null;
            });
        }

        /**
         * The cache is named "sync_writer" and is built with the same statics as the reader cache.
         */
        public static Writer create(SyncFileSystem fileSystem) {
            ResourceCache<XPath, ReferenceCount<SyncFileOutput>> readerCache =
                    new ResourceCache<XPath, ReferenceCount<SyncFileOutput>>(
                            "sync_writer",
                            LOCK_SIZE,
                            Duration.ofMillis(EXPIRE_MS),
                            CACHE_SIZE,
                            new ResourceCacheUnder<XPath, ReferenceCount<SyncFileOutput>>() {
                                @Override
                                public void dealRemove(Pair<XPath, ReferenceCount<SyncFileOutput>> pair) {
                                    try {
                                        // Closes the output on removal and logs a failure instead
                                        // of rethrowing it.
                                        pair.getValue().get().close();
                                    } catch (Exception e) {
                                        LOGGER.error("close path:[{}] writer got error", pair.getKey(), e);
                                    }
                                }

                                @Override
                                public ReferenceCount<SyncFileOutput> create(XPath key) {
                                    return new ReferenceCount<>(fileSystem.openLocalOutput(key));
                                }
                            }, NO_EMPTY_EXCEPTION);
            return new Writer(readerCache);
        }

        /**
         * Counts only an output already in the cache.
         */
        public void increaseCount(XPath path) {
            writers.getDataIfPresent(path, ref -> {
                ref.unsafeIncreaseHolder();
                return null;
            });
        }

        /**
         * Skips the decrement when already free, then invalidates the entry if it is free.
         */
        public void decreaseCount(XPath path) {
            writers.getDataIfPresent(path, ref -> {
                if (ref.isFree()) {
                    return null;
                }
                ref.decreaseHolder();
                return null;
            });
            writers.invalidate(path, ReferenceCount::isFree);
        }


    }

    /**
     * Delete side, shaped like Reader; the field is assigned the instance that closer.register
     * returns.
     */
    public static class Deleter extends BaseCloseable {
        private final ResourceCache<XPath, ReferenceCount<SyncFileDelete>> deleter;

        private Deleter(ResourceCache<XPath, ReferenceCount<SyncFileDelete>> deleter) {
            this.deleter = closer.register(deleter);
        }

        @Override
        protected void start0() {
        }

        /**
         * The force flag goes straight to the SyncFileDelete for this one id.
         */
        void delete(XPath path, final long id, final boolean force) {
            deleter.getData(path, new Function<ReferenceCount<SyncFileDelete>, Void>() {
                @Override
                public Void apply(ReferenceCount<SyncFileDelete> syncFileDelete) {
                    syncFileDelete.get().delete(id, force);
                    return null;
                }
            });
        }

        /**
         * The cache is named "sync_deleter" and is built with the same statics as the other two
         * caches.
         */
        public static Deleter create(SyncFileSystem fileSystem) {
            ResourceCache<XPath, ReferenceCount<SyncFileDelete>> readerCache =
                    new ResourceCache<XPath, ReferenceCount<SyncFileDelete>>(
                            "sync_deleter",
                            LOCK_SIZE,
                            Duration.ofMillis(EXPIRE_MS),
                            CACHE_SIZE,
                            new ResourceCacheUnder<XPath, ReferenceCount<SyncFileDelete>>() {
                                @Override
                                public void dealRemove(Pair<XPath, ReferenceCount<SyncFileDelete>> pair) {
                                    try {
                                        pair.getValue().get().close();
                                    } catch (Exception e) {
                                        LOGGER.error("close path:[{}] deleter got error", pair.getKey(), e);
                                    }
                                }

                                @Override
                                public ReferenceCount<SyncFileDelete> create(XPath key) {
                                    // Opens the local delete handle for a path and wraps it in a
                                    // new ReferenceCount.
                                    return new ReferenceCount<>(fileSystem.openLocalDelete(key));
                                }
                            }, NO_EMPTY_EXCEPTION);
            return new Deleter(readerCache);
        }

        /**
         * Counts only a handle already in the cache.
         */
        public void increaseCount(XPath path) {
            deleter.getDataIfPresent(path, new Function<ReferenceCount<SyncFileDelete>, Void>() {
                @Override
                public Void apply(ReferenceCount<SyncFileDelete> ref) {
                    ref.unsafeIncreaseHolder();
                    return null;
                }
            });
        }

        /**
         * Guards against going below free, then drops the entry once free, which closes the handle
         * through dealRemove.
         */
        public void decreaseCount(XPath path) {
            deleter.getDataIfPresent(path, new Function<ReferenceCount<SyncFileDelete>, Void>() {
                @Override
                public Void apply(ReferenceCount<SyncFileDelete> ref) {
                    if (ref.isFree()) {
                        return null;
                    }
                    ref.decreaseHolder();
                    return null;
                }
            });
            deleter.invalidate(path, ReferenceCount::isFree);
        }

    }
}
