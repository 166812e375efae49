/*
 * Extends the synchronous reader with a read that returns nothing to the caller.
 */
package com.lorbenex.polars.ubs.store.s3v2.read.reader;

import com.lorbenex.polars.ubs.store.s3v2.utils.ObjectPartMark;

public interface S3CacheObjectReader extends S3ObjectReader{

    void readAsync(ObjectPartMark objectPartMark, String info);

}
