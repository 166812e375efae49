package com.lorbenex.polars.rocks;

import com.lorbenex.polars.core.XPath;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Key encoding of the RocksDB meta store: a key is the UTF-8 text of its path.
 */
public final class RocksUtils {
    private RocksUtils() {
    }

    public static byte[] getPathBytes(XPath path) {
        return path.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The keys that lie under the path given by prefix: those that start with prefix followed by
     * the path separator.
     */
    public static Iterator<byte[]> getByPrefix(RocksMetaStore store, byte[] prefix) {
        return store.keysUnder(prefix, false);
    }
}
