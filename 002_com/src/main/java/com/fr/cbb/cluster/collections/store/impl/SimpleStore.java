package com.fr.cbb.cluster.collections.store.impl;

import com.fr.cbb.cluster.collections.store.Store;
import com.fr.third.redis.clients.jedis.Jedis;

import org.jetbrains.annotations.NotNull;

/**
 * Store over one Jedis connection, whatever the name. Closing the store closes the connection
 * (returning it to its pool when it came from one).
 */
public class SimpleStore implements Store {

    private final Jedis jedis;
    private final JedisCommands commands;

    public SimpleStore(Jedis jedis) {
        this.jedis = jedis;
        this.commands = new JedisCommands(jedis);
    }

    @Override
    public Query query(@NotNull String name) {
        return commands;
    }

    @Override
    public Update update(@NotNull String name) {
        return commands;
    }

    public Jedis getJedis() {
        return jedis;
    }

    @Override
    public void close() {
        jedis.close();
    }
}
