/*
 * Builds part-range readers that all share one global reader, one cache, one cache mode and the
 * inherited executor. The global reader is created once in the constructor and registered on
 * closer, so closing the manager closes it along with the executor. Readers returned by
 * createReader are not registered here, so closing the manager does not close them and each caller
 * closes its own.
 */
package com.lorbenex.polars.ubs.store.s3v2.read.creator;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.ubs.store.s3v2.S3BucketV2;
import com.lorbenex.polars.ubs.store.s3v2.read.ReadType;
import com.lorbenex.polars.ubs.store.s3v2.read.reader.PartS3ObjectGlobalReader;
import com.lorbenex.polars.ubs.store.s3v2.read.reader.PartS3ObjectReader;
import com.lorbenex.polars.ubs.store.s3v2.read.reader.S3CacheObjectReader;
import com.lorbenex.polars.ubs.store.s3v2.read.reader.S3ObjectReader;
import com.lorbenex.polars.ubs.store.s3v2.utils.CacheMode;
import com.lorbenex.polars.ubs.store.s3v2.utils.ObjectPartMarkWithId;

public class PartS3ObjectReadManager extends AbstractS3ObjectReadManager{

    /**
     * Performs the actual ranged reads and tracks download parallelism across every reader this
     * manager creates.
     */
    private final S3ObjectReader delegateReader;

    private final Cache<ObjectPartMarkWithId, byte[]> cache;

    private final CacheMode cacheMode;

    public static S3ObjectReadManager create(S3BucketV2 s3BucketV2, int maxConnections, Cache<ObjectPartMarkWithId, byte[]> cache, CacheMode cacheMode){
        return new PartS3ObjectReadManager(s3BucketV2, maxConnections, cache, cacheMode);
    }

    private PartS3ObjectReadManager(S3BucketV2 s3BucketV2, int maxConnections, Cache<ObjectPartMarkWithId, byte[]> cache, CacheMode cacheMode){
        super();
        delegateReader = PartS3ObjectGlobalReader.create(s3BucketV2, maxConnections);
        closer.register(delegateReader);
        this.cache = cache;
        this.cacheMode = cacheMode;
    }

    @Override
    public ReadType readType() {
        return ReadType.PART;
    }

    @Override
    public S3CacheObjectReader createReader(XPath xPath) {
        // Each call returns a new reader; in BUFFER mode each one takes a new cache id, so readers
        // do not share cached parts.
        return PartS3ObjectReader.create(delegateReader, cache, cacheMode, readService, xPath);
    }

}
