/*
 * Identifies a column index by the two halves of a node UUID plus a sequence id. New ids take the
 * process-wide random node id and a counter that all threads share through an AtomicInteger. The
 * binary form is three longs in the order most significant, least significant, sequence. Equality,
 * hashing and the string form use only the sequence id.
 */
package com.lorbenex.polars.spi.data.index;

import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class ColumnIndexId extends AbstractIndexId {
    /**
     * Chosen once when the class loads, so every id generated in one JVM carries these node bits.
     */
    final static UUID nodeId = UUID.randomUUID();
    final static AtomicInteger sequenceGen = new AtomicInteger(0);

    final long mostSignificantBits;
    final long leastSignificantBits;
    final long sequenceId;


    public ColumnIndexId(long mostSignificantBits, long leastSignificantBits, long sequenceId) {
        this.mostSignificantBits = mostSignificantBits;
        this.leastSignificantBits = leastSignificantBits;
        this.sequenceId = sequenceId;
    }

    private static int genIndexSequence() {
        return sequenceGen.getAndIncrement();
    }

    public static ColumnIndexId randomIndexId() {
        // The low 32 bits of the node's most significant half move into the upper word, and the
        // counter fills the lower word; for example shifted bits 0xA and counter 5 give (0xA <<
        // 32) | 5. Once the counter wraps negative, sign extension of the int sets the whole upper
        // word.
        return new ColumnIndexId(nodeId.getMostSignificantBits(), nodeId.getLeastSignificantBits(),
                nodeId.getMostSignificantBits() << 32 | genIndexSequence());
    }

    public static ColumnIndexId read(InputStream stream) throws IOException {
        return new ColumnIndexId(EncodingUtils.readLong(stream),
                EncodingUtils.readLong(stream),
                EncodingUtils.readLong(stream));
    }

    /**
     * Reads the same three-long layout from a buffer, in big-endian order.
     */
    public static ColumnIndexId read(ByteBuffer buffer) throws IOException {
        return new ColumnIndexId(EncodingUtils.readBigEndianLong(buffer),
                EncodingUtils.readBigEndianLong(buffer),
                EncodingUtils.readBigEndianLong(buffer));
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

    @Override
    public String getSequenceIdStr() {
        return sequenceId + "";
    }


    @Override
    public void write(OutputStream stream) throws IOException {
        stream.write(EncodingUtils.toBytes(mostSignificantBits));
        stream.write(EncodingUtils.toBytes(leastSignificantBits));
        stream.write(EncodingUtils.toBytes(sequenceId));
    }

    @Override
    public IndexIdType getType() {
        return IndexIdType.COLUMN;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ColumnIndexId that = (ColumnIndexId) o;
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
