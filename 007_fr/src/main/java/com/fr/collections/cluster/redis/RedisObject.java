/*
 * Base for objects stored under a single key, with one helper per store command. Each helper
 * borrows a pooled connection through execute and returns it afterwards. Keys and values are
 * converted with one shared serializer, and null keys or values are rejected before any command is
 * sent. BaseIterator turns cursor scans into a standard Iterator, fetching one page at a time.
 */
package com.fr.collections.cluster.redis;

import com.fr.cbb.cluster.collections.params.SafeEncoder;
import com.fr.collections.cluster.client.StoreCollectionsClient;
import com.fr.collections.cluster.params.FineScanParams;
import com.fr.collections.cluster.params.FineScanResult;
import com.fr.serialization.Serializer;
import com.fr.serialization.SerializerHelper;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Function;

/**
 * 状态服务器上的对象, 存在一个键 {@link #name} 下. 每次操作从连接池取一个连接, 执行一条命令(或一个脚本)后归还.
 * 键和值用客户端配置的序列化器编码, 名字、脚本和数字按 UTF-8 字符串编码.
 */
public abstract class RedisObject {

    /**
     * 脚本成功时的整数回复
     */
    protected static final Object RET_SUCCESS_OBJ = 1L;

    protected final String name;

    /**
     * Encoded once in the constructor so that commands can reuse the key bytes.
     */
    protected final byte[] nameBytes;

    protected final StoreCollectionsClient client;

    protected final FineStorePool storePool;

    protected final MapCodec codec;

    public RedisObject(String name, StoreCollectionsClient client, FineStorePool storePool) {
        // Checked before encodeString, so a null name fails with a clear message.
        if (name == null) {
            throw new IllegalArgumentException("name can not be null");
        }
        this.name = name;
        this.nameBytes = encodeString(name);
        this.client = client;
        this.storePool = storePool;
        // The serializer is taken from the client's config once, when the object is built.
        this.codec = new MapCodec(client.getConfig().getCodec());
    }

    public String getName() {
        return name;
    }

    protected String getScriptById(String id) {
        return client.getScriptById(id);
    }

    /**
     * 取一个连接执行, 执行完关闭连接
     */
    protected <T> T execute(Function<FineStore, T> function) {
        // Taken outside the try; the finally block closes the store even when the function throws.
        // The function must not keep the store after it returns.
        FineStore store = storePool.getResource();
        try {
            return function.apply(store);
        } finally {
            store.close();
        }
    }

    protected Long del(byte[] key) {
        return execute(s -> s.del(key));
    }

    protected Long hlen(byte[] key) {
        return execute(s -> s.hlen(key));
    }

    protected boolean hexists(byte[] key, byte[] field) {
        // A null reply counts as false.
        return Boolean.TRUE.equals(execute(s -> s.hexists(key, field)));
    }

    protected byte[] hget(byte[] key, byte[] field) {
        return execute(s -> s.hget(key, field));
    }

    protected String hmset(byte[] key, Map<byte[], byte[]> hash) {
        return execute(s -> s.hmset(key, hash));
    }

    protected FineScanResult<Map.Entry<byte[], byte[]>> hscan(byte[] key, byte[] cursor, FineScanParams params) {
        return execute(s -> s.hscan(key, cursor, params));
    }

    /**
     * 执行脚本, 前 keyCount 个参数是键, 其余是参数
     */
    protected Object eval(byte[] script, int keyCount, byte[]... params) {
        // keyCount is clamped to the range from 0 to the number of params. With keyCount 1 and
        // params [k, a1, a2], keys is [k] and args is [a1, a2]; with keyCount 5 and three params,
        // all three are keys; null params gives two empty lists.
        List<byte[]> all = params == null ? Collections.emptyList() : Arrays.asList(params);
        int count = Math.max(0, Math.min(keyCount, all.size()));
        // Copied into new lists, because subList and Arrays.asList are views backed by the params
        // array.
        List<byte[]> keys = new ArrayList<>(all.subList(0, count));
        List<byte[]> args = new ArrayList<>(all.subList(count, all.size()));
        return execute(s -> s.eval(script, keys, args));
    }

    protected void checkKey(Object key) {
        if (key == null) {
            throw new NullPointerException("key can not be null");
        }
    }

    protected void checkValue(Object value) {
        if (value == null) {
            throw new NullPointerException("value can not be null");
        }
    }

    protected byte[] encodeValue(Object value, Serializer<Object> encoder) {
        try {
            return SerializerHelper.serialize(value, encoder);
        } catch (Exception e) {
            // Any serialization failure is rethrown as IllegalArgumentException naming the value's
            // class, or "null" when the value is null.
            throw new IllegalArgumentException("Cannot encode " + (value == null ? null : value.getClass().getName()), e);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> T decodeValue(byte[] bytes, Serializer<Object> decoder) {
        // A missing field arrives as null and is returned as null without calling the
        // deserializer.
        if (bytes == null) {
            return null;
        }
        try {
            // The cast is unchecked, so a type mismatch shows up only where the caller uses the
            // result.
            return (T) SerializerHelper.deserialize(bytes, decoder);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot decode value of " + name, e);
        }
    }

    protected static byte[] encodeString(String str) {
        return SafeEncoder.encode(str);
    }

    /**
     * 游标等数字参数, 按无符号十进制编码
     */
    protected static byte[] encodeLongParameter(long value) {
        // Unsigned, so -1 encodes as "18446744073709551615", which matches the parseUnsignedLong
        // used in BaseIterator.
        return SafeEncoder.encode(Long.toUnsignedString(value));
    }

    /**
     * 映射的键和值的编解码器, 都用同一个序列化器
     */
    protected static final class MapCodec {

        /**
         * One serializer for map keys and values; all four getters return it.
         */
        private final Serializer<Object> serializer;

        MapCodec(Serializer<Object> serializer) {
            this.serializer = serializer;
        }

        public Serializer<Object> getMapKeyEncoder() {
            return serializer;
        }

        public Serializer<Object> getMapKeyDecoder() {
            return serializer;
        }

        public Serializer<Object> getMapValueEncoder() {
            return serializer;
        }

        public Serializer<Object> getMapValueDecoder() {
            return serializer;
        }
    }

    /**
     * 按扫描游标一页一页取元素的迭代器, 游标回到 "0" 时结束. remove 删除上一次 next 返回的元素.
     *
     * @param <T> 返回的元素
     * @param <E> 扫描得到的原始元素
     */
    protected abstract static class BaseIterator<T, E> implements Iterator<T> {

        private Iterator<E> page;

        /**
         * Starts at 0, which asks for the first page; it holds the cursor for the next page to
         * fetch.
         */
        private long cursor;

        /**
         * Set once the store returns cursor 0; the elements of that last page are still iterated.
         */
        private boolean finished;

        /**
         * The element last returned by next; remove passes it to the subclass.
         */
        private E current;

        /**
         * True after next and false after remove, so each element can be removed at most once.
         */
        private boolean removable;

        /**
         * @param cursor 游标, 第一页为 0
         * @return 这一页的结果
         */
        protected abstract FineScanResult<E> iterator(long cursor);

        protected abstract T getValue(E next);

        protected abstract void remove(E next);

        @Override
        public boolean hasNext() {
            // Loops past empty pages; a scan can return no elements with a non-zero cursor. For
            // example, cursor 0 may return "17" with nothing, then cursor 17 returns elements with
            // "0", after which finished is set.
            while (page == null || !page.hasNext()) {
                if (finished) {
                    return false;
                }
                FineScanResult<E> result = iterator(cursor);
                List<E> elements = result.getResult();
                page = elements == null ? Collections.<E>emptyIterator() : elements.iterator();
                cursor = Long.parseUnsignedLong(result.getCursor());
                finished = cursor == 0;
            }
            return true;
        }

        @Override
        public T next() {
            // hasNext may fetch further pages before the element is taken.
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            current = page.next();
            removable = true;
            return getValue(current);
        }

        @Override
        public void remove() {
            // Calling remove before next, or twice in a row, throws IllegalStateException.
            if (!removable) {
                throw new IllegalStateException();
            }
            removable = false;
            remove(current);
        }
    }
}
