/*
 * Leaf step that compiles a scan over a BlockIterator. The generated code opens the iterator with
 * the method's context and keeps fetching blocks until none remain. Each block is converted into
 * typed column access for the output types, followed by an inner loop over its rows. The row
 * variable and converted block form the tuple passed to next.consume, so downstream per-row code
 * lands in that inner loop. A consumer must be wired before produce runs.
 */
package com.lorbenex.polars.operatorv4.operator;

import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.operatorv4.BlockConverter;
import com.lorbenex.polars.operatorv4.CompilerContext;
import com.lorbenex.polars.operatorv4.block.CBlock;
import com.lorbenex.polars.operatorv4.block.CTuple;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.ForLoop;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.control.WhileLoop;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import static com.lorbenex.polars.formula.tools.ConstantBytecodeExpression.constant;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;
import static io.airlift.bytecode.expression.BytecodeExpressions.isNull;
import static io.airlift.bytecode.expression.BytecodeExpressions.lessThan;

public class TableScanOperator extends CompilationOperator {

    private BlockIterator iterator;
    /**
     * The outputs' types decide how each block is converted and so give the tuple's column types.
     */
    private List<VariableReferenceExpression> outputs;

    public TableScanOperator(BlockIterator<?> iterator, List<VariableReferenceExpression> outputs) {
        super(ImmutableList.of());
        this.iterator = iterator;
        this.outputs = outputs;
    }

    /**
     * Called from generated code. It returns null once the iterator reports no more blocks, which
     * the loop treats as its exit signal; otherwise it unwraps the current block through two get
     * calls.
     */
    @Nullable
    @UsedByGeneratedCode
    public static <C> Block nextBlock(BlockIterator<C> iterator, C context) {
        if (!iterator.nextBlock(context)) {
            return null;
        }
        return iterator.getCurrentBlock(context).get().get();
    }

    @Override
    public BytecodeBlock produce(CompilerContext ctx) {
        Variable iterator = ctx.createTempVariable("iterator", BlockIterator.class);
        Variable block = ctx.createTempVariable("block", Block.class);

        BytecodeBlock ret = new BytecodeBlock()
                .append(iterator.set(constant(ctx.callSiteBinder, this.iterator, BlockIterator.class)))
                ;
        // context must already exist in ctx.scope; it is passed both to open and to every
        // nextBlock call.
        Variable execContext = ctx.scope.getVariable("context");
        ret.append(iterator.invoke("open", void.class, execContext));

        WhileLoop loop = new WhileLoop();
        BytecodeBlock whileBody = new BytecodeBlock();
        LabelNode loopEndLabel = loop.getEndLabel();

        loop.body(whileBody);
        // The condition is constant true, so the loop ends by the jump to its end label when
        // nextBlock returns null.
        loop.condition(constantBoolean(true));

        // 外层 iterator
        whileBody.append(block.set(invokeStatic(getClass(), "nextBlock", Block.class, iterator, execContext)));
        whileBody.append(new IfStatement()
                .condition(isNull(block))
                .ifTrue(new BytecodeBlock()
                            .gotoLabel(loopEndLabel)));

        // 内层 iterator
        CBlock cblock = BlockConverter.convert(ctx, whileBody, block, outputs.stream().map(VariableReferenceExpression::getType).collect(Collectors.toList()));
        Variable blockRowSize = ctx.createTempVariable("blockRowSize", int.class);
        // The row count is read once per block into blockRowSize, giving the for loop a fixed
        // bound; an empty block gives zero iterations.
        whileBody.append(blockRowSize.set(cblock.getRowSize()));

        Variable row = ctx.createTempVariable("row", int.class);
        BytecodeBlock forBody = new BytecodeBlock();
        whileBody.append(new ForLoop()
                .initialize(row.set(constantInt(0)))
                .condition(lessThan(row, blockRowSize))
                .update(row.increment())
                .body(forBody)
        );


        // 向下消费
        forBody.append(next.consume(ctx, new CTuple(row, cblock)));


        ret.append(loop);
        return ret;
    }
}
