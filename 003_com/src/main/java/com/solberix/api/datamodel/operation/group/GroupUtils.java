package com.solberix.api.datamodel.operation.group;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.DataModel;
import com.solberix.spider.utils.VisitorUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.IntStream;

/**
 * Steps of in-memory grouping: sorting rows by the group columns and finding where each group
 * starts.
 */
public final class GroupUtils {

    private GroupUtils() {
    }

    /**
     * Whether the query groups its rows: it has group-by entries or an aggregate projection.
     */
    public static boolean needGroup(BaseCriteria criteria) {
        if (criteria == null) {
            return false;
        }
        if (criteria.getGroups() != null && !criteria.getGroups().isEmpty()) {
            return true;
        }
        if (criteria.getProjections() == null) {
            return false;
        }
        for (Projection projection : criteria.getProjections()) {
            if (projection != null && VisitorUtils.isAggregate(projection)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Row order that sorts the model ascending by the given columns, compared in the given order.
     * The sort is stable: rows with equal keys keep their relative order. Entry k is the original
     * row placed at position k, so group values [b, a, b] give [1, 0, 2].
     */
    public static int[] getRowOffsetBySortAsc(DataModel dataModel, int[] groupIndex) {
        Integer[] indexArray = new Integer[dataModel.getRowSize()];
        for (int i = 0; i < indexArray.length; i++) {
            indexArray[i] = i;
        }
        Comparator<Integer> comparator = (o1, o2) -> {
            for (int groupCol : groupIndex) {
                int result = dataModel.compareValue(groupCol, o1, o2);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        };
        Arrays.sort(indexArray, comparator);
        int[] result = new int[indexArray.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = indexArray[i];
        }
        return result;
    }

    /**
     * Row order sorting the model by the group columns of the group info, in their order.
     */
    public static int[] getRowOffsetBySortAsc(DataModel dataModel, GroupInfo groupInfo) {
        int[] groupIndex = IntStream.range(0, groupInfo.getGroupSize()).map(groupInfo::getGroupCol).toArray();
        return getRowOffsetBySortAsc(dataModel, groupIndex);
    }

    /**
     * First row of each run of equal group values in a model already sorted by the group
     * columns: [a, a, b, b, b, c] gives [0, 2, 5]. An empty model gives none; a model without
     * group columns is a single group starting at row 0.
     */
    public static int[] getConvergeIndexByGroupSortedDataModel(DataModel dataModel, GroupInfo groupInfo) {
        int rowSize = dataModel.getRowSize();
        if (rowSize == 0) {
            return new int[0];
        }
        if (groupInfo.getGroupSize() == 0) {
            return new int[]{0};
        }
        int[] starts = new int[rowSize];
        int count = 0;
        starts[count++] = 0;
        for (int row = 1; row < rowSize; row++) {
            if (!isRowEqual(dataModel, groupInfo, row - 1, row)) {
                starts[count++] = row;
            }
        }
        return Arrays.copyOf(starts, count);
    }

    /**
     * Whether two rows have equal values in every group column.
     */
    public static boolean isRowEqual(DataModel dataModel, GroupInfo groupInfo, int row1, int row2) {
        for (int i = 0; i < groupInfo.getGroupSize(); i++) {
            if (dataModel.compareValue(groupInfo.getGroupCol(i), row1, row2) != 0) {
                return false;
            }
        }
        return true;
    }
}
