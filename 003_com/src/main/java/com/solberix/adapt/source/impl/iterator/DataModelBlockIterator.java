/*
 * Serves the rows of a DataModel to the polars BlockIteratorHandler interface as a sequence of
 * column blocks. The constructor turns the given fields into a BlockMeta once. Each nextBlock call
 * then builds one column per field by visiting that field's data type with
 * NullableColWriteVisitor. The visitor copies up to BLOCK_ROW_SIZE rows, starting at the shared
 * count position, and writes values that NullUtils reports as null as null cells. count moves only
 * after the columns are built, so between calls it holds the first row of the next block.
 */
package com.solberix.adapt.source.impl.iterator;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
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
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.model.DataModel;
import com.solberix.utils.data.NullUtils;

import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * block iterator 把polars的block和datamodel连接起来
 */
public class DataModelBlockIterator implements BlockIteratorHandler {
    /**
     * Upper bound on rows per block; the last block holds whatever rows remain.
     */
    private static final int BLOCK_ROW_SIZE = Constants.BLOCK_ROW_SIZE;

    private DataModel dataModel;

    /**
     * Number of model rows already served; also the first row index the visitors read for the next
     * block.
     */
    private int count = 0;

    private BlockMeta blockMeta;

    /**
     * Set by nextBlock; null until the first call that returns true.
     */
    private Supplier<Optional<Block>> currentBlock;

    public DataModelBlockIterator(DataModel dataModel, List<Field> fields) {
        this.dataModel = dataModel;
        init(fields);
    }


    /**
     * Column i of the meta takes the name of field i and its type converted by BlockMetaHelper.
     * The same index i is later passed as the column number to the model getters, so field i is
     * read from model column i.
     */
    private void init(List<Field> fields) {
        String[] colNames = new String[fields.size()];
        DataType[] colTypes = new DataType[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            colNames[i] = fields.get(i).getName();
            colTypes[i] = BlockMetaHelper.convert(fields.get(i).getType());
        }
        this.blockMeta = BlockMeta.create(colNames, colTypes);
    }

    @Override
    public void open() {
    }

    @Override
    public boolean nextBlock() {
        // Stops once every row has been served; a model with zero rows yields no block at all.
        if (count >= dataModel.getRowSize()) {
            return false;
        }
        // readBlock builds all columns before count moves, so the visitors read from the old
        // position. Example with a block size of 1000 and 2500 rows: blocks cover rows 0-999,
        // 1000-1999 and 2000-2499, count becomes 1000, 2000 and 2500, and the fourth call returns
        // false.
        currentBlock = readBlock();
        count += currentBlock.get().get().getRowSize();
        return true;
    }

    /**
     * Columns are filled eagerly here, not inside the supplier; each call of the returned supplier
     * wraps the same prebuilt columns in a new SimpleBlock.
     */
    private Supplier<Optional<Block>> readBlock() {
        FieldType[] dataTypes = blockMeta.fieldTypes();
        DataColumn[] dataColumns = new DataColumn[dataTypes.length];
        for (int i = 0; i < dataTypes.length; i++) {
            dataColumns[i] = dataTypes[i].getDataType().accept(new NullableColWriteVisitor(i));
        }
        return () -> Optional.of(new SimpleBlock(blockMeta, dataColumns));
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock() {
        return currentBlock;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.ofNullable(blockMeta);
    }


    @Override
    public void close() throws IOException {
        // Drops the model reference; nextBlock and the visitors read the model, so no block can be
        // produced after this.
        dataModel = null;
    }


    /**
     * Non-static, so it reads the outer count and dataModel directly. It fills column col for the
     * rows of the current block, and every builder is created with a nullable version of the
     * visited type.
     */
    class NullableColWriteVisitor implements DataTypeVisitor<DataColumn, Void> {
        private final int col;

        /**
         * 创建一个visitor，持有当前列号
         *
         * @param col 列号
         */
        NullableColWriteVisitor(int col) {
            this.col = col;
        }

        @Override
        public DataColumn visitBit(BitDataType dataType, Void v) {
            // Bit and byte columns are rejected with UnsupportedOperationException, which aborts
            // the whole nextBlock call.
            throw new UnsupportedOperationException("unsupported " + dataType.getName());
        }

        @Override
        public DataColumn visitByte(ByteDataType dataType, Void v) {
            throw new UnsupportedOperationException("unsupported " + dataType.getName());
        }

        @Override
        public DataColumn visitBool(BoolDataType dataType, Void v) {
            DataColumnBuilder dataColumn = DataColumnCreator.create(DataTypes.createNullable(dataType));
            // limit caps the block at the model end, so a short final block copies only the
            // remaining rows.
            int limit = Math.min(count + BLOCK_ROW_SIZE, dataModel.getRowSize());
            for (int i = count; i < limit; i++) {
                // Booleans are written exactly as read, with no null check, unlike the other
                // types.
                boolean aBoolean = dataModel.getBoolean(i, col);
                dataColumn.writeBool(aBoolean);
            }
            return dataColumn;
        }

        @Override
        public DataColumn visitInt(IntDataType dataType, Void v) {
            DataColumnBuilder dataColumn = DataColumnCreator.create(DataTypes.createNullable(dataType));
            int limit = Math.min(count + BLOCK_ROW_SIZE, dataModel.getRowSize());
            for (int i = count; i < limit; i++) {
                int num = dataModel.getInt(i, col);
                // Values that NullUtils reports as null become null cells instead of being written
                // as numbers.
                if (NullUtils.isNull(num)) {
                    dataColumn.writeNull();
                } else {
                    dataColumn.writeInt(num);
                }
            }
            return dataColumn;
        }

        @Override
        public DataColumn visitLong(LongDataType dataType, Void v) {
            DataColumnBuilder dataColumn = DataColumnCreator.create(DataTypes.createNullable(dataType));
            int limit = Math.min(count + BLOCK_ROW_SIZE, dataModel.getRowSize());
            for (int i = count; i < limit; i++) {
                long num = dataModel.getLong(i, col);
                if (NullUtils.isNull(num)) {
                    dataColumn.writeNull();
                } else {
                    dataColumn.writeLong(num);
                }
            }
            return dataColumn;
        }

        @Override
        public DataColumn visitFloat(FloatDataType dataType, Void v) {
            DataColumnBuilder dataColumn = DataColumnCreator.create(DataTypes.createNullable(dataType));
            int limit = Math.min(count + BLOCK_ROW_SIZE, dataModel.getRowSize());
            for (int i = count; i < limit; i++) {
                float num = dataModel.getFloat(i, col);
                if (NullUtils.isNull(num)) {
                    dataColumn.writeNull();
                } else {
                    dataColumn.writeFloat(num);
                }
            }
            return dataColumn;
        }

        @Override
        public DataColumn visitDouble(DoubleDataType dataType, Void v) {
            DataColumnBuilder dataColumn = DataColumnCreator.create(DataTypes.createNullable(dataType));
            int limit = Math.min(count + BLOCK_ROW_SIZE, dataModel.getRowSize());
            for (int i = count; i < limit; i++) {
                double num = dataModel.getDouble(i, col);
                if (NullUtils.isNull(num)) {
                    dataColumn.writeNull();
                } else {
                    dataColumn.writeDouble(num);
                }
            }
            return dataColumn;
        }

        @Override
        public DataColumn visitString(StringDataType dataType, Void v) {
            DataColumnBuilder dataColumn = DataColumnCreator.create(DataTypes.createNullable(dataType));
            int limit = Math.min(count + BLOCK_ROW_SIZE, dataModel.getRowSize());
            for (int i = count; i < limit; i++) {
                String value = dataModel.getString(i, col);
                if (NullUtils.isNull(value)) {
                    dataColumn.writeNull();
                } else {
                    dataColumn.writeString(value);
                }
            }
            return dataColumn;
        }

        @Override
        public DataColumn visitTime(TimeDataType dataType, Void v) {

            DataColumnBuilder dataColumn = DataColumnCreator.create(DataTypes.createNullable(dataType));
            int limit = Math.min(count + BLOCK_ROW_SIZE, dataModel.getRowSize());
            for (int i = count; i < limit; i++) {
                Time value = dataModel.getTime(i, col);
                if (NullUtils.isNull(value)) {
                    dataColumn.writeNull();
                } else {
                    // Time, timestamp and date values are all stored as their getTime()
                    // milliseconds through writeLong.
                    dataColumn.writeLong(value.getTime());
                }
            }
            return dataColumn;
        }

        @Override
        public DataColumn visitTimestamp(TimestampDataType dataType, Void v) {
            DataColumnBuilder dataColumn = DataColumnCreator.create(DataTypes.createNullable(dataType));
            int limit = Math.min(count + BLOCK_ROW_SIZE, dataModel.getRowSize());
            for (int i = count; i < limit; i++) {
                Timestamp value = dataModel.getTimestamp(i, col);
                if (NullUtils.isNull(value)) {
                    dataColumn.writeNull();
                } else {
                    dataColumn.writeLong(value.getTime());
                }
            }
            return dataColumn;
        }


        @Override
        public DataColumn visitDate(DateDataType dataType, Void v) {
            DataColumnBuilder dataColumn = DataColumnCreator.create(DataTypes.createNullable(dataType));
            int limit = Math.min(count + BLOCK_ROW_SIZE, dataModel.getRowSize());
            for (int i = count; i < limit; i++) {
                Date value = dataModel.getDate(i, col);
                if (NullUtils.isNull(value)) {
                    dataColumn.writeNull();
                } else {
                    dataColumn.writeLong(value.getTime());
                }
            }
            return dataColumn;
        }


        @Override
        public DataColumn visitNullable(NullableDataType dataType, Void v) {
            // Unwraps a nullable type and visits its inner type with the same visitor and column,
            // so nullable and plain fields produce the same kind of column.
            return dataType.getInnerDataType().accept(this, v);
        }
    }
}
