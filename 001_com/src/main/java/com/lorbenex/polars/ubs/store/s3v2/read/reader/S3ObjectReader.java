/*
 * Closeable contract for reading one part of an object, identified by its mark, as bytes.
 */
package com.lorbenex.polars.ubs.store.s3v2.read.reader;

import com.lorbenex.polars.ubs.store.s3v2.utils.ObjectPartMark;

import java.io.Closeable;

public interface S3ObjectReader extends Closeable {

    byte[] readSync(ObjectPartMark objectPartMark, String chunkId);

}
