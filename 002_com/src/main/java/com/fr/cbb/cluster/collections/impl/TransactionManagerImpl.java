package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.api.TransactionManager;
import com.fr.cbb.cluster.collections.pool.JedisConnectionPool;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.cbb.cluster.collections.store.impl.PooledStore;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.Transaction;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Runs MULTI/EXEC on a connection to the node owning the "{TX}" tag. With transactions enabled in
 * the config, every cluster object lives on that node, so a transaction can touch any of them.
 */
public class TransactionManagerImpl implements TransactionManager {

    private final Supplier<Store> supplier;

    private final JedisConnectionPool<?> jedisConnectionPool;

    public TransactionManagerImpl(Supplier<Store> supplier, JedisConnectionPool<?> jedisConnectionPool) {
        this.supplier = supplier;
        this.jedisConnectionPool = jedisConnectionPool;
    }

    @Override
    public List<Object> execute(Consumer<Transaction> commands) {
        return execute(commands, new byte[0][]);
    }

    @Override
    public List<Object> execute(Consumer<Transaction> commands, byte[]... watchKeys) {
        try (Jedis jedis = jedisConnectionPool.getFailoverAdapter().getJedis(PooledStore.TRANSACTION_TAG)) {
            if (watchKeys != null && watchKeys.length > 0) {
                jedis.watch(watchKeys);
            }
            Transaction transaction = jedis.multi();
            try {
                commands.accept(transaction);
            } catch (RuntimeException e) {
                transaction.discard();
                throw e;
            }
            return transaction.exec();
        }
    }

    /**
     * The store supplier the managed objects use.
     */
    public Supplier<Store> getSupplier() {
        return supplier;
    }
}
