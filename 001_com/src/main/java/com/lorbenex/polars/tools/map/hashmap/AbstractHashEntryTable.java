/*
 * An open-addressing hash table with linear probing that maps a 64-bit hash plus an entry address
 * to a stored entry address, while subclasses decide key equality through entryEquals. Two
 * parallel arrays hold the hash and the address for each slot, and a zero hash marks an empty
 * slot, so the public methods turn a hash of 0 into 1. putIfAbsent, put and get all probe through
 * findEntry, and an insert grows the table through rehash once size passes maxFill.
 */
package com.lorbenex.polars.tools.map.hashmap;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SizeOf;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.HashCommon;

import org.openjdk.jol.info.ClassLayout;

public abstract class AbstractHashEntryTable implements Hash, KnownSize {

    public static final int INSTANCE_SIZE = ClassLayout.parseClass(AbstractHashEntryTable.class).instanceSize();

    /**
     * Returned by putIfAbsent, put and get when no matching entry exists.
     */
    private static final int defRetValue = -1;


    /**
     * The array of hash values.
     */
    protected long[] hashValues;

    /**
     * The array of entry addresses.
     */
    protected long[] entryAddresses;
    /**
     * The mask for wrapping a position counter.
     */
    protected int mask;
    /**
     * The current table size.
     */
    protected int n;
    /**
     * Threshold after which we rehash. It must be the table size times {@link #f}.
     */
    protected int maxFill;
    /**
     * We never resize below this threshold, which is the construction-time {#n}.
     */
    protected final int minN;
    /**
     * Number of entries in the table.
     */
    protected int size;
    /**
     * The acceptable load factor.
     */
    protected final float f;


    /**
     * Copies the array references, not the arrays, so this table and from share storage until one
     * of them rehashes.
     */
    protected AbstractHashEntryTable(AbstractHashEntryTable from) {

        this.hashValues = from.hashValues;
        this.entryAddresses = from.entryAddresses;

        this.mask = from.mask;
        this.n = from.n;
        this.maxFill = from.maxFill;
        this.minN = from.minN;
        this.size = from.size;
        this.f = from.f;
    }

    public AbstractHashEntryTable(int expected, float f) {
        if (f <= 0 || f > 1) {
            throw new IllegalArgumentException("Load factor must be greater than 0 and smaller than or equal to 1");
        }
        if (expected < 0) {
            throw new IllegalArgumentException("The expected number of elements must be nonnegative");
        }
        this.f = f;
        // arraySize rounds expected / f up to a power of two, so mask = n - 1 works as a modulo;
        // for example, 16 at 0.75 gives n = 32, mask 31 and maxFill 24.
        this.minN = this.n = HashCommon.arraySize(expected, f);
        this.mask = this.n - 1;
        this.maxFill = HashCommon.maxFill(this.n, f);


        // Each array has one extra slot at index n, outside the probe range of mask; rehash
        // carries entryAddresses[n] across.
        this.hashValues = new long[this.n + 1];
        this.entryAddresses = new long[this.n + 1];
    }

    public AbstractHashEntryTable(int expected) {
        this(expected, 0.75f);
    }


    public AbstractHashEntryTable() {
        this(16, 0.75f);
    }

    @Override
    public long getRetainedSize() {
        long hashValuesSize = SizeOf.sizeOf(hashValues);
        long entryAddressesSize = SizeOf.sizeOf(entryAddresses);
        return INSTANCE_SIZE + hashValuesSize + entryAddressesSize;
    }

    /**
     * Whether the entries at the two addresses are equal.
     */
    protected abstract boolean entryEquals(long entry1Address, long entry2Address);

    /**
     * Returns the slot that holds a matching entry, or -(pos + 1) for the empty slot where probing
     * stopped, so a negative result encodes the insert position; for example, an empty slot 0
     * gives -1.
     */
    private int findEntry(long hash64, long entryAddress) {
        long[] hashValues = this.hashValues;
        long curr;
        int pos;
        if ((curr = hashValues[pos = (int) hash64 & mask]) == (0)) {
            return -(pos + 1);
        }
        // The stored hash is compared first, so the subclass comparison only runs when the full
        // 64-bit hashes match.
        if ((hash64 == curr) && entryEquals(entryAddresses[pos], entryAddress)) {
            return pos;
        }
        while (true) {
            if ((curr = hashValues[pos = (pos + 1) & mask]) == (0)) {
                return -(pos + 1);
            }
            if ((hash64 == curr) && entryEquals(entryAddresses[pos], entryAddress)) {
                return pos;
            }
        }
    }

    private void insert(int pos, long hash64, long entryAddress) {
        hashValues[pos] = hash64;
        entryAddresses[pos] = entryAddress;
        // The post-increment tests the old count: with maxFill 24, the 25th insert sees 24 and
        // rehashes to arraySize(26, 0.75), which is 64 slots.
        if (size++ >= maxFill) rehash(HashCommon.arraySize(size + 1, f));
    }

    public final long putIfAbsent(long hash64, long entryAddress) {
        // Zero marks empty slots in hashValues, so a real hash of 0 is stored as 1; get applies
        // the same mapping, so lookups still match.
        if (hash64 == 0) {
            hash64 = 1;
        }

        int pos = findEntry(hash64, entryAddress);
        // An existing entry wins: its address is returned and the new address is not stored, so
        // any result other than -1 means a duplicate.
        if (pos >= 0) return entryAddresses[pos];
        insert(-pos - 1, hash64, entryAddress);
        return defRetValue;
    }

    public final long put(long hash64, long entryAddress) {
        if (hash64 == 0) {
            hash64 = 1;
        }

        int pos = findEntry(hash64, entryAddress);
        if (pos >= 0) {
            long oldValue = entryAddresses[pos];
            // Only the address is replaced; the stored hash already equals hash64.
            entryAddresses[pos] = entryAddress;
            return oldValue;
        }
        insert(-pos - 1, hash64, entryAddress);
        return defRetValue;
    }

    public final long get(long hash, long entryAddress) {
        if (hash == 0) {
            hash = 1;
        }
        int pos = findEntry(hash, entryAddress);
        if (pos >= 0) {
            return entryAddresses[pos];
        } else {
            return defRetValue;
        }
    }

    public final int size() {
        return size;
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    protected final void rehash(final int newN) {

        final long[] hashValues = this.hashValues;
        final long[] entryAddresses = this.entryAddresses;
        final int mask = newN - 1;

        final long[] hashValues0 = new long[newN + 1];
        final long[] entryAddresses0 = new long[newN + 1];
        int i = n, pos;
        // Walks the old slots downward from n - 1, skipping empty ones, until all size entries are
        // placed, and rebuilds the probe chains with the new mask.
        for (int j = size; j-- != 0; ) {
            while (hashValues[--i] == (0)) ;
            if (hashValues0[pos = (int) (hashValues[i]) & mask] != (0))
                while (hashValues0[pos = (pos + 1) & mask] != (0)) ;
            hashValues0[pos] = hashValues[i];
            entryAddresses0[pos] = entryAddresses[i];
        }
        // Carries over the extra slot at index n, which the probing loop never visits.
        entryAddresses0[newN] = entryAddresses[n];
        this.n = newN;
        this.mask = mask;
        // Reads n after it was set to newN above, so maxFill matches the new size.
        this.maxFill = HashCommon.maxFill(n, f);
        this.hashValues = hashValues0;
        this.entryAddresses = entryAddresses0;
    }
}
