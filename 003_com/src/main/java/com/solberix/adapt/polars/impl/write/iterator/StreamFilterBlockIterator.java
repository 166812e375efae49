/*
 * Wraps a block iterator and replaces its rows with one-column blocks of marks, one mark block per
 * source block and in read order. On open it reads the whole source, copies each row's data
 * columns into an Object array, and marks the row 1 if it is already flagged as dropped or the
 * filter matches, else 0. Callers then walk the cached mark blocks and can read the row totals.
 * The mark metadata is ready from construction, but nextBlock returns false until open has run.
 */
package com.solberix.adapt.polars.impl.write.iterator;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.solberix.adapt.model.BlockDataModel;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.polars.impl.write.filter.StreamFilter;
import com.solberix.adapt.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * 保证数据流是原顺序, 判断数据是否已被删除以及是否匹配, 快速标记符合条件的数据
 */
public class StreamFilterBlockIterator implements BlockIteratorHandler {

    private final BlockIteratorHandler blockIteratorHandler;

    private final StreamFilter filter;

    /**
     * Every mark block is held in memory at once, one byte per source row.
     */
    private final List<Block> allBlocks = new ArrayList<>();

    private final String indexColName = Constants.DEFAULT_DROP_ROW_COLUMN_NAME;

    /**
     * Defaults to a simple BOOL type and is replaced by the source's own drop-column type when the
     * source metadata declares that column.
     */
    private FieldType indexColType = FieldTypes.createSimplicity(DataTypes.BOOL);

    private BlockMeta indexMeta;

    private BlockMeta blockMeta;

    /**
     * Position of the next cached block to hand out; only getCurrentBlock advances it.
     */
    private int currentBlockIndex = 0;

    /**
     * Counts every source row read, including rows already dropped.
     */
    private long totalRowCount = 0;

    /**
     * Counts the rows marked 1, both matched and already dropped, so totalRowCount minus this
     * value is the number of rows kept.
     */
    private long filteredRowCount = 0;

    public StreamFilterBlockIterator(BlockIteratorHandler blockIteratorHandler, StreamFilter filter) {
        this.blockIteratorHandler = blockIteratorHandler;
        this.filter = filter;
        parseIndexColType();
    }

    /**
     * Finds the drop column by exact name in the source metadata and reuses its field type, so the
     * mark column carries the same type as the source's drop flag.
     */
    private void parseIndexColType() {
        Optional<BlockMeta> blockMeta = blockIteratorHandler.getBlockMeta();
        if (blockMeta.isPresent()) {
            Optional<FieldType> fieldType = blockMeta.get().stream().filter(field -> field.getName().equals(indexColName)).map(Variable::getFieldType).findAny();
            if (fieldType.isPresent()) {
                indexColType = fieldType.get();
            }

        }
        indexMeta = BlockMeta.create(new Variable[]{new ColumnMeta(indexColName, indexColType)});
    }

    @Override
    public void open() {
        // The source must be opened before readAllBlock drains it, and the whole source is
        // consumed during open.
        blockIteratorHandler.open();
        //初始化
        readAllBlock();
    }

    @Override
    public boolean nextBlock() {
        // Only reports whether cached blocks remain and does not move forward; getCurrentBlock
        // moves forward.
        return currentBlockIndex < allBlocks.size();
    }

    /**
     * Reads one cell with the getter that matches the column's declared data type. Nullable types
     * are unwrapped to their inner type and read the same way, while bit and byte columns throw.
     */
    private Object typeGet(MetaDataModel dataModel, int row, int col) {
        DataType dataType = this.blockMeta.getFieldType(col).getDataType();

        return dataType.accept(new DataTypeVisitor<Object, Void>() {
            @Override
            public Object visitBit(BitDataType bitDataType, Void aVoid) {
                throw new UnsupportedOperationException("type: " + bitDataType.getName());
            }

            @Override
            public Object visitByte(ByteDataType byteDataType, Void aVoid) {
                throw new UnsupportedOperationException("type: " + byteDataType.getName());
            }

            @Override
            public Object visitBool(BoolDataType boolDataType, Void aVoid) {
                return dataModel.getBoolean(row, col);
            }

            @Override
            public Object visitInt(IntDataType intDataType, Void aVoid) {
                return dataModel.getInt(row, col);
            }

            @Override
            public Object visitLong(LongDataType longDataType, Void aVoid) {
                return dataModel.getLong(row, col);
            }

            @Override
            public Object visitFloat(FloatDataType floatDataType, Void aVoid) {
                return dataModel.getFloat(row, col);
            }

            @Override
            public Object visitDouble(DoubleDataType doubleDataType, Void aVoid) {
                return dataModel.getDouble(row, col);
            }

            @Override
            public Object visitString(StringDataType stringDataType, Void aVoid) {
                return dataModel.getString(row, col);
            }

            @Override
            public Object visitTime(TimeDataType timeDataType, Void aVoid) {
                return dataModel.getTime(row, col);
            }

            @Override
            public Object visitTimestamp(TimestampDataType timestampDataType, Void aVoid) {
                return dataModel.getTimestamp(row, col);
            }

            @Override
            public Object visitDate(DateDataType dateDataType, Void aVoid) {
                return dataModel.getDate(row, col);
            }

            @Override
            public Object visitNullable(NullableDataType nullableDataType, Void aVoid) {
                return nullableDataType.getInnerDataType().accept(this);
            }
        });
    }

    private void readAllBlock() {

        try {
            // Expects the source to report metadata; an empty Optional throws here, and the catch
            // below rethrows it.
            this.blockMeta = blockIteratorHandler.getBlockMeta().get();
            //最后一列为删除标识
            int colSize = this.blockMeta.size();
            // One buffer is reused for every row and holds all columns except the last; for
            // example, 5 columns give a 4-slot array for columns 0 to 3.
            Object[] rowValue = new Object[colSize - 1];

            while (blockIteratorHandler.nextBlock()) {

                Supplier<Optional<Block>> currentBlock = blockIteratorHandler.getCurrentBlock();
                Optional<Block> block = currentBlock.get();
                // A step that yields no block is skipped and adds no mark block.
                if (!block.isPresent()) {
                    continue;
                }
                Block tmp = block.get();
                // Wraps only this block, so row indexes restart at 0 for each block.
                BlockDataModel dataModel = new BlockDataModel(Collections.singletonList(tmp), this.blockMeta);

                byte[] mark = new byte[dataModel.getRowSize()];

                // row and count advance together and always hold the same value.
                for (int row = 0, count = 0; row < dataModel.getRowSize(); row++, count++) {

                    for (int col = 0; col < colSize - 1; col++) {
                        rowValue[col] = typeGet(dataModel, count, col);
                    }

                    //最后一列为是否被删除
                    boolean alreadyDelete = dataModel.getBoolean(count, colSize - 1);
                    //保留的数据为0, 匹配或已删除(drop)的数据为1
                    totalRowCount++;
                    // Rows already dropped are marked 1 without calling the filter. For example,
                    // drop flags [false, true, false] with only row 0 matching give the marks [1,
                    // 1, 0] and add 2 to filteredRowCount.
                    if (!alreadyDelete && filter.match(rowValue)) {
                        mark[count] = 1;
                        filteredRowCount++;
                    } else if (alreadyDelete) {
                        mark[count] = 1;
                        filteredRowCount++;
                    } else {
                        mark[count] = 0;
                    }
                }
                // Each mark block has as many marks as its source block has rows.
                allBlocks.add(createBlock(mark));
            }
        } catch (Throwable t) {
            // Any failure, including a checked exception from the source, is rethrown unchecked
            // with the original as its cause.
            throw new RuntimeException(t.getMessage(), t);
        }
    }


    /**
     * The block's single column holds the marks as bytes typed with indexColType.
     */
    private Block createBlock(byte[] mark) {

        return new SimpleBlock(mark.length, BlockMeta.create(new Variable[]{ColumnInfo.column(indexColName, indexColType)}),
                new DataColumn[]{new ByteArrayDataColumn(mark, mark.length, indexColType)});

    }


    @Override
    public Supplier<Optional<Block>> getCurrentBlock() {
        // Each call moves to the next block, so calling twice skips one. Calling past the end
        // throws from the list, so nextBlock must be checked first.
        Block block = allBlocks.get(currentBlockIndex++);
        return () -> Optional.ofNullable(block);
    }


    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // Describes only the mark column, not the source's columns.
        return Optional.of(indexMeta);
    }

    @Override
    public void close() throws IOException {
        blockIteratorHandler.close();
    }

    /**
     * Both counts are complete only after open has returned.
     */
    public long getTotalRowCount() {
        return totalRowCount;
    }

    public long getFilteredRowCount() {
        return filteredRowCount;
    }
}
