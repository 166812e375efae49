/*
 * Builds a cross join in which one input yields a single row, and always gives
 * SingleRowCrossJoinOperator that single-row input as its second source. When the right side is
 * the single-row one, the inputs and output channels pass through unchanged. Otherwise the inputs
 * are swapped and each output channel is remapped into the swapped layout.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.join.SingleRowCrossJoinOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class SingleRowCrossJoinOperatorFactory extends JoinOperatorFactory {

    /**
     * Each value indexes the combined layout, with left fields first at 0 to leftFields.length - 1
     * and right fields after them.
     */
    private final int[] outputChannels;
    private final Field[] leftFields;
    private final Field[] rightFields;
    /**
     * True when the right input, sources[1], is the single-row side; otherwise the left input is
     * treated as the single-row side.
     */
    private final boolean isRightSingle;

    public SingleRowCrossJoinOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, Field[] leftFields, Field[] rightFields, int[] outputChannels, boolean isRightSingle) {
        super(queryNode, sources);
        this.outputChannels = outputChannels;
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        this.isRightSingle = isRightSingle;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        BlockIterator<Context>[] sources = createSources(operatorFactoryContext);
        if (isRightSingle) {
            return new SingleRowCrossJoinOperator(sources[0], sources[1], outputChannels);
        } else {
            // swap the sides so the single-row input comes second, remapping the output channels accordingly
            int[] newOutputs = new int[outputChannels.length];
            // Positions stay and channel values move. With 2 left and 3 right fields, left channels
            // 0..1 become 3..4 and right channels 2..4 become 0..2.
            for (int i = 0; i < outputChannels.length; i++) {
                newOutputs[i] = outputChannels[i] < leftFields.length ? outputChannels[i] + rightFields.length : outputChannels[i] - leftFields.length;
            }
            return new SingleRowCrossJoinOperator(sources[1], sources[0], newOutputs);
        }
    }
}
