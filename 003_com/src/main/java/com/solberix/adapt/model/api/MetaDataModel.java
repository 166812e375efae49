package com.solberix.adapt.model.api;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.solberix.api.model.BaseMetaDataModel;

/**
 * A query result of the polars engine: rows plus the metadata of its columns.
 */
public interface MetaDataModel extends BaseMetaDataModel {

    /**
     * The nested values of an array cell. Models whose columns are never arrays keep this default,
     * which refuses.
     */
    default DataColumn getArray(int row, int column) {
        throw new UnsupportedOperationException("column " + column + " is not an array column");
    }
}
