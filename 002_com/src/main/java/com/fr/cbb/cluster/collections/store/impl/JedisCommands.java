/*
 * Adapts one Jedis connection to both Store.Query and Store.Update, so reads and writes for an
 * operation share that connection. Most methods hand their arguments straight to the matching
 * binary Jedis command and return its reply unchanged. The scan methods differ: toScanParams turns
 * FineScanParams into Jedis ScanParams, startCursor supplies the first cursor, and each Jedis
 * ScanResult is rewrapped as a FineScanResult. hscan and sscan return a single page plus a cursor,
 * while scan walks every page itself.
 */
package com.fr.cbb.cluster.collections.store.impl;

import com.fr.cbb.cluster.collections.params.FineScanParams;
import com.fr.cbb.cluster.collections.params.FineScanResult;
import com.fr.cbb.cluster.collections.params.SafeEncoder;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.third.redis.clients.jedis.Jedis;
import com.fr.third.redis.clients.jedis.ScanParams;
import com.fr.third.redis.clients.jedis.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Query and update commands run on one Jedis connection. The connection is not closed here.
 */
public class JedisCommands implements Store.Query, Store.Update {

    /**
     * Every command on this object runs on this one connection.
     */
    private final Jedis jedis;

    public JedisCommands(Jedis jedis) {
        this.jedis = jedis;
    }

    public Jedis getJedis() {
        return jedis;
    }

    /**
     * A new ScanParams is built on each call; a null params object leaves it empty, so Redis
     * applies no MATCH filter and its own default COUNT.
     */
    private static ScanParams toScanParams(FineScanParams params) {
        ScanParams scanParams = new ScanParams();
        if (params != null) {
            if (params.getMatchKey() != null) {
                scanParams.match(params.getMatchKey());
            }
            // A count of zero or below counts as unset and no COUNT is sent; for example, count 0
            // falls back to the server default.
            if (params.getCount() > 0) {
                scanParams.count(params.getCount());
            }
        }
        return scanParams;
    }

    /**
     * A null cursor starts a new iteration from the library's start pointer; any other cursor is
     * passed on as given, normally the one returned by the previous page.
     */
    private static byte[] startCursor(byte[] cursor) {
        return cursor == null ? ScanParams.SCAN_POINTER_START_BINARY : cursor;
    }

    // region query

    @Override
    public Boolean exists(byte[] key) {
        return jedis.exists(key);
    }

    @Override
    public Long llen(byte[] key) {
        return jedis.llen(key);
    }

    @Override
    public byte[] lindex(byte[] key, long index) {
        return jedis.lindex(key, index);
    }

    @Override
    public List<byte[]> lrange(byte[] key, long start, long stop) {
        return jedis.lrange(key, start, stop);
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
    public Map<byte[], byte[]> hgetAll(byte[] key) {
        return jedis.hgetAll(key);
    }

    @Override
    public Set<byte[]> hkeys(byte[] key) {
        return jedis.hkeys(key);
    }

    @Override
    public FineScanResult<Map.Entry<byte[], byte[]>> hscan(byte[] key, byte[] cursor, FineScanParams params) {
        // Only one page is fetched; to continue, the caller passes the returned cursor back in
        // until it is the end cursor.
        ScanResult<Map.Entry<byte[], byte[]>> result = jedis.hscan(key, startCursor(cursor), toScanParams(params));
        return new FineScanResult<>(result.getCursor(), result.getResult());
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
    public FineScanResult<String> scan(FineScanParams params) {
        ScanParams scanParams = toScanParams(params);
        List<String> keys = new ArrayList<>();
        // Each call starts over from the beginning and gathers all matching keys in memory before
        // returning.
        byte[] cursor = ScanParams.SCAN_POINTER_START_BINARY;
        do {
            // A page can be empty while the scan is still running, because COUNT is only a hint,
            // and Redis SCAN may return the same key on more than one page, so the list can hold
            // duplicates.
            ScanResult<byte[]> page = jedis.scan(cursor, scanParams);
            for (byte[] key : page.getResult()) {
                // Keys are decoded to strings here, unlike hscan and sscan, which keep raw bytes.
                keys.add(SafeEncoder.decode(key));
            }
            cursor = page.getCursorAsBytes();
        } while (!FineScanResult.END_CURSOR.equals(SafeEncoder.decode(cursor)));
        return new FineScanResult<>(FineScanResult.END_CURSOR, keys);
    }

    @Override
    public FineScanResult<byte[]> sscan(byte[] key, byte[] cursor, FineScanParams params) {
        ScanResult<byte[]> result = jedis.sscan(key, startCursor(cursor), toScanParams(params));
        return new FineScanResult<>(result.getCursor(), result.getResult());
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
    public byte[] get(byte[] key) {
        return jedis.get(key);
    }

    @Override
    public Object eval(byte[] script, List<byte[]> keys, List<byte[]> args) {
        // This one method serves as eval for both the Query and Update interfaces; the reply's
        // type depends on what the script returns.
        return jedis.eval(script, keys, args);
    }

    // endregion

    // region update

    @Override
    public Long del(byte[] key) {
        // The update methods forward to Jedis the same way; counts and status replies come back
        // unchanged.
        return jedis.del(key);
    }

    @Override
    public byte[] lpop(byte[] key) {
        return jedis.lpop(key);
    }

    @Override
    public String ltrim(byte[] key, long start, long stop) {
        return jedis.ltrim(key, start, stop);
    }

    @Override
    public Long lrem(byte[] key, long count, byte[] value) {
        return jedis.lrem(key, count, value);
    }

    @Override
    public Long rpush(byte[] key, byte[]... values) {
        return jedis.rpush(key, values);
    }

    @Override
    public String hmset(byte[] key, Map<byte[], byte[]> hash) {
        return jedis.hmset(key, hash);
    }

    @Override
    public Long sadd(byte[] key, byte[]... members) {
        return jedis.sadd(key, members);
    }

    @Override
    public Long srem(byte[] key, byte[]... members) {
        return jedis.srem(key, members);
    }

    @Override
    public Long zadd(byte[] key, double score, byte[] member) {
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
        // Ranks are zero-based, and negative values count from the highest score, as in Redis.
        return jedis.zremrangeByRank(key, start, stop);
    }

    @Override
    public String set(byte[] key, byte[] value) {
        return jedis.set(key, value);
    }

    @Override
    public Long decr(byte[] key) {
        return jedis.decr(key);
    }

    @Override
    public Long incrBy(byte[] key, long increment) {
        return jedis.incrBy(key, increment);
    }

    @Override
    public Long incr(byte[] key) {
        return jedis.incr(key);
    }

    @Override
    public byte[] getSet(byte[] key, byte[] value) {
        // The previous value is returned, or null when the key did not exist.
        return jedis.getSet(key, value);
    }

    // endregion
}
