/*
 * Applies a list of sort specifications to a SortableTree one after another in list order, so each
 * later sort runs on the result of the earlier ones.
 */
package com.lorbenex.polars.cengine.model.utils;

import com.lorbenex.polars.cengine.model.tree.SortableTree;
import com.lorbenex.polars.cengine.tree.TreeSortInfo;
import com.lorbenex.polars.io.Context;

import java.util.List;

public class SortUtil {
    /**
     * 排序
     *
     * @param sortInfos
     * @param tree
     */
    public static void sort(List<TreeSortInfo> sortInfos, SortableTree tree, Context context) {
        for (TreeSortInfo sortInfo : sortInfos) {
            // Dimension sorts order by the field itself; any other sort type also passes
            // getSortTarget to the four-argument dimensionSort overload.
            if (sortInfo.getSortType() == TreeSortInfo.SortType.Dimension) {
                tree.dimensionSort(sortInfo.getSortField(), sortInfo.getOrder().isAscending(), context);
            } else {
                tree.dimensionSort(sortInfo.getSortField(), sortInfo.getSortTarget(), sortInfo.getOrder().isAscending(), context);
            }
        }
    }

}
