/*
 * Wraps a raw ranged read with a shared cache. Each read builds a key from the part mark and this
 * reader's id, and on a cache miss calls the subclass's readPartWithoutCache, counting and timing
 * that call. readAsync submits the read on the shared executor through readTrafficControl, keyed
 * by the part mark, while readSync runs it on the calling thread. Closing logs the miss count for
 * the path and closes the traffic control.
 */
package com.lorbenex.polars.ubs.store.s3v2.read.reader;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.report.common.util.concurrent.ListeningExecutorService;
import com.lorbenex.polars.ubs.store.s3v2.read.ExclusiveExecuteControl;
import com.lorbenex.polars.ubs.store.s3v2.utils.CacheMode;
import com.lorbenex.polars.ubs.store.s3v2.utils.ObjectPartMark;
import com.lorbenex.polars.ubs.store.s3v2.utils.ObjectPartMarkWithId;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCachedS3ObjectReader implements S3CacheObjectReader{

    protected final Logger LOGGER = LoggerFactory.getLogger(AbstractCachedS3ObjectReader.class);

    protected final Closer closer = Closer.create();

    private final XPath xPath;

    /**
     * Counts cache misses, that is actual calls to readPartWithoutCache; cache hits leave it
     * unchanged.
     */
    private final AtomicInteger readCount = new AtomicInteger();

    private static final int DEFAULT_ID = 0;

    /**
     * Shared by all instances; BUFFER-mode readers take ids 1, 2, 3 and so on, never DEFAULT_ID.
     */
    private static final AtomicInteger ids = new AtomicInteger(DEFAULT_ID);

    protected final int id;

    protected final Cache<ObjectPartMarkWithId, byte[]> cache;

    protected final CacheMode cacheMode;

    protected final ExclusiveExecuteControl<ObjectPartMark, byte[]> readTrafficControl;

    protected final ListeningExecutorService readService;

    protected AbstractCachedS3ObjectReader(Cache<ObjectPartMarkWithId, byte[]> cache, CacheMode cacheMode, ListeningExecutorService readService, XPath xPath){
        this.xPath = xPath;
        closer.register(() -> LOGGER.info("xPath:[{}], read count:[{}]", xPath, readCount));
        this.cache = cache;
        this.cacheMode = cacheMode;
        this.readService = readService;
        this.readTrafficControl = ExclusiveExecuteControl.create();
        closer.register(readTrafficControl);
        // The id scopes cache entries: in BUFFER mode two readers on the same part build keys with
        // different ids, for example 1 and 2, so they do not share entries, while all CACHE-mode
        // readers use 0 and can share them.
        switch (cacheMode) {
            case BUFFER:
                id = ids.incrementAndGet();
                break;
            case CACHE:
                id = DEFAULT_ID;
                break;
            default:
                throw new IllegalArgumentException("CacheMode: " + cacheMode + "not exists");
        }
    }

    @Override
    public void readAsync(ObjectPartMark objectPartMark, String info) {
        // Gives the caller no bytes; the loaded data reaches callers through the cache, where a
        // later readSync on the same mark can find it.
        readTrafficControl.executeExclusive(key -> read(key, info, "async"), objectPartMark, readService);
    }

    @Override
    public byte[] readSync(ObjectPartMark objectPartMark, String chunkId) {
        return read(objectPartMark, chunkId, "sync");
    }

    // readMode  sync  or async
    private byte[] read(ObjectPartMark objectPartMark, String chunkId, String readMode){
        byte[] bytes = null;
        try {
            ObjectPartMarkWithId objectPartMarkWithId = ObjectPartMarkWithId.create(objectPartMark, id);
            // The loader runs only on a miss; on a hit neither readCount nor the timing log
            // changes.
            bytes = cache.get(objectPartMarkWithId, () -> {
                readCount.incrementAndGet();
                long start = System.currentTimeMillis();
                byte[] data = readPartWithoutCache(objectPartMark, chunkId);
                long end = System.currentTimeMillis();
                LOGGER.debug("read chunk [{}] -> [{}], xPath [{}], mode [{}], cost [{}]ms", chunkId, objectPartMark, xPath, readMode, end - start);
                return data;
            });
        } catch (ExecutionException e){
            LOGGER.error("read chunk [{}] -> [{}], xPath [{}], fail", chunkId, objectPartMark, xPath, e);
        }
        return bytes;
    }

    protected abstract byte[] readPartWithoutCache(ObjectPartMark objectPartMark, String chunkId) throws IOException;

    public int getReadCount4Test() {
        return readCount.intValue();
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

}
