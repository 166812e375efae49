package com.fr.cbb.cluster;

import com.fr.cbb.cluster.collections.api.FineQueue;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.store.Store;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * Supplies collection kinds the cluster tools do not implement themselves. Returning an empty
 * Optional means "not available".
 */
public interface CollectionObjectSupplier {

    /**
     * @param name     the full key (already prefixed)
     * @param supplier the store supplier of the tools
     * @param codec    the codec of the tools
     */
    default <E> Optional<FineQueue<E>> getFinePriorityQueue(String name, Supplier<Store> supplier, Codec codec) {
        return Optional.empty();
    }
}
