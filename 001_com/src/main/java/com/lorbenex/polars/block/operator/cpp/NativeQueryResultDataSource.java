/*
 * Presents the blocks produced by running a plan tree through a native task scheduler as a
 * pull-style data source. The constructor rewrites the declared types of some nested outputs. The
 * iterator then opens a SafeBlockPipeline, starts the query on the first nextBlock call, and
 * drains the pipeline until upstream is empty, checking each block against the outputs. Stopping
 * the context or closing the task cancels consumption through consumeCancel. A producer failure is
 * rethrown only after the pipeline runs dry. open must precede nextBlock.
 */
package com.lorbenex.polars.block.operator.cpp;

import com.lorbenex.polars.block.planner.PlanNode2Operator;
import com.lorbenex.polars.block.planner.plan.IteratorDataSource;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.execution.cpp.NativeTaskScheduler;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

public class NativeQueryResultDataSource implements DataSource {
    private final NativeTaskScheduler scheduler;
    private final ExecutionTask task;
    private final PlanNode root;
    /**
     * Output columns after the constructor's type rewrite; check and the block meta are both built
     * from this list.
     */
    private final List<VariableReferenceExpression> outputs;

    private enum State {
        INIT,
        RUNNING,
        FINISHED
    }

    public NativeQueryResultDataSource(NativeTaskScheduler scheduler, ExecutionTask task, PlanNode root, List<VariableReferenceExpression> outputs) {
        this.scheduler = scheduler;
        this.task = task;
        this.root = root;
        ImmutableList.Builder<VariableReferenceExpression> newOutputs = ImmutableList.builder();
        for (VariableReferenceExpression output : outputs) {
            // nested array outputs are declared as a line array of their deepest array type
            if (output.getType().getTypeIndex() == 24) {
                DataType subType = output.getType().getInnerDataType();
                DataType finalType;
                // After this loop, finalType is the first inner type whose index is not 24, and
                // subType is the last type-24 type before it. For X(24) -> Y(24) -> Z, subType
                // ends as Y, finalType as Z, and the output becomes a line array of Y.
                for (finalType = output.getType().getInnerDataType(); finalType.getTypeIndex() == 24; finalType = finalType.getInnerDataType()) {
                    subType = finalType;
                }

                // The two are the same only when the loop body never ran, which means the first
                // inner type is not 24; the output is then kept as it is.
                if (finalType == subType) {
                    newOutputs.add(output);
                } else {
                    newOutputs.add(new VariableReferenceExpression(output.getName(), DataTypes.createLineArray(subType)));
                }
            } else {
                newOutputs.add(output);
            }
        }
        this.outputs = newOutputs.build();
    }

    public PlanNode getRoot() {
        return root;
    }

    @Override
    public BlockIterator<Context> createBlockIterator(PrimaryContext context) {
        return new BlockIterator<Context>() {
            private SafeBlockPipeline blockPipeline;
            private Supplier<Optional<Block>> currentBlock;
            private State state = State.INIT;

            @Override
            public String getMetricName() {
                return "NativeQueryResultIterator";
            }

            // verifies column types against the outputs and that all columns have the same row count
            private void check(DataColumn[] dataColumns) {
                // Columns are matched to outputs by position. Comparing each row count with its
                // left neighbour makes every column's row count equal that of column 0.
                for (int c = 0; c < dataColumns.length; ++c) {
                    if (!dataColumns[c].getDataType().equals(outputs.get(c).getType())) {
                        throw new IllegalStateException("native query block result [columnName=" +
                                outputs.get(c).getName() +
                                "] not equals to PlanNode outputs [actual] " +
                                dataColumns[c].getDataType() +
                                " != [expect] " +
                                outputs.get(c).getType());
                    }
                    if (c > 0 && dataColumns[c].rowSize() != dataColumns[c - 1].rowSize()) {
                        throw new IllegalStateException("block's column[" +
                                c +
                                "] row size(" +
                                dataColumns[c].rowSize() +
                                ") != column[" +
                                (c - 1) +
                                "] row size (" +
                                dataColumns[c - 1].rowSize() +
                                ")");
                    }
                }
            }

            @Override
            public void open(Context context) {
                // The pipeline carries the same block meta that getBlockMeta reports, so consumers
                // and producer agree on the schema.
                blockPipeline = new SafeBlockPipeline(2, context.getTask(), Optional.of(BlockMeta.create(getOutputs())));
                blockPipeline.open();
                // Registering the cancel with the task closer stops consumption even when
                // nextBlock is not being called at close time.
                context.registerTaskCloser(() -> {
                    blockPipeline.consumeCancel(String.format("Task[%s] closed", context.getTask().getName()));
                });
            }

            @Override
            public boolean nextBlock(Context context) {
                // Stop is checked before the query starts, so a context that is already stopped
                // never launches native work.
                if (context.shouldStop()) {
                    blockPipeline.consumeCancel(String.format("Task[%s] closed", context.getTask().getName()));
                    return false;
                }

                if (state == State.INIT) {
                    // Fails when open has not been called, because runQuery needs the pipeline to
                    // write into.
                    Preconditions.checkNotNull(blockPipeline);
                    // Starts the native query only once; the state moves to RUNNING so later calls
                    // skip straight to draining.
                    scheduler.runQuery(task, root, context, blockPipeline);
                    state = State.RUNNING;
                } else if (state == State.FINISHED) {
                    return false;
                }

                // Polls until upstream reports empty. An empty Optional means no block is ready
                // yet, so the loop retries rather than ending the stream.
                while (!blockPipeline.upstreamEmpty()) {
                    if (context.shouldStop()) {
                        blockPipeline.consumeCancel(String.format("Task[%s] closed", context.getTask().getName()));
                        state = State.FINISHED;
                        return false;
                    }

                    Optional<Block> optionalSupplier = blockPipeline.tryGetBlock().get();

                    if (optionalSupplier.isPresent()) {
                        check(optionalSupplier.get().getDataColumns());
                        // The supplier captures this block, and getCurrentBlock returns it until
                        // the next successful call. Before the first true it is null.
                        currentBlock = () -> optionalSupplier;
                        return true;
                    }
                }

                // Failure is checked only once upstream is empty, so blocks queued before a
                // failure are delivered first.
                if (blockPipeline.isProducerFailed()) {
                    state = State.FINISHED;
                    if (blockPipeline.getProduceFailedException().isPresent()) {
                        Throwable throwable = blockPipeline.getProduceFailedException().get();
                        // ErrorCodeException is rethrown unchanged to keep its code; any other
                        // cause is wrapped.
                        if (throwable instanceof ErrorCodeException) {
                            throw (ErrorCodeException) throwable;
                        } else {
                            throw new IllegalStateException(throwable);
                        }
                    } else {
                        throw new IllegalStateException("failed to read native block");
                    }
                } else {
                    state = State.FINISHED;
                    return false;
                }
            }

            @Override
            public Supplier<Optional<Block>> getCurrentBlock(Context context) {
                return currentBlock;
            }

            @Override
            public Optional<BlockMeta> getBlockMeta() {
                return Optional.of(BlockMeta.create(getOutputs()));
            }

            @Override
            public void close() throws IOException {
                try {
                    if (blockPipeline != null) {
                        blockPipeline.close();
                    }
                } finally {
                    // finally marks the iterator FINISHED even when closing the pipeline throws,
                    // so a later nextBlock returns false.
                    state = State.FINISHED;
                }
            }
        };
    }

    @Override
    public List<VariableReferenceExpression> getOutputs() {
        return outputs;
    }


    @Override
    public DataSource pruneOutputs(List<VariableReferenceExpression> newOutputs) {
        // The projection plan is built lazily inside the supplier, over this source, keeping only
        // the named columns. The new outputs are copied into a fresh list.
        return new IteratorDataSource(() -> {
            PlanNode inner = PlanNodeBuilder.create(this).project(newOutputs.stream().map(VariableReferenceExpression::getName).toArray(String[]::new)).build();
            return new PlanNode2Operator(inner).toOperator();
        }, new ArrayList<>(newOutputs));
    }
}
