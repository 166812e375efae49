/*
 * Abstract base for write operators; it adds no behavior to Operator and only passes its source,
 * which may be null, to the parent constructor.
 */
package com.lorbenex.polars;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AuroraDataWriteOperator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuroraDataWriteOperator.class);

    public AuroraDataWriteOperator(@Nullable BlockIterator<Context> source) {
        super(source);
    }
}
