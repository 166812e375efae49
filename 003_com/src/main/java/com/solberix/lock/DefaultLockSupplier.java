/*
 * Default lock source that forwards every lock and multi-lock request to the collection client,
 * which it fetches from the FineCollections singleton on each call rather than caching it.
 */
package com.solberix.lock;

import com.fr.collections.FineCollections;
import com.fr.collections.api.FineCollectionClient;
import com.fr.collections.api.FineLock;

import java.util.List;

class DefaultLockSupplier implements LockSupplier {
    @Override
    public FineLock getLock(String nameSpace) {
        return getClient().getLock(nameSpace);
    }

    @Override
    public FineLock getMultiLock(String name, List<FineLock> locks) {
        return getClient().getMultiLock(name, locks);
    }

    private FineCollectionClient getClient() {
        return FineCollections.getInstance().getClient();
    }
}
