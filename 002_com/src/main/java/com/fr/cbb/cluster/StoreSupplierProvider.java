package com.fr.cbb.cluster;

import com.fr.cbb.cluster.collections.pool.JedisConnectionPool;
import com.fr.cbb.cluster.collections.store.Store;

import java.util.function.Supplier;

/**
 * Decides how the cluster objects obtain a {@link Store} from the pool (for example to wrap every
 * store with metrics or tracing).
 */
@FunctionalInterface
public interface StoreSupplierProvider {

    Supplier<Store> getStoreSupplier(JedisConnectionPool<?> jedisConnectionPool);
}
