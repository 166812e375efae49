/*
 * Supplies sort values for a tree straight from the data model: each call returns one column's
 * per-row values as an array, and the sort direction is ignored.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.ProxyGistValues;
import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.utils.DataModelUtils;

public class ProxyTreeGistValues implements ProxyGistValues {
    private DataModel dataModel;

    private ProxyTreeGistValues() {
    }

    ProxyTreeGistValues(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * 不区分升降序，直接返回原数据模型某列的值
     * @param col 列
     * @param isAsc 是否升序
     * @return 这一列的每行的值
     */
    @Override
    public Object[] getGistValues(int col, boolean isAsc) {
        return DataModelUtils.colToArray(dataModel, col);
    }
}
