/*
 * Feeds rows from a block iterator to Calcite as linq4j Enumerator rows, one Object[] per row. The
 * constructor takes the column layout from the iterator's block meta, builds one reader function
 * per column by visiting each column's data type, and opens the iterator. moveNext pulls a block
 * only when the current one is used up and converts all of its rows at once through trans. current
 * returns rows from that converted array. close shuts the iterator, the submit handle and the
 * context through one Closer, and reset is unsupported, so the enumerator is single-pass.
 */
package com.lorbenex.polars.model.calcite;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import java.io.Closeable;
import java.io.IOException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Optional;
import java.util.function.BiFunction;

import org.apache.calcite.linq4j.Enumerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XDBEnumerator implements Enumerator<Object[]> {
    private static final Logger LOGGER = LoggerFactory.getLogger(XDBEnumerator.class);
    private final BlockIterator<Context> iterator;
    private final BlockMeta blockMeta;
    private final Context context;
    /**
     * Rows of the block loaded last, already converted; the array is replaced whole on each block
     * load.
     */
    private Object[][] currentData;
    /**
     * One reader per column, indexed like the meta fields.
     */
    private BiFunction<DataColumn, Integer, Object>[] dataReader;
    private int columnSize;
    private int currentBlockRowSize = 0;
    /**
     * One past the index of the row current() returns: after the first moveNext on a 3-row block
     * it is 1 and current() gives row 0.
     */
    private int currentBlockPointer = 0;
    /**
     * Released together with the iterator and context when close runs.
     */
    private Closeable submit;
    private Closer closer = Closer.create();

    public XDBEnumerator(BlockIterator<Context> iterator, Context context, Closeable submit) {
        this.iterator = iterator;
        this.context = context;
        // The meta must be present, because its column count and types fix the row layout for
        // every block.
        this.blockMeta = iterator.getBlockMeta().get();
        Preconditions.checkState(this.blockMeta != null);
        this.dataReader = formatDataReader(this.blockMeta);
        // The iterator is opened here, so moveNext can call nextBlock at once.
        this.iterator.open(this.context);
        this.columnSize = this.blockMeta.size();
        this.submit = submit;
        this.closer.register(iterator);
        this.closer.register(submit);
        this.closer.register(context);
    }

    /**
     * Reader i is built from field i's type, so block columns must come in the same order as the
     * meta fields.
     */
    public static BiFunction<DataColumn, Integer, Object>[] formatDataReader(BlockMeta blockMeta) {
        StringBuffer sb = new StringBuffer();
        ArrayList resultString = new ArrayList();
        int length = blockMeta.size();
        BiFunction<DataColumn, Integer, Object>[] dataReader = new BiFunction[length];
        ObjectDataReaderTransformer dataReaderTransformer = new ObjectDataReaderTransformer();

        for(int i = 0; i < length; ++i) {
            dataReader[i] = blockMeta.getFieldType(i).getDataType().accept(dataReaderTransformer);
        }

        return dataReader;
    }

    /**
     * Precondition: moveNext has returned true. Before that, currentData is null and the index
     * would be -1.
     */
    public Object[] current() {
        return this.currentData[this.currentBlockPointer - 1];
    }

    public boolean moveNext() {
        // Rows remain in the current block, so this advances without touching the iterator.
        if (this.currentBlockPointer < this.currentBlockRowSize) {
            ++this.currentBlockPointer;
            return true;
        } else {
            // Load further blocks, skipping empty ones, until a row is available.
            do {
                // Returns false only when the iterator has no more blocks. Example with blocks of
                // 2, 0 and 3 rows: after the second row, the next call loads the empty block,
                // loops, loads the 3-row block and returns with pointer 1.
                if (!this.iterator.nextBlock(this.context)) {
                    return false;
                }

                // Both Optional layers are assumed present once nextBlock has returned true.
                Block block = (Block)((Optional)this.iterator.getCurrentBlock(this.context).get()).get();
                this.trans(block);
                this.currentBlockPointer = 0;
                this.currentBlockRowSize = this.currentData.length;
            } while(this.currentBlockPointer >= this.currentBlockRowSize);

            ++this.currentBlockPointer;
            return true;
        }
    }

    /**
     * Converts the whole block eagerly, so memory grows with the block's row count. Each cell goes
     * through the reader for its column.
     */
    private void trans(Block block) {
        int rowSize = block.getRowSize();
        this.currentData = new Object[rowSize][];

        for(int i = 0; i < rowSize; ++i) {
            Object[] row = new Object[this.columnSize];

            for(int j = 0; j < this.columnSize; ++j) {
                // The block must hold at least columnSize columns, indexed like the meta fields.
                row[j] = this.dataReader[j].apply(block.getDataColumns()[j], i);
            }

            this.currentData[i] = row;
        }

    }

    public void reset() {
        throw new UnsupportedOperationException();
    }

    /**
     * Enumerator.close declares no checked exception, so an IOException from the Closer is
     * rethrown unchecked.
     */
    public void close() {
        try {
            this.closer.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps each data type to a reader that returns null for a null cell and otherwise the boxed
     * value of the matching getter.
     */
    public static class ObjectDataReaderTransformer extends DataTypeVoidVisitor<BiFunction<DataColumn, Integer, Object>> {
        public BiFunction<DataColumn, Integer, Object> visitBit(final BitDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    return !dataColumn.isNull(integer) ? dataColumn.getBit(integer) : null;
                }
            };
        }

        public BiFunction<DataColumn, Integer, Object> visitByte(final ByteDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    return !dataColumn.isNull(integer) ? dataColumn.getByte(integer) : null;
                }
            };
        }

        public BiFunction<DataColumn, Integer, Object> visitBool(final BoolDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    return !dataColumn.isNull(integer) ? dataColumn.getBoolean(integer) : null;
                }
            };
        }

        public BiFunction<DataColumn, Integer, Object> visitInt(final IntDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    return !dataColumn.isNull(integer) ? dataColumn.getInt(integer) : null;
                }
            };
        }

        public BiFunction<DataColumn, Integer, Object> visitLong(final LongDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    return !dataColumn.isNull(integer) ? dataColumn.getLong(integer) : null;
                }
            };
        }

        public BiFunction<DataColumn, Integer, Object> visitFloat(final FloatDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    return !dataColumn.isNull(integer) ? dataColumn.getFloat(integer) : null;
                }
            };
        }

        public BiFunction<DataColumn, Integer, Object> visitDouble(final DoubleDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    return !dataColumn.isNull(integer) ? dataColumn.getDouble(integer) : null;
                }
            };
        }

        public BiFunction<DataColumn, Integer, Object> visitString(final StringDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    return !dataColumn.isNull(integer) ? dataColumn.getString(integer) : null;
                }
            };
        }

        public BiFunction<DataColumn, Integer, Object> visitTime(final TimeDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    // The stored long is passed as milliseconds since the epoch to the
                    // java.sql.Time constructor; Timestamp and Date below do the same.
                    return !dataColumn.isNull(integer) ? new Time(dataColumn.getLong(integer)) : null;
                }
            };
        }

        public BiFunction<DataColumn, Integer, Object> visitTimestamp(final TimestampDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    return !dataColumn.isNull(integer) ? new Timestamp(dataColumn.getLong(integer)) : null;
                }
            };
        }

        public BiFunction<DataColumn, Integer, Object> visitDate(final DateDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    return !dataColumn.isNull(integer) ? new Date(dataColumn.getLong(integer)) : null;
                }
            };
        }

        public BiFunction<DataColumn, Integer, Object> visitNullable(final NullableDataType dataType) {
            return new BiFunction<DataColumn, Integer, Object>() {
                public Object apply(DataColumn dataColumn, Integer integer) {
                    // Checks for null first, then hands the cell to the reader of the inner type,
                    // which this same transformer builds on each call.
                    return dataColumn.isNull(integer) ? null : dataType.getInnerDataType().accept(ObjectDataReaderTransformer.this).apply(dataColumn, integer);
                }
            };
        }
    }
}
