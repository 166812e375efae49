/*
 * Collects rows into a generated block builder and hands full and final blocks to ctx.receiver.
 * consume creates the builder from the tuple's shape, writes its setup into init, and emits a
 * null-or-value write for each column. produce then puts init before the source loop and a final
 * flush after it. Order matters: builder and init are filled only during consume, which runs
 * inside the source's produce call.
 */
package com.lorbenex.polars.operatorv4.operator;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.operatorv4.CompilerContext;
import com.lorbenex.polars.operatorv4.block.CTuple;
import com.lorbenex.polars.operatorv4.block.builder.CBlockBuilder;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.control.IfStatement;

public class OutputOperator extends CompilationOperator {
    private CBlockBuilder builder;
    private final BytecodeBlock init = new BytecodeBlock();

    public OutputOperator(CompilationOperator source) {
        super(ImmutableList.of(source));
    }

    @UsedByGeneratedCode
    public void receive(Block block) {

    }

    @Override
    public BytecodeBlock consume(CompilerContext ctx, CTuple tuple) {
        BytecodeBlock ret = new BytecodeBlock();

        builder = CBlockBuilder.create(ctx, init, tuple);

        for (int col = 0; col < tuple.getColSize(); col++) {
            ret.append(new IfStatement()
                    .condition(tuple.isNull(col))
                    .ifTrue(builder.writeNull(col))
                    .ifFalse(builder.writeValue(col, tuple.getValue(col)))
                    );
        }
        // The row is advanced only after every column is written, and then a flush is emitted for
        // the case where the builder is full.
        ret.append(builder.moveNext());
        ret.append(builder.flushIfFull(ctx, ctx.receiver));
        return ret;
    }

    @Override
    public BytecodeBlock produce(CompilerContext ctx) {
        return new BytecodeBlock()
                .append(init)
                .append(sources.get(0).produce(ctx))
                .append(builder.flush(ctx, ctx.receiver));
    }
}
