/*
 * Keeps a set of strings as 64-bit hashes only and uses a second hash under another seed to detect
 * two distinct strings that share the first hash. add maps the first hash to the second and throws
 * if that key already holds a different second hash. Adding an equal string again stores the same
 * pair and changes nothing. toArray exports the first hashes as a long column.
 */
package com.lorbenex.polars.tools.map.hashmap;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumn;
import com.lorbenex.polars.spi.data.tools.Hash64;
import com.lorbenex.polars.spi.data.type.DataTypes;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class UTF8StringUnsafeSet {

    /**
     * Process-wide seed source; each no-argument instance takes the current value and advances it
     * by 2, so its seed and seed + 1 do not overlap with the next instance's.
     */
    private static final AtomicLong SEED;

    private final Long2LongOpenHashMap map = new Long2LongOpenHashMap();

    private final long seed;

    private final long seed1;

    static {
        Random random = new Random();
        UTF8String r = UTF8String.fromString(String.valueOf(random.nextLong()));
        SEED = new AtomicLong(Hash64.hash(System.currentTimeMillis(), r));
    }

    public UTF8StringUnsafeSet(long seed) {
        // put returns -1 for an absent key, which add uses to tell a new key from an existing one.
        map.defaultReturnValue(-1);
        this.seed = seed;
        this.seed1 = seed + 1;
    }

    public UTF8StringUnsafeSet() {
        this(SEED.getAndAdd(2));
    }

    public void add(UTF8String string) {
        long hash0 = Hash64.hash(seed, string);
        long hash1 = Hash64.hash(seed1, string);
        // 测试有无hash冲突
        final long check = map.put(hash0, hash1);
        if (check != -1 && check != hash1) {
            throw new IllegalArgumentException(String.format(
                    "UTF8StringUnsafeSet Hash64 存在冲突 seed=%d, seed1=%d, currentString=[%s]",
                    seed, seed1, string));
        }
    }

    public LongArrayDataColumn toArray() {
        LongSet set = map.keySet();
        long[] dst = set.toLongArray();
        return new LongArrayDataColumn(dst, set.size(), DataTypes.LONG);
    }

    public int size() {
        return map.size();
    }
}
