/*
 * Builds one output column from rows scattered across several source columns, as listed by an
 * Index. build walks the index and decodes each position into a block id and a row. The subclass
 * copies the value into its destination row through shuffle, and nulls are marked in a shared bit
 * set. buildWithIndexBlock instead records row numbers over a single source column. Both return a
 * constant null column when no row has a value.
 */
package com.lorbenex.polars.block.operator.join.appender.rand;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.IndexDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.tools.IntIntPair;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

public abstract class AbstractBufferedColumnAppender implements BufferedColumnAppender {

    protected final byte[] cache;
    /**
     * Destination rows that are null, from a NULL position or a null source value; applied around
     * the built data by NullableDataColumnBuilder.
     */
    protected final SimpleBitSet nullBitSet;

    AbstractBufferedColumnAppender(byte[] cache) {
        this.cache = cache;
        this.nullBitSet = new SimpleBitSet();
    }

    @Override
    public DataColumn build(ObjectArrayList<DataColumn> source, Index index) {
        // Subclasses allocate storage for exactly index.size() rows, addressed by destination row.
        initExactSize(index.size());
        LongArrayList sourcePositions = index.sourcePositions;
        // The source column is looked up again only when the block id changes, so runs of
        // positions from the same block reuse it.
        int previousBlockId = -1;
        DataColumn sourceColumn = null;
        boolean hasNonNull = false;

        for (int i = 0; i < sourcePositions.size(); i++) {
            long position = sourcePositions.getLong(i);
            // NULL positions produce a null destination row and never touch the source.
            if (position == NULL) {
                nullBitSet.set(index.getDestRow(i));
                continue;
            }
            int blockId = IntIntPair.decodeFirst(position);
            if (blockId != previousBlockId) {
                sourceColumn = source.get(blockId);
                previousBlockId = blockId;
            }
            int sourceRow = IntIntPair.decodeSecond(position);
            // Only source values count, so a column built only from NULL positions is treated as
            // all null.
            hasNonNull |= !sourceColumn.isNull(sourceRow);
            shuffle(sourceColumn, sourceRow, index.getDestRow(i));
        }

        // An empty index also lands here, giving a zero-row constant column. Subclasses that do
        // not override oneRowBuilder throw at this point.
        if (!hasNonNull) {
            // 全为null时，用一行null构建ConstantDataColumn
            DataColumnBuilder innerBuilder = new NullableDataColumnBuilder(oneRowBuilder());
            innerBuilder.writeNull();
            return new ConstantDataColumn(innerBuilder.build(), index.size());
        }
        return new NullableDataColumnBuilder(builder(), nullBitSet).build();
    }

    @Override
    public DataColumn buildWithIndexBlock(ObjectArrayList<DataColumn> source, Index index) {
        Preconditions.checkArgument(source.size() == 1);
        DataColumn inner = source.get(0);
        // Row numbers are stored as 16-bit shorts, so the single source may hold at most 65536
        // rows (65535 plus one).
        Preconditions.checkArgument(inner.rowSize() >= 0 && inner.rowSize() <= Short.toUnsignedInt((short) 0xFFFF) + 1);
        // One row number per destination row; null rows keep 0 and are masked by nullBitSet.
        short[] indexCol = new short[index.size()];
        LongArrayList sourcePositions = index.sourcePositions;
        boolean hasNonNull = false;
        for (int i = 0; i < sourcePositions.size(); i++) {
            long position = sourcePositions.getLong(i);
            if (position == NULL) {
                nullBitSet.set(index.getDestRow(i));
                continue;
            }

            int blockId = IntIntPair.decodeFirst(position);
            int sourceRow = IntIntPair.decodeSecond(position);
            assert blockId == 0;
            // Null source values are marked, not indexed, so only non-null rows get a row number.
            if (inner.isNull(sourceRow)) {
                nullBitSet.set(index.getDestRow(i));
            } else {
                hasNonNull = true;
                indexCol[index.getDestRow(i)] = (short) sourceRow;
            }
        }
        if (!hasNonNull) {
            // 全为null时，用一行null构建ConstantDataColumn
            DataColumnBuilder innerBuilder = new NullableDataColumnBuilder(oneRowBuilder());
            innerBuilder.writeNull();
            return new ConstantDataColumn(innerBuilder.build(), index.size());
        }
        // Builds from inner and the row numbers instead of from a subclass builder; shuffle is not
        // used on this path.
        return new NullableDataColumnBuilder(new IndexDataColumnBuilder(inner, indexCol), nullBitSet).build();
    }

    protected abstract void initExactSize(int size);

    /**
     * Writes one source value into row destRow of the subclass storage, or marks that row null.
     */
    protected abstract void shuffle(DataColumn source, int sourceRow, int destRow);

    /**
     * Only needed when every row is null; subclasses that never face that case can keep this
     * default.
     */
    protected DataColumnBuilder oneRowBuilder() {
        throw new UnsupportedOperationException();
    }

    /**
     * Wraps the filled storage after build has visited every position.
     */
    protected abstract DataColumnBuilder builder();

}
