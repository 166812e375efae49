/*
 * Adapts the Store interface onto FineStore instances obtained from a supplier. query returns the
 * read operations and update returns the write operations. Every operation goes through execute,
 * which fetches a store, runs the matching FineStore call and closes the store in a finally block.
 * The scan-style reads also convert parameters and results between the two FineScanParams and
 * FineScanResult families.
 */
package com.fr.collections.adapter.store;

import com.fr.cbb.cluster.collections.params.FineScanParams;
import com.fr.cbb.cluster.collections.params.FineScanResult;
import com.fr.cbb.cluster.collections.store.Store;
import com.fr.store.impl.accessor.api.FineStore;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class FrStoreAdapter implements Store {

    /**
     * Called once per operation; the adapter itself keeps no store between calls.
     */
    private Supplier<FineStore> frStoreSupplier;

    public FrStoreAdapter(Supplier<FineStore> frStoreSupplier) {
        this.frStoreSupplier = frStoreSupplier;
    }

    /**
     * Runs one operation against a freshly supplied store and returns its result unchanged, null
     * included; a null store raises a RuntimeException before any call, and the function's own
     * exceptions propagate after the store is closed.
     */
    private <T> T execute(Function<FineStore, T> function) {
        FineStore store = frStoreSupplier.get();
        if (store == null) {
            throw new RuntimeException("Redis pool connection error");
        }
        try {
            return function.apply(store);
        } finally {
            // Runs after the function's value has been computed, and also when the function
            // throws.
            store.close();
        }
    }


    @Override
    public Query query(@NotNull String name) {
        // A new anonymous Query per call; each method is a single delegation through execute, so
        // every read holds a store only for its own duration.
        return new Query() {
            @Override
            public Boolean exists(byte[] key) {
                return execute(store -> store.exists(key));
            }

            @Override
            public Long llen(byte[] key) {
                return execute(store -> store.llen(key));
            }

            // The index is forwarded unchanged; how negative or out-of-range values behave is
            // decided by FineStore.
            @Override
            public byte[] lindex(byte[] key, long index) {
                return execute(store -> store.lindex(key, index));
            }

            @Override
            public List<byte[]> lrange(byte[] key, long start, long stop) {
                // start and stop are forwarded as given, with the same range rules as the store
                // applies.
                return execute(store -> store.lrange(key, start, stop));
            }

            @Override
            public Long hlen(byte[] key) {
                return execute(store -> store.hlen(key));
            }

            @Override
            public Boolean hexists(byte[] key, byte[] field) {
                return execute(store -> store.hexists(key, field));
            }

            @Override
            public byte[] hget(byte[] key, byte[] field) {
                return execute(store -> store.hget(key, field));
            }

            @Override
            public Map<byte[], byte[]> hgetAll(byte[] key) {
                return execute(store -> store.hgetAll(key));
            }

            @Override
            public Set<byte[]> hkeys(byte[] key) {
                return execute(store -> store.hkeys(key));
            }

            @Override
            public FineScanResult<Map.Entry<byte[], byte[]>> hscan(byte[] key, byte[] cursor, FineScanParams params) {
                // Copies match key and count into the store's parameter type inside the lambda, so
                // a null params fails after the store is fetched, which is still closed; cursor
                // and result are then rewrapped into the Store interface's result type.
                com.fr.collections.cluster.params.FineScanResult<Map.Entry<byte[], byte[]>> result = execute(store -> store.hscan(key, cursor,
                        new com.fr.collections.cluster.params.FineScanParams(params.getMatchKey(), params.getCount())));
                return new FineScanResult<>(result.getCursor(), result.getResult());
            }

            @Override
            public Long scard(byte[] key) {
                return execute(store -> store.scard(key));
            }

            @Override
            public Boolean sismember(byte[] key, byte[] member) {
                return execute(store -> store.sismember(key, member));
            }

            @Override
            public Set<byte[]> smembers(byte[] key) {
                return execute(store -> store.smembers(key));
            }

            @Override
            public FineScanResult<String> scan(FineScanParams params) {
                // Same conversion as hscan, but over keys with no key or cursor argument.
                com.fr.collections.cluster.params.FineScanResult<String> result = execute(store -> store.scan(new com.fr.collections.cluster.params.FineScanParams(params.getMatchKey(), params.getCount())));
                return new FineScanResult<>(result.getCursor(), result.getResult());
            }

            @Override
            public FineScanResult<byte[]> sscan(byte[] key, byte[] cursor, FineScanParams params) {
                // Same conversion as hscan, for the members of one set.
                com.fr.collections.cluster.params.FineScanResult<byte[]> result = execute(store -> store.sscan(key, cursor, new com.fr.collections.cluster.params.FineScanParams(params.getMatchKey(), params.getCount())));
                return new FineScanResult<>(result.getCursor(), result.getResult());
            }


            @Override
            public Long zcard(byte[] key) {
                return execute(store -> store.zcard(key));
            }

            @Override
            public Set<byte[]> zrange(byte[] key, long start, long stop) {
                return execute(store -> store.zrange(key, start, stop));
            }

            @Override
            public Double zscore(byte[] key, byte[] member) {
                return execute(store -> store.zscore(key, member));
            }

            @Override
            public byte[] get(byte[] key) {
                return execute(store -> store.get(key));
            }

            @Override
            public Object eval(byte[] script, List<byte[]> keys, List<byte[]> args) {
                // Script, keys and args pass through untouched; the returned object's type is
                // whatever the store produces.
                return execute(store -> store.eval(script, keys, args));
            }
        };
    }

    @Override
    public Update update(@NotNull String name) {
        // Writes follow the same pattern as reads: a new Update per call and one supplied store
        // per operation.
        return new Update() {

            @Override
            public Long del(byte[] key) {
                return execute(store -> store.del(key));
            }

            @Override
            public byte[] lpop(byte[] key) {
                return execute(store -> store.lpop(key));
            }

            @Override
            public String ltrim(byte[] key, long start, long stop) {
                return execute(store -> store.ltrim(key, start, stop));
            }

            @Override
            public Long lrem(byte[] key, long count, byte[] value) {
                return execute(store -> store.lrem(key, count, value));
            }

            @Override
            public Long rpush(byte[] key, byte[]... values) {
                // The varargs array is handed to the store as one array, so all values go in a
                // single store call.
                return execute(store -> store.rpush(key, values));
            }

            @Override
            public String hmset(byte[] key, Map<byte[], byte[]> hash) {
                return execute(store -> store.hmset(key, hash));
            }

            @Override
            public Long sadd(byte[] key, byte[]... members) {
                return execute(store -> store.sadd(key, members));
            }

            @Override
            public Long srem(byte[] key, byte[]... members) {
                return execute(store -> store.srem(key, members));
            }

            @Override
            public Long zadd(byte[] key, double score, byte[] member) {
                // Single-member form; the overload below adds many members in one store call.
                return execute(store -> store.zadd(key, score, member));
            }

            @Override
            public Long zadd(byte[] key, Map<byte[], Double> scoreMembers) {
                return execute(store -> store.zadd(key, scoreMembers));
            }

            @Override
            public Long zrem(byte[] key, byte[]... members) {
                 return execute(store -> store.zrem(key, members));
            }

            @Override
            public Long zremrangeByRank(byte[] key, long start, long stop) {
                return execute(store -> store.zremrangeByRank(key, start, stop));
            }

            @Override
            public String set(byte[] key, byte[] value) {
                return execute(store -> store.set(key, value));
            }

            @Override
            public Long decr(byte[] key) {
                // Counter operations return the store's numeric result directly, without local
                // caching.
                return execute(store -> store.decr(key));
            }

            @Override
            public Long incrBy(byte[] key, long increment) {
                return execute(store -> store.incrBy(key, increment));
            }

            @Override
            public Long incr(byte[] key) {
                return execute(store -> store.incr(key));
            }

            @Override
            public byte[] getSet(byte[] key, byte[] value) {
                // Returns whatever the store reports as the previous value, which may be null.
                return execute(store -> store.getSet(key, value));
            }

            @Override
            public Object eval(byte[] script, List<byte[]> keys, List<byte[]> args) {
                // Delegates exactly like the eval on Query, so scripts can run through either
                // view.
                return execute(store -> store.eval(script, keys, args));
            }
        };
    }
}
