/*
 * Encodes which grouping_id arguments are missing from a grouping set as bits, and uses such bits
 * to filter a list.
 */
package com.lorbenex.polars.block.operator.aggregation.groupingsets;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * 计算 grouping set 相关的结果
 */
public class GroupingSetsHelper {

    public static long calculateGroupingId(int[] groupingIdArg, int[] groupingSet) {
        // With at most 63 bits, the result never reaches the sign bit of the long.
        Preconditions.checkArgument(groupingIdArg.length <= 63, "grouping_id have too many argument");
        long result = 0;
        BitSet groupingSetBit = new BitSet();
        for (int channel : groupingSet) {
            groupingSetBit.set(channel);
        }

        for (int i = 0; i < groupingIdArg.length; i++) {
            if (!groupingSetBit.get(groupingIdArg[i])) {
                // The first argument is the most significant bit. Arguments [0, 1, 2] with set [1]
                // give binary 101 = 5.
                result |= 1L << (groupingIdArg.length - 1 - i);
            }
        }
        return result;
    }

    public static <T> List<T> selectByGroupingId(List<T> list, long groupingId) {
        ArrayList<T> result = new ArrayList<>();
        int N = list.size();
        for (int i = 0; i < N; i++) {
            // Uses the same order, with the most significant bit first, and keeps only elements
            // whose bit is 0. For a list of 3 and id 5, only index 1 is kept.
            if ((groupingId >> (N - 1 - i) & 1) == 0) {
                result.add(list.get(i));
            }
        }
        return result;
    }
}
