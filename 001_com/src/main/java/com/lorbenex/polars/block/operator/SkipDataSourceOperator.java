/*
 * Source that never yields a block. Each nextBlock call records a SkipWriteMetric under
 * "skip.write" in the context and returns false, while the metadata is built from the given output
 * expressions.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.bracket.SkipWriteMetric;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

public class SkipDataSourceOperator implements BlockIterator<Context> {

    private final List<VariableReferenceExpression> outputs;

    public SkipDataSourceOperator(List<VariableReferenceExpression> outputs) {
        this.outputs = outputs;
    }

    @Override
    public void open(Context context) {
    }

    @Override
    public boolean nextBlock(Context context) {
        // The metric is put again on every call, not only the first.
        context.putRunningValue("skip.write", new SkipWriteMetric());
        return false;
    }


    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return Optional::empty;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // A new BlockMeta is built on every call from outputs.
        return Optional.of(BlockMeta.create(outputs));
    }

    @Override
    public void close() throws IOException {

    }
}
