/*
 * Places numeric values into interval groups. init flattens the groups, ordered by lower bound,
 * into parallel arrays of bounds, closed flags and names, and getBelongToGroup binary-searches
 * those bounds. The list must be non-empty, hold only CustomNumGroup and have non-overlapping
 * intervals.
 */
package com.solberix.api.criterion.group;

import com.solberix.constant.Type;
import com.solberix.impl.criterion.group.CustomNumGroup;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class NumGroupMatcher implements GroupMatcher {
    /**
     * close holds the inclusive flag for the bound at the same index.
     */
    private double[] data;
    private boolean[] close;
    private String[] groups;

    public NumGroupMatcher(List<CustomGroup> groups) {
        init(groups);
    }

    private void init(List<CustomGroup> groups) {
        CustomNumGroup[] customNumGroups = groups.toArray(new CustomNumGroup[0]);
        CustomNumGroup pre = null;
        data = new double[groups.size() * 2];
        close = new boolean[groups.size() * 2];
        this.groups = new String[groups.size()];
        for (int i = 0, j = 0; i < customNumGroups.length; i++, j += 2) {
            CustomNumGroup numGroup = customNumGroups[i];
            // Sorting acts on the copied array, so the caller's list keeps its order, and the
            // outer loop ends after the refill.
            if (pre != null && CompareUtils.compareDouble(numGroup.getMin(), pre.getMin()) < 0) {
                // 未按下限有序时，排序后整体重新填充
                Arrays.sort(customNumGroups, (a, b) -> CompareUtils.compareDouble(a.getMin(), b.getMin()));
                for (int m = 0, n = 0; m < customNumGroups.length; m++, n += 2) {
                    fillData(m, n, customNumGroups[m]);
                }
                break;
            }
            pre = numGroup;
            fillData(i, j, numGroup);
        }
        // Infinite outer bounds are forced closed, so -∞ and +∞ match the first and last groups,
        // which are read from the array after any sorting. Null and illegal inputs become -∞ below
        // and land in the first group when it is unbounded.
        if (customNumGroups[0].getMin() == Double.NEGATIVE_INFINITY) {
            close[0] = true;
        }
        if (customNumGroups[customNumGroups.length - 1].getMax() == Double.POSITIVE_INFINITY) {
            close[customNumGroups.length * 2 - 1] = true;
        }
    }

    private void fillData(int cur, int numCur, CustomNumGroup numGroup) {
        data[numCur] = numGroup.getMin();
        close[numCur] = numGroup.isCloseMin();
        data[numCur + 1] = numGroup.getMax();
        close[numCur + 1] = numGroup.isCloseMax();
        groups[cur] = numGroup.getGroupName();
    }

    @Override
    public Optional<String> getBelongToGroup(Object value) {
        double doubleValue = Double.NEGATIVE_INFINITY;
        if (value != null) {
            Type srcType = Type.fromClass(value.getClass());
            doubleValue = CastUtils.toDouble(value, srcType);
        }
        if(NullUtils.isIllegal(doubleValue) || NullUtils.isNull(doubleValue)){
            doubleValue = Double.NEGATIVE_INFINITY;
        }
        // 偶数下标为区间下限，奇数下标为区间上限，二分查找所属区间
        int start = 0, end = data.length - 1;
        // Take [0,10) A and [10,20] B, with data [0,10,10,20]. For 5, mid 1 holds 10 > 5 and
        // data[0] is 0 < 5, so A. For 10, mid 1 is an open upper bound, so B's equal, closed lower
        // bound gives B. For 25, the search runs past the end and returns empty.
        while (start <= end) {
            int mid = (end - start) / 2 + start;
            boolean midMin = (mid & 1) == 0;
            int compare = CompareUtils.compareDouble(data[mid], doubleValue);
            if (compare > 0) {
                // A value below an upper bound lies strictly inside that group when the paired
                // lower bound is below it.
                if (!midMin && CompareUtils.compareDouble(data[mid - 1], doubleValue) < 0) {
                    return Optional.of(groups[mid / 2]);
                }
                end = mid - 1;
            } else if (compare < 0) {
                if (midMin && CompareUtils.compareDouble(data[mid + 1], doubleValue) > 0) {
                    return Optional.of(groups[mid / 2]);
                }
                start = mid + 1;
            } else {
                // On an exact hit a closed bound claims the value. Otherwise the neighbouring
                // group's touching bound is tried, because adjacent intervals can share an
                // endpoint that is closed on only one side.
                if (close[mid]) {
                    return Optional.of(groups[mid / 2]);
                }
                if (midMin) {
                    if (mid - 1 > 0 && CompareUtils.compareDouble(data[mid - 1], doubleValue) == 0 && close[mid - 1]) {
                        return Optional.of(groups[(mid - 1) / 2]);
                    }
                } else {
                    if (mid + 1 < data.length && CompareUtils.compareDouble(data[mid + 1], doubleValue) == 0 && close[mid + 1]) {
                        return Optional.of(groups[(mid + 1) / 2]);
                    }
                }
                break;
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<List<String>> getBelongToGroups(Object value) {
        Optional<String> matchResult = getBelongToGroup(value);
        return matchResult.map(Collections::singletonList);
    }
}
