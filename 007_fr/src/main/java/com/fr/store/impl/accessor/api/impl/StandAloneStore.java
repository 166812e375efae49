/*
 * Implements FineStore on one Jedis connection leased from a standalone or sentinel pool; each
 * call is a single command on that connection, and a Jedis connection is not meant for concurrent
 * use by several threads. scan gathers all batches into one result, and multi issues MULTI so
 * later writes are queued on this connection until exec or discard.
 */
package com.fr.store.impl.accessor.api.impl;

import com.fr.collections.cluster.params.FineScanParams;
import com.fr.collections.cluster.params.FineScanResult;
import com.fr.store.impl.accessor.api.FineStoreTransaction;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.BinaryJedisPubSub;
import com.fr.third.redis.clients.jedis.JedisPubSub;
import com.fr.third.redis.clients.jedis.ScanParams;
import com.fr.third.redis.clients.jedis.ScanResult;
import com.fr.third.redis.clients.jedis.Transaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 单机或哨兵模式下的一个连接, close 时归还连接池
 */
public class StandAloneStore extends FineStoreAdapter {

    /**
     * Owned until close; after that the pool can hand the connection to another caller, so the
     * store must not be used again.
     */
    private final Jedis jedis;

    public StandAloneStore(Jedis jedis) {
        this.jedis = jedis;
    }

    @Override
    public Set<String> smembers(String key) {
        return jedis.smembers(key);
    }

    @Override
    public String hget(String key, String field) {
        return jedis.hget(key, field);
    }

    @Override
    public Long hset(String key, String field, String value) {
        return jedis.hset(key, field, value);
    }

    @Override
    public Map<String, String> hgetAll(String key) {
        return jedis.hgetAll(key);
    }

    @Override
    public Long hlen(String key) {
        return jedis.hlen(key);
    }

    @Override
    public Long sadd(String key, String... members) {
        return jedis.sadd(key, members);
    }

    @Override
    public Long del(String key) {
        return jedis.del(key);
    }

    @Override
    public Object eval(String script, int keyCount, String... params) {
        // The first keyCount params become KEYS and the rest ARGV; eval(s, 2, "a", "b", "x")
        // passes two keys and one argument.
        return jedis.eval(script, keyCount, params);
    }

    @Override
    public void subscribe(JedisPubSub pubSub, String... channels) {
        // While subscribed, this connection accepts only subscription commands, so it should be a
        // store borrowed just for listening.
        jedis.subscribe(pubSub, channels);
    }

    @Override
    public void subscribe(BinaryJedisPubSub pubSub, byte[]... channels) {
        jedis.subscribe(pubSub, channels);
    }

    @Override
    public Long publish(byte[] channel, byte[] message) {
        // Returns how many subscribers received the message; 0 when nobody listens.
        return jedis.publish(channel, message);
    }

    @Override
    public Boolean exists(byte[] key) {
        return jedis.exists(key);
    }

    @Override
    public byte[] get(byte[] key) {
        return jedis.get(key);
    }

    @Override
    public String set(byte[] key, byte[] value) {
        return jedis.set(key, value);
    }

    @Override
    public String setex(byte[] key, long seconds, byte[] value) {
        // Value and time-to-live are set by one command, so the key never exists here without its
        // expiry.
        return jedis.setex(key, seconds, value);
    }

    @Override
    public byte[] getSet(byte[] key, byte[] value) {
        // Atomic swap: returns the old value, or null when the key was absent.
        return jedis.getSet(key, value);
    }

    @Override
    public Long append(byte[] key, byte[] value) {
        return jedis.append(key, value);
    }

    @Override
    public Long del(byte[] key) {
        return jedis.del(key);
    }

    @Override
    public Long incr(byte[] key) {
        return jedis.incr(key);
    }

    @Override
    public Long incrBy(byte[] key, long increment) {
        // A missing key counts as 0: incrBy(k, 10) then incrBy(k, -3) leaves 7; a non-integer
        // value gets an error reply.
        return jedis.incrBy(key, increment);
    }

    @Override
    public Long decr(byte[] key) {
        return jedis.decr(key);
    }

    @Override
    public Long llen(byte[] key) {
        return jedis.llen(key);
    }

    @Override
    public byte[] lindex(byte[] key, long index) {
        // Index -1 is the last element; an index outside the list returns null.
        return jedis.lindex(key, index);
    }

    @Override
    public List<byte[]> lrange(byte[] key, long start, long stop) {
        // Inclusive range: lrange(k, 0, 9) returns up to the first ten elements, lrange(k, 0, -1)
        // all of them.
        return jedis.lrange(key, start, stop);
    }

    @Override
    public String lset(byte[] key, long index, byte[] value) {
        return jedis.lset(key, index, value);
    }

    @Override
    public Long lrem(byte[] key, long count, byte[] value) {
        // count 0 removes every equal element; positive scans from the head, negative from the
        // tail, stopping after |count| removals.
        return jedis.lrem(key, count, value);
    }

    @Override
    public String ltrim(byte[] key, long start, long stop) {
        // Keeps start..stop inclusive and deletes the rest; an empty range deletes the key.
        return jedis.ltrim(key, start, stop);
    }

    @Override
    public byte[] lpop(byte[] key) {
        // Returns null when the list is empty or missing.
        return jedis.lpop(key);
    }

    @Override
    public byte[] rpop(byte[] key) {
        return jedis.rpop(key);
    }

    @Override
    public Long lpush(byte[] key, byte[]... values) {
        return jedis.lpush(key, values);
    }

    @Override
    public Long rpush(byte[] key, byte[]... values) {
        // Appends values in order, so rpush(k, a, b) leaves a before b at the tail; returns the
        // new length.
        return jedis.rpush(key, values);
    }

    @Override
    public Long hlen(byte[] key) {
        return jedis.hlen(key);
    }

    @Override
    public Boolean hexists(byte[] key, byte[] field) {
        return jedis.hexists(key, field);
    }

    @Override
    public byte[] hget(byte[] key, byte[] field) {
        return jedis.hget(key, field);
    }

    @Override
    public List<byte[]> hmget(byte[] key, byte[]... fields) {
        return jedis.hmget(key, fields);
    }

    @Override
    public Long hset(byte[] key, byte[] field, byte[] value) {
        return jedis.hset(key, field, value);
    }

    @Override
    public Long hsetnx(byte[] key, byte[] field, byte[] value) {
        // Returns 1 only when the field was new; an existing field is left unchanged and 0 is
        // returned.
        return jedis.hsetnx(key, field, value);
    }

    @Override
    public String hmset(byte[] key, Map<byte[], byte[]> hash) {
        // Writes all given fields in one command; Redis replies OK.
        return jedis.hmset(key, hash);
    }

    @Override
    public Long hdel(byte[] key, byte[]... fields) {
        return jedis.hdel(key, fields);
    }

    @Override
    public Map<byte[], byte[]> hgetAll(byte[] key) {
        return jedis.hgetAll(key);
    }

    @Override
    public Set<byte[]> hkeys(byte[] key) {
        return jedis.hkeys(key);
    }

    @Override
    public List<byte[]> hvals(byte[] key) {
        // Copied into a new ArrayList so the result is a List the caller owns.
        return new ArrayList<>(jedis.hvals(key));
    }

    @Override
    public Long scard(byte[] key) {
        return jedis.scard(key);
    }

    @Override
    public Boolean sismember(byte[] key, byte[] member) {
        return jedis.sismember(key, member);
    }

    @Override
    public Set<byte[]> smembers(byte[] key) {
        return jedis.smembers(key);
    }

    @Override
    public Long sadd(byte[] key, byte[]... members) {
        // Returns the count of members actually added; ones already in the set are not counted.
        return jedis.sadd(key, members);
    }

    @Override
    public Long srem(byte[] key, byte[]... members) {
        return jedis.srem(key, members);
    }

    @Override
    public Long zcard(byte[] key) {
        return jedis.zcard(key);
    }

    @Override
    public Set<byte[]> zrange(byte[] key, long start, long stop) {
        return jedis.zrange(key, start, stop);
    }

    @Override
    public Double zscore(byte[] key, byte[] member) {
        return jedis.zscore(key, member);
    }

    @Override
    public Long zadd(byte[] key, double score, byte[] member) {
        // 1 when member is new, 0 when only its score was updated.
        return jedis.zadd(key, score, member);
    }

    @Override
    public Long zadd(byte[] key, Map<byte[], Double> scoreMembers) {
        return jedis.zadd(key, scoreMembers);
    }

    @Override
    public Long zrem(byte[] key, byte[]... members) {
        return jedis.zrem(key, members);
    }

    @Override
    public Long zremrangeByRank(byte[] key, long start, long stop) {
        // 0-based inclusive ranks in ascending score order; zremrangeByRank(k, 0, 0) drops the
        // lowest-scored member.
        return jedis.zremrangeByRank(key, start, stop);
    }

    @Override
    public Object eval(byte[] script, List<byte[]> keys, List<byte[]> args) {
        return jedis.eval(script, keys, args);
    }

    @Override
    public FineScanResult<Map.Entry<byte[], byte[]>> hscan(byte[] key, byte[] cursor, FineScanParams params) {
        // Single HSCAN step; repeat with the returned cursor until it is "0", and expect that an
        // element may be seen more than once.
        return toResult(jedis.hscan(key, cursor, toParams(params)));
    }

    @Override
    public FineScanResult<byte[]> sscan(byte[] key, byte[] cursor, FineScanParams params) {
        return toResult(jedis.sscan(key, cursor, toParams(params)));
    }

    @Override
    public FineScanResult<String> scan(FineScanParams params) {
        ScanParams scanParams = toParams(params);
        List<String> keys = new ArrayList<>();
        String cursor = ScanParams.SCAN_POINTER_START;
        do {
            // Each SCAN returns a batch and the next cursor; the loop ends when Redis hands back
            // "0", so "0" then "42" then "0" takes two calls.
            ScanResult<String> result = jedis.scan(cursor, scanParams);
            keys.addAll(result.getResult());
            cursor = result.getCursor();
        } while (!ScanParams.SCAN_POINTER_START.equals(cursor));
        // All keys are in one list, so the cursor returned is the start value and callers need no
        // loop.
        return new FineScanResult<>(ScanParams.SCAN_POINTER_START, keys);
    }

    @Override
    public FineStoreTransaction multi() {
        // MULTI puts this connection in transaction mode, so its plain commands cannot be used
        // until exec or discard; TransactionResource therefore reads through another connection.
        final Transaction transaction = jedis.multi();
        return new FineStoreTransaction() {
            @Override
            public void hset(byte[] key, byte[] field, byte[] value) {
                // Queued only; Redis applies it when exec sends EXEC.
                transaction.hset(key, field, value);
            }

            @Override
            public void hset(String key, String field, String value) {
                transaction.hset(key, field, value);
            }

            @Override
            public void hdel(byte[] key, byte[]... fields) {
                transaction.hdel(key, fields);
            }

            @Override
            public void hdel(String key, String... fields) {
                transaction.hdel(key, fields);
            }

            @Override
            public void sadd(String key, String... members) {
                transaction.sadd(key, members);
            }

            @Override
            public void srem(String key, String... members) {
                transaction.srem(key, members);
            }

            @Override
            public void del(String key) {
                transaction.del(key);
            }

            @Override
            public void exec() {
                // Sends EXEC: Redis applies all queued writes together, with no other client's
                // command in between.
                transaction.exec();
            }

            @Override
            public void discard() {
                // Sends DISCARD, dropping every queued write and leaving the connection usable
                // again.
                transaction.discard();
            }
        };
    }

    @Override
    public void close() {
        jedis.close();
    }
}
