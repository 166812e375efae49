/*
 * Rebuilds a low-cardinality column for join output by copying only each source row's dictionary
 * index into a per-row int array. builder then pairs that array with the dictionary taken from the
 * field's dictionary handle. build sizes the index array from the Index and decodes each packed
 * position into a source block and row. It calls shuffle for matched rows and writes -1 for
 * unmatched ones. The inherited nullBitSet is not used by this class's code.
 */
package com.lorbenex.polars.block.operator.join.appender.rand;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnFastBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.tools.IntIntPair;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Objects;

public class LowCardAppender extends AbstractBufferedColumnAppender {
    private int[] indexData;

    private final Field field;

    LowCardAppender(Field field) {
        super(null);
        this.field = Objects.requireNonNull(field, "field is null");
    }

    @Override
    protected void initExactSize(int rows) {
        indexData = new int[rows];
    }

    @Override
    public DataColumn build(ObjectArrayList<DataColumn> data, Index index) {
        initExactSize(index.size());

        // Each entry packs a source block number and a row within it, with -1 meaning no match.
        LongArrayList positions = index.sourcePositions;

        // 缓存解析结果
        int currentSourceBlockIndex = -1;
        DataColumn currentSourceBlock = null;
        for (int i = 0; i < positions.size(); i++) {
            long position = positions.getLong(i);
            if (position == -1L) {
                // -1 is stored as the index for an unmatched row and reaches the column builder
                // unchanged.
                indexData[index.getDestRow(i)] = -1;
            } else {
                // 这里有个局部性优化：正常情况下Index中的值都比较连续，这样就能连续取到同一个打包块，减少了操作block的次数
                int sourceBlockIndex = IntIntPair.decodeFirst(position);
                if (sourceBlockIndex != currentSourceBlockIndex) {
                    currentSourceBlock = data.get(sourceBlockIndex);
                    currentSourceBlockIndex = sourceBlockIndex;
                }
                shuffle(currentSourceBlock, IntIntPair.decodeSecond(position), index.getDestRow(i));
            }
        }
        return builder().build();
    }


    @Override
    public DataColumn buildWithIndexBlock(ObjectArrayList<DataColumn> data, Index index) {
        return build(data, index);
    }

    @Override
    public final void shuffle(DataColumn source, int sourcePosition, int destRow) {
        // Source columns must implement LowCardinality, or the cast throws ClassCastException.
        // isNull is not consulted, so whatever index the source holds is copied. The copied
        // indexes are later read against the dictionary that builder fetches from the field.
        indexData[destRow] = ((LowCardinality)source).getIndex(sourcePosition);
    }

    @Override
    protected DataColumnBuilder builder() {
        // Both the handle and its dictionary must be present, or checkArgument throws with these
        // messages. The check runs only after every row has been shuffled.
        DictionaryHandle dictionaryHandle = field.getDictionaryHandle().orElse(null);
        Preconditions.checkArgument(dictionaryHandle != null, "missing dictionaryHandle in field");
        DataColumn dictionary = dictionaryHandle.getDictionary().orElse(null);
        Preconditions.checkArgument(dictionary != null, "missing dictionary in dictionaryHandle");
        // The index array goes into an INT builder, which is combined with the field's type,
        // handle and dictionary.
        return new LowCardDataColumnFastBuilder(field.getFieldType(), new IntArrayDataColumnBuilder(DataTypes.INT, indexData), dictionaryHandle, dictionary);
    }
}
