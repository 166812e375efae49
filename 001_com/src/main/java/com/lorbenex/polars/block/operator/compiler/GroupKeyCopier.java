/*
 * Contract for the classes GroupKeyCopierCompiler generates: copy moves the selected key fields
 * from src into dest, and deserialize decodes a map's key fields into column builders.
 */
package com.lorbenex.polars.block.operator.compiler;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

/**
 * 专门用来拷贝两个map之间的group by key
 */
public interface GroupKeyCopier {

    void copy(TwoLevelHashMap src, TwoLevelHashMap dest);

    void deserialize(TwoLevelHashMap map, DataColumnBuilder[] dataColumns);
}
