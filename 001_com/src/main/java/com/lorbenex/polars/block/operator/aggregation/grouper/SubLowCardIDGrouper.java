/*
 * Regroups a low-cardinality grouper onto a subset of its columns. Each group sequence of the
 * source is decoded and re-encoded with this grouper's inherited multiFactors. A source sequence
 * is a mixed-radix number. Its digit at super column position p runs from 0 to dicSize, and its
 * weight is superMultiFactors[p]. copyRows walks the source groups in id order and inserts each
 * mapped sequence into the inherited map.
 */
package com.lorbenex.polars.block.operator.aggregation.grouper;

import com.lorbenex.polars.block.operator.aggregation.grouper.map.IDGroupMap;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.function.Long2LongFunction;

import it.unimi.dsi.fastutil.ints.Int2IntArrayMap;
import it.unimi.dsi.fastutil.ints.Int2IntMap;

import java.util.Arrays;

public class SubLowCardIDGrouper extends LowCardIDGrouper implements SubIDGrouper<LowCardIDGrouper> {

    private final Long2LongFunction sequenceCalculator;

    /**
     * @param groupingSet      grouping set 表示需要重新分组涉及的列引用，groupingSet列引用应该是建立在 superGroupingSet 列引用上的
     */
    public SubLowCardIDGrouper(int[] sourceDicSizes, int[] superGroupingSet, int[] groupingSet, boolean[] needDeserialize, int limit) {
        /* sourceDicSizes 为源 block 各列的字典大小 */
        super(Arrays.stream(groupingSet).map(col -> sourceDicSizes[col]).toArray(), needDeserialize, limit);
        // The call to super(...) has already indexed sourceDicSizes with the groupingSet columns,
        // so these checks run after that. The subset must be strictly smaller than the super set.
        Preconditions.checkArgument(sourceDicSizes.length >= superGroupingSet.length && superGroupingSet.length > groupingSet.length);
        Preconditions.checkArgument(groupingSet.length == needDeserialize.length);
        Int2IntMap col2Index = new Int2IntArrayMap();
        for (int i = 0; i < superGroupingSet.length; i++) {
            col2Index.put(superGroupingSet[i], i);
        }
        // An Int2IntArrayMap put with a repeated key overwrites the old entry, so a smaller size
        // means the super set has a duplicate column.
        Preconditions.checkState(col2Index.size() == superGroupingSet.length, "super LowCardIDGrouper has duplicate key");
        /*列引用在 superGroupingSet 中的下标，加速 offset 计算*/
        int[] offsets = Arrays.stream(groupingSet).map(col -> {
            int result = col2Index.getOrDefault(col, -1);
            // Every grouping column must also appear in the super set.
            Preconditions.checkArgument(result >= 0, "can not copy");
            return result;
        }).toArray();
        /*superDicSizes 用于重新计算新的分组id*/
        int[] superDicSizes = Arrays.stream(superGroupingSet).map(col -> sourceDicSizes[col]).toArray();

        /*superMultiFactors 用于重新计算新的分组id*/
        long[] superMultiFactors = new long[superDicSizes.length + 1];
        for (int i = 0; i < superMultiFactors.length; i++) {
            // Each radix is dicSize + 1. For super sizes [2, 3] the factors are [1, 3, 12].
            superMultiFactors[i] = i == 0 ? 1 : superMultiFactors[i - 1] * (superDicSizes[i - 1] - (-1));
        }
        // 选择较优的分组id计算方式
        if (groupingSet.length * 2 < superGroupingSet.length) {
            // With fewer than half the super columns, it is cheaper to extract only the needed
            // digits. Each digit takes a modulo and a division. For factors [1, 3, 12] and
            // sequence 7, offset 1 gives 7 % 12 / 3 = 2.
            sequenceCalculator = sequence -> {
                long result = 0;
                for (int i = 0; i < offsets.length; i++) {
                    result += sequence % superMultiFactors[offsets[i] + 1] / superMultiFactors[offsets[i]] * multiFactors[i];
                }
                return result;
            };
        } else {
            // Otherwise it decodes all digits once, from the highest down, and then picks the ones
            // it needs. With sequence 7 this gives decoded[1] = 2, the remainder becomes 1, and
            // then decoded[0] = 1.
            sequenceCalculator = sequence -> {
                long[] decoded = new long[superMultiFactors.length - 1];
                for (int i = superMultiFactors.length - 2; i >= 0; i--) {
                    decoded[i] = sequence / superMultiFactors[i];
                    sequence -= superMultiFactors[i] * decoded[i];
                }
                long result = 0;
                for (int i = 0; i < offsets.length; i++) {
                    result += decoded[offsets[i]] * multiFactors[i];
                }
                return result;
            };
        }
    }

    @Override
    public int getGroupId4ColumnData(DataColumn[] dataColumns, int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addGroupId4ColumnData(DataColumn[] dataColumns, int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize, DataColumn groupingIdArgument) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void copyRows(int[] groupIds, LowCardIDGrouper subGrouper, int rowSize) {
        IDGroupMap sourceMap = subGrouper.getMap();
        for (int i = 0; i < rowSize; i++) {
            // Once the map holds limit groups, it stops adding groups and only looks them up. The
            // result for an unseen sequence depends on the map's readGroupId4Sequence.
            if (this.map.size() >= limit) {
                // Here i is a source group id, so rowSize is the number of source groups to copy.
                groupIds[i] = map.readGroupId4Sequence(sequenceCalculator.apply(sourceMap.sequence4GroupId(i)));
            } else {
                groupIds[i] = map.groupId4Sequence(sequenceCalculator.apply(sourceMap.sequence4GroupId(i)));
            }
        }
    }
}
