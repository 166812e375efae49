/*
 * Wraps the first upstream source in an EnforceSingleRowOperator on each create call. The factory
 * keeps no settings beyond the query node and sources it passes to the base.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.EnforceSingleRowOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

public class EnforceSingleRowOperatorFactory  extends OperatorFactoryBase {

    public EnforceSingleRowOperatorFactory(QueryNode queryNode,OperatorFactory[] sources){
        super(queryNode,sources);
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        return new EnforceSingleRowOperator(createSources(operatorFactoryContext)[0]);
    }
}
