/*
 * Declares a single-method callback that takes a DataColumnBuilder and a TwoLevelHashMap and
 * returns nothing.
 */
package com.lorbenex.polars.block.operator.compiler;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

public interface DeSerialize {

    void read(DataColumnBuilder dataColumnBuilder, TwoLevelHashMap map);
}
