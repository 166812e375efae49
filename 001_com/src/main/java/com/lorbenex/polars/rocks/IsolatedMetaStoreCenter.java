package com.lorbenex.polars.rocks;

import com.lorbenex.polars.core.XPath;

import java.util.Collections;
import java.util.Iterator;
import java.util.Optional;

/**
 * The main meta store, which also holds an isolated store for the unified block storage, so the
 * keys of the two never meet. Starting and closing the center starts and closes both.
 */
public interface IsolatedMetaStoreCenter extends MetaStore {

    /**
     * A center that keeps nothing: every read finds nothing and every write is dropped.
     */
    IsolatedMetaStoreCenter EMPTY = new Empty();

    /**
     * A center whose two stores live in process memory only.
     */
    static IsolatedMetaStoreCenter createMemory() {
        return new Memory();
    }

    /**
     * The store of the unified block storage.
     */
    MetaStore getUbsMetaStore();

    /**
     * Two in-memory stores.
     */
    final class Memory implements IsolatedMetaStoreCenter {
        private final MetaStore main = MetaStore.createMemory();
        private final MetaStore ubs = MetaStore.createMemory();

        private Memory() {
        }

        @Override
        public MetaStore getUbsMetaStore() {
            return ubs;
        }

        @Override
        public Optional<byte[]> getMetaData(XPath metaPath) {
            return main.getMetaData(metaPath);
        }

        @Override
        public void putMetaData(XPath metaPath, byte[] meta) {
            main.putMetaData(metaPath, meta);
        }

        @Override
        public void removeMetaData(XPath metaPath) {
            main.removeMetaData(metaPath);
        }

        @Override
        public void start() {
            main.start();
            ubs.start();
        }

        @Override
        public Iterator<XPath> getKeysByPrefix(XPath prefix, boolean containPrefix) {
            return main.getKeysByPrefix(prefix, containPrefix);
        }

        @Override
        public void close() {
            main.close();
            ubs.close();
        }
    }

    /**
     * Keeps nothing; its ubs store is itself.
     */
    final class Empty implements IsolatedMetaStoreCenter {
        private Empty() {
        }

        @Override
        public MetaStore getUbsMetaStore() {
            return this;
        }

        @Override
        public Optional<byte[]> getMetaData(XPath metaPath) {
            return Optional.empty();
        }

        @Override
        public void putMetaData(XPath metaPath, byte[] meta) {
        }

        @Override
        public void removeMetaData(XPath metaPath) {
        }

        @Override
        public void start() {
        }

        @Override
        public Iterator<XPath> getKeysByPrefix(XPath prefix, boolean containPrefix) {
            return Collections.emptyIterator();
        }

        @Override
        public void close() {
        }
    }
}
