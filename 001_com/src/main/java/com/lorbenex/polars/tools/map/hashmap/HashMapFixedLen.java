/*
 * A two-level hash map that gives dense int group ids to binary keys of a fixed length. A caller
 * starts a key with startWriteKey, writes its fields with the write* methods into an entry
 * allocated in the arena, and ends it with endWriteKeyAndPutGroupId or endWriteKeyAndGetGroupId.
 * Each entry holds KEY_LENGTH key bytes followed by a 4-byte group id, and the HashEntryTable
 * indexes entries by a 64-bit hash of the key bytes and compares them byte by byte. entryAddresses
 * maps group ids back to entries for startReadKey.
 */
package com.lorbenex.polars.tools.map.hashmap;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.data.tools.Hash64;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import org.openjdk.jol.info.ClassLayout;

/**
 * TwoLevelHashMap for fixed length keys.
 */
public final class HashMapFixedLen extends TwoLevelHashMap {
    public static final int INSTANCE_SIZE = ClassLayout.parseClass(HashMapFixedLen.class).instanceSize();
    /**
     * Keyed by the hash of the key bytes; the stored values are arena addresses of whole entries.
     */
    private final HashEntryTable map;
    /**
     * The next group id to issue, which equals the number of distinct keys inserted so far.
     */
    private int growingId = 0;
    /**
     * The start of the entry being written; writeAddress moves past each field as it is written.
     */
    private long currentEntryAddress;
    private long writeAddress = 0;
    /**
     * Counts entryEquals mismatches, that is, full 64-bit hash matches whose key bytes differ.
     */
    private int hashValueCollisionCount = 0;

    final int ENTRY_LENGTH;
    final int KEY_LENGTH;
    /**
     * The group id sits right after the key bytes, so keyLength 12 gives offset 12 and 16-byte
     * entries.
     */
    final int GROUP_ID_OFFSET;

    /**
     * Index i holds the entry address for group id i.
     */
    private final LongArrayList entryAddresses = new LongArrayList();

    public HashMapFixedLen(int keyLength) {
        super();
        this.map = new HashEntryTable();
        KEY_LENGTH = keyLength;
        GROUP_ID_OFFSET = keyLength;
        ENTRY_LENGTH = keyLength + 4;
    }

    @Override
    public int size() {
        return map.size();
    }


    @Override
    public void startWriteKey() {
        // Reserves the whole entry, group id included, up front; alloc may open a new arena chunk
        // but never moves an entry.
        currentEntryAddress = arena.alloc(ENTRY_LENGTH);
        writeAddress = currentEntryAddress;
    }

    @Override
    public void startReadKey(int groupId) {
        // Points the inherited readCursor at the first key byte of that group's entry.
        readCursor = entryAddresses.getLong(groupId);
    }

    @Override
    public void writeInt(int value) {
        // Writes are not bounds-checked; the endWriteKey methods verify afterwards that exactly
        // KEY_LENGTH bytes were written.
        Platform.putInt(writeAddress, value);
        writeAddress += 4;
    }

    @Override
    public void writeFloat(float value) {
        Platform.putFloat(writeAddress, value);
        writeAddress += 4;
    }

    @Override
    public void writeLong(long value) {
        Platform.putLong(writeAddress, value);
        writeAddress += 8;
    }

    @Override
    public void writeDouble(double value) {
        Platform.putDouble(writeAddress, value);
        writeAddress += 8;
    }

    @Override
    public void writeByte(byte value) {
        Platform.putByte(writeAddress, value);
        writeAddress += 1;
    }

    @Override
    public void writeBoolean(boolean value) {
        Platform.putBoolean(writeAddress, value);
        writeAddress += 1;
    }

    @Override
    public void writeUTF8String(UTF8String value) {
        // Entries have a fixed width, so values of variable length are rejected.
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeSlice(Slice value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Slice readSlice() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UTF8String readUTF8String() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void copyUTF8StringTo(TwoLevelHashMap dest) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int endWriteKeyAndPutGroupId() {
        Preconditions.checkState(writeAddress == currentEntryAddress + KEY_LENGTH);
        // Hashes only the key bytes; the group id slot has not been written yet.
        final long hash64 = Hash64.hashDefaultSeed(currentEntryAddress, KEY_LENGTH);
        // Once threshold ids have been issued the map only looks up, so known keys still resolve
        // but new keys are not inserted.
        final long oldEntryAddress = growingId >= threshold
                ? map.get(hash64, currentEntryAddress)
                : map.putIfAbsent(hash64, currentEntryAddress);
        if (oldEntryAddress != -1) {
            // A duplicate key: the fresh entry is the last allocation in the arena, so discarding
            // ENTRY_LENGTH frees it and the stored entry's id is returned.
            arena.discard(ENTRY_LENGTH);
            return Platform.getInt(oldEntryAddress + GROUP_ID_OFFSET);
        } else {
            // Ids are issued 0, 1, 2 in insertion order; the largest id ever issued is threshold -
            // 1.
            if (growingId >= threshold) {
                // Frees the unused entry before throwing, leaving the arena as it was before
                // startWriteKey.
                arena.discard(ENTRY_LENGTH);
                throw new IllegalStateException(String.format("map threshold[%s]", threshold));
            }
            // The entry is already in the table, so later lookups read this id through
            // GROUP_ID_OFFSET.
            Platform.putInt(currentEntryAddress + GROUP_ID_OFFSET, growingId);
            entryAddresses.add(currentEntryAddress);
            return growingId++;
        }
    }

    @Override
    public final int endWriteKeyAndGetGroupId() {
        Preconditions.checkState(writeAddress == currentEntryAddress + KEY_LENGTH);
        final long hash64 = Hash64.hashDefaultSeed(currentEntryAddress, KEY_LENGTH);
        // Only looks up; the probe entry serves for comparison and is never stored.
        final long oldEntryAddress = map.get(hash64, currentEntryAddress);
        // KEY_LENGTH + 4 equals ENTRY_LENGTH, so the probe entry is freed whether or not the key
        // was found.
        arena.discard(KEY_LENGTH + 4);
        if (oldEntryAddress != -1) {
            return Platform.getInt(oldEntryAddress + GROUP_ID_OFFSET);
        } else {
            return -1;
        }
    }

    public final int getHashValueCollisionCount() {
        return hashValueCollisionCount;
    }

    @Override
    public long getRetainedSize() {
        // Counts the full backing array of entryAddresses, not just its used part, plus every byte
        // the arena has allocated.
        long entryAddressesSize = SizeOf.sizeOf(entryAddresses.elements());
        long mapSize = map.getRetainedSize();
        return INSTANCE_SIZE + mapSize
                + entryAddressesSize + arena.getAllocatedBytes();
    }

    /**
     * An inner class, so entryEquals can read KEY_LENGTH and increment the enclosing map's
     * hashValueCollisionCount.
     */
    private final class HashEntryTable extends AbstractHashEntryTable {

        public HashEntryTable() {
            super();
        }

        public HashEntryTable(int expected) {
            super(expected);
        }

        @Override
        protected boolean entryEquals(long entry1Address, long entry2Address) {
            // Compares only the key bytes, in steps of 8, 4, 2 and 1 bytes; for example,
            // KEY_LENGTH 13 uses one long, one int and one byte.
            int len = KEY_LENGTH;
            while (len >= 8) {
                if (Platform.getLong(entry1Address) != Platform.getLong(entry2Address)) {
                    hashValueCollisionCount++;
                    return false;
                }
                entry1Address += 8;
                entry2Address += 8;
                len -= 8;
            }

            if (len >= 4) {
                if (Platform.getInt(entry1Address) != Platform.getInt(entry2Address)) {
                    hashValueCollisionCount++;
                    return false;
                }
                entry1Address += 4;
                entry2Address += 4;
                len -= 4;
            }

            if (len >= 2) {
                if (Platform.getShort(entry1Address) != Platform.getShort(entry2Address)) {
                    hashValueCollisionCount++;
                    return false;
                }
                entry1Address += 2;
                entry2Address += 2;
                len -= 2;
            }

            if (len >= 1) {
                if (Platform.getByte(entry1Address) != Platform.getByte(entry2Address)) {
                    hashValueCollisionCount++;
                    return false;
                }
            }

            return true;
        }

    }
}
