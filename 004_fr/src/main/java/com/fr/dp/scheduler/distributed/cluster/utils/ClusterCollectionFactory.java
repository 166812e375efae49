/*
 * Supplies named cluster-wide collections for the scheduler, and is loaded only when
 * ClusterLoadCondition holds. Queue, priority queue, set and map requests go straight to the
 * injected ClusterTools. In return, this object registers itself with that ClusterTools as its
 * collection object supplier. It can also build a RedisPriorityQueue from a store supplier and
 * codec given by the caller.
 */
package com.fr.dp.scheduler.distributed.cluster.utils;

import com.fr.cbb.cluster.ClusterTools;
import com.fr.cbb.cluster.CollectionObjectSupplier;
import com.fr.cbb.cluster.collections.api.FineQueue;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.dp.cache.infrastructure.CollectionFactory;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.function.Supplier;

@Component
@Conditional(ClusterLoadCondition.class)
public class ClusterCollectionFactory implements CollectionFactory, CollectionObjectSupplier {
    /**
     * The ClusterTools bean qualified as "fdlClusterToolsAdapter". Every create method reads from
     * it, and it keeps a back-reference to this factory.
     */
    private final ClusterTools clusterTools;

    @Autowired
    public ClusterCollectionFactory(@Qualifier("fdlClusterToolsAdapter") ClusterTools clusterTools) {
        this.clusterTools = clusterTools;
        // Registration happens during construction, so ClusterTools already holds the supplier
        // before any create call reaches it through this bean.
        this.clusterTools.setCollectionObjectSupplier(this);
    }

    @Override
    public <E> Queue<E> createQueue(String name) {
        return clusterTools.getFineQueue(name);
    }

    @Override
    public <E> Queue<E> createPriorityQueue(String name) {
        // Plain delegation: the queue returned is whatever ClusterTools builds for the name, not
        // necessarily the RedisPriorityQueue made below.
        return clusterTools.getFinePriorityQueue(name);
    }

    @Override
    public <E> Set<E> createSet(String name) {
        return clusterTools.getFineSet(name);
    }

    @Override
    public <K, V> Map<K, V> createMap(String name) {
        return clusterTools.getFineMap(name);
    }

    public <E> Optional<FineQueue<E>> getFinePriorityQueue(String name, Supplier<Store> supplier, Codec codec) {
        // Always returns a present Optional holding a new instance. Instances built with the same
        // name share the same store keys, because every key is derived from the name.
        return Optional.of(new RedisPriorityQueue<>(name, supplier, codec));
    }
}
