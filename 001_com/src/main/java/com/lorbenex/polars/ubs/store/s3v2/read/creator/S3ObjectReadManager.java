/*
 * Contract for a closeable factory that reports its read type and creates a caching reader for a
 * given path.
 */
package com.lorbenex.polars.ubs.store.s3v2.read.creator;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.store.s3v2.read.ReadType;
import com.lorbenex.polars.ubs.store.s3v2.read.reader.S3CacheObjectReader;

import java.io.Closeable;

public interface S3ObjectReadManager extends Closeable {

    ReadType readType();

    S3CacheObjectReader createReader(XPath xPath);

}
