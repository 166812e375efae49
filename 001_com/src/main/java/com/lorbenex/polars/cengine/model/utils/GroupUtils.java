/*
 * Produces the grouping layout of a data model. One method sorts row indices by the group columns
 * in ascending order. Another walks a model already in that order to find where each group starts.
 * The GroupInfo overload of getRowOffsetBySortAsc only unpacks the group column indices and
 * delegates to the int[] version, and isRowEqual is the shared equality test over group columns.
 * Both long-running paths take the Context: sorting passes it to a CancelCheckableComparator
 * wrapper, and the scan polls shouldStop every fixed number of rows.
 */
package com.lorbenex.polars.cengine.model.utils;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.group.GroupInfo;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.IntStream;

/**
 * 分组在预处理时的帮助操作工具类
 *
 */
public class GroupUtils {

    /**
     * 获取按分组列排序的行偏移列表
     *
     * @param dataModel
     * @param groupIndex
     * @return
     */
    public static int[] getRowOffsetBySortAsc(DataModel dataModel, int[] groupIndex, Context context) {
        Integer[] indexArray = CommonUtils.initIndexArray(dataModel.getRowSize());
        // Compares two row indices column by column in groupIndex order and returns the first
        // non-zero result; with an empty groupIndex every pair compares equal.
        Comparator<Integer> comparator = (o1, o2) -> {
            int result = 0;
            for (int groupCol : groupIndex) {
                result = dataModel.compareValue(groupCol, o1, o2);
                if (result != 0) {
                    return result;
                }
            }
            return result;
        };

        // Arrays.sort on an object array is stable, so rows with equal group keys keep their
        // relative order from indexArray.
        Arrays.sort(indexArray, new CancelCheckableComparator<>(comparator, context));

        return CommonUtils.toPrimitive(indexArray);
    }

    /**
     * 获取按分组列排序的行偏移列表
     *
     * @param groupInfo
     * @return
     */
    public static int[] getRowOffsetBySortAsc(DataModel dataModel, GroupInfo groupInfo, Context context) {
        int[] groupIndex = IntStream.range(0, groupInfo.getGroupSize()).map(groupInfo::getGroupCol).toArray();
        return getRowOffsetBySortAsc(dataModel, groupIndex, context);
    }


    /**
     * 在这个过程中，不断检查终止
     *
     * @param dataModel
     * @param groupInfo
     * @return
     */
    public static int[] getConvergeIndexByGroupSortedDataModel(DataModel dataModel, GroupInfo groupInfo, Context context) {
        // Requires the rows to be already sorted by the group columns, and returns the first row
        // of each run of equal group values. For group values A, A, B, B, B, C the result is [0,
        // 2, 5]. An empty model yields an empty array.
        if (dataModel.getRowSize() == 0) {
            return new int[0];
        }

        //没有任何分组列的时候，第0行也是收敛点
        if (groupInfo.getGroupSize() == 0) {
            return new int[]{0};
        }

        IntList intList = new IntArrayList();
        intList.add(0);

        int rowSize = dataModel.getRowSize();
        // Row 0 always starts a group, so the scan begins at row 1 and compares each row with the
        // one before it.
        for (int row = 1; row < rowSize; row++) {
            //每隔固定步长检查一次任务状态
            if (row % Constants.TASK_STATUS_CHECK_STEP == 0 && context.shouldStop()) {
                throw new IllegalStateException("already stopped");
            }

            if (!isRowEqual(dataModel, groupInfo, row - 1, row)) {
                intList.add(row);
            }
        }

        return intList.toIntArray();
    }

    /**
     * 判断两行之间的group值相等性
     *
     * @param dataModel
     * @param groupInfo
     * @param row1
     * @param row2
     * @return
     */
    public static boolean isRowEqual(DataModel dataModel, GroupInfo groupInfo, int row1, int row2) {
        // Returns true when every group column compares as 0; with no group columns any two rows
        // count as equal.
        for (int i = 0; i < groupInfo.getGroupSize(); i++) {
            if (dataModel.compareValue(groupInfo.getGroupCol(i), row1, row2) != 0) {
                return false;
            }
        }

        return true;
    }

}
