package com.lorbenex.polars.rocks;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.wang.MemoryMetaStore;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Optional;

/**
 * A key-value store for metadata, keyed by path.
 */
public interface MetaStore extends Closeable {

    /**
     * A store that keeps everything in process memory.
     */
    static MetaStore createMemory() {
        return new MemoryMetaStore();
    }

    Optional<byte[]> getMetaData(XPath metaPath);

    void putMetaData(XPath metaPath, byte[] meta);

    void removeMetaData(XPath metaPath);

    void start();

    /**
     * The keys under prefix; the prefix itself too when containPrefix is set and it is a key.
     */
    Iterator<XPath> getKeysByPrefix(XPath prefix, boolean containPrefix);

    @Override
    void close();
}
