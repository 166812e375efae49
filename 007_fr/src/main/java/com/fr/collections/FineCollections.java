/*
 * Singleton holding the client for shared collections and locks. The client starts out standalone
 * and can be swapped, for example to a shared-store client.
 */
package com.fr.collections;

import com.fr.collections.api.FineCollectionClient;
import com.fr.collections.api.FineCollectionClientWrapper;
import com.fr.collections.standalone.StandaloneCollectionsClient;

/**
 * 共享集合与锁的入口，缺省为单机客户端，集群时替换为共享存储的客户端
 */
public class FineCollections {

    private static final FineCollections INSTANCE = new FineCollections();

    /**
     * The same wrapper object is returned by getClient for the whole lifetime; setClient changes
     * only what it wraps.
     */
    private final FineCollectionClientWrapper client = new FineCollectionClientWrapper(new StandaloneCollectionsClient());

    private FineCollections() {
    }

    public static FineCollections getInstance() {
        return INSTANCE;
    }

    public FineCollectionClient getClient() {
        return client;
    }

    /**
     * 替换实际客户端，为null时回到单机客户端
     */
    public void setClient(FineCollectionClient actual) {
        // Passing null resets to a fresh standalone client instead of leaving the wrapper empty.
        client.setClient(actual == null ? new StandaloneCollectionsClient() : actual);
    }
}
