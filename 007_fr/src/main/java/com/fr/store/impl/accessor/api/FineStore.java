/*
 * Lists the Redis commands the state service uses, with string-key and binary-key overloads, so
 * callers work the same way against a single connection or a cluster.
 */
package com.fr.store.impl.accessor.api;

import com.fr.collections.cluster.params.FineScanParams;
import com.fr.collections.cluster.params.FineScanResult;
import com.fr.third.redis.clients.jedis.BinaryJedisPubSub;
import com.fr.third.redis.clients.jedis.JedisPubSub;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对 redis 单机/哨兵/集群连接的统一访问. 用完必须 {@link #close()}.
 */
public interface FineStore {

    // ---- string keys ----

    Set<String> smembers(String key);

    String hget(String key, String field);

    Long hset(String key, String field, String value);

    Map<String, String> hgetAll(String key);

    Long hlen(String key);

    Long sadd(String key, String... members);

    Long del(String key);

    /**
     * Redis EVAL: the first keyCount params are keys and the rest arguments, so eval(s, 1, "k",
     * "a") gives KEYS[1]="k" and ARGV[1]="a".
     */
    Object eval(String script, int keyCount, String... params);

    /**
     * 阻塞订阅, 直到 pubSub 退订
     */
    void subscribe(JedisPubSub pubSub, String... channels);

    // ---- binary keys ----

    /**
     * 阻塞订阅, 直到 pubSub 退订
     */
    void subscribe(BinaryJedisPubSub pubSub, byte[]... channels);

    Long publish(byte[] channel, byte[] message);

    Boolean exists(byte[] key);

    byte[] get(byte[] key);

    String set(byte[] key, byte[] value);

    /**
     * Stores the value with a time-to-live in seconds in one command.
     */
    String setex(byte[] key, long seconds, byte[] value);

    /**
     * Returns the previous value, or null when the key did not exist.
     */
    byte[] getSet(byte[] key, byte[] value);

    Long append(byte[] key, byte[] value);

    Long del(byte[] key);

    /**
     * A missing key counts as 0, so incr on a new key returns 1; a non-integer value makes Redis
     * reply with an error.
     */
    Long incr(byte[] key);

    Long incrBy(byte[] key, long increment);

    Long decr(byte[] key);

    Long llen(byte[] key);

    byte[] lindex(byte[] key, long index);

    /**
     * Both bounds are inclusive and negative indices count from the end, so lrange(k, 0, -1)
     * returns the whole list.
     */
    List<byte[]> lrange(byte[] key, long start, long stop);

    String lset(byte[] key, long index, byte[] value);

    /**
     * count > 0 removes from the head, count < 0 from the tail, 0 removes every match; returns how
     * many were removed.
     */
    Long lrem(byte[] key, long count, byte[] value);

    String ltrim(byte[] key, long start, long stop);

    byte[] lpop(byte[] key);

    byte[] rpop(byte[] key);

    Long lpush(byte[] key, byte[]... values);

    Long rpush(byte[] key, byte[]... values);

    Long hlen(byte[] key);

    Boolean hexists(byte[] key, byte[] field);

    byte[] hget(byte[] key, byte[] field);

    List<byte[]> hmget(byte[] key, byte[]... fields);

    Long hset(byte[] key, byte[] field, byte[] value);

    Long hsetnx(byte[] key, byte[] field, byte[] value);

    String hmset(byte[] key, Map<byte[], byte[]> hash);

    Long hdel(byte[] key, byte[]... fields);

    Map<byte[], byte[]> hgetAll(byte[] key);

    Set<byte[]> hkeys(byte[] key);

    List<byte[]> hvals(byte[] key);

    /**
     * Start with cursor "0" and call again with each returned cursor until "0" comes back; COUNT
     * is only a hint per call.
     */
    FineScanResult<Map.Entry<byte[], byte[]>> hscan(byte[] key, byte[] cursor, FineScanParams params);

    Long scard(byte[] key);

    Boolean sismember(byte[] key, byte[] member);

    Set<byte[]> smembers(byte[] key);

    Long sadd(byte[] key, byte[]... members);

    Long srem(byte[] key, byte[]... members);

    FineScanResult<byte[]> sscan(byte[] key, byte[] cursor, FineScanParams params);

    /**
     * 扫描全部匹配的键, 返回的游标总是 "0"
     */
    FineScanResult<String> scan(FineScanParams params);

    Long zcard(byte[] key);

    /**
     * Members in ascending score rank, stop inclusive.
     */
    Set<byte[]> zrange(byte[] key, long start, long stop);

    Double zscore(byte[] key, byte[] member);

    Long zadd(byte[] key, double score, byte[] member);

    Long zadd(byte[] key, Map<byte[], Double> scoreMembers);

    Long zrem(byte[] key, byte[]... members);

    Long zremrangeByRank(byte[] key, long start, long stop);

    Object eval(byte[] script, List<byte[]> keys, List<byte[]> args);

    /**
     * 开始一个事务, 写操作在 {@link FineStoreTransaction#exec()} 时提交
     */
    FineStoreTransaction multi();

    /**
     * 归还连接
     */
    void close();
}
