/*
 * Builds group keys of any byte length in an off-heap arena and gives each distinct key a dense
 * group id starting at 0. A caller calls startWriteKey, appends fields with the write methods,
 * then ends with either endWriteKeyAndPutGroupId to insert or endWriteKeyAndGetGroupId to look up
 * only. Each entry is an 8-byte header holding the group id and key length, followed by the key
 * bytes. The inner hash table stores entry addresses and compares keys byte by byte.
 * entryAddresses maps each id back to its entry, so startReadKey and the inherited read methods
 * can decode a stored key in the order it was written.
 */
package com.lorbenex.polars.tools.map.hashmap;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.data.tools.Hash64;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import org.openjdk.jol.info.ClassLayout;

public final class HashMapVarLen extends TwoLevelHashMap {
    public static final int INSTANCE_SIZE = ClassLayout.parseClass(HashMapVarLen.class).instanceSize();
    private final HashEntryTable map;
    /**
     * Indexed by group id: ids are handed out in sequence and each new entry's address is
     * appended, so position n holds the entry for id n.
     */
    private final LongArrayList entryAddresses = new LongArrayList();
    /**
     * Next id to assign, which is also the number of keys inserted so far; it is checked against
     * threshold before each insert.
     */
    private int growingId = 0;
    /**
     * Header address of the key being written; each write replaces it with the address
     * allocContinue returns, and hashing and header writes use it at the end.
     */
    private long currentEntryAddress;
    private int currentKeyLength = 0;
    /**
     * Counts entryEquals calls where the key lengths matched but the bytes did not; it is never
     * reset.
     */
    private int hashValueCollisionCount = 0;
    /**
     * Header layout: group id in bytes 0-3, key length in bytes 4-7, key body from byte 8 on.
     */
    static final int GROUP_ID_OFFSET = 0;
    static final int KEY_LENGTH_OFFSET = GROUP_ID_OFFSET + 4;
    static final int HEADER_LENGTH = KEY_LENGTH_OFFSET + 4;
    static final int BODY_OFFSET = HEADER_LENGTH;


    public HashMapVarLen() {
        this.map = new HashEntryTable();
    }

    @Override
    public long getRetainedSize() {
        // Counts the backing array of the address list, which can be longer than the number of
        // ids.
        return INSTANCE_SIZE + map.getRetainedSize() + SizeOf.sizeOf(entryAddresses.elements()) + arena.getRetainedSize();
    }

    public long getEntryAddressByGroupId(int groupId) {
        return 0;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public void startWriteKey() {
        // 预留头部空间，保存 group id 和 key 长度.
        this.currentEntryAddress = this.arena.alloc(HEADER_LENGTH);
        // The header stays unfilled until an end call: the length is written before lookup, and
        // the group id only for a new key.
        currentKeyLength = 0;
    }

    @Override
    public void startReadKey(int groupId) {
        // groupId must be an id already returned for a new key, since the list holds only assigned
        // ids.
        currentEntryAddress = entryAddresses.getLong(groupId);
        currentKeyLength = Platform.getInt(currentEntryAddress + KEY_LENGTH_OFFSET);
        // Later reads use the inherited read methods, which must follow the same field order and
        // sizes as the writes.
        readCursor = currentEntryAddress + BODY_OFFSET;
    }

    @Override
    public void writeInt(int v) {
        // Each fixed-size write reserves n bytes right after the current key; the new bytes are
        // the last n before the arena's offset address, hence the minus 4.
        currentEntryAddress = arena.allocContinue(currentEntryAddress, 4);
        Platform.putInt(arena.getOffsetAddress() - 4, v);
        currentKeyLength += 4;
    }

    @Override
    public void writeFloat(float v) {
        currentEntryAddress = arena.allocContinue(currentEntryAddress, 4);
        Platform.putFloat(arena.getOffsetAddress() - 4, v);
        currentKeyLength += 4;
    }

    /**
     * Writes src as 7-bit groups, lowest first, and sets the high bit only on the final byte. It
     * reserves the 5-byte worst case for 32 bits and gives back the unused tail; for example 300
     * becomes 0x2C then 0x82, two bytes, so 3 are discarded.
     */
    public void writeCompactInt(int src) {
        currentEntryAddress = arena.allocContinue(currentEntryAddress, 5);
        long dstCursor = arena.getOffsetAddress() - 5;
        do {
            byte dstByte = (byte) (src & 0x7F);
            src >>>= 7;
            if (src == 0) {
                dstByte |= 0x80;
            }
            currentKeyLength += 1;
            Platform.putByte(dstCursor++, dstByte);
        } while (src != 0);
        // Gap from the byte after the last written one to the arena end is the unused part of the
        // 5 reserved bytes.
        arena.discard((int) (arena.getOffsetAddress() - dstCursor));
    }

    @Override
    public void writeLong(long v) {
        currentEntryAddress = arena.allocContinue(currentEntryAddress, 8);
        Platform.putLong(arena.getOffsetAddress() - 8, v);
        currentKeyLength += 8;
    }

    @Override
    public void writeDouble(double v) {
        currentEntryAddress = arena.allocContinue(currentEntryAddress, 8);
        Platform.putDouble(arena.getOffsetAddress() - 8, v);
        currentKeyLength += 8;
    }

    @Override
    public void writeByte(byte v) {
        currentEntryAddress = arena.allocContinue(currentEntryAddress, 1);
        Platform.putByte(arena.getOffsetAddress() - 1, v);
        currentKeyLength += 1;
    }

    @Override
    public void writeBoolean(boolean v) {
        currentEntryAddress = arena.allocContinue(currentEntryAddress, 1);
        Platform.putByte(arena.getOffsetAddress() - 1, v ? (byte) 1 : (byte) 0);
        currentKeyLength += 1;
    }

    @Override
    public void writeUTF8String(UTF8String v) {
        final int len = v.getLength();
        // Strings are stored as a 4-byte length prefix and then the raw bytes, so readers can find
        // where the string ends.
        writeInt(len);
        currentEntryAddress = arena.allocContinue(currentEntryAddress, len);
        Platform.copyMemoryNonOverlap(v.getBase(), v.getAddress(), null, arena.getOffsetAddress() - len, len);
        currentKeyLength += len;
    }

    @Override
    public void writeSlice(Slice v) {
        final int len = v.getLength();
        // Same length-prefixed layout as writeUTF8String, so slices and strings read back alike.
        writeInt(len);
        currentEntryAddress = arena.allocContinue(currentEntryAddress, len);
        Platform.copyMemoryNonOverlap(v.getBase(), v.getAddress(), null, arena.getOffsetAddress() - len, len);
        currentKeyLength += len;
    }

    @Override
    public Slice readSlice() {
        final int len = this.readInt();
        // Copies into a new on-heap array, so the result does not point into arena memory.
        byte[] buf = new byte[len];
        Platform.copyMemoryNonOverlap(null, readCursor, buf, Platform.BYTE_ARRAY_OFFSET, len);
        readCursor += len;
        return Slices.wrappedBuffer(buf);
    }

    @Override
    public UTF8String readUTF8String() {
        final int len = this.readInt();
        byte[] buf = new byte[len];
        Platform.copyMemoryNonOverlap(null, readCursor, buf, Platform.BYTE_ARRAY_OFFSET, len);
        readCursor += len;
        return UTF8String.fromBytes(buf);
    }

    @Override
    public void copyUTF8StringTo(TwoLevelHashMap dest) {
        // Writes straight into dest's key in progress, so dest must be between startWriteKey and
        // an end call; bytes move from this arena to dest's with no intermediate array.
        Preconditions.checkArgument(dest instanceof HashMapVarLen);
        HashMapVarLen destVar = (HashMapVarLen) dest;
        final int len = this.readInt();
        destVar.writeInt(len);
        destVar.currentEntryAddress = destVar.arena.allocContinue(destVar.currentEntryAddress, len);
        Platform.copyMemoryNonOverlap(null, readCursor, null, destVar.arena.getOffsetAddress() - len, len);
        readCursor += len;
        destVar.currentKeyLength += len;
    }

    @Override
    public final int endWriteKeyAndPutGroupId() {
        // The length goes into the header before lookup because entryEquals reads it from there.
        long hash = Hash64.hashDefaultSeed(currentEntryAddress + BODY_OFFSET, currentKeyLength);
        Platform.putInt(currentEntryAddress + KEY_LENGTH_OFFSET, currentKeyLength);
        // Until threshold ids are assigned, the key is inserted if absent; after that only
        // existing keys are found, and a new key throws below.
        long oldEntryAddress = growingId < this.threshold
            ? map.putIfAbsent(hash, currentEntryAddress) : map.get(hash, currentEntryAddress);
        // Key already present: drop the whole probe entry just written, header plus key, and
        // return the stored id.
        if (oldEntryAddress != -1) {
            this.arena.discard(currentKeyLength + HEADER_LENGTH);
            return Platform.getInt(oldEntryAddress + GROUP_ID_OFFSET);
        } else if (growingId < this.threshold) {
            // The id is stored in the entry only after the table accepted it, and the list index
            // equals the id.
            Platform.putInt(currentEntryAddress + GROUP_ID_OFFSET, growingId);
            entryAddresses.add(currentEntryAddress);
            return growingId++;
        } else {
            throw new IllegalStateException(String.format("map threshold[%s]", this.threshold));
        }
    }

    @Override
    public final int endWriteKeyAndGetGroupId() {
        long hash = Hash64.hashDefaultSeed(currentEntryAddress + BODY_OFFSET, currentKeyLength);
        Platform.putInt(currentEntryAddress + KEY_LENGTH_OFFSET, currentKeyLength);
        // Lookup never inserts, so the probe entry is discarded in every case; -1 means the key is
        // absent.
        long oldEntryAddress = map.get(hash, currentEntryAddress);
        this.arena.discard(currentKeyLength + HEADER_LENGTH);
        if (oldEntryAddress != -1) {
            return Platform.getInt(oldEntryAddress + GROUP_ID_OFFSET);
        } else {
            return -1;
        }
    }


    /**
     * Hash table over entry addresses where equality means identical key bytes, so a matching hash
     * alone does not merge two keys.
     */
    private final class HashEntryTable extends AbstractHashEntryTable {

        public HashEntryTable() {
        }

        public HashEntryTable(int expected) {
            super(expected);
        }

        @Override
        protected boolean entryEquals(long entry1Address, long entry2Address) {
            // Compares lengths first, then bodies in 8-byte steps, then 4, 2 and 1 byte; a 15-byte
            // key takes one long, one int, one short and one byte compare.
            int len = Platform.getInt(entry1Address + KEY_LENGTH_OFFSET);
            if (len != Platform.getInt(entry2Address + KEY_LENGTH_OFFSET)) {
                return false;
            }
            entry1Address += BODY_OFFSET;
            entry2Address += BODY_OFFSET;
            for (; len >= 8; len -= 8) {
                if (Platform.getLong(entry1Address) != Platform.getLong(entry2Address)) {
                    hashValueCollisionCount++;
                    return false;
                }
                entry1Address += 8;
                entry2Address += 8;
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

    public final int getHashValueCollisionCount() {
        return hashValueCollisionCount;
    }


}
