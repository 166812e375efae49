package com.fr.cbb.cluster.collections.store;

import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.params.SafeEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Base of every Redis-backed cluster object. The object lives under one Redis key, {@link #name};
 * each operation borrows a {@link Store} from the supplier, runs one command (or one Lua script)
 * and closes the store again, so there is no state kept between calls besides the key.
 * <p>
 * Keys and values go through the {@link Codec}; names, script text and numbers are UTF-8 strings.
 */
public abstract class BaseStoreObject {

    /**
     * Converts a raw Redis reply (usually a Long, or null for nil) to another type.
     */
    @FunctionalInterface
    public interface Convertor<T> {

        /**
         * @param value        the reply
         * @param defaultValue returned when the reply is null
         */
        T convert(Object value, T defaultValue);

        default T convert(Object value) {
            return convert(value, null);
        }
    }

    /**
     * Lua true and numbers other than 0 give true; Lua false (nil reply) gives false unless a
     * default is given. Strings "1"/"true" are also true.
     */
    public static final Convertor<Boolean> BOOLEAN_CONVERTOR = new Convertor<Boolean>() {
        @Override
        public Boolean convert(Object value, Boolean defaultValue) {
            if (value == null) {
                return defaultValue == null ? Boolean.FALSE : defaultValue;
            }
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            if (value instanceof Number) {
                return ((Number) value).longValue() != 0;
            }
            String text = value instanceof byte[] ? SafeEncoder.decode((byte[]) value) : value.toString();
            return "1".equals(text) || "true".equalsIgnoreCase(text) || "OK".equalsIgnoreCase(text);
        }
    };

    /**
     * Numbers are narrowed to int; a nil reply gives 0 unless a default is given.
     */
    public static final Convertor<Integer> INT_CONVERTOR = new Convertor<Integer>() {
        @Override
        public Integer convert(Object value, Integer defaultValue) {
            Long l = LONG_CONVERTOR.convert(value, defaultValue == null ? null : defaultValue.longValue());
            return l == null ? 0 : l.intValue();
        }
    };

    /**
     * Numbers as long; byte[] and String are parsed. A nil reply gives 0 unless a default is given.
     */
    public static final Convertor<Long> LONG_CONVERTOR = new Convertor<Long>() {
        @Override
        public Long convert(Object value, Long defaultValue) {
            if (value == null) {
                return defaultValue == null ? 0L : defaultValue;
            }
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            String text = value instanceof byte[] ? SafeEncoder.decode((byte[]) value) : value.toString();
            return Long.parseLong(text.trim());
        }
    };

    /**
     * RPUSH/SADD style replies: true when the reply is a number above 0.
     */
    public static final Convertor<Boolean> RPUSH_BOOLEAN = (value, defaultValue) -> {
        if (value == null) {
            return defaultValue == null ? Boolean.FALSE : defaultValue;
        }
        return value instanceof Number && ((Number) value).longValue() > 0;
    };

    /**
     * "OK" status replies.
     */
    public static final Convertor<Boolean> OK_BOOLEAN = (value, defaultValue) -> {
        if (value == null) {
            return defaultValue == null ? Boolean.FALSE : defaultValue;
        }
        return "OK".equalsIgnoreCase(value.toString());
    };

    protected final String name;

    protected final byte[] nameBytes;

    protected final Supplier<Store> supplier;

    protected final Codec codec;

    public BaseStoreObject(String name, Supplier<Store> supplier, Codec codec) {
        if (name == null) {
            throw new IllegalArgumentException("[cbb-redis-tool] name can not be null");
        }
        this.name = name;
        this.nameBytes = encodeString(name);
        this.supplier = supplier;
        this.codec = codec;
    }

    /**
     * Key of a derived object: the name followed by the suffix, e.g. "job" and "__lock__" give
     * "job__lock__".
     */
    protected static String suffixName(String name, String suffix) {
        return suffix == null ? name : name + suffix;
    }

    public String getName() {
        return name;
    }

    // region store access

    /**
     * Runs a read command on a freshly borrowed store and closes the store afterwards.
     */
    protected <T> T query(Function<Store.Query, T> function) {
        Store store = borrowStore();
        try {
            return function.apply(store.query(name));
        } finally {
            store.close();
        }
    }

    /**
     * Runs a write command on a freshly borrowed store and closes the store afterwards.
     */
    protected <T> T update(Function<Store.Update, T> function) {
        Store store = borrowStore();
        try {
            return function.apply(store.update(name));
        } finally {
            store.close();
        }
    }

    private Store borrowStore() {
        Store store = supplier.get();
        if (store == null) {
            throw new IllegalStateException("[cbb-redis-tool] no redis connection available for " + name);
        }
        return store;
    }

    // endregion

    // region commands

    protected Boolean exists(byte[] key) {
        return query(q -> q.exists(key));
    }

    protected Long del(byte[] key) {
        return update(u -> u.del(key));
    }

    protected byte[] get(byte[] key) {
        return query(q -> q.get(key));
    }

    protected String set(byte[] key, byte[] value) {
        return update(u -> u.set(key, value));
    }

    protected byte[] getSet(byte[] key, byte[] value) {
        return update(u -> u.getSet(key, value));
    }

    protected Long incr(byte[] key) {
        return update(u -> u.incr(key));
    }

    protected Long incrBy(byte[] key, long increment) {
        return update(u -> u.incrBy(key, increment));
    }

    protected Long decr(byte[] key) {
        return update(u -> u.decr(key));
    }

    protected Long llen(byte[] key) {
        return query(q -> q.llen(key));
    }

    protected byte[] lindex(byte[] key, long index) {
        return query(q -> q.lindex(key, index));
    }

    protected List<byte[]> lrange(byte[] key, long start, long stop) {
        return query(q -> q.lrange(key, start, stop));
    }

    protected byte[] lpop(byte[] key) {
        return update(u -> u.lpop(key));
    }

    protected String ltrim(byte[] key, long start, long stop) {
        return update(u -> u.ltrim(key, start, stop));
    }

    protected Long lrem(byte[] key, long count, byte[] value) {
        return update(u -> u.lrem(key, count, value));
    }

    protected Long rpush(byte[] key, byte[]... values) {
        return update(u -> u.rpush(key, values));
    }

    protected Long hlen(byte[] key) {
        return query(q -> q.hlen(key));
    }

    protected Boolean hexists(byte[] key, byte[] field) {
        return query(q -> q.hexists(key, field));
    }

    protected byte[] hget(byte[] key, byte[] field) {
        return query(q -> q.hget(key, field));
    }

    protected Map<byte[], byte[]> hgetAll(byte[] key) {
        Map<byte[], byte[]> result = query(q -> q.hgetAll(key));
        return result == null ? Collections.emptyMap() : result;
    }

    protected Set<byte[]> hkeys(byte[] key) {
        Set<byte[]> result = query(q -> q.hkeys(key));
        return result == null ? Collections.emptySet() : result;
    }

    protected String hmset(byte[] key, Map<byte[], byte[]> hash) {
        return update(u -> u.hmset(key, hash));
    }

    protected Long scard(byte[] key) {
        return query(q -> q.scard(key));
    }

    protected Boolean sismember(byte[] key, byte[] member) {
        return query(q -> q.sismember(key, member));
    }

    protected Set<byte[]> smembers(byte[] key) {
        Set<byte[]> result = query(q -> q.smembers(key));
        return result == null ? Collections.emptySet() : result;
    }

    protected Long sadd(byte[] key, byte[]... members) {
        return update(u -> u.sadd(key, members));
    }

    protected Long srem(byte[] key, byte[]... members) {
        return update(u -> u.srem(key, members));
    }

    protected Long zcard(byte[] key) {
        return query(q -> q.zcard(key));
    }

    protected Set<byte[]> zrange(byte[] key, long start, long stop) {
        Set<byte[]> result = query(q -> q.zrange(key, start, stop));
        return result == null ? Collections.emptySet() : result;
    }

    protected Double zscore(byte[] key, byte[] member) {
        return query(q -> q.zscore(key, member));
    }

    protected Long zadd(byte[] key, double score, byte[] member) {
        return update(u -> u.zadd(key, score, member));
    }

    protected Long zadd(byte[] key, Map<byte[], Double> scoreMembers) {
        if (scoreMembers == null || scoreMembers.isEmpty()) {
            return 0L;
        }
        return update(u -> u.zadd(key, scoreMembers));
    }

    protected Long zrem(byte[] key, byte[]... members) {
        return update(u -> u.zrem(key, members));
    }

    protected Long zremrangeByRank(byte[] key, long start, long stop) {
        return update(u -> u.zremrangeByRank(key, start, stop));
    }

    /**
     * Runs a Lua script. Scripts may write, so they go through the update side of the store.
     */
    protected Object eval(byte[] script, List<byte[]> keys, List<byte[]> args) {
        List<byte[]> k = keys == null ? Collections.emptyList() : keys;
        List<byte[]> a = args == null ? Collections.emptyList() : args;
        return update(u -> u.eval(script, k, a));
    }

    /**
     * Runs a Lua script whose first {@code keyCount} params are keys and the rest arguments.
     */
    protected Object eval(byte[] script, int keyCount, byte[]... params) {
        List<byte[]> all = params == null ? Collections.emptyList() : Arrays.asList(params);
        int count = Math.max(0, Math.min(keyCount, all.size()));
        return eval(script, new ArrayList<>(all.subList(0, count)), new ArrayList<>(all.subList(count, all.size())));
    }

    // endregion

    // region encoding

    protected void checkKey(Object key) {
        if (key == null) {
            throw new NullPointerException("[cbb-redis-tool] key can not be null");
        }
    }

    protected void checkValue(Object value) {
        if (value == null) {
            throw new NullPointerException("[cbb-redis-tool] value can not be null");
        }
    }

    protected byte[] encodeKey(Object key) {
        return codec.encode(key);
    }

    protected Object decodeKey(byte[] bytes) {
        return bytes == null ? null : codec.decode(bytes);
    }

    protected byte[] encodeValue(Object value) {
        return codec.encode(value);
    }

    protected Object decodeValue(byte[] bytes) {
        return bytes == null ? null : codec.decode(bytes);
    }

    /**
     * Decodes each element, keeping the order of the collection.
     */
    @SuppressWarnings("unchecked")
    protected <T> List<T> decodeValues(Collection<byte[]> values) {
        if (values == null) {
            return new ArrayList<>();
        }
        List<T> result = new ArrayList<>(values.size());
        for (byte[] value : values) {
            result.add((T) decodeValue(value));
        }
        return result;
    }

    /**
     * Encodes each element with the value codec.
     */
    protected List<byte[]> encodeParameters(Collection<?> values) {
        List<byte[]> result = new ArrayList<>(values.size());
        for (Object value : values) {
            result.add(encodeValue(value));
        }
        return result;
    }

    public static byte[] encodeString(String str) {
        return SafeEncoder.encode(str);
    }

    public static String decodeString(byte[] bytes) {
        return SafeEncoder.decode(bytes);
    }

    public static byte[] encodeLong(long value) {
        return SafeEncoder.encode(Long.toString(value));
    }

    public static byte[] encodeInt(int value) {
        return SafeEncoder.encode(Integer.toString(value));
    }

    /**
     * Parses a decimal reply; a missing value gives 0.
     */
    public static Long decodeLong(byte[] bytes) {
        if (bytes == null) {
            return 0L;
        }
        return Long.parseLong(SafeEncoder.decode(bytes).trim());
    }

    /**
     * Null stays null (a nil script reply); other numbers are true unless 0.
     */
    public static Boolean castLongToBoolean(Object value) {
        if (value == null) {
            return null;
        }
        return BOOLEAN_CONVERTOR.convert(value, Boolean.FALSE);
    }

    // endregion
}
