/*
 * Keeps the rows of a block stream whose sort key ranks among the limitSize smallest distinct
 * keys. Each key packs several sort columns into one long, so the inherited tree order matches the
 * requested row order. setDictionarys must run first, because it fixes a per-column weight, null
 * slot and int offset. addBlock then turns each column value into a digit, sums digit times weight
 * per row, and files the row's block/row pair under that key. Once the map holds more than
 * limitSize keys it evicts the largest one, and rows with equal keys share one list.
 */
package com.lorbenex.polars.tools.map.treemap;

import com.lorbenex.polars.block.operator.sort.helper.RowComparator;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.LongBigArraySafe;

import java.util.Iterator;

public class DataLimitSizeMultiOrderedLowCardMap extends DataLimitSizeMultiOrderedMap {
    /**
     * Non-null digits are order minus this value, i.e. order + 1, so slot 0 stays free for nulls
     * sorted first and orders 0..n-1 take slots 1..n.
     */
    private static final int nullIndexOffset = -1;
    /**
     * Signed mixed-radix weight per sort column, set by setDictionarys; a negative weight reverses
     * that column for descending sorts.
     */
    private long[] multiFactors;
    /**
     * For low-cardinality columns, getInt(index) maps a dictionary index to its sort position.
     */
    DataColumn[] dictionaryOrders;
    /**
     * True where a column is read directly as int values rather than through a LowCardinality
     * index.
     */
    boolean[] intRows;
    /**
     * Per int column, the value subtracted so the smallest value gets order 0.
     */
    int[] rowsMin;
    /**
     * Digit given to a null: 0 when nulls come first in key order, size + 1 when they come last.
     */
    int[] nullIndex;

    public DataLimitSizeMultiOrderedLowCardMap(BlocksArray blocks, RowComparator rowComparator,
            int[] groupingChannels, int limitSize) {
        super(blocks, rowComparator, groupingChannels, limitSize);
    }

    /**
     * Adds, for each column, multiFactors[i] times the row's digit. Example with weights 5 and 1,
     * both ascending: orders 1 and 2 give 5*2 + 1*3 = 13, while a null second column with nulls
     * first gives 5*2 + 0 = 10.
     */
    private long[] sequenceColumnIndexes(DataColumn[] dc, int rowSize) {
        long[] sequences = new long[rowSize];
        for (int i = 0; i < dc.length; i++) {
            long multiFactor = this.multiFactors[i];
            long nullIndex = this.nullIndex[i];
            if (this.intRows[i]) {
                DataColumn dictionaryOrder = dc[i];
                if (DataTypes.isNullable(dictionaryOrder.getDataType())) {
                    for (int j = 0; j < rowSize; j++) {
                        int order = dictionaryOrder.getInt(j) - this.rowsMin[i];
                        if (dictionaryOrder.isNull(j)) {
                            sequences[j] += multiFactor * (nullIndex);
                        } else {
                            sequences[j] += multiFactor * (order- nullIndexOffset);
                        }
                    }
                } else {
                    for (int j = 0; j < rowSize; j++) {
                        int order = dictionaryOrder.getInt(j) - this.rowsMin[i];
                        sequences[j] += multiFactor * (order - nullIndexOffset);
                    }
                }

            } else {
                LowCardinality lowCardinality = (LowCardinality) dc[i];
                DataColumn dictionaryOrder = dictionaryOrders[i];
                for (int j = 0; j < rowSize; j++) {
                    int index = lowCardinality.getIndex(j);
                    // Index -1 marks a null row of a low-cardinality column.
                    if (index == -1) {
                        sequences[j] += multiFactor * (nullIndex);
                    } else {
                        int order = dictionaryOrder.getInt(index);
                        sequences[j] += multiFactor * (order - nullIndexOffset);
                    }
                }
            }
        }
        return sequences;
    }

    /**
     * Same encoding, but rows whose predicate is false stay at 0; addBlock skips those rows, so
     * that 0 never reaches the map.
     */
    private long[] sequenceColumnIndexes(DataColumn[] dc, int rowSize, DataColumn predicate) {
        long[] sequences = new long[rowSize];
        for (int i = 0; i < dc.length; i++) {
            long multiFactor = this.multiFactors[i];
            long nullIndex = this.nullIndex[i];
            if (this.intRows[i]) {
                DataColumn dictionaryOrder = dc[i];
                if (DataTypes.isNullable(dictionaryOrder.getDataType())) {
                    for (int j = 0; j < rowSize; j++) {
                        if(predicate.getBoolean(j)){
                            int order = dictionaryOrder.getInt(j) - this.rowsMin[i];
                            if (dictionaryOrder.isNull(j)) {
                                sequences[j] += multiFactor * (nullIndex);
                            } else {
                                sequences[j] += multiFactor * (order - nullIndexOffset);
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < rowSize; j++) {
                        if(predicate.getBoolean(j)){
                            int order = dictionaryOrder.getInt(j) - this.rowsMin[i];
                            sequences[j] += multiFactor * (order - nullIndexOffset);
                        }
                    }

                }
            } else {
                LowCardinality lowCardinality = (LowCardinality) dc[i];
                DataColumn dictionaryOrder = dictionaryOrders[i];
                for (int j = 0; j < rowSize; j++) {
                    if(predicate.getBoolean(j)) {
                        int index = lowCardinality.getIndex(j);
                        if (index == -1) {
                            sequences[j] += multiFactor * (nullIndex);
                        } else {
                            int order = dictionaryOrder.getInt(index);
                            sequences[j] += multiFactor * (order - nullIndexOffset);
                        }
                    }
                }
            }
        }
        return sequences;
    }

    /**
     * 估算当前映射占用的内存大小
     *
     * @return 占用的字节数
     */
    @Override
    public long getRetainedSize() {
        // Per entry, three object references plus a long key are counted for the tree node; each
        // value list then adds its own retained size plus one more long.
        long retainedSize = this.size() * (3L * RamUsageEstimator.NUM_BYTES_OBJECT_REF + Long.BYTES);
        Iterator<LongBigArraySafe> iterator = this.values().iterator();
        while (iterator.hasNext()) {
            LongBigArraySafe value = iterator.next();
            retainedSize += value.getRetainedSize() + Long.BYTES;
        }
        return retainedSize;
    }

    /**
     * Needs setDictionarys first, since the encoding reads the arrays it fills. Each row is stored
     * as IntIntPair.encode(blockId, row), which map2DataColumns later decodes.
     */
    public void addBlock(DataColumn[] dataColumns, final int blockId, final int rowSize) {
        long[] sequences = this.sequenceColumnIndexes(dataColumns, rowSize);
        for (int i = 0; i < rowSize; i++) {
            long hashCode = sequences[i];
            // count is the inherited entry count. In a full map, a key above the current largest
            // cannot enter, while a key equal to it joins that key's list.
            if(this.count < this.limitSize || hashCode <= this.lastLongKey()) {
                if (this.containsKey(hashCode)) {
                    this.get(hashCode).append(IntIntPair.encode(blockId, i));
                } else {
                    LongBigArraySafe list = this.get(hashCode);
                    if (list == null) {
                        list = new LongBigArraySafe();
                        list.append(IntIntPair.encode(blockId, i));
                        this.put(hashCode, list);
                    }
                    // A new key admitted into a full map is strictly below the largest, so this
                    // drops the former largest key with all its rows, leaving exactly limitSize
                    // keys.
                    if(this.size() > this.limitSize) {
                        this.remove(this.lastLongKey());
                    }
                }
            }
        }
    }

    /**
     * Only rows whose predicateChannel value is true are encoded and stored; i remains the row
     * index in the full block.
     */
    public void addBlock(DataColumn[] dataColumns, final int blockId, final int rowSize, DataColumn predicateChannel) {
        long[] sequences = this.sequenceColumnIndexes(dataColumns, rowSize, predicateChannel);
        for (int i = 0; i < sequences.length; i++) {
            if (predicateChannel.getBoolean(i)) {
                long hashCode = sequences[i];
                if(this.count < this.limitSize || hashCode <= this.lastLongKey()) {
                    if (this.containsKey(hashCode)) {
                        this.get(hashCode).append(IntIntPair.encode(blockId, i));
                    } else {
                        LongBigArraySafe list = this.get(hashCode);
                        if (list == null) {
                            list = new LongBigArraySafe();
                            list.append(IntIntPair.encode(blockId, i));
                            this.put(hashCode, list);
                        }
                        if(this.size() > this.limitSize) {
                            this.remove(this.lastLongKey());
                        }
                    }
                }
            }
        }
    }

    /**
     * All arrays are indexed by sort column and are stored without copying. intRowSize gives the
     * number of distinct int orders for int columns; otherwise the dictionary's rowSize is used.
     */
    public void setDictionarys(DataColumn[] dictionaryOrders, SortOrder[] sortOrders, boolean[] intRows, int[] rowsMin, int[] intRowSize) {
        this.dictionaryOrders = dictionaryOrders;
        this.intRows = intRows;
        this.rowsMin = rowsMin;
        this.multiFactors = new long[dictionaryOrders.length];
        // Weights are built from the last column backwards: the last column gets 1, and each
        // earlier column gets the next weight times the next column's size + 2 (null-first slot, n
        // orders, null-last slot). Example: if the second of two columns has 3 values, the weights
        // are 5 and 1. The later columns together span less than one step of an earlier column, so
        // keys stay ordered column by column while the product fits in a long.
        for (int i = this.multiFactors.length - 1; i > -1; i--) {
            if (i == this.multiFactors.length - 1) {
                this.multiFactors[i] = 1;
            } else {
                if(intRows[i + 1]){
                    this.multiFactors[i] = this.multiFactors[i + 1] * (intRowSize[i + 1] + 2);
                }else {
                    this.multiFactors[i] = this.multiFactors[i + 1] * (dictionaryOrders[i + 1].rowSize() + 2);
                }
            }
        }
        this.nullIndex = new int[dictionaryOrders.length];
        for (int i = 0; i < this.multiFactors.length; i++) {
            // Negating after all weights are built keeps their magnitudes, so higher orders in a
            // descending column give smaller keys.
            if (!sortOrders[i].isAscending()) {
                multiFactors[i] = -multiFactors[i];
            }
            // ASC_NULLS_LAST gets the top slot as the largest positive contribution, and
            // DESC_NULLS_FIRST gets it as the most negative once negated. In the other orders a
            // null digit of 0 lies below every ascending digit and above every negated one.
            if (sortOrders[i] == SortOrder.ASC_NULLS_LAST || sortOrders[i] == SortOrder.DESC_NULLS_FIRST) {
                int rowSize;
                if(intRows[i]){
                    rowSize = intRowSize[i];
                }else {
                    rowSize = dictionaryOrders[i].rowSize();
                }
                nullIndex[i] = rowSize+1;
            } else {
                nullIndex[i] = 0;
            }
        }
    }
}
