/*
 * Holds metadata in an array indexed by each MetaKey's code, where a null slot means the key is
 * absent, and exposes each entry as bytes or as a decoded typed value. The Builder gathers entries
 * in a map and refuses duplicate keys except on the explicit replace path. It merges other
 * metadata only for keys it lacks, and build turns that map into the array form. encoding writes
 * the present slots in code order, in the layout that Metadata.decoding reads back.
 */
package com.lorbenex.polars.core.meta;

import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMetadata implements Metadata {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleMetadata.class);
    /**
     * Length is one past the highest code present, so it can exceed the number of keys; slots for
     * missing keys stay null.
     */
    private final byte[][] values;

    /**
     * Create by the builder.
     */
    SimpleMetadata(byte[][] values) {
        // The given array is kept as is, not copied.
        this.values = values;
    }

    public static SimpleMetadata create() {
        return new SimpleMetadata(new byte[0][]);
    }

    public static SimpleMetadata create(Map<MetaKey, byte[]> values) {
        Iterator<Map.Entry<MetaKey, byte[]>> iterator = values.entrySet().iterator();
        // Starts at -1 so that an empty map yields a zero-length array. For keys STATISTIC (1) and
        // SORT_KEY (8) the maximum becomes 8, giving a length-9 array with only slots 1 and 8
        // filled.
        int index = -1;
        while (iterator.hasNext()) {
            Map.Entry<MetaKey, byte[]> next = iterator.next();
            if (next.getKey().value() > index) {
                index = next.getKey().value();
            }
        }

        byte[][] array = new byte[index + 1][];
        iterator = values.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<MetaKey, byte[]> next = iterator.next();
            array[next.getKey().value()] = next.getValue();
        }

        return new SimpleMetadata(array);

    }

    public static Builder createBuilder() {
        return new Builder();
    }

    @Override
    public MetaKey[] allKeys() {
        List<MetaKey> keys = new ArrayList<MetaKey>();
        for (int i = 0; i < this.values.length; i++) {
            if (this.values[i] != null) {
                // Keys come back in ascending code order because the array is scanned by index.
                keys.add(MetaKey.valueOf(i));
            }
        }
        return keys.toArray(new MetaKey[0]);
    }

    @Override
    public boolean contains(MetaKey key) {
        // The length check lets a short array answer false for higher codes without going out of
        // bounds.
        return this.values.length > key.value() && this.values[key.value()] != null;
    }

    @Override
    public Optional<byte[]> getBytes(MetaKey key) {
        if (contains(key)) {
            // The stored array itself is returned, not a copy.
            return Optional.of(this.values[key.value()]);
        }
        return Optional.empty();
    }

    @Override
    public Optional<Long> getLong(MetaKey key) {
        if (contains(key)) {
            return Optional.of(ByteUtils.toLong(this.values[key.value()]));
        }
        return Optional.empty();
    }

    @Override
    public Optional<Double> getDouble(MetaKey key) {
        if (contains(key)) {
            return Optional.of(ByteUtils.toDouble(this.values[key.value()]));
        }
        return Optional.empty();
    }

    @Override
    public Optional<Boolean> getBoolean(MetaKey key) {
        if (contains(key)) {
            return Optional.of(ByteUtils.toBool(this.values[key.value()]));
        }
        return Optional.empty();
    }

    @Override
    public Optional<String> getString(MetaKey key) {
        if (contains(key)) {
            return Optional.of(ByteUtils.toString(this.values[key.value()]));
        }
        return Optional.empty();
    }

    @Override
    public void encoding(OutputStream os) throws IOException {
        int count = 0;
        // Present entries are counted first because the count comes before the pairs in the
        // stream; with slots 1 and 8 filled, the output is 2, then 1 with its bytes, then 8 with
        // its bytes.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                count++;
            }
        }
        os.write(EncodingUtils.toBytes(count));
        // key value
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                os.write(EncodingUtils.toBytes(i));
                EncodingUtils.writeBytes(values[i], os);
            }

        }
    }

    public static class Builder {

        /**
         * The map-taking constructor uses the caller's map directly, so later additions also
         * change that map.
         */
        Map<MetaKey, byte[]> values;

        public Builder() {
            this.values = new HashMap<>();
        }

        public Builder(Map<MetaKey, byte[]> values) {
            this.values = values;
        }

        public static Builder create(Metadata metadata) {
            MetaKey[] metaKeys = metadata.allKeys();
            Map<MetaKey, byte[]> values = new HashMap<>();
            for (int i = 0; i < metaKeys.length; i++) {
                Metadata.MetaKey key = metaKeys[i];
                values.put(key, metadata.getBytes(key).get());
            }
            return new Builder(values);
        }

        public Builder addLong(MetaKey key, long value) {
            // Each add method rejects a key that is already present with IllegalArgumentException;
            // call addOrReplaceBytes0, or remove first, to change a value.
            Preconditions.checkArgument(!this.values.containsKey(key), "The key:[%s] exists", key);
            this.values.put(key, EncodingUtils.toBytes(value));
            return this;
        }

        public Builder addDouble(MetaKey key, double value) {
            Preconditions.checkArgument(!this.values.containsKey(key), "The key:[%s] exists", key);
            this.values.put(key, EncodingUtils.toBytes(value));
            return this;
        }

        public Builder addString(MetaKey key, String value) {
            // Null values are rejected up front, since a null would otherwise leave the slot empty
            // and read back as an absent key.
            Preconditions.checkNotNull(value, "The key:[%s]", key);
            Preconditions.checkArgument(!this.values.containsKey(key), "The key:[%s] exists", key);
            this.values.put(key, EncodingUtils.toBytes(value));
            return this;
        }

        public Builder addBool(MetaKey key, boolean value) {
            Preconditions.checkArgument(!this.values.containsKey(key));
            this.values.put(key, ByteUtils.toBytes(value));
            return this;
        }

        public Builder addBytes(MetaKey key, byte[] value) {
            Preconditions.checkNotNull(value, "The key:[%s]", key);
            Preconditions.checkArgument(!this.values.containsKey(key), "The key:[%s] exists", key);
            this.values.put(key, value);
            return this;
        }

        public Builder addOrReplaceBytes0(MetaKey key, byte[] value) {
            Preconditions.checkNotNull(value, "The key:[%s]", key);
            // Overwrites any existing value for the key instead of failing.
            this.values.put(key, value);
            return this;
        }

        public Builder remove(MetaKey key) {
            this.values.remove(key);
            return this;
        }

        /**
         * key重复以this为主
         */
        public Builder mergeLow(Metadata metadata) {
            // Only keys this builder lacks are copied. With TABLE_ALIAS here and TABLE_ALIAS plus
            // SORT_KEY in the argument, just SORT_KEY is added and the local alias is kept.
            MetaKey[] metaKeys = metadata.allKeys();
            for (int i = 0; i < metaKeys.length; i++) {
                Metadata.MetaKey key = metaKeys[i];
                if (!this.values.containsKey(key)) {
                    this.values.put(key, metadata.getBytes(key).get());
                }
            }
            return this;
        }

        /**
         * key重复以this为主
         */
        public Builder mergeLow(Builder metadata) {
            // Same rule as the overload above, reading the other builder's map directly; the byte
            // arrays are shared, not copied.
            Iterator<Map.Entry<MetaKey, byte[]>> iterator = metadata.values.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<MetaKey, byte[]> next = iterator.next();
                MetaKey key = next.getKey();
                if (!this.values.containsKey(key)) {
                    this.values.put(key, next.getValue());
                }
            }
            return this;
        }

        public SimpleMetadata build() {
            // Each call creates a new array from the current map, so the builder can still be
            // changed after building.
            return SimpleMetadata.create(this.values);
        }
    }
}
