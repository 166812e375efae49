package com.solberix.spider.impl.bi.model.cross;

import com.lorbenex.polars.cengine.model.ProxyGistValues;
import com.lorbenex.polars.cengine.model.utils.AggUtils;
import com.solberix.api.model.DataModel;

/**
 * Gist values of the y groups of a cross table. Group i covers the rows from yConvergeIndex[i] up
 * to the next start; the last group runs to the row count.
 */
public class ProxyYGistValues implements ProxyGistValues {

    private final DataModel dataModel;
    private final int[] yConvergeIndex;

    public ProxyYGistValues(DataModel dataModel, int[] yConvergeIndex) {
        this.dataModel = dataModel;
        this.yConvergeIndex = yConvergeIndex;
    }

    @Override
    public Object[] getGistValues(int col, boolean isAsc) {
        Object[] values = new Object[yConvergeIndex.length];
        for (int i = 0; i < values.length; i++) {
            int start = yConvergeIndex[i];
            int end = i == yConvergeIndex.length - 1 ? dataModel.getRowSize() : yConvergeIndex[i + 1];
            for (int row = start; row < end; row++) {
                values[i] = isAsc ? AggUtils.min(values[i], dataModel.getObject(row, col)) : AggUtils.max(values[i], dataModel.getObject(row, col));
            }
        }
        return values;
    }
}
