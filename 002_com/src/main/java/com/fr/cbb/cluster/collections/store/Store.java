package com.fr.cbb.cluster.collections.store;

import com.fr.cbb.cluster.collections.params.FineScanParams;
import com.fr.cbb.cluster.collections.params.FineScanResult;

import java.io.Closeable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Access to the Redis commands used by the cluster collections. A store is borrowed for one
 * operation and closed afterwards; {@link #query(String)} and {@link #update(String)} take the
 * name of the object being worked on, which implementations may use to pick the server (for
 * example the node that owns the key's slot in Redis Cluster).
 */
public interface Store extends Closeable {

    /**
     * Read commands for the object with the given name.
     */
    Query query(@NotNull String name);

    /**
     * Write commands for the object with the given name.
     */
    Update update(@NotNull String name);

    /**
     * Releases the connections held by this store. Does nothing by default.
     */
    @Override
    default void close() {
    }

    /**
     * Read-only Redis commands, binary keys and values.
     */
    interface Query {

        Boolean exists(byte[] key);

        Long llen(byte[] key);

        byte[] lindex(byte[] key, long index);

        List<byte[]> lrange(byte[] key, long start, long stop);

        Long hlen(byte[] key);

        Boolean hexists(byte[] key, byte[] field);

        byte[] hget(byte[] key, byte[] field);

        Map<byte[], byte[]> hgetAll(byte[] key);

        Set<byte[]> hkeys(byte[] key);

        FineScanResult<Map.Entry<byte[], byte[]>> hscan(byte[] key, byte[] cursor, FineScanParams params);

        Long scard(byte[] key);

        Boolean sismember(byte[] key, byte[] member);

        Set<byte[]> smembers(byte[] key);

        /**
         * Scans the whole key space for keys matching the parameters and returns all of them
         * (the returned cursor is "0").
         */
        FineScanResult<String> scan(FineScanParams params);

        FineScanResult<byte[]> sscan(byte[] key, byte[] cursor, FineScanParams params);

        Long zcard(byte[] key);

        Set<byte[]> zrange(byte[] key, long start, long stop);

        Double zscore(byte[] key, byte[] member);

        byte[] get(byte[] key);

        Object eval(byte[] script, List<byte[]> keys, List<byte[]> args);
    }

    /**
     * Writing Redis commands, binary keys and values.
     */
    interface Update {

        Long del(byte[] key);

        byte[] lpop(byte[] key);

        String ltrim(byte[] key, long start, long stop);

        Long lrem(byte[] key, long count, byte[] value);

        Long rpush(byte[] key, byte[]... values);

        String hmset(byte[] key, Map<byte[], byte[]> hash);

        Long sadd(byte[] key, byte[]... members);

        Long srem(byte[] key, byte[]... members);

        Long zadd(byte[] key, double score, byte[] member);

        Long zadd(byte[] key, Map<byte[], Double> scoreMembers);

        Long zrem(byte[] key, byte[]... members);

        Long zremrangeByRank(byte[] key, long start, long stop);

        String set(byte[] key, byte[] value);

        Long decr(byte[] key);

        Long incrBy(byte[] key, long increment);

        Long incr(byte[] key);

        byte[] getSet(byte[] key, byte[] value);

        Object eval(byte[] script, List<byte[]> keys, List<byte[]> args);
    }
}
