/*
 * Keeps metadata bytes in a process-local concurrent map keyed by path, so nothing survives a
 * restart; start needs no setup and close empties the map. Listing keys by prefix is not supported
 * and throws.
 */
package com.lorbenex.polars.wang;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.rocks.MetaStore;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryMetaStore implements MetaStore {
    private Map<XPath, byte[]> map = new ConcurrentHashMap<>();

    @Override
    public Optional<byte[]> getMetaData(XPath metaPath) {
        return Optional.ofNullable(map.get(metaPath));
    }

    @Override
    public void putMetaData(XPath metaPath, byte[] meta) {
        // ConcurrentHashMap rejects null keys and values, so a null path or null meta throws
        // NullPointerException; the array reference is stored as given.
        map.put(metaPath, meta);
    }

    @Override
    public void removeMetaData(XPath metaPath) {
        map.remove(metaPath);
    }

    @Override
    public void start() {

    }

    @Override
    public Iterator<XPath> getKeysByPrefix(XPath prefix, boolean containPrefix) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        map.clear();
    }
}
