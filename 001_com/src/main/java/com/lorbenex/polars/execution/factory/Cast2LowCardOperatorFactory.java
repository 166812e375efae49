/*
 * Builds an operator that converts selected channels of the first upstream source to
 * low-cardinality columns. It passes on the set of channels to convert, the destination table
 * snapshot and the output field list. A static check lets callers reject a column whose data type
 * the low-cardinality builder does not support.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.Cast2LowCardOperator;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnBuilder;
import com.lorbenex.polars.spi.field.Field;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.List;

public class Cast2LowCardOperatorFactory extends OperatorFactoryBase {

    /**
     * Source channel indexes to convert; an IntSet, so a channel appears at most once.
     */
    private final IntSet needConvertChannels;

    private final List<Field> outputs;

    private final SnapTable destination;


    public Cast2LowCardOperatorFactory(QueryNode queryNode,
                                       OperatorFactory[] sources,
                                       IntSet needConvertChannels,
                                       SnapTable destination,
                                       List<Field> outputs
    ) {
        super(queryNode, sources);
        this.needConvertChannels = needConvertChannels;
        this.destination = destination;
        this.outputs = outputs;
    }

    /**
     * Fails through checkArgument when LowCardDataColumnBuilder reports the column's data type as
     * unsupported, and returns normally otherwise.
     */
    public static void checkColumnSupport(Column covertTarget) {
        Preconditions.checkArgument(LowCardDataColumnBuilder.checkColumnSupport(covertTarget.type.getDataType()));
    }


    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Only the first created source is converted.
        return new Cast2LowCardOperator(
                createSources(operatorFactoryContext)[0],
                needConvertChannels, destination,
                outputs
        );
    }


}
