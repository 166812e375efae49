/*
 * Contract for writing a row's join-key cells into a TwoLevelHashMap, with a per-row check for
 * rows to skip.
 */
package com.lorbenex.polars.block.operator.join.compiler;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

public interface JoinKeySerializer {

    TwoLevelHashMap createMap();

    boolean ignore(DataColumn[] data, int row);

    void serialize1(DataColumn[] data, int row, TwoLevelHashMap map);

    void serialize2(DataColumn[] data, int row, TwoLevelHashMap map);

}
