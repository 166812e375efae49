/*
 * A bump-pointer allocator over direct ByteBuffers: each chunk is a MemoryBlock, and only the
 * newest chunk, head, serves allocations. allocContinue and the write*Continue methods keep a
 * record contiguous by copying the bytes written so far into a new chunk when head runs out, and
 * they return the record's start address, which may have moved. Each chunk's size is reported to
 * ArenaMemGlobalCount before the buffer is created, and releaseMemory frees all chunks at once,
 * leaving head and chunks null.
 */
package com.lorbenex.polars.tools.map.hashmap;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.utils.Platform;

import java.nio.ByteBuffer;
import java.util.LinkedList;

import javax.annotation.concurrent.NotThreadSafe;

import org.openjdk.jol.info.ClassLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.nio.ch.DirectBuffer;

/**
 * This interface not be thread safe.
 * This is an simple arena, looks like the implement of an memory pool, "continue" means the address continuous,
 * without them the alloc may on different MemoryBlock, the address not continue.
 * When the memory need to grow, just apply a bigger chunk and copy the old one.
 * Arena also has the ability of release memory used.
 */
@NotThreadSafe
final class ArenaUnsafe implements KnownSize {

    public static final int INSTANCE_SIZE = ClassLayout.parseClass(ArenaUnsafe.class).instanceSize();

    public static final int LINKED_LIST_INSTANCE_SIZE = ClassLayout.parseClass(LinkedList.class).instanceSize();

    private static final Logger LOGGER = LoggerFactory.getLogger(ArenaUnsafe.class);

    /**
     * The sum of all chunk sizes, including space left dead by records moved to a new chunk.
     */
    private long allocatedBytes = 0;
    private MemoryBlock head;
    private LinkedList<MemoryBlock> chunks;

    public ArenaUnsafe() {
        chunks = new LinkedList<>();
        // Starts with one 8 KB chunk, because getActualMem raises a size of 0 to MIN_CHUNK_SIZE.
        addChunk(0);
    }

    public final long getOffsetAddress() {
        return head.offsetAddress();
    }

    public long getAllocatedBytes() {
        return allocatedBytes;
    }

    private void addChunk(int minSize) {
        // Reports before allocating, so if the global cap rejects the request, no buffer is
        // created and head stays unchanged.
        ArenaMemGlobalCount.INSTANCE.report(MemoryBlock.getActualMem(minSize));
        head = new MemoryBlock(minSize);
        chunks.add(head);
        allocatedBytes += head.allocatedBytes;
    }

    /**
     * Assumes the record starting at startAddress runs to head's current end. If size does not
     * fit, those srcLength bytes move to a new chunk of at least srcLength + size, and the old
     * copy becomes dead space. For example, with 10 bytes written, 8 requested and 4 remaining, a
     * chunk of max(18, 8192) receives the 10 bytes and pos becomes 18.
     */
    public final long allocContinue(long startAddress, int size) {
        if (head.remaining() < size) {
            int srcLength = (int) (head.offsetAddress() - startAddress);
            addChunk(srcLength + size);
            Platform.copyMemoryNonOverlap(startAddress, head.address, srcLength);
            head.pos = srcLength + size;
            return head.address;
        }
        head.pos = head.pos + size;
        return startAddress;
    }

    public long writeLongContinue(long startAddress, long value) {
        startAddress = allocContinue(startAddress, 8);
        // Writes into the last 8 bytes reserved, since allocContinue has already advanced pos and
        // may have moved the record.
        Platform.putLong((head.offsetAddress() - 8), value);
        return startAddress;
    }

    public long writeRawContinue(long startAddress, Object srcBase, long offset, int length) {
        startAddress = allocContinue(startAddress, length);
        Platform.copyMemoryNonOverlap(srcBase, offset, null, (head.offsetAddress() - length), length);
        return startAddress;
    }


    public long writeIntContinue(long startAddress, int value) {
        startAddress = allocContinue(startAddress, 4);
        Platform.putInt((head.offsetAddress() - 4), value);
        return startAddress;
    }

    public void writeInt(int value) {
        Platform.putInt(alloc(4), value);
    }

    public void writeByte(byte value) {
        Platform.putByte(alloc(1), value);
    }

    /**
     * Reserves the worst case of 5 bytes and writes 7 bits per byte, lowest group first, with 0x80
     * set on the last byte, then gives back the unused bytes; for example, 300 writes 0x2C then
     * 0x82 and returns 3 of the 5 bytes.
     */
    public long writeCompactIntContinue(long startAddress, int value) {
        startAddress = allocContinue(startAddress, 5);
        long addressToWrite = head.offsetAddress() - 5;
        do {
            byte byteToWrite = (byte) (value & 0x7f);
            value >>>= 7;
            if (value == 0) {
                byteToWrite |= 0x80;
            }
            Platform.putByte(addressToWrite++, byteToWrite);
        } while (value != 0);
        // addressToWrite now sits just past the last byte written, so pos moves back by the gap to
        // head's end.
        head.pos = (int)(head.pos - (head.offsetAddress() - addressToWrite));
        return startAddress;
    }


    /**
     * Unlike allocContinue, nothing is copied into a new chunk, so successive results may lie in
     * different chunks, and the old chunk's remaining space goes unused.
     */
    public long alloc(int size) {
        if (head.remaining() < size) {
            addChunk(size);
        }
        head.pos += size;
        return head.address + head.pos - size;
    }

    /**
     * Takes n bytes off head only, which matches the most recent alloc because alloc always ends
     * in head.
     */
    public final void discard(int n) {
        head.pos -= n;
    }

    public boolean released() {
        return chunks == null;
    }

    /**
     * Releases all chunks and returns the number of bytes released, or 0 if already released.
     */
    public synchronized long releaseMemory() {
        if (released()) {
            return 0;
        }

        long size = 0;
        head = null;
        LinkedList<MemoryBlock> chunks_copy = chunks;
        chunks = null;  //mark this chunk have released the memory used.
        for (MemoryBlock chk : chunks_copy) {
            size += chk.allocatedBytes;
            // Frees each direct buffer now through its cleaner instead of waiting for garbage
            // collection, and the summed size is then returned to the global counter.
            chk.underlying.cleaner().clean();
        }
        ArenaMemGlobalCount.INSTANCE.release(size);
        LOGGER.debug("Arena released: {} kb", size / 1024);
        return size;
    }

    @Override
    public long getRetainedSize() {
        // 200 is LinkedList memory size for each node in this arena
        return getAllocatedBytes() + (200L * chunks.size()) + INSTANCE_SIZE + LINKED_LIST_INSTANCE_SIZE;
    }

    private final static class MemoryBlock {
        /**
         * Smaller requests are rounded up, so even tiny allocations take 8 KB chunks.
         */
        static int MIN_CHUNK_SIZE = 8 * 1024;

        final long allocatedBytes;
        final long address;
        final DirectBuffer underlying;
        int pos;

        MemoryBlock(long minSize) {
            long size = getActualMem(minSize);
            pos = 0;
            underlying = (DirectBuffer) ByteBuffer.allocateDirect(Math.toIntExact(size));
            address = underlying.address();
            allocatedBytes = size;
        }

        static long getActualMem(long minSize) {
            return Math.max(minSize, MIN_CHUNK_SIZE);
        }

        long remaining() {
            return allocatedBytes - pos;
        }

        final long offsetAddress() {
            return address + pos;
        }

        public boolean isEmpty() {
            return pos == 0;
        }
    }
}
