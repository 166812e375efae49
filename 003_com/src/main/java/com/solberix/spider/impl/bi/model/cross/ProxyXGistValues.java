package com.solberix.spider.impl.bi.model.cross;

import com.lorbenex.polars.cengine.model.ProxyGistValues;
import com.lorbenex.polars.cengine.model.utils.AggUtils;
import com.solberix.api.model.DataModel;

/**
 * Gist values of the x groups of a cross table. The x groups are contiguous in xSortIndex order:
 * group i covers the sorted positions from xConvergeIndex[i] up to the next start, each mapped to
 * its data model row through xSortIndex.
 */
public class ProxyXGistValues implements ProxyGistValues {

    private final DataModel dataModel;
    private final int[] xConvergeIndex;
    private final int[] xSortIndex;

    public ProxyXGistValues(DataModel dataModel, int[] xConvergeIndex, int[] xSortIndex) {
        this.dataModel = dataModel;
        this.xConvergeIndex = xConvergeIndex;
        this.xSortIndex = xSortIndex;
    }

    @Override
    public Object[] getGistValues(int col, boolean isAsc) {
        Object[] values = new Object[xConvergeIndex.length];
        for (int i = 0; i < values.length; i++) {
            int start = xConvergeIndex[i];
            int end = i == xConvergeIndex.length - 1 ? dataModel.getRowSize() : xConvergeIndex[i + 1];
            for (int row = start; row < end; row++) {
                values[i] = isAsc ? AggUtils.min(values[i], dataModel.getObject(xSortIndex[row], col)) : AggUtils.max(values[i], dataModel.getObject(xSortIndex[row], col));
            }
        }
        return values;
    }
}
