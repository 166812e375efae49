/*
 * Holds one range's metadata (sub index, column array and a map of block metadata keyed by block
 * id) and converts it to and from a binary stream. serialize writes the block count, each block,
 * the column count, each column through Column.serialize, and then the sub index. deserialize2
 * reads fields in that same order using Column.deserialize. deserialize reads each column instead
 * as a UTF name, an encoded field type and a vint serial. The getters return the stored map and
 * array themselves, so RangeStorage changes the block map through them.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.BlockStorageMeta;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RangeStorageMeta {
    private static final Logger LOGGER = LoggerFactory.getLogger(RangeStorageMeta.class);
    protected final int subIndex;
    /**
     * Each key is the block id that the value's getBlockId returns. Deserialized instances use a
     * ConcurrentHashMap, while the two-argument constructor uses a plain HashMap.
     */
    protected final Map<Long, BlockStorageMeta> allBlockMateByBlockId;
    protected final Column[] columns;

    public RangeStorageMeta(final int subIndex, final Map<Long, BlockStorageMeta> allBlockMateByBlockId, final Column[] columns) {
        this.subIndex = subIndex;
        this.allBlockMateByBlockId = allBlockMateByBlockId;
        this.columns = columns;
    }

    public RangeStorageMeta(final int subIndex, final Column[] columns) {
        this(subIndex, new HashMap<>(), columns);
    }

    /**
     * Reads a vint block count and that many blocks, then a vint column count, with each column as
     * a UTF name, an encoded type and a vint serial, and last the vint sub index. If a block id
     * repeats, the last one read wins.
     */
    public static RangeStorageMeta deserialize(final ExtendedDataInputStream iin) throws IOException {
        final int metaSize = iin.readVInt();
        final Map<Long, BlockStorageMeta> metas = new ConcurrentHashMap<>();
        for (int i = 0; i < metaSize; i++) {
            final BlockStorageMeta meta = BlockStorageMeta.deserialize3(iin);
            metas.put(meta.getBlockId(), meta);
        }
        final int columnSize = iin.readVInt();
        final Column[] columns = new Column[columnSize];
        for (int i = 0; i < columnSize; i++) {
            final String name = iin.readUTF();
            final FieldType type = FieldTypeEncoding.decode(iin);
            final int serial = iin.readVInt();
            columns[i] = Column.column(name, type, serial);
        }
        final int subIndex = iin.readVInt();
        return new RangeStorageMeta(subIndex, metas, columns);
    }

    /**
     * Same layout as deserialize, except that each column is read by Column.deserialize, the
     * counterpart of what serialize writes.
     */
    public static RangeStorageMeta deserialize2(final ExtendedDataInputStream iin) throws IOException {
        final int metaSize = iin.readVInt();
        final Map<Long, BlockStorageMeta> metas = new ConcurrentHashMap<>();
        for (int i = 0; i < metaSize; i++) {
            final BlockStorageMeta meta = BlockStorageMeta.deserialize3(iin);
            metas.put(meta.getBlockId(), meta);
        }
        final int columnSize = iin.readVInt();
        final Column[] columns = new Column[columnSize];
        for (int i = 0; i < columnSize; i++) {
            columns[i] = Column.deserialize(iin);
        }
        final int subIndex = iin.readVInt();
        return new RangeStorageMeta(subIndex, metas, columns);
    }

    public int getSubIndex() {
        return subIndex;
    }

    public Map<Long, BlockStorageMeta> getAllBlockMateByBlockId() {
        return allBlockMateByBlockId;
    }

    public Column[] getColumns() {
        return columns;
    }

    /**
     * Matches on serialPosition, not on array index. The first match is returned, and the result
     * is empty when no column matches.
     */
    public Optional<Column> getColumn(final int columnSerial) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].serialPosition == columnSerial) {
                return Optional.ofNullable(columns[i]);
            }
        }
        return Optional.empty();
    }

    public void serialize(final ExtendedDataOutputStream dout) throws IOException {
        dout.writeVInt(allBlockMateByBlockId.size());

        // Blocks are written in map iteration order. The readers rebuild the map by block id, so
        // that order is not relied on.
        for (final BlockStorageMeta meta : allBlockMateByBlockId.values()) {
            meta.serialize(dout);
        }
        dout.writeVInt(columns.length);
        for (int i = 0; i < columns.length; i++) {
            final Column column = columns[i];
            Column.serialize(column, dout);
        }
        dout.writeVInt(subIndex);
    }


}
