/*
 * Picks a SortTool from a group's row count; only EMPTY, SINGLE and the two int-array tools are
 * returned here.
 */
package com.solberix.booster.map;

public class SortToolUtils {
    private static final int RESORT_COUNT = 3000000;

    public static SortTool getSortTool(int gviCount) {
        if (gviCount == 1) {
            return SortTool.SINGLE;
        }
        if (gviCount == 0) {
            return SortTool.EMPTY;
        }
        return getIntArray(gviCount);
    }

    private static SortTool getIntArray(int gviCount) {
        // For example, 2,000,000 rows gives INT_ARRAY_RE_SORT and 5,000,000 gives INT_ARRAY. A
        // negative count also falls to INT_ARRAY_RE_SORT.
        return gviCount <= RESORT_COUNT ? SortTool.INT_ARRAY_RE_SORT : SortTool.INT_ARRAY;
    }
}
