/*
 * Hands out named cluster-wide structures (counter, list, map, queue, set, locks, token limiter),
 * each built on the key-prefixed name, the shared store supplier and the codec. Every call builds
 * a new object, so two calls with one name give two objects over the same key. The plain and
 * read-write locks all receive the same two shared maps. A priority queue exists only if a
 * CollectionObjectSupplier was set and yields one. shutDown stops the channel hub and empties the
 * shared lock maps.
 */
package com.fr.cbb.cluster.impl;

import com.fr.cbb.cluster.ClusterTools;
import com.fr.cbb.cluster.CollectionObjectSupplier;
import com.fr.cbb.cluster.collections.api.FineAtomicLong;
import com.fr.cbb.cluster.collections.api.FineList;
import com.fr.cbb.cluster.collections.api.FineLock;
import com.fr.cbb.cluster.collections.api.FineMap;
import com.fr.cbb.cluster.collections.api.FineQueue;
import com.fr.cbb.cluster.collections.api.FineReadWriteLock;
import com.fr.cbb.cluster.collections.api.FineSet;
import com.fr.cbb.cluster.collections.api.FineTokenLimiter;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.impl.RedisAtomicLong;
import com.fr.cbb.cluster.collections.impl.RedisBaseLock;
import com.fr.cbb.cluster.collections.impl.RedisList;
import com.fr.cbb.cluster.collections.impl.RedisLock;
import com.fr.cbb.cluster.collections.impl.RedisMap;
import com.fr.cbb.cluster.collections.impl.RedisQueue;
import com.fr.cbb.cluster.collections.impl.RedisReadWriteLock;
import com.fr.cbb.cluster.collections.impl.RedisSet;
import com.fr.cbb.cluster.collections.impl.RedisTokenLimiter;
import com.fr.cbb.cluster.collections.impl.pubsub.ChannelHub;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.cbb.cluster.config.FineTokenLimiterConfig;
import com.fr.cbb.cluster.config.redis.RedisConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseClusterTools implements ClusterTools {
    protected RedisConfig<?> redisConfig;
    protected Supplier<Store> supplier;
    protected Codec codec;
    protected ChannelHub channelHub;
    /**
     * Per-thread map handed to every lock and read-write lock built here, so lock objects created
     * on one thread see the same counts.
     */
    protected final ThreadLocal<Map<String, Integer>> REENTRANT_COUNT_MAP = ThreadLocal.withInitial(HashMap::new);
    /**
     * Concurrent map shared by all threads and by every lock built here; shutDown empties it.
     */
    protected final Map<String, RedisBaseLock.ExpirationEntry> EXPIRATION_RENEWAL_MAP = new ConcurrentHashMap<>();

    /**
     * Stays null until setCollectionObjectSupplier is called; while null, getFinePriorityQueue
     * always throws.
     */
    @Nullable
    protected CollectionObjectSupplier collectionObjectSupplier;

    public BaseClusterTools(RedisConfig<?> redisConfig, Supplier<Store> supplier, Codec codec, ChannelHub channelHub) {
        this.redisConfig = redisConfig;
        this.supplier = supplier;
        this.codec = codec;
        this.channelHub = channelHub;
    }

    /**
     * Prepends the configured prefix to the caller's name, e.g. prefix "fr:" and name "cache" give
     * "fr:cache"; a null prefix would be printed as "null".
     */
    private String wrapName(String name) {
        return String.format("%s%s", redisConfig.getKeyPrefix(), name);
    }

    @Override
    public FineAtomicLong getFineAtomicLong(@NotNull String name) {
        return new RedisAtomicLong(wrapName(name), supplier, codec);
    }

    @Override
    public <E> FineList<E> getFineList(@NotNull String name) {
        return new RedisList<>(wrapName(name), supplier, codec);
    }

    @Override
    public <K, V> FineMap<K, V> getFineMap(@NotNull String name) {
        return new RedisMap<>(wrapName(name), supplier, codec);
    }

    @Override
    public <E> FineQueue<E> getFineQueue(@NotNull String name) {
        return new RedisQueue<>(wrapName(name), supplier, codec);
    }

    @Override
    public <E> FineQueue<E> getFinePriorityQueue(@NotNull String name) {
        // Throws UnsupportedOperationException both when no supplier is set and when the supplier
        // returns an empty Optional.
        if (collectionObjectSupplier != null) {
            Optional<FineQueue<E>> finePriorityQueue = collectionObjectSupplier.getFinePriorityQueue(wrapName(name), supplier, codec);
            if (finePriorityQueue.isPresent()) {
                return finePriorityQueue.get();
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public <E> FineSet<E> getFineSet(@NotNull String name) {
        return new RedisSet<>(wrapName(name), supplier, codec);
    }

    @Override
    public FineLock getFineLock(@NotNull String name) {
        // Unlike the collections, the lock also gets the bare prefix, the node id and the watchdog
        // timeout, plus the shared reentrancy and renewal maps.
        return new RedisLock(wrapName(name), supplier, codec, redisConfig.getKeyPrefix(), redisConfig.getNodeId(), redisConfig.getLockWatchdogTimeout(), channelHub, REENTRANT_COUNT_MAP, EXPIRATION_RENEWAL_MAP);
    }

    @Override
    public FineReadWriteLock getFineReadWriteLock(@NotNull String name) {
        return new RedisReadWriteLock(wrapName(name), supplier, codec, redisConfig.getKeyPrefix(), redisConfig.getNodeId(), redisConfig.getLockWatchdogTimeout(), channelHub, REENTRANT_COUNT_MAP, EXPIRATION_RENEWAL_MAP);
    }

    @Override
    public FineTokenLimiter getFineTokenLimiter(@NotNull String name, @Nullable FineTokenLimiterConfig config) {
        // Passes getFineMap and getFineAtomicLong as factories, so any map or counter the limiter
        // asks for also goes through wrapName; config may be null.
        return new RedisTokenLimiter(wrapName(name), config, supplier, codec, this::getFineMap, this::getFineAtomicLong);
    }

    @Override
    public void setCollectionObjectSupplier(CollectionObjectSupplier collectionObjectSupplier) {
        // Affects only later getFinePriorityQueue calls; queues already returned are unchanged.
        this.collectionObjectSupplier = collectionObjectSupplier;
    }

    @Override
    public void shutDown() {
        // 关闭pubsub
        if (channelHub != null) {
            channelHub.shutdown();
        }
        // ThreadLocal.remove clears only the calling thread's map; other threads keep theirs.
        REENTRANT_COUNT_MAP.remove();
        EXPIRATION_RENEWAL_MAP.clear();
    }
}
