/*
 * Optional access to an array cell; the default getArray throws until an implementation overrides
 * it.
 */
package com.lorbenex.polars.cengine.model.datamodel;

import com.lorbenex.polars.spi.data.column.DataColumn;

public interface ExpandModel {

    default DataColumn getArray(int r, int c) {
        throw new UnsupportedOperationException("Unsupported get Array");
    }
}
