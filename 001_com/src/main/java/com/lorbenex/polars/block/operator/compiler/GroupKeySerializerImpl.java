/*
 * Handles group keys without generated code. The constructor picks one Serialize and one
 * DeSerialize per key column from GroupKeySerializers. serialize and deserialize then walk the
 * columns in index order, so fields are written to and read from the map in the same sequence.
 */
package com.lorbenex.polars.block.operator.compiler;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

public class GroupKeySerializerImpl implements GroupKeySerializer {


    private final Serialize[] serializes;
    private final DeSerialize[] deSerializes;

    public GroupKeySerializerImpl(FieldType[] types,
                                  boolean[] needDeSerialize) {
        // Both arrays have at least 10 slots; slots past types.length stay null, so the column
        // arrays passed later must not be longer than types.
        serializes = new Serialize[Math.max(10, types.length)];
        deSerializes = new DeSerialize[Math.max(10, types.length)];
        for (int i = 0; i < types.length; i++) {
            serializes[i] = GroupKeySerializers.createSerialize(types[i]);
            deSerializes[i] = GroupKeySerializers.createDeSerialize(types[i], needDeSerialize[i]);
        }
    }

    @Override
    public void serialize(DataColumn[] dataColumns, int row, TwoLevelHashMap map) {
        for (int i = 0; i < dataColumns.length; i++) {
            serializes[i].write(dataColumns[i], row, map);
        }
    }

    @Override
    public void deserialize(TwoLevelHashMap map, DataColumnBuilder[] dataColumns) {
        for (int i = 0; i < dataColumns.length; i++) {
            deSerializes[i].read(dataColumns[i], map);
        }
    }
}
