/*
 * Builds the output operator over the first child iterator, choosing a reorganizing or a plain
 * variant from the factory-context parameters; both variants get the same channels, fields and
 * block row limit.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.OutputOperator;
import com.lorbenex.polars.block.operator.ReorganizeBlockOutputOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.ExecType;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;
import java.util.Objects;

public class OutputOperatorFactory extends OperatorFactoryBase {

    private final List<Field> outputs;
    private final int[] channels;
    private final ExecType execType;

    public OutputOperatorFactory(QueryNode queryNode, ExecType execType, OperatorFactory[] sources, int[] channels, List<Field> outputs) {
        super(queryNode, sources);
        this.outputs = outputs;
        // Cloned so that later changes to the caller's array do not alter the channels given to
        // operators.
        this.channels = channels.clone();
        this.execType = execType;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Without "max.row.size.of.each.block" the limit is Integer.MAX_VALUE; a non-numeric value
        // makes Integer.parseInt throw NumberFormatException.
        int maxRowSizeOfEachBlock = Integer.MAX_VALUE;
        String value = operatorFactoryContext.getOperatorParameter().get("max.row.size.of.each.block");
        if (value != null) {
            maxRowSizeOfEachBlock = Integer.parseInt(value);
        }
        // Only the exact string "true" selects the reorganizing operator; "TRUE", a missing key or
        // any other value yields the plain OutputOperator.
        if(Objects.equals(operatorFactoryContext.getOperatorParameter().get("output.reorganize.block"),"true")) {
            return new ReorganizeBlockOutputOperator(createSources(operatorFactoryContext)[0], channels, maxRowSizeOfEachBlock, outputs);
        }else {
            return new OutputOperator(createSources(operatorFactoryContext)[0], channels, maxRowSizeOfEachBlock, outputs);
        }
    }
}
