/*
 * Group function with no declared types: getInputType and getOutputType both return null.
 */
package com.lorbenex.polars.block.operator.group.key;

import com.lorbenex.polars.spi.data.type.DataType;

public class PlainGroupFunction implements GroupFunction {
    @Override
    public DataType getInputType() {
        return null;
    }

    @Override
    public DataType getOutputType() {
        return null;
    }
}
