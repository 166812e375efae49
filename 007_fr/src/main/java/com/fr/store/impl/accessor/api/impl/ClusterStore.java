/*
 * Implements FineStore over one shared JedisCluster, which routes each keyed command to the node
 * owning the key's hash slot. Callers borrow and close it like any store, but close keeps the
 * client open and only destroy shuts it. Plain commands delegate one-to-one, scan gathers every
 * batch into one result, and multi returns a write wrapper with no MULTI behind it.
 */
package com.fr.store.impl.accessor.api.impl;

import com.fr.collections.cluster.params.FineScanParams;
import com.fr.collections.cluster.params.FineScanResult;
import com.fr.store.impl.accessor.api.FineStoreTransaction;
import com.fr.third.redis.clients.jedis.JedisCluster;
import com.fr.third.redis.clients.jedis.BinaryJedisPubSub;
import com.fr.third.redis.clients.jedis.JedisPubSub;
import com.fr.third.redis.clients.jedis.ScanParams;
import com.fr.third.redis.clients.jedis.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集群模式下共享的访问入口. close 不做任何事, destroy 关闭集群连接.
 * 集群不支持跨槽事务, 事务内的写操作立即执行.
 */
public class ClusterStore extends FineStoreAdapter {

    /**
     * Shared by all callers that get this store; JedisCluster keeps its own per-node pools, so
     * there is nothing per call to lease or return.
     */
    private final JedisCluster jedisCluster;

    public ClusterStore(JedisCluster jedisCluster) {
        this.jedisCluster = jedisCluster;
    }

    @Override
    public Set<String> smembers(String key) {
        return jedisCluster.smembers(key);
    }

    @Override
    public String hget(String key, String field) {
        return jedisCluster.hget(key, field);
    }

    @Override
    public Long hset(String key, String field, String value) {
        return jedisCluster.hset(key, field, value);
    }

    @Override
    public Map<String, String> hgetAll(String key) {
        return jedisCluster.hgetAll(key);
    }

    @Override
    public Long hlen(String key) {
        return jedisCluster.hlen(key);
    }

    @Override
    public Long sadd(String key, String... members) {
        return jedisCluster.sadd(key, members);
    }

    @Override
    public Long del(String key) {
        // Returns how many keys were removed: 1 if it existed, 0 otherwise.
        return jedisCluster.del(key);
    }

    @Override
    public Object eval(String script, int keyCount, String... params) {
        // Redis Cluster runs a script on one node, so all keys among the first keyCount params
        // must hash to the same slot.
        return jedisCluster.eval(script, keyCount, params);
    }

    @Override
    public void subscribe(JedisPubSub pubSub, String... channels) {
        jedisCluster.subscribe(pubSub, channels);
    }

    @Override
    public void subscribe(BinaryJedisPubSub pubSub, byte[]... channels) {
        jedisCluster.subscribe(pubSub, channels);
    }

    @Override
    public Long publish(byte[] channel, byte[] message) {
        return jedisCluster.publish(channel, message);
    }

    @Override
    public Boolean exists(byte[] key) {
        return jedisCluster.exists(key);
    }

    @Override
    public byte[] get(byte[] key) {
        return jedisCluster.get(key);
    }

    @Override
    public String set(byte[] key, byte[] value) {
        return jedisCluster.set(key, value);
    }

    @Override
    public String setex(byte[] key, long seconds, byte[] value) {
        // Sets value and expiry in one command, so there is no window where the key exists without
        // a time-to-live.
        return jedisCluster.setex(key, seconds, value);
    }

    @Override
    public byte[] getSet(byte[] key, byte[] value) {
        return jedisCluster.getSet(key, value);
    }

    @Override
    public Long append(byte[] key, byte[] value) {
        // Creates the key if missing and returns the new length in bytes.
        return jedisCluster.append(key, value);
    }

    @Override
    public Long del(byte[] key) {
        return jedisCluster.del(key);
    }

    @Override
    public Long incr(byte[] key) {
        return jedisCluster.incr(key);
    }

    @Override
    public Long incrBy(byte[] key, long increment) {
        // Stored bytes must parse as a 64-bit integer; a missing key starts at 0, so incrBy(k, 5)
        // on a new key returns 5.
        return jedisCluster.incrBy(key, increment);
    }

    @Override
    public Long decr(byte[] key) {
        // Same integer rule as incr; decr on a missing key returns -1.
        return jedisCluster.decr(key);
    }

    @Override
    public Long llen(byte[] key) {
        return jedisCluster.llen(key);
    }

    @Override
    public byte[] lindex(byte[] key, long index) {
        // Negative indices count from the tail, -1 being the last element; an index out of range
        // returns null.
        return jedisCluster.lindex(key, index);
    }

    @Override
    public List<byte[]> lrange(byte[] key, long start, long stop) {
        return jedisCluster.lrange(key, start, stop);
    }

    @Override
    public String lset(byte[] key, long index, byte[] value) {
        return jedisCluster.lset(key, index, value);
    }

    @Override
    public Long lrem(byte[] key, long count, byte[] value) {
        // The sign of count picks the direction: 2 removes the first two matches from the head, -2
        // the last two, 0 all of them.
        return jedisCluster.lrem(key, count, value);
    }

    @Override
    public String ltrim(byte[] key, long start, long stop) {
        // Keeps only elements start..stop inclusive; ltrim(k, 0, 99) caps a list at 100 entries.
        return jedisCluster.ltrim(key, start, stop);
    }

    @Override
    public byte[] lpop(byte[] key) {
        return jedisCluster.lpop(key);
    }

    @Override
    public byte[] rpop(byte[] key) {
        return jedisCluster.rpop(key);
    }

    @Override
    public Long lpush(byte[] key, byte[]... values) {
        // Each value is pushed to the head in turn, so lpush(k, a, b) leaves b before a.
        return jedisCluster.lpush(key, values);
    }

    @Override
    public Long rpush(byte[] key, byte[]... values) {
        return jedisCluster.rpush(key, values);
    }

    @Override
    public Long hlen(byte[] key) {
        return jedisCluster.hlen(key);
    }

    @Override
    public Boolean hexists(byte[] key, byte[] field) {
        return jedisCluster.hexists(key, field);
    }

    @Override
    public byte[] hget(byte[] key, byte[] field) {
        return jedisCluster.hget(key, field);
    }

    @Override
    public List<byte[]> hmget(byte[] key, byte[]... fields) {
        return jedisCluster.hmget(key, fields);
    }

    @Override
    public Long hset(byte[] key, byte[] field, byte[] value) {
        return jedisCluster.hset(key, field, value);
    }

    @Override
    public Long hsetnx(byte[] key, byte[] field, byte[] value) {
        // Writes only when the field is absent: returns 1 on write, 0 if the field already
        // existed.
        return jedisCluster.hsetnx(key, field, value);
    }

    @Override
    public String hmset(byte[] key, Map<byte[], byte[]> hash) {
        return jedisCluster.hmset(key, hash);
    }

    @Override
    public Long hdel(byte[] key, byte[]... fields) {
        return jedisCluster.hdel(key, fields);
    }

    @Override
    public Map<byte[], byte[]> hgetAll(byte[] key) {
        return jedisCluster.hgetAll(key);
    }

    @Override
    public Set<byte[]> hkeys(byte[] key) {
        return jedisCluster.hkeys(key);
    }

    @Override
    public List<byte[]> hvals(byte[] key) {
        // Copied into a new ArrayList so the caller gets a List it owns.
        return new ArrayList<>(jedisCluster.hvals(key));
    }

    @Override
    public Long scard(byte[] key) {
        return jedisCluster.scard(key);
    }

    @Override
    public Boolean sismember(byte[] key, byte[] member) {
        return jedisCluster.sismember(key, member);
    }

    @Override
    public Set<byte[]> smembers(byte[] key) {
        return jedisCluster.smembers(key);
    }

    @Override
    public Long sadd(byte[] key, byte[]... members) {
        // Counts only members not already present; duplicates among members are counted once.
        return jedisCluster.sadd(key, members);
    }

    @Override
    public Long srem(byte[] key, byte[]... members) {
        return jedisCluster.srem(key, members);
    }

    @Override
    public Long zcard(byte[] key) {
        return jedisCluster.zcard(key);
    }

    @Override
    public Set<byte[]> zrange(byte[] key, long start, long stop) {
        return jedisCluster.zrange(key, start, stop);
    }

    @Override
    public Double zscore(byte[] key, byte[] member) {
        return jedisCluster.zscore(key, member);
    }

    @Override
    public Long zadd(byte[] key, double score, byte[] member) {
        // Returns 1 for a new member, 0 when only the score of an existing member changed.
        return jedisCluster.zadd(key, score, member);
    }

    @Override
    public Long zadd(byte[] key, Map<byte[], Double> scoreMembers) {
        return jedisCluster.zadd(key, scoreMembers);
    }

    @Override
    public Long zrem(byte[] key, byte[]... members) {
        return jedisCluster.zrem(key, members);
    }

    @Override
    public Long zremrangeByRank(byte[] key, long start, long stop) {
        // Ranks are 0-based and inclusive in ascending score order; zremrangeByRank(k, 0, -11)
        // keeps only the ten highest-scored members.
        return jedisCluster.zremrangeByRank(key, start, stop);
    }

    @Override
    public Object eval(byte[] script, List<byte[]> keys, List<byte[]> args) {
        // All keys passed must share one hash slot, since the script runs on a single node.
        return jedisCluster.eval(script, keys, args);
    }

    @Override
    public FineScanResult<Map.Entry<byte[], byte[]>> hscan(byte[] key, byte[] cursor, FineScanParams params) {
        // One HSCAN step: the caller keeps the returned cursor and calls again until it is "0".
        return toResult(jedisCluster.hscan(key, cursor, toParams(params)));
    }

    @Override
    public FineScanResult<byte[]> sscan(byte[] key, byte[] cursor, FineScanParams params) {
        return toResult(jedisCluster.sscan(key, cursor, toParams(params)));
    }

    @Override
    public FineScanResult<String> scan(FineScanParams params) {
        // Loops until the cursor returns to "0", so one call returns all matching keys; batches of
        // 3 keys with cursor "17" then 2 keys with cursor "0" give 5 keys.
        ScanParams scanParams = toParams(params);
        List<String> keys = new ArrayList<>();
        String cursor = ScanParams.SCAN_POINTER_START;
        do {
            ScanResult<String> result = jedisCluster.scan(cursor, scanParams);
            keys.addAll(result.getResult());
            cursor = result.getCursor();
        } while (!ScanParams.SCAN_POINTER_START.equals(cursor));
        // The returned cursor is the start value, so a caller looping on it stops after one call.
        return new FineScanResult<>(ScanParams.SCAN_POINTER_START, keys);
    }

    @Override
    public FineStoreTransaction multi() {
        // A fresh wrapper per call around the shared client; it opens nothing, so multi costs no
        // connection and leaves nothing to close.
        return new FineStoreTransaction() {
            @Override
            public void hset(byte[] key, byte[] field, byte[] value) {
                // Sent to the cluster at once, in call order; no result is kept.
                jedisCluster.hset(key, field, value);
            }

            @Override
            public void hset(String key, String field, String value) {
                jedisCluster.hset(key, field, value);
            }

            @Override
            public void hdel(byte[] key, byte[]... fields) {
                jedisCluster.hdel(key, fields);
            }

            @Override
            public void hdel(String key, String... fields) {
                jedisCluster.hdel(key, fields);
            }

            @Override
            public void sadd(String key, String... members) {
                jedisCluster.sadd(key, members);
            }

            @Override
            public void srem(String key, String... members) {
                jedisCluster.srem(key, members);
            }

            @Override
            public void del(String key) {
                jedisCluster.del(key);
            }

            @Override
            public void exec() {
                // already applied
            }

            @Override
            public void discard() {
                // writes were applied immediately and cannot be undone
            }
        };
    }

    @Override
    public void close() {
        // shared by all callers
    }

    /**
     * 关闭集群连接
     */
    public void destroy() {
        // Only this method closes the shared JedisCluster, releasing its node pools; close, called
        // after each borrowed use, must leave it open.
        jedisCluster.close();
    }
}
