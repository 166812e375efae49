/*
 * Keeps at most limitSize long keys in an AVL tree, each mapped to a list, and later rebuilds
 * output columns from the rows those lists point to. Whenever an insert pushes the size past
 * limitSize, the largest key is removed, so the map retains the smallest keys in its comparator
 * order. map2DataColumns walks the keys in order through a stored iterator and reads the first
 * block/row pair of each list. It copies each requested field from blocks with a per-type reader
 * chosen by createDeSerialize.
 */
package com.lorbenex.polars.tools.map.treemap;

import com.lorbenex.polars.block.operator.sort.helper.RowComparator;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.LowCardinalityBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.LongBigArraySafe;

import it.unimi.dsi.fastutil.longs.Long2ObjectAVLTreeMap;

import java.util.Arrays;
import java.util.Iterator;

public class DataLimitSizeMultiOrderedMap extends Long2ObjectAVLTreeMap<LongBigArraySafe> implements KnownSize {
    /**
     * Maximum number of distinct keys kept; rows that share a key do not count against it.
     */
    protected final int limitSize;
    BlocksArray blocks;
    RowComparator rowComparator;
    int[] groupingChannels;

    /**
     * Stores the key as its own single-element list. Returns false only when the insert pushed the
     * map past limitSize and the largest key was removed. A key above a full map's largest is
     * rejected and still returns true, and an existing key is left unchanged.
     */
    public boolean add(long key) {
        // actualComparator is the tree's own comparator; when it is null, natural long order
        // decides.
        if (size() >= limitSize
                && (actualComparator == null ? Long.compare(key, lastLongKey())
                        : actualComparator.compare(key, lastLongKey())) > 0) {
            return true;
        }
        LongBigArraySafe list = this.get(key);
        if (list == null) {
            list = new LongBigArraySafe();
            list.append(key);
            this.put(key, list);
        }
        if (this.size() > limitSize) {
            long lastKey = lastLongKey();
            this.remove(lastKey);
            return false;
        }
        return true;
    }

    /**
     * 估算当前映射占用的内存大小
     *
     * @return 占用的字节数
     */
    @Override
    public long getRetainedSize() {
        // Same estimate as the subclass, minus its extra long per list.
        long retainedSize = 0;
        Iterator<LongBigArraySafe> iterator = this.values().iterator();
        while (iterator.hasNext()) {
            LongBigArraySafe value = iterator.next();
            retainedSize += value.getRetainedSize();
        }
        return retainedSize + this.size() * (3L * RamUsageEstimator.NUM_BYTES_OBJECT_REF + Long.BYTES);
    }

    /**
     * Fills new column builders with up to limitSize rows per call. fields[j] is read from column
     * groupingChannels[j] of blocks, so the two arrays must align, and this parameter shadows the
     * field of the same name.
     */
    public DataColumnBuilder[] map2DataColumns(Field[] fields, int[] groupingChannels, int limitSize, int offset) {
        // The iterator is created once and kept, so offset applies only to the first call and
        // later calls continue where the last one stopped. Example: offset 2 and limitSize 3 give
        // the third to fifth keys, then the next call gives the sixth to eighth.
        if (iter == null) {
            this.iter = this.keySet().iterator();
            while (iter.hasNext() && offset-- > 0) {
                iter.next();
            }
        }
        DataColumnBuilder[] dataColumns = Arrays.stream(fields)
                .map(DataColumnCreator::createFast)
                .toArray(DataColumnBuilder[]::new);
        // Readers are chosen before any row is read, so an unsupported field type throws before
        // anything is written.
        final DeSerialize[] deSerializes = Arrays.stream(fields)
                .map(this::createDeSerialize)
                .toArray(DeSerialize[]::new);
        while (iter.hasNext() && limitSize-- > 0) {
            long key = (long) iter.next();
            // Only the first stored pair of each key is emitted, so rows that share a key appear
            // once in the output.
            long rkey = get(key).get(0);
            int blockId = IntIntPair.decodeFirst(rkey);
            int rowId = IntIntPair.decodeSecond(rkey);
            for (int j = 0; j < dataColumns.length; j++) {
                deSerializes[j].read(dataColumns[j], blockId, rowId, groupingChannels[j]);
            }
        }

        return dataColumns;
    }

    /**
     * Each reader takes column col of the given block from blocks and copies one row; the nullable
     * variants write a null when the row is null.
     */
    private final DeSerialize boolDeSerialize = (dataColumnBuilder, blockId, row, col) -> {
        DataColumn dc = this.blocks.getColumnList(col).get(blockId);
        dataColumnBuilder.writeBool(dc.getBoolean(row));
    };
    private final DeSerialize nullableBoolDeSerialize = (dataColumnBuilder, blockId, row, col) -> {
        DataColumn dc = this.blocks.getColumnList(col).get(blockId);
        if (dc.isNull(row)) {
            dataColumnBuilder.writeNull();
        } else {
            dataColumnBuilder.writeBool(dc.getBoolean(row));
        }
    };
    private final DeSerialize intDeSerialize = (dataColumnBuilder, blockId, row, col) -> {
        DataColumn dc = this.blocks.getColumnList(col).get(blockId);
        dataColumnBuilder.writeInt(dc.getInt(row));
    };
    private final DeSerialize nullableIntDeSerialize = (dataColumnBuilder, blockId, row, col) -> {
        DataColumn dc = this.blocks.getColumnList(col).get(blockId);
        if (dc.isNull(row)) {
            dataColumnBuilder.writeNull();
        } else {
            dataColumnBuilder.writeInt(dc.getInt(row));
        }
    };
    private final DeSerialize longDeSerialize = (dataColumnBuilder, blockId, row, col) -> {
        DataColumn dc = this.blocks.getColumnList(col).get(blockId);
        dataColumnBuilder.writeLong(dc.getLong(row));
    };
    private final DeSerialize nullableLongDeSerialize = (dataColumnBuilder, blockId, row, col) -> {
        DataColumn dc = this.blocks.getColumnList(col).get(blockId);
        if (dc.isNull(row)) {
            dataColumnBuilder.writeNull();
        } else {
            dataColumnBuilder.writeLong(dc.getLong(row));
        }
    };
    private final DeSerialize stringDeSerialize = (dataColumnBuilder, blockId, row, col) -> {
        DataColumn dc = this.blocks.getColumnList(col).get(blockId);
        dataColumnBuilder.writeSlice(dc.getSlice(row));
    };
    private final DeSerialize nullableStringDeSerialize = (dataColumnBuilder, blockId, row, col) -> {
        DataColumn dc = this.blocks.getColumnList(col).get(blockId);
        if (dc.isNull(row)) {
            dataColumnBuilder.writeNull();
        } else {
            dataColumnBuilder.writeSlice(dc.getSlice(row));
        }
    };
    /**
     * Copies only the row's dictionary index, so the builder for a low-cardinality field must be a
     * LowCardinalityBuilder or the cast fails.
     */
    private final DeSerialize lowCardDeSerialize = (dataColumnBuilder, blockId, row, col) -> {
        DataColumn dc = this.blocks.getColumnList(col).get(blockId);
        ((LowCardinalityBuilder) dataColumnBuilder).writeIndex(((LowCardinality) dc).getIndex(row));
    };

    DataLimitSizeMultiOrderedMap.DeSerialize createDeSerialize(Field type) {
        if (FieldTypes.isLowCard(type.getFieldType())) {
            return lowCardDeSerialize;
        } else {
            DataType dataType = type.getType();
            if (dataType.isNullable()) {
                if (dataType.isBool()) {
                    return nullableBoolDeSerialize;
                } else if (dataType.isInt() || dataType.isFloat()) {
                    return nullableIntDeSerialize;
                } else if (dataType.isLong() || dataType.isDouble() || DataTypes.isDateTime(dataType)) {
                    return nullableLongDeSerialize;
                } else if (dataType.isString()) {
                    return nullableStringDeSerialize;
                } else {
                    throw new UnsupportedOperationException();
                }
            } else {
                if (dataType.isBool()) {
                    return boolDeSerialize;
                } else if (dataType.isInt() || dataType.isFloat()) {
                    return intDeSerialize;
                } else if (dataType.isLong() || dataType.isDouble() || DataTypes.isDateTime(dataType)) {
                    return longDeSerialize;
                } else if (dataType.isString()) {
                    return stringDeSerialize;
                } else {
                    throw new UnsupportedOperationException();
                }
            }
        }
    }

    public interface DeSerialize {
        void read(DataColumnBuilder dataColumnBuilder, int blockId, int row, int col);
    }

    /**
     * Cursor over keySet that map2DataColumns calls share; it stays null until the first call.
     */
    Iterator<Long> iter;

    public DataLimitSizeMultiOrderedMap(BlocksArray blocks, RowComparator rowComparator,
                                        int[] groupingChannels, int limitSize) {
        this.blocks = blocks;
        this.limitSize = limitSize;
        this.rowComparator = rowComparator;
        this.groupingChannels = groupingChannels;
    }

    /**
     * Does nothing here; the low-cardinality subclass sets up its encoding through its own
     * five-argument overload, which does not override this one.
     */
    void setDictionarys(DataColumn[] dictionarys) {
    }
}
