/*
 * Groups by a caller-supplied lookup from an int value to a list of ints, stored by reference and
 * not copied. getGroups reads that lookup directly. Both declared types are null.
 */
package com.lorbenex.polars.block.operator.group.key;

import com.lorbenex.polars.spi.data.type.DataType;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;

public class CustomMapFunction implements GroupFunction {
    Int2ObjectMap<IntArrayList> dataMapping;

    public CustomMapFunction(Int2ObjectMap<IntArrayList> dataMapping) {
        this.dataMapping = dataMapping;
    }

    @Override
    public DataType getInputType() {
        return null;
    }

    @Override
    public DataType getOutputType() {
        return null;
    }

    /**
     * Unknown keys return the fastutil map's default return value, which is null unless the map
     * was set up otherwise.
     */
    public IntArrayList getGroups(int lowCardValue) {
        return dataMapping.get(lowCardValue);
    }
}
