/*
 * Exposes an S3Bucket as a ChunkFileSystem. open, create and ensure all just wrap the path in a
 * new S3ChunkFile without contacting S3, so open never returns an empty Optional.
 */
package com.lorbenex.polars.ubs.store.s3;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkFileSystem;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;

public class S3ChunkFileSystem implements ChunkFileSystem {

    private final S3Bucket bucket;

    public S3ChunkFileSystem(S3Bucket bucket) {
        this.bucket = bucket;
    }

    @Override
    public Optional<ChunkFile> open(XPath path) {
        return Optional.of(new S3ChunkFile(bucket, path));
    }

    @Override
    public ChunkFile create(XPath path) {
        return open(path).get();
    }

    @Override
    public ChunkFile ensure(XPath path) {
        return open(path).get();
    }

    @Override
    public boolean exist(XPath path) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<XPath> getAllPath() {
        return null;
    }

    @Override
    public void delete(XPath xPath) {
    }

    @Override
    public void close() throws IOException {
        // Shuts down the bucket's client, which every S3ChunkFile opened here shares.
        bucket.close();
    }
}
