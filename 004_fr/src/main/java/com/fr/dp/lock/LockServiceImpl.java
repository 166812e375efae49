/*
 * Hands out exclusive and read-write locks from the shared FineCollections client, all under the
 * Data_Prep group. Before the first lock is returned, it uses reflection to swap the client's
 * internal lock maps for size-bounded LRU maps, so entries for many namespaces cannot pile up
 * without limit. This swap is attempted once per service instance.
 */
package com.fr.dp.lock;

import com.fr.collections.FineCollections;
import com.fr.collections.api.FineCollectionClient;
import com.fr.collections.api.FineCollectionClientWrapper;
import com.fr.collections.api.FineLock;
import com.fr.collections.api.FineReadWriteLock;
import com.fr.dp.log.DPLogger;
import com.fr.invoke.Reflect;
import com.fr.third.org.apache.commons.collections4.map.LRUMap;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LockServiceImpl implements DPLockService {

    /**
     * Each LRU map holds at most 10,000 lock entries; the least recently used one is dropped
     * first.
     */
    private static final int LOCK_SIZE_LIMIT = 1000 * 10;

    /**
     * Volatile, so a thread that sees true also sees the map swap made before it was set.
     */
    private volatile boolean injected = false;

    @Override
    public FineLock getLock(String nameSpace) {
        checkInject();
        return FineCollections.getInstance().getClient().getLock(GROUP_NAME, nameSpace);
    }

    @Override
    public FineReadWriteLock getReadWriteLock(String nameSpace) {
        checkInject();
        return FineCollections.getInstance().getClient().getReadWriteLock(GROUP_NAME, nameSpace);
    }

    /**
     * Double-checked: the unsynchronized read keeps later calls cheap, and the second read inside
     * the lock stops two threads from both doing the swap.
     */
    private void checkInject() {
        if (injected) {
            return;
        }
        synchronized (this) {
            if (injected) {
                return;
            }
            // 添加 LRU Map 防止锁 KEY 泄露
            FineCollectionClient client = FineCollections.getInstance().getClient();
            // Only the wrapper client is known to hold the locks and readWriteLocks fields; any
            // other client type is left untouched.
            if (client instanceof FineCollectionClientWrapper) {
                try {
                    Map<?, ?> locksMap = Reflect.on(client).get("locks");
                    // The swap is made only while the field is still a ConcurrentHashMap. The LRU
                    // map is wrapped in synchronizedMap because LRUMap is not thread-safe by
                    // itself.
                    if (locksMap instanceof ConcurrentHashMap) {
                        Reflect.on(client).set("locks", Collections.synchronizedMap(new LRUMap(LOCK_SIZE_LIMIT)));
                    }
                    Map<?, ?> rwLocksMap = Reflect.on(client).get("readWriteLocks");
                    if (rwLocksMap instanceof ConcurrentHashMap) {
                        Reflect.on(client).set("readWriteLocks", Collections.synchronizedMap(new LRUMap(LOCK_SIZE_LIMIT)));
                    }
                } catch (Throwable e) {
                    // A reflection failure is only logged, and the flag is still set below, so it
                    // is never retried and locks keep working with the original maps.
                    DPLogger.getLogger().error(e.getMessage(), e);
                }
            }
            injected = true;
        }
    }

}
