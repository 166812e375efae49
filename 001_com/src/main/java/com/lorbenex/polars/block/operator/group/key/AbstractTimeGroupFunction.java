/*
 * Group function over timestamps: both the input type and the output type it reports are
 * DataTypes.TIMESTAMP.
 */
package com.lorbenex.polars.block.operator.group.key;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public abstract class AbstractTimeGroupFunction implements GroupFunction {
    @Override
    public DataType getInputType() {
        return DataTypes.TIMESTAMP;
    }

    @Override
    public DataType getOutputType() {
        return DataTypes.TIMESTAMP;
    }
}
