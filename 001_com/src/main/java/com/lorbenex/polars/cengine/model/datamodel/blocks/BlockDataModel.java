/*
 * Presents a list of column-oriented blocks as one table addressed by global row and column index,
 * behind the MetaDataModel interface. Adding a block appends its DataColumn to a per-column list
 * and records, for each of its rows, a packed pair of block id and row-within-block in
 * rowsMapping, so global rows follow block order. Each typed getter resolves a row through
 * rowsMapping and checks the cell for null, returning a per-type null value, or else delegates to
 * the column's BlockDataGetter built from the field's data type. Comparators built in init sit on
 * top of these getters, so compareValue ranks null cells by those same null values. The
 * constructor builds all per-column state from the BlockMeta before adding the initial blocks.
 */
package com.lorbenex.polars.cengine.model.datamodel.blocks;

import com.lorbenex.polars.cengine.model.Constants;
import com.lorbenex.polars.cengine.model.datamodel.MetaDataModel;
import com.lorbenex.polars.cengine.model.utils.CastUtils;
import com.lorbenex.polars.cengine.model.utils.CompareUtils;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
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
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.IntIntPair;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;
import org.openjdk.jol.info.ClassLayout;

/**
 * Row lookup and column storage must stay in step: rowsMapping decides which block and position a
 * global row reads, and columns[col] holds one DataColumn per block in the same block order, so
 * addBlock grows both together.
 */
public class BlockDataModel implements MetaDataModel {

    /**
     * Shallow size of one instance as measured by JOL, computed once when the class loads and
     * added in getRetainedSize.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(BlockDataModel.class).instanceSize();

    /**
     * Row count of each block, indexed by block id; its size is the number of blocks added so far,
     * which addBlock uses to assign the next id.
     */
    protected final IntArrayList blocksRowSize = new IntArrayList();
    /**
     * One packed long per global row holding the block id and the row within that block. For
     * blocks of 3 and 2 rows, entries 0 to 2 hold (0,0) to (0,2) and entries 3 and 4 hold (1,0)
     * and (1,1).
     */
    protected final LongArrayList rowsMapping = new LongArrayList();
    /**
     * Total rows across all blocks, equal to the size of rowsMapping after each addBlock.
     */
    protected int rowSize = 0;

    /**
     * Per column, the DataColumn of each block, indexed by block id.
     */
    protected ObjectArrayList<DataColumn>[] columns;
    /**
     * Per-column reader chosen from the field's data type; the typed getters call it only for
     * non-null cells.
     */
    protected BlockDataGetter[] blockDataGetters;
    /**
     * Per-column comparator used by compareValue, built in init from the field's data type.
     */
    protected PrimComparator[] comparators;
    protected FieldType[] types;
    protected BlockMeta blockMeta;

    /**
     * blockMeta must be assigned before init, since init sizes every per-column array from it and
     * reads each field type.
     */
    public BlockDataModel(@Nonnull List<Block> blockList, @Nonnull BlockMeta blockMeta) {
        this.blockMeta = blockMeta;
        init(blockList);
    }

    @Override
    public BlockMeta getBlockMeta() {
        return blockMeta;
    }

    private void init(List<Block> blockList) {
        // The column count comes from the metadata, not from the blocks; every block added later
        // must supply at least this many columns in the same order.
        int colSize = blockMeta.size();
        this.columns = new ObjectArrayList[colSize];
        this.types = new FieldType[colSize];
        this.blockDataGetters = new BlockDataGetter[colSize];
        this.comparators = new PrimComparator[colSize];


        for (int i = 0; i < colSize; i++) {
            // Initial capacity of 1024 block entries per column list.
            columns[i] = new ObjectArrayList<DataColumn>(1024);
            types[i] = blockMeta.getFieldType(i);
            // Each call of getObjectCreator yields a fresh visitor, so a subclass overriding it
            // changes how every column is read.
            blockDataGetters[i] = types[i].getDataType().accept(getObjectCreator(), null);
        }
        // Comparators are assigned only here, whether or not the initial list holds any block.
        if (null != blockList) {
            for (int i = 0; i < colSize; i++) {
                // Int, long, float and double columns compare through the typed getters without
                // boxing; the other types go through getObject and CompareUtils.compare. Because
                // the getters return fixed values for null cells, nulls are ranked by those
                // values.
                comparators[i] = types[i].getDataType().accept(new DataTypeVisitor<PrimComparator, Void>() {
                    @Override
                    public PrimComparator visitBit(BitDataType bitDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compare(getObject(row1, column), getObject(row2, column));
                    }

                    @Override
                    public PrimComparator visitByte(ByteDataType byteDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compare(getObject(row1, column), getObject(row2, column));
                    }

                    @Override
                    public PrimComparator visitBool(BoolDataType boolDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compare(getObject(row1, column), getObject(row2, column));
                    }

                    @Override
                    public PrimComparator visitInt(IntDataType intDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compareInt(getInt(row1, column), getInt(row2, column));
                    }

                    @Override
                    public PrimComparator visitLong(LongDataType longDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compareLong(getLong(row1, column), getLong(row2, column));
                    }

                    @Override
                    public PrimComparator visitFloat(FloatDataType floatDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compareFloat(getFloat(row1, column), getFloat(row2, column));
                    }

                    @Override
                    public PrimComparator visitDouble(DoubleDataType doubleDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compareDouble(getDouble(row1, column), getDouble(row2, column));
                    }

                    @Override
                    public PrimComparator visitString(StringDataType stringDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compare(getObject(row1, column), getObject(row2, column));
                    }

                    @Override
                    public PrimComparator visitTime(TimeDataType timeDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compare(getObject(row1, column), getObject(row2, column));
                    }

                    @Override
                    public PrimComparator visitTimestamp(TimestampDataType timestampDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compare(getObject(row1, column), getObject(row2, column));
                    }

                    @Override
                    public PrimComparator visitDate(DateDataType dateDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compare(getObject(row1, column), getObject(row2, column));
                    }

                    @Override
                    public PrimComparator visitNullable(NullableDataType nullableDataType, Void context) {
                        // Nullable columns compare like their inner type, recursing through this
                        // same visitor.
                        return nullableDataType.getInnerDataType().accept(this, null);
                    }

                    @Override
                    public PrimComparator visitNull(NullDataType nullDataType, Void context) {
                        // Every pair of rows in a null-typed column compares equal.
                        return (column, row1, row2) -> 0;
                    }

                    @Override
                    public PrimComparator visitArray(ArrayDataType arrayType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compare(getObject(row1, column), getObject(row2, column));
                    }

                    @Override
                    public PrimComparator visitErrable(SupportErrorDataType errorDataType, Void context) {
                        return (column, row1, row2) -> CompareUtils.compare(getObject(row1, column), getObject(row2, column));
                    }

                    @Override
                    public PrimComparator visitUserDefine(UserDefineType udfType, Void context) {
                        // User-defined types compare as their basic type, via the single-argument
                        // accept overload of this same visitor.
                        return udfType.getBasicType().accept(this);
                    }
                }, null);
            }
        }
        // Initial blocks are appended in list order, so their ids are 0, 1, 2 and so on, matching
        // their positions in blockList.
        blockList.forEach(this::addBlock);
    }

    @NotNull
    protected BlockColumnObjectGetterCreator getObjectCreator() {
        return new BlockColumnObjectGetterCreator();
    }


    /**
     * Appends a block at the end of the table, and its rows get global indexes starting at the
     * previous row count, so earlier rows never move. After blocks of 3 and 2 rows, a third block
     * of 4 rows gets id 2 and global rows 5 to 8.
     */
    public void addBlock(Block block) {
        this.blocksRowSize.add(block.getRowSize());

        // The block id is the index just appended in blocksRowSize, which matches the position
        // this block takes in each columns list below.
        int blockId = blocksRowSize.size() - 1;

        int i, rowId;
        DataColumn dataColumn;
        // This local shadows the rowSize field, which is updated through this at the end.
        int rowSize = block.getRowSize();
        for (i = 0; i < columns.length; i++) {
            // Only the first columns.length data columns of the block are used; a block with fewer
            // throws ArrayIndexOutOfBoundsException.
            dataColumn = block.getDataColumns()[i];
            columns[i].add(dataColumn);
        }
        for (rowId = 0; rowId < rowSize; rowId++) {
            // One entry per row; a block with zero rows still takes a block id and a column entry
            // but adds no global rows.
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
        // The column index is passed again because each comparator lambda reads its column through
        // the getters.
        return comparators[column].compare(column, row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int col) {
        // A null cell hands Constants.Null.OBJECT to CastUtils, so the result for nulls depends on
        // that conversion.
        return CastUtils.toBoolean(getObject(row, col));
    }

    @Override
    public int getInt(int row, int col) {
        // The global row resolves to its block and in-block index; these same three steps open
        // every typed getter below.
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            // sentinel value for null int
            return -2147483641;
        }
        // Non-null cells are read by the getter built for this column's data type.
        return blockDataGetters[col].getInt(dataColumn, index);
    }

    @Override
    public long getLong(int row, int col) {
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            // sentinel value for null long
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
            // A null float cell returns this fixed value, which is also what the float comparator
            // sees for nulls.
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
            // A null double cell returns this fixed value, which is also what the double
            // comparator sees for nulls.
            return -1.7976931348623157E308;
        }
        return blockDataGetters[col].getDouble(dataColumn, index);
    }

    @Override
    public String getString(int row, int col) {
        long pos = rowsMapping.getLong(row);
        DataColumn dataColumn = columns[col].get(IntIntPair.decodeFirst(pos));
        int index = IntIntPair.decodeSecond(pos);
        if (dataColumn.isNull(index)) {
            // Null cells of reference types return the per-type constant from Constants.Null.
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
        // Only array-typed columns are served, and the cell comes back as a DataColumn from the
        // block's column, without the null check the other getters make.
        if (types[column].getDataType().isArray()) {
            long pos = rowsMapping.getLong(row);
            DataColumn dataColumn = columns[column].get(IntIntPair.decodeFirst(pos));
            int index = IntIntPair.decodeSecond(pos);
            return dataColumn.getArray(index);
        } else {
            throw new UnsupportedOperationException("col type is " + types[column].toString() + " not array");
        }
    }


    @Override
    public long getRetainedSize() {
        // Counts the backing arrays of the row mapping and block sizes, unused capacity included,
        // plus the instance; the blocks' column data is not included.
        return SizeUtils.getRetainedSize(rowsMapping.elements()) + SizeUtils.getRetainedSize(blocksRowSize.elements()) + INSTANCE_SIZE;
    }

    /**
     * Compares two global rows of the given column; compareValue returns its result unchanged.
     */
    interface PrimComparator {
        int compare(int column, int row1, int row2);
    }
}
