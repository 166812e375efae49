/*
 * Read access to one row's values by column index, returned as plain objects.
 */
package com.lorbenex.polars.cengine.model.row;

public interface RowData {

    Object getData(int col);

}
