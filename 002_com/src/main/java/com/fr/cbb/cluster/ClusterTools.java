package com.fr.cbb.cluster;

import com.fr.cbb.cluster.collections.api.FineAtomicLong;
import com.fr.cbb.cluster.collections.api.FineList;
import com.fr.cbb.cluster.collections.api.FineLock;
import com.fr.cbb.cluster.collections.api.FineMap;
import com.fr.cbb.cluster.collections.api.FineQueue;
import com.fr.cbb.cluster.collections.api.FineReadWriteLock;
import com.fr.cbb.cluster.collections.api.FineSet;
import com.fr.cbb.cluster.collections.api.FineTokenLimiter;
import com.fr.cbb.cluster.config.FineTokenLimiterConfig;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data structures and locks shared by all nodes of a cluster (backed by Redis). Objects are
 * looked up by name; the same name on any node gives the same shared object. Created by
 * {@link ClusterToolsFactory}.
 */
public interface ClusterTools {

    FineAtomicLong getFineAtomicLong(@NotNull String name);

    <E> FineList<E> getFineList(@NotNull String name);

    <K, V> FineMap<K, V> getFineMap(@NotNull String name);

    <E> FineQueue<E> getFineQueue(@NotNull String name);

    /**
     * Priority queue; only available through a {@link CollectionObjectSupplier} that provides one.
     *
     * @throws UnsupportedOperationException when none is available
     */
    <E> FineQueue<E> getFinePriorityQueue(@NotNull String name);

    <E> FineSet<E> getFineSet(@NotNull String name);

    FineLock getFineLock(@NotNull String name);

    FineReadWriteLock getFineReadWriteLock(@NotNull String name);

    /**
     * Keys of the locks currently held, by lock kind ("RedisLock", "RedisReadWriteLock").
     */
    Map<String, Set<String>> getLockStates();

    /**
     * @param config null for the defaults of {@link FineTokenLimiterConfig}
     */
    FineTokenLimiter getFineTokenLimiter(@NotNull String name, @Nullable FineTokenLimiterConfig config);

    /**
     * Deletes every key matching the pattern (Redis glob syntax, e.g. "prefix*").
     */
    void cleanByMatchKey(String matchKey);

    void setCollectionObjectSupplier(CollectionObjectSupplier collectionObjectSupplier);

    /**
     * Replaces how stores (connections) are obtained; objects created before keep the old way.
     */
    void setStoreSupplierProvider(StoreSupplierProvider storeSupplierProvider);

    /**
     * Stops lock renewal and the message subscription and closes the connections.
     */
    void shutDown();
}
