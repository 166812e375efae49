/*
 * Identifies a dictionary by three longs: the two halves of a node UUID and a sequence value.
 * randomDictionaryId takes the UUID halves from one random UUID fixed for the class and builds the
 * sequence from part of that UUID plus a shared counter. The create methods instead give ids whose
 * UUID halves are zero. Ids are read and written as three consecutive longs in the order most,
 * least, sequence, through streams, a ByteBuffer or a 24-byte array. Equality, hashing and
 * toString use only the sequence value, so ids with different UUID halves but the same sequence
 * act as the same key.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class DictionaryId {

    /**
     * Represents this node
     */
    private static final UUID nodeId = UUID.randomUUID();
    /**
     * Represents the sequence in the node
     */
    private static final AtomicInteger sequenceGen = new AtomicInteger(0);

    private final long mostSignificantBits;
    private final long leastSignificantBits;
    /**
     * Only field used by equals, hashCode and toString; the UUID halves are just carried along
     * through serialization.
     */
    private final long sequenceId;

    public DictionaryId(long mostSignificantBits, long leastSignificantBits, long sequenceId) {
        this.mostSignificantBits = mostSignificantBits;
        this.leastSignificantBits = leastSignificantBits;
        this.sequenceId = sequenceId;
    }

    /**
     * getAndIncrement is atomic, so concurrent callers each get a distinct counter value, starting
     * at 0.
     */
    private static int genDictionarySequence() {
        return sequenceGen.getAndIncrement();
    }

    /**
     * The sequence shifts the node's most significant UUID half left by 32 and ORs in the counter;
     * for a non-negative counter such as 5, the low 32 bits of the result equal 5.
     */
    public static DictionaryId randomDictionaryId() {
        return new DictionaryId(
                nodeId.getMostSignificantBits(),
                nodeId.getLeastSignificantBits(),
                nodeId.getMostSignificantBits() << 32 | genDictionarySequence()
        );
    }

    public static DictionaryId read(InputStream stream) throws IOException {
        return new DictionaryId(
                EncodingUtils.readLong(stream),
                EncodingUtils.readLong(stream),
                EncodingUtils.readLong(stream)
        );
    }

    /**
     * Same three-long layout as read(InputStream), decoded as big-endian longs.
     */
    public static DictionaryId read(ByteBuffer buffer) throws IOException {
        return new DictionaryId(
                EncodingUtils.readBigEndianLong(buffer),
                EncodingUtils.readBigEndianLong(buffer),
                EncodingUtils.readBigEndianLong(buffer)
        );
    }

    /**
     * Long.parseLong throws NumberFormatException for null or non-numeric text; "42" gives
     * sequence 42 with zero UUID halves.
     */
    public static DictionaryId create(String id) {
        return new DictionaryId(0, 0, Long.parseLong(id));
    }

    public static DictionaryId create(long id) {
        return new DictionaryId(0, 0, id);
    }

    /**
     * Expects the layout from toBytes: offsets 0, 8 and 16 hold the most, least and sequence
     * parts.
     */
    public static DictionaryId read(byte[] bytes) {

        return new DictionaryId(
                EncodingUtils.toLong(bytes, 0),
                EncodingUtils.toLong(bytes, 8),
                EncodingUtils.toLong(bytes, 16)
        );
    }

    public long getMostSignificantBits() {
        return mostSignificantBits;
    }

    public long getLeastSignificantBits() {
        return leastSignificantBits;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public String getSequenceIdStr(){
        return sequenceId+"";
    }

    public void write(OutputStream stream) throws IOException {
        stream.write(EncodingUtils.toBytes(mostSignificantBits));
        stream.write(EncodingUtils.toBytes(leastSignificantBits));
        stream.write(EncodingUtils.toBytes(sequenceId));
    }

    /**
     * Packs the same order as write into one array that read(byte[]) can restore.
     */
    public byte[] toBytes(){
        byte[] bytes = new byte[24];
        System.arraycopy(EncodingUtils.toBytes(mostSignificantBits), 0, bytes, 0, 8);
        System.arraycopy(EncodingUtils.toBytes(leastSignificantBits), 0, bytes, 8, 8);
        System.arraycopy(EncodingUtils.toBytes(sequenceId), 0, bytes, 16, 8);
        return bytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o || getClass() != o.getClass()) return false;
        DictionaryId that = (DictionaryId)o;
        // The UUID halves are ignored, matching hashCode, which hashes only sequenceId.
        return sequenceId == that.sequenceId;
    }

    @Override
    public String toString() {
        return getSequenceIdStr();
    }

    @Override
    public int hashCode() {
        return Objects.hash(sequenceId);
    }
}
