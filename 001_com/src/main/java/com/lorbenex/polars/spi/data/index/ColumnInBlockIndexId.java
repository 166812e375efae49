/*
 * Identifies one block within a column index by pairing a ColumnIndexId with a long block number.
 * Its binary form is the column id's three longs followed by the block number, with no type byte
 * of its own, since IndexIds writes that byte first. Its string form joins the column's sequence
 * id, the tag and the block number.
 */
package com.lorbenex.polars.spi.data.index;

import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import javax.annotation.Nonnull;

public class ColumnInBlockIndexId extends AbstractIndexId {
    static final String TAG = "block";

    private final ColumnIndexId columnIndexId;
    private final long blockId;

    public ColumnInBlockIndexId(@Nonnull ColumnIndexId columnIndexId, long blockId) {
        this.columnIndexId = columnIndexId;
        this.blockId = blockId;
    }

    public static ColumnInBlockIndexId create(ColumnIndexId columnIndexId, long blockId) {
        return new ColumnInBlockIndexId(columnIndexId, blockId);
    }

    public static IndexId read(InputStream is) throws IOException {
        return create(ColumnIndexId.read(is), EncodingUtils.readLong(is));
    }

    @Override
    public void write(OutputStream stream) throws IOException {
        columnIndexId.write(stream);
        stream.write(EncodingUtils.toBytes(blockId));
    }

    @Override
    public String getSequenceIdStr() {
        // Example: column sequence 7 and block 3 give "7block3", which IndexIds.create splits back
        // on the tag.
        return columnIndexId.getSequenceIdStr() + TAG + blockId;
    }


    @Override
    public IndexIdType getType() {
        return IndexIdType.COLUMN_IN_BLOCK;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ColumnInBlockIndexId that = (ColumnInBlockIndexId) o;
        // Equality relies on ColumnIndexId comparing only sequence ids, so an id parsed back from
        // its string equals the original even though its node bits are zero.
        return blockId == that.blockId && columnIndexId.equals(that.columnIndexId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(columnIndexId, blockId);
    }


    @Override
    public String toString() {
        return getSequenceIdStr();
    }
}
