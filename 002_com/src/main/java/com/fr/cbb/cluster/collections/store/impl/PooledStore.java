package com.fr.cbb.cluster.collections.store.impl;

import com.fr.cbb.cluster.collections.pool.failover.FailoverAdapter;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.third.redis.clients.jedis.Jedis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Store that borrows connections from a pool on first use. In Redis Cluster each name is routed to
 * the node owning its slot; connections are cached per node address and all are returned on
 * {@link #close()}. When transactions are supported every name is routed by the "{TX}" tag.
 */
public class PooledStore implements Store {

    public static final String TRANSACTION_TAG = "{TX}";

    private final FailoverAdapter failoverAdapter;
    private final boolean routeAllToTransactionTag;
    private final Map<String, JedisCommands> commandsByNode = new LinkedHashMap<>();
    private final List<Jedis> borrowed = new ArrayList<>();

    public PooledStore(FailoverAdapter failoverAdapter, boolean routeAllToTransactionTag) {
        this.failoverAdapter = failoverAdapter;
        this.routeAllToTransactionTag = routeAllToTransactionTag;
    }

    private synchronized JedisCommands commands(String name) {
        String routing = routeAllToTransactionTag ? TRANSACTION_TAG : name;
        Jedis jedis = failoverAdapter.getJedis(routing);
        String node = jedis.getClient().getHost() + ":" + jedis.getClient().getPort();
        JedisCommands cached = commandsByNode.get(node);
        if (cached != null) {
            jedis.close();
            return cached;
        }
        borrowed.add(jedis);
        JedisCommands commands = new JedisCommands(jedis);
        commandsByNode.put(node, commands);
        return commands;
    }

    @Override
    public Query query(@NotNull String name) {
        return commands(name);
    }

    @Override
    public Update update(@NotNull String name) {
        return commands(name);
    }

    @Override
    public synchronized void close() {
        for (Jedis jedis : borrowed) {
            try {
                jedis.close();
            } catch (RuntimeException ignore) {
                // a broken connection is discarded by the pool
            }
        }
        borrowed.clear();
        commandsByNode.clear();
    }
}
