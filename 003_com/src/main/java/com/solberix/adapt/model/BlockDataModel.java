/*
 * Presents a list of column blocks as one table that callers address by row number. Each block
 * adds one data column per column index, and a flat list maps every global row number to a packed
 * pair of block index and row within that block. Construction reads the block metadata to pick,
 * per column, a value getter and a comparator by data type, then appends each block through
 * addBlock. The typed getters and the comparators follow the same lookup path: read the packed
 * position, take that block's column, check for null, then either return a fixed null value or ask
 * the column's getter. The comparators hold the model's own lists, so they also see rows added
 * later.
 */
package com.solberix.adapt.model;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.record.impl.TimeRecorder;
import com.solberix.adapt.utils.IntIntPair;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.api.meta.MetaData;
import com.solberix.constant.Constants;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

public class BlockDataModel implements MetaDataModel {
    /**
     * Row count of each appended block, in append order; a block's position in this list is the
     * block index that addBlock packs into rowsMapping.
     */
    private final IntArrayList blocksRowSize = new IntArrayList();
    /**
     * One entry per global row holding the packed block index and in-block row; global row r reads
     * entry r, so rows are numbered in block append order.
     */
    private final LongArrayList rowsMapping = new LongArrayList();
    /**
     * Sum of the row counts of all appended blocks; stays 0 when no block has been added.
     */
    private int rowSize = 0;
    /**
     * Per column index, the data column of every block in block order, so columns[c].get(b) is
     * column c of block b; stays null when no metadata was found, which getColumnSize reports as 0
     * columns.
     */
    private ObjectArrayList<DataColumn>[] columns;
    private FieldType[] types;
    private MetaData metaData;
    /**
     * Per column, the getter picked from the column's data type and column metadata; it turns a
     * non-null cell into the requested Java value.
     */
    private BlockDataGetter[] blockDataGetters;
    /**
     * Per column, the comparator picked from the column's data type; compareValue looks it up by
     * column index.
     */
    private PrimComparator[] comparators;

    private BlockDataModel(){}

    public BlockDataModel(List<Block> blockList, BlockMeta blockMeta) {
        init(blockList, blockMeta);
    }

    /**
     * Takes the metadata from the first block of the list; if that yields no block, the model
     * keeps no metadata and no columns.
     */
    public BlockDataModel(List<Block> blockList) {
        initIfNoBlockMeta(blockList);
    }

    @Override
    public MetaData getMetaData() {
        return metaData;
    }

    private void initIfNoBlockMeta(List<Block> blockList) {
        // Always true when called from the constructor, since a new instance has no metadata yet.
        if (metaData == null) {
            Block block = CollectionUtils.getFirstElement(blockList);
            if (block != null) {
                init(blockList, block.getBlockMeta());
            }
        }
    }

    /**
     * Compares the cells of one column at two global row numbers, each resolved through the shared
     * row mapping.
     */
    interface PrimComparator {
        int compare(int column, int row1, int row2);
    }

    /**
     * Compares values as objects; a null cell becomes Constants.Null.OBJECT and is passed to
     * CompareUtils.compare like any other value.
     */
    static class ObjectPrimComparator implements PrimComparator {

        private LongArrayList rowsMapping;
        private ObjectArrayList<DataColumn>[] columns;
        private BlockDataGetter[] blockDataGetters;

        public ObjectPrimComparator() {
        }

        public ObjectPrimComparator(LongArrayList rowsMapping, ObjectArrayList<DataColumn>[] columns, BlockDataGetter[] blockDataGetters) {
            this.rowsMapping = rowsMapping;
            this.columns = columns;
            this.blockDataGetters = blockDataGetters;
        }

        @Override
        public int compare(int column, int row1, int row2) {
            return CompareUtils.compare(getObject(row1, column), getObject(row2, column));
        }

        private Object getObject(int row, int col) {
            // The row number indexes the shared mapping, and the packed value is split into the
            // block index, which picks that block's column, and the row inside the block.
            long pos = rowsMapping.getLong(row);
            DataColumn dataColumn = columns[col].get(com.lorbenex.polars.tools.IntIntPair.decodeFirst(pos));
            int index = com.lorbenex.polars.tools.IntIntPair.decodeSecond(pos);
            if (dataColumn.isNull(index)) {
                return Constants.Null.OBJECT;
            }
            return blockDataGetters[col].getObject(dataColumn, index);
        }
    }

    /**
     * Compares int columns as primitives through CompareUtils.compareInt, so no value is boxed; a
     * null cell is compared as the fixed value below.
     */
    static class IntPrimComparator implements PrimComparator {

        private LongArrayList rowsMapping;
        private ObjectArrayList<DataColumn>[] columns;
        private BlockDataGetter[] blockDataGetters;

        public IntPrimComparator() {
        }

        public IntPrimComparator(LongArrayList rowsMapping, ObjectArrayList<DataColumn>[] columns, BlockDataGetter[] blockDataGetters) {
            this.rowsMapping = rowsMapping;
            this.columns = columns;
            this.blockDataGetters = blockDataGetters;
        }

        @Override
        public int compare(int column, int row1, int row2) {
            return CompareUtils.compareInt(getInt(row1, column), getInt(row2, column));
        }

        private int getInt(int row, int col) {
            long pos = rowsMapping.getLong(row);
            DataColumn dataColumn = columns[col].get(com.lorbenex.polars.tools.IntIntPair.decodeFirst(pos));
            int index = com.lorbenex.polars.tools.IntIntPair.decodeSecond(pos);
            if (dataColumn.isNull(index)) {
                // sentinel value for a null int
                return -2147483641;
            }
            return blockDataGetters[col].getInt(dataColumn, index);
        }
    }

    /**
     * Compares long columns as primitives; a null cell is compared as the fixed value below, the
     * same one BlockDataModel.getLong returns.
     */
    static class LongPrimComparator implements PrimComparator {

        private LongArrayList rowsMapping;
        private ObjectArrayList<DataColumn>[] columns;
        private BlockDataGetter[] blockDataGetters;

        public LongPrimComparator() {
        }

        public LongPrimComparator(LongArrayList rowsMapping, ObjectArrayList<DataColumn>[] columns, BlockDataGetter[] blockDataGetters) {
            this.rowsMapping = rowsMapping;
            this.columns = columns;
            this.blockDataGetters = blockDataGetters;
        }

        @Override
        public int compare(int column, int row1, int row2) {
            return CompareUtils.compareLong(getLong(row1, column), getLong(row2, column));
        }

        private long getLong(int row, int col) {
            long pos = rowsMapping.getLong(row);
            DataColumn dataColumn = columns[col].get(com.lorbenex.polars.tools.IntIntPair.decodeFirst(pos));
            int index = com.lorbenex.polars.tools.IntIntPair.decodeSecond(pos);
            if (dataColumn.isNull(index)) {
                return -9223372036854775801L;
            }
            return blockDataGetters[col].getLong(dataColumn, index);
        }
    }

    /**
     * Compares float columns as primitives; a null cell is compared as the fixed value below, the
     * same one BlockDataModel.getFloat returns.
     */
    static class FloatPrimComparator implements PrimComparator {

        private LongArrayList rowsMapping;
        private ObjectArrayList<DataColumn>[] columns;
        private BlockDataGetter[] blockDataGetters;

        public FloatPrimComparator() {
        }

        public FloatPrimComparator(LongArrayList rowsMapping, ObjectArrayList<DataColumn>[] columns, BlockDataGetter[] blockDataGetters) {
            this.rowsMapping = rowsMapping;
            this.columns = columns;
            this.blockDataGetters = blockDataGetters;
        }

        @Override
        public int compare(int column, int row1, int row2) {
            return CompareUtils.compareFloat(getFloat(row1, column), getFloat(row2, column));
        }

        private float getFloat(int row, int col) {
            long pos = rowsMapping.getLong(row);
            DataColumn dataColumn = columns[col].get(com.lorbenex.polars.tools.IntIntPair.decodeFirst(pos));
            int index = com.lorbenex.polars.tools.IntIntPair.decodeSecond(pos);
            if (dataColumn.isNull(index)) {
                return -3.4028235E38F;
            }
            return blockDataGetters[col].getFloat(dataColumn, index);
        }
    }

    /**
     * Compares double columns as primitives; a null cell is compared as the fixed value below, the
     * same one BlockDataModel.getDouble returns.
     */
    static class DoublePrimComparator implements PrimComparator {

        private LongArrayList rowsMapping;
        private ObjectArrayList<DataColumn>[] columns;
        private BlockDataGetter[] blockDataGetters;

        public DoublePrimComparator() {
        }

        public DoublePrimComparator(LongArrayList rowsMapping, ObjectArrayList<DataColumn>[] columns, BlockDataGetter[] blockDataGetters) {
            this.rowsMapping = rowsMapping;
            this.columns = columns;
            this.blockDataGetters = blockDataGetters;
        }

        @Override
        public int compare(int column, int row1, int row2) {
            return CompareUtils.compareDouble(getDouble(row1, column), getDouble(row2, column));
        }

        private double getDouble(int row, int col) {
            long pos = rowsMapping.getLong(row);
            DataColumn dataColumn = columns[col].get(com.lorbenex.polars.tools.IntIntPair.decodeFirst(pos));
            int index = com.lorbenex.polars.tools.IntIntPair.decodeSecond(pos);
            if (dataColumn.isNull(index)) {
                return -1.7976931348623157E308;
            }
            return blockDataGetters[col].getDouble(dataColumn, index);
        }
    }

    /**
     * Used for columns of the null data type: it reports every pair of rows as equal and never
     * reads the references it stores.
     */
    static class NullPrimComparator implements PrimComparator {

        private LongArrayList rowsMapping;
        private ObjectArrayList<DataColumn>[] columns;
        private BlockDataGetter[] blockDataGetters;

        public NullPrimComparator() {
        }

        public NullPrimComparator(LongArrayList rowsMapping, ObjectArrayList<DataColumn>[] columns, BlockDataGetter[] blockDataGetters) {
            this.rowsMapping = rowsMapping;
            this.columns = columns;
            this.blockDataGetters = blockDataGetters;
        }

        @Override
        public int compare(int column, int row1, int row2) {
            return 0;
        }
    }

    /**
     * Sizes every per-column array to the metadata's column count, fills getters and comparators,
     * then appends the given blocks; the constructors call it once per instance.
     */
    private void init(List<Block> blockList, BlockMeta blockMeta) {
        TimeRecorder start = TimeRecorder.create().start();
        // The column metadata list from this transform is read by index below, so it needs one
        // entry per block column.
        metaData = MetaDataTransformer.transform(blockMeta);
        int colSize = blockMeta.size();
        columns = new ObjectArrayList[colSize];
        types = new FieldType[colSize];
        blockDataGetters = new BlockDataGetter[colSize];
        comparators = new PrimComparator[colSize];
        List<ColumnMeta> columnMetas = metaData.getColumnMetas();
        for (int i = 0; i < colSize; i++) {
            // Room for 1024 blocks per column at the start; the list grows past that as blocks are
            // added.
            columns[i] = new ObjectArrayList<>(1024);
            types[i] = blockMeta.getFieldType(i);
            // The getter is chosen by visiting the column's data type with column metadata entry
            // i, so metadata order must match block column order.
            blockDataGetters[i] = types[i].getDataType().accept(new BlockColumnObjectGetterCreator(), columnMetas.get(i));
        }
        // Comparators are built for every column even when the list is null or empty, so blocks
        // appended later through addBlock can be compared.
        for (int i = 0; i < colSize; i++) {
            // Int, long, float and double columns get primitive comparators; bit, byte, bool,
            // string, time, timestamp, date and array columns are compared as objects.
            comparators[i] = types[i].getDataType().accept(new DataTypeVisitor<PrimComparator, Void>() {
                @Override
                public PrimComparator visitBit(BitDataType bitDataType, Void aVoid) {
                    return new ObjectPrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitByte(ByteDataType byteDataType,
                        Void aVoid) {
                    return new ObjectPrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitBool(BoolDataType boolDataType, Void aVoid) {
                    return new ObjectPrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitInt(IntDataType intDataType, Void aVoid) {
                    return new IntPrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitLong(LongDataType longDataType, Void aVoid) {
                    return new LongPrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitFloat(FloatDataType floatDataType, Void aVoid) {
                    return new FloatPrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitDouble(DoubleDataType doubleDataType,
                        Void aVoid) {
                    return new DoublePrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitString(StringDataType stringDataType,
                        Void aVoid) {
                    return new ObjectPrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitTime(TimeDataType timeDataType, Void aVoid) {
                    return new ObjectPrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitTimestamp(TimestampDataType timestampDataType,
                        Void aVoid) {
                    return new ObjectPrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitDate(DateDataType dateDataType, Void aVoid) {
                    return new ObjectPrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitNullable(
                        NullableDataType nullableDataType,
                        Void aVoid) {
                    // A nullable type takes the comparator of its inner type, so a nullable int
                    // column still compares as int; its nulls are handled by the isNull check
                    // inside that comparator.
                    return nullableDataType.getInnerDataType().accept(this, null);
                }

                @Override
                public PrimComparator visitNull(NullDataType nullDataType, Void context) {
                    return new NullPrimComparator(rowsMapping, columns, blockDataGetters);
                }

                @Override
                public PrimComparator visitArray(ArrayDataType arrayType, Void context) {
                    return new ObjectPrimComparator(rowsMapping, columns, blockDataGetters);
                }
            }, null);
        }
        // A null list leaves the model with columns but no rows; blocks can still be appended
        // later.
        if (blockList != null) {
            blockList.forEach(this::addBlock);
        }
        // Logs the time spent since the recorder was started at the top of this method.
        start.printTimeCost("BlockDataModel init ");
    }

    /**
     * Appends a block as new rows after all existing ones; for example, after a 3-row block (block
     * 0, global rows 0 to 2), adding a 2-row block gives block index 1, maps global rows 3 and 4
     * to block 1 rows 0 and 1, and makes rowSize 5.
     */
    public void addBlock(Block block) {
        blocksRowSize.add(block.getRowSize());
        // The new block's index is its position in blocksRowSize, so the add just above must come
        // first.
        int blockId = blocksRowSize.size() - 1;
        int rowSize = block.getRowSize();
        // Reads column i of the block for each of the model's column indices, so the block's
        // column order must match the metadata used in init.
        for (int i = 0; i < columns.length; i++) {
            DataColumn dataColumn = block.getDataColumn(i);
            columns[i].add(dataColumn);
        }
        // One mapping entry per row of the block, in row order, so global row numbers stay
        // contiguous across blocks.
        for (int rowId = 0; rowId < rowSize; rowId++) {
            rowsMapping.add(IntIntPair.encode(blockId, rowId));
        }
        this.rowSize += block.getRowSize();
    }

    @Override
    public int getColumnSize() {
        return columns == null ? 0 : columns.length;
    }

    @Override
    public int getRowSize() {
        return rowSize;
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Both row numbers are global; the column's comparator resolves each to its block and
        // in-block row.
        return comparators[column].compare(column, row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int col) {
        // Goes through getObject, so a null cell reaches CastUtils.toBoolean as
        // Constants.Null.OBJECT.
        return CastUtils.toBoolean(getObject(row, col));
    }

    @Override
    public int getInt(int row, int col) {
        // Same lookup and null value as IntPrimComparator.getInt, so a read and a comparison see
        // the same number for a null cell.
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            return -2147483641;
        }
        return blockDataGetters[col].getInt(dataColumn, index);
    }

    @Override
    public long getLong(int row, int col) {
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            return -9223372036854775801L;
        }
        return blockDataGetters[col].getLong(dataColumn, index);
    }

    @Override
    public float getFloat(int row, int col) {
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            return -3.4028235E38F;
        }
        return blockDataGetters[col].getFloat(dataColumn, index);
    }

    @Override
    public double getDouble(int row, int col) {
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            return -1.7976931348623157E308;
        }
        return blockDataGetters[col].getDouble(dataColumn, index);
    }

    /**
     * Null cells return Constants.Null.STRING instead of asking the getter; the date, time,
     * timestamp and object getters below use their own Constants.Null values the same way.
     */
    @Override
    public String getString(int row, int col) {
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            return Constants.Null.STRING;
        }
        return blockDataGetters[col].getString(dataColumn, index);
    }

    @Override
    public Date getDate(int row, int col) {
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            return Constants.Null.DATE;
        }
        return blockDataGetters[col].getDate(dataColumn, index);
    }

    @Override
    public Time getTime(int row, int col) {
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            return Constants.Null.TIME;
        }
        return blockDataGetters[col].getTime(dataColumn, index);
    }

    @Override
    public Timestamp getTimestamp(int row, int col) {
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            return Constants.Null.TIMESTAMP;
        }
        return blockDataGetters[col].getTimestamp(dataColumn, index);
    }

    @Override
    public Object getObject(int row, int col) {
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            return Constants.Null.OBJECT;
        }
        return blockDataGetters[col].getObject(dataColumn, index);
    }

    @Override
    public DataColumn getArray(int row, int column) {
        // No null check is made here; the cell goes straight to the block column's getArray, and a
        // non-array column throws UnsupportedOperationException naming its type.
        if (types[column].getDataType().isArray()) {
            long pos = rowsMapping.getLong(row);
            DataColumn dataColumn = columns[column].get(IntIntPair.decodeFirst(pos));
            int index = IntIntPair.decodeSecond(pos);
            return dataColumn.getArray(index);
        } else {
            throw new UnsupportedOperationException("col type is " + types[column].toString() + " not array");
        }
    }
}
