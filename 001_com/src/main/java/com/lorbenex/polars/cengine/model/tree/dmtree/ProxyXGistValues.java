/*
 * Supplies one sort value per group of rows, where groups are consecutive stretches of a sorted
 * row order marked by their start positions. Ascending sorts take each group's minimum and
 * descending sorts its maximum.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.ProxyGistValues;
import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.utils.AggUtils;

public class ProxyXGistValues implements ProxyGistValues {

    /**
     * 数据模型
     */
    private DataModel dataModel;
    /**
     * 每一个分组开始的行号
     */
    private int[] xConvergeIndex;
    /**
     * 排序值索引
     */
    private int[] xSortIndex;

    private ProxyXGistValues() {
    }

    public ProxyXGistValues(DataModel dataModel, int[] xConvergeIndex, int[] xSortIndex) {
        this.dataModel = dataModel;
        this.xConvergeIndex = xConvergeIndex;
        this.xSortIndex = xSortIndex;
    }

    /**
     * 按xConvergeIndex分组，升序时取每组的最小值，降序时取每组的最大值
     *
     * @param col 列
     * @param isAsc 是否升序
     * @return Object[] 每组的值
     */
    @Override
    public Object[] getGistValues(int col, boolean isAsc) {
        Object[] values = new Object[xConvergeIndex.length];
        for (int i = 0; i < values.length; i++) {
            int start = xConvergeIndex[i];
            // A group runs up to the next group's start, and the last one up to the row count:
            // starts 0, 2 with 5 rows give positions 0-1 and 2-4.
            int end = i == xConvergeIndex.length - 1 ? dataModel.getRowSize() : xConvergeIndex[i + 1];
            for (int row = start; row < end; row++) {

                // Positions are mapped through xSortIndex to real rows; each group's value starts
                // as null and is combined row by row through AggUtils.
                values[i] = isAsc ? AggUtils.min(values[i], dataModel.getObject(xSortIndex[row], col)) : AggUtils.max(values[i], dataModel.getObject(xSortIndex[row], col));
            }
        }

        return values;
    }
}
