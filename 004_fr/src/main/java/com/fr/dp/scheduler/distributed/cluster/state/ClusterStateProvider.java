/*
 * Stores layered key/value state and lists in the shared FDL cache. Each LayeredKey is flattened
 * into one string by joining its prefix and parts with "::". Every key written is also recorded in
 * a set cache, and removeAll and scanKeys search that set. Plain values live in one cache map,
 * while each list gets its own list cache named by the key string. List pushes publish on a
 * channel, and while at least one listener is registered a single subscription passes those push
 * events to every CommonStateListener.
 */
package com.fr.dp.scheduler.distributed.cluster.state;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.domain.entities.FDLListCache;
import com.fr.dp.cache.domain.entities.FDLSetCache;
import com.fr.dp.cache.domain.valueobject.FDLCacheRPushEvent;
import com.fr.dp.cache.infrastructure.notification.SubscriberRemovalHandle;
import com.fr.dp.cache.infrastructure.notification.impl.DPCacheSubscriberImpl;
import com.fr.dp.cache.infrastructure.notification.visit.DefaultFDLCacheEventVisitor;
import com.fr.dp.cache.service.FDLCacheService;
import com.fr.dp.scheduler.distributed.common.state.key.InternalLayeredKey;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateListener;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateProvider;
import com.fr.dp.scheduler.distributed.spi.state.LayeredKey;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

@Repository
@Conditional(ClusterLoadCondition.class)
public class ClusterStateProvider implements CommonStateProvider {

    private static final String PROVIDER_KEYS_CHANNEL = "FDL_STATE_PROVIDER_KEYS_CHANNEL";
    private static final String KEY_SEPARATOR = "::";
    private FDLCacheService cacheService;
    /**
     * This is the index of every key string ever written through put, pushList or setList. It is
     * the only source that removeAll and scanKeys read.
     */
    private final FDLSetCache<String> cacheKeys;
    private final FDLCache<String, String> cacheStringValues;
    /**
     * Copy-on-write lets the event visitor iterate while listeners are added or removed.
     */
    private final Set<CommonStateListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * This handle is non-null exactly while a subscription on PROVIDER_KEYS_CHANNEL is active. It
     * is guarded by lock.
     */
    private SubscriberRemovalHandle removalHandle;
    private final Lock lock = new ReentrantLock();

    public ClusterStateProvider(FDLCacheService cacheService) {
        this.cacheService = cacheService;
        this.cacheKeys = cacheService.getSetCache("FDL_STATE_PROVIDER_KEYS", new TypeReference<String>() {
        });
        // Additions to the key set publish on the shared channel that listeners subscribe to.
        this.cacheKeys.enablePublish(PROVIDER_KEYS_CHANNEL);
        this.cacheStringValues = cacheService.getCache("FDL_STATE_PROVIDER_VALUES", new TypeReference<String>() {
        });
    }

    @Override
    public void put(LayeredKey key, String value) {
        // The key is recorded in the index before the value is set, so scans can find it.
        cacheKeys.add(getKeyString(key));
        cacheStringValues.set(getKeyString(key), value);
    }

    @Override
    public String get(LayeredKey key) {
        return cacheStringValues.get(getKeyString(key));
    }

    @Override
    public void pushList(LayeredKey key, String value) {
        cacheKeys.add(getKeyString(key));
        FDLListCache<String> listCache = cacheService.getListCache(getKeyString(key), new TypeReference<String>() {
        });
        // Pushes on this list publish on the same channel as the key set, which is where
        // StateEventVisitor receives its RPush events.
        listCache.enablePublish(PROVIDER_KEYS_CHANNEL);
        listCache.add(value);
    }

    @Override
    public void setList(LayeredKey key, int index, String value) {
        cacheKeys.add(getKeyString(key));
        FDLListCache<String> listCache = cacheService.getListCache(getKeyString(key), new TypeReference<String>() {
        });
        // setList does not enable publishing, so overwriting an index does not notify listeners.
        listCache.set((long)index, value);
    }

    @Override
    public List<String> getList(LayeredKey key) {
        return cacheService.getListCache(getKeyString(key), new TypeReference<String>() {}).getAll();
    }

    @Override
    public String getListItem(LayeredKey key, int index) {
        return cacheService.getListCache(getKeyString(key), new TypeReference<String>() {
        }).getByIndex((long)index);
    }

    @Override
    public String pollListFirst(LayeredKey key) {
        return cacheService.getListCache(getKeyString(key), new TypeReference<String>() {
        }).pop();
    }

    @Override
    public boolean removeListItem(LayeredKey key, String value) {
        return cacheService.getListCache(getKeyString(key), new TypeReference<String>() {
        }).del(value);
    }

    @Override
    public String peekFirst(LayeredKey key) {
        return cacheService.getListCache(getKeyString(key), new TypeReference<String>() {}).getByIndex(0L);
    }

    @Override
    public String peekLast(LayeredKey key) {
        return cacheService.getListCache(getKeyString(key), new TypeReference<String>() {
        }).getByIndex(-1L);
    }


    @Override
    public void removeAll(LayeredKey key) {
        String keyString = getKeyString(key);
        // The glob prefix match is narrowed to the key itself and its descendants. For "a::b",
        // both "a::b" and "a::b::c" are removed, but "a::bc" is kept.
        Set<String> keys = cacheKeys.getMembers(keyString + "*").stream()
                .filter(e -> e.equals(keyString) || e.startsWith(keyString + KEY_SEPARATOR))
                .collect(Collectors.toSet());
        // If no keys match, the method returns early and skips the delete calls.
        if (keys.isEmpty()) {
            return;
        }
        // Plain values, index entries and any list caches are deleted for every matched key,
        // whichever kind each key was written as.
        cacheStringValues.del(keys.toArray(new String[0]));
        cacheKeys.delMany(keys.toArray(new String[0]));
        for (String k : keys) {
            // Each key string is also a list cache name, so closing it releases any list cache
            // opened under that key.
            cacheService.close(k);
        }
    }


    @Override
    public List<LayeredKey> scanKeys(LayeredKey matchKey) {
        String[] keys = mergeKey(matchKey);
        // The pattern key's string is passed as a member pattern to the index.
        Set<String> results = cacheKeys.getMembers(getKeyString(matchKey));
        // keep only keys with the same number of layers as the pattern
        return results.stream()
                .filter(e -> keys.length == e.split(KEY_SEPARATOR).length)
                .map(InternalLayeredKey::fromTiledString).collect(Collectors.toList());
    }

    /**
     * The subscription is created lazily on the first registration. The lock keeps concurrent
     * registrations from subscribing twice.
     */
    @Override
    public void registerListener(CommonStateListener listener) {
        try {
            this.lock.lock();
            this.listeners.add(listener);
            if (removalHandle == null) {
                removalHandle = this.cacheKeys.subscribe(new DPCacheSubscriberImpl(new StateEventVisitor()), PROVIDER_KEYS_CHANNEL);
            }
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public void unregisterListener(CommonStateListener listener) {
        try {
            this.lock.lock();
            this.listeners.remove(listener);
            // The subscription is removed only when the last listener goes, and the handle is
            // cleared so a later registration subscribes again.
            if (listeners.size() == 0 && removalHandle != null) {
                removalHandle.remove();
                removalHandle = null;
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * The result puts the prefix first, followed by the key parts in order. A key with prefix "p"
     * and parts ["x","y"] gives ["p","x","y"].
     */
    private String[] mergeKey(LayeredKey key) {
        String[] keys = new String[key.getKeys().length + 1];
        keys[0] = key.getPrefix();
        System.arraycopy(key.getKeys(), 0, keys, 1, key.getKeys().length);
        return keys;
    }

    /**
     * Joining with "::" turns ["p","x","y"] into "p::x::y". InternalLayeredKey.fromTiledString
     * parses this form back into a key.
     */
    private String getKeyString(LayeredKey key) {
        String[] keys = mergeKey(key);
        return String.join(KEY_SEPARATOR, keys);
    }

    /**
     * Only RPush events are handled here. They are dispatched under the same lock that guards
     * registration.
     */
    class StateEventVisitor extends DefaultFDLCacheEventVisitor<String, String[]> {

        @Override
        public void visit(FDLCacheRPushEvent<String, String[]> event) {
            try {
                lock.lock();
                for (CommonStateListener l : listeners) {
                    String[] values = event.getValue();
                    // Only the first pushed value is passed on, and an empty or missing payload is
                    // passed as null.
                    String value = values == null || values.length == 0 ? null : values[0];
                    l.onListPush(InternalLayeredKey.fromTiledString(event.getKey()), value);
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
