/*
 * Reads a byte range of an object straight from the bucket, counting each call in the inherited
 * download parallelism.
 */
package com.lorbenex.polars.ubs.store.s3v2.read.reader;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.ubs.store.s3v2.S3BucketV2;
import com.lorbenex.polars.ubs.store.s3v2.utils.ObjectPartMark;

import java.io.IOException;

public class PartS3ObjectGlobalReader extends AbstractS3ObjectGlobalReader{

    private final S3BucketV2 s3BucketV2;

    public static S3ObjectReader create(S3BucketV2 s3BucketV2, int maxConnections){
        return new PartS3ObjectGlobalReader(s3BucketV2, maxConnections);
    }

    private PartS3ObjectGlobalReader(S3BucketV2 s3BucketV2, int maxConnections){
        this.s3BucketV2 = s3BucketV2;
    }

    @Override
    public byte[] readSync(ObjectPartMark objectPartMark, String chunkId) {
        // Closing readCloser lowers the count again even if readPart throws, so the live count
        // returns to its prior value after every call.
        try (Closer readCloser = Closer.create()){
            increaseDownloadParallelism(1);
            readCloser.register(() -> decreaseDownloadParallelism(1));
            return s3BucketV2.readPart(objectPartMark.getObjectKey(), objectPartMark.getStart(), objectPartMark.getEnd());
        } catch (IOException e) {
            // Checked IO failures reach callers as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

}
