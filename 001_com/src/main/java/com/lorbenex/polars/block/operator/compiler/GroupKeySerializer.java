/*
 * Contract for the serializer classes that GroupKeySerdeFactory compiles: serialize takes columns,
 * a row index and a map, and deserialize fills builders from a map.
 */
package com.lorbenex.polars.block.operator.compiler;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

public interface GroupKeySerializer {

    void serialize(DataColumn[] lockerBlocks, int idx, TwoLevelHashMap map);

    void deserialize(TwoLevelHashMap hashMap, DataColumnBuilder[] dataColumnBuilders);
}
