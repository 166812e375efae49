/*
 * Writes one row of one column into the map as part of a group key.
 */
package com.lorbenex.polars.block.operator.compiler;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

public interface Serialize {

    void write(DataColumn column, int row, TwoLevelHashMap map);
}
