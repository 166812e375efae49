/*
 * Applies a fixed list of projections to each source block and emits a block of the projected
 * columns with the same row count. When more than one projection uses a non-simple calculator,
 * open wraps the context's slave executor in a limited executor and a block's projections run as
 * parallel tasks; otherwise they run one after another. When the source is exhausted, each
 * projection's finish runs once and later calls return false.
 */
package com.lorbenex.polars.block.operator.project;

import com.lorbenex.polars.block.operator.aggregation.ConcurrentLimitExecutor;
import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.calculator.SimpleProjectionCalculator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

public class ProjectOperator extends Operator {

    private final BlockProjection[] projections;
    private final boolean[] isExpression;
    private boolean finished = false;
    private ConcurrentLimitExecutor executor;
    private int expressionCount = 0;


    public ProjectOperator(BlockIterator<Context> source, BlockProjection[] projections) {
        super(source);
        Preconditions.checkArgument(projections != null, "projections is null");
        isExpression = new boolean[projections.length];
        this.projections = projections;
        for (int i = 0; i < isExpression.length; i++) {
            // Every projection must be an ExpressionProjection, or this cast throws; only
            // calculators other than SimpleProjectionCalculator count toward expressionCount.
            Calculator calculator = ((ExpressionProjection) projections[i]).calculator;
            if (calculator.getClass() != SimpleProjectionCalculator.class) {
                isExpression[i] = true;
                expressionCount++;
            }
        }
    }

    @Override
    public void open(Context context) {
        super.open(context);
        // A slave executor must be present whenever expressionCount exceeds one, since
        // Optional.get is called without a check.
        if (expressionCount > 1) {
            this.executor = new ConcurrentLimitExecutor((ExecutorService) context.getSlaveExecutor().get());
            closer.register(executor);
        }
    }


    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            return false;
        }
        if (finished) {
            return false;
        }
        // The finished flag keeps finish from running a second time on later calls.
        if (!source.nextBlock(context)) {
            for (int i = 0; i < projections.length; i++) {
                projections[i].finish(context);
            }
            finished = true;
            return false;
        }
        Block block = source.getCurrentBlock(context).get().get();
        int blockRowSize = block.getRowSize();
        DataColumn[] newColumns = new DataColumn[projections.length];
        DataColumn[] input = block.getDataColumns();
        if (executor == null) {
            // Sequential path: each projection gets the slave executor, if any, to use inside its
            // own evaluation.
            for (int i = 0; i < projections.length; i++) {
                newColumns[i] = projections[i].process(input, block.getRowSize()
                        , context.getSlaveExecutor().isPresent() ? (ExecutorService) context.getSlaveExecutor().get() : null
                );
            }
        } else {
            for (int i = 0; i < projections.length; i++) {
                int finalI = i;
                // Parallel path: each task writes only its own slot of newColumns and passes a
                // null executor, so the projection evaluates on the task's thread; await holds
                // until every slot is filled.
                executor.submit(() -> newColumns[finalI] = projections[finalI].process(input, block.getRowSize(), null
                ));
            }
            executor.await();
        }
        currentBlock = () -> Optional.of(new SimpleBlock(blockRowSize, newColumns));
        return true;
    }
}
