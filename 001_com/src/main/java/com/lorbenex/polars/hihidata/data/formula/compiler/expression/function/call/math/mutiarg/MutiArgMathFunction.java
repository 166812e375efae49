/*
 * Base for math formula functions over one or more arguments. Every argument is cast to double,
 * the first is loaded, and each later one is pushed and combined with the running result by the
 * subclass's reduce. An error while pushing an argument discards the stack and ends with 0.0.
 * Otherwise, the folded value goes through processNumError before reaching the end label.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.mutiarg;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.LabelNode;

public abstract class MutiArgMathFunction extends AbstractBuiltinFunction {

    public MutiArgMathFunction(RowExpression... arguments) {
        super(arguments);
        // An empty call fails here at construction. A single argument skips the loop in
        // generateCall, so only that argument is loaded.
        Preconditions.checkArgument(arguments.length > 0, "expect at least 1 arg");
        for (int i = 0; i < this.arguments.length; ++i) {
            this.arguments[i] = RowExpressions.castDouble(this.arguments[i]);
        }
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        LabelNode endLabel = new LabelNode();
        OutlierBytecodeBlock result = new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler);
        result.registerParameters(arguments)
                .returnType(returnType)
                .setEnd(endLabel);
        int n = arguments.length;
        result.defaultLoad(0);
        // The arguments are folded from the left. For example, max(3, 7, 5) pushes 3, then pushes
        // 7 and reduces to 7, then pushes 5 and reduces to 7.
        for (int i = 1; i < n; ++i) {
            result.pushParameterAt(i)
                    .ifErrorHappen()
                    // 清空栈顶的两个Double, 结束
                    .customStrategy(new BytecodeBlock().setDescription("弹出栈顶的两个Double, 结束")
                            .append(OpCode.POP2)
                            .append(OpCode.POP2)
                            .append(OpCode.DCONST_0)
                            .gotoLabel(endLabel))
                    .handleNull()
                    .ifWasNull()
                    .defaultStrategy()
                    .append(reduce());
        }
        return result.processNumError()
                .visitEnd();
    }

    /**
     * reduce must consume the two doubles on top of the stack and leave exactly one.
     */
    protected abstract BytecodeNode reduce();
}
