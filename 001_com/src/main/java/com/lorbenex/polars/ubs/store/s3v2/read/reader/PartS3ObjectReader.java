/*
 * Connects the caching base class to a raw reader: cache misses from the base class are served by
 * the delegate's synchronous read. The delegate is supplied by the caller and is not registered on
 * this reader's closer, so closing this reader leaves it open for other readers that share it.
 */
package com.lorbenex.polars.ubs.store.s3v2.read.reader;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.util.concurrent.ListeningExecutorService;
import com.lorbenex.polars.ubs.store.s3v2.utils.CacheMode;
import com.lorbenex.polars.ubs.store.s3v2.utils.ObjectPartMark;
import com.lorbenex.polars.ubs.store.s3v2.utils.ObjectPartMarkWithId;

public class PartS3ObjectReader extends AbstractCachedS3ObjectReader{

    private final S3ObjectReader delegateReader;

    public static S3CacheObjectReader create(S3ObjectReader delegateReader, Cache<ObjectPartMarkWithId, byte[]> cache, CacheMode cacheMode, ListeningExecutorService readService, XPath xPath){
        return new PartS3ObjectReader(delegateReader, cache, cacheMode, readService, xPath);
    }

    protected PartS3ObjectReader(S3ObjectReader delegateReader, Cache<ObjectPartMarkWithId, byte[]> cache, CacheMode cacheMode, ListeningExecutorService readService, XPath xPath) {
        super(cache, cacheMode, readService, xPath);
        this.delegateReader = delegateReader;
    }

    @Override
    protected byte[] readPartWithoutCache(ObjectPartMark objectPartMark, String chunkId) {
        // The chunk id is passed through unchanged to the delegate.
        return delegateReader.readSync(objectPartMark, chunkId);
    }

}
