/*
 * Operator subclass that adds nothing of its own and only passes its source to the Operator
 * constructor.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

public class CommonTableExpressionOperator extends Operator {
    public CommonTableExpressionOperator(BlockIterator<Context> source) {
        super(source);
    }
}
