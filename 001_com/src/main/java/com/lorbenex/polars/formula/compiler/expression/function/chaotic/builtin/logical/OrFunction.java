/*
 * Compiles a multi-argument boolean OR into straight-line bytecode that folds the arguments left
 * to right, leaving one accumulated boolean on the stack after each step. Every argument is
 * evaluated; there is no short-circuit. Null operands are dropped by clearing the shared wasNull
 * flag, so the result is never null, and make flattens nested ORs before construction.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.ArrayList;
import java.util.List;

@FunctionName("@or")
public class OrFunction extends BuiltinFunction {
    public OrFunction(RowExpression... arguments) {
        super(arguments);
        // Two or more arguments are required; unlike AndFunction, no cast to bool is applied here.
        Preconditions.checkArgument(arguments.length >= 2, "OrFunction expect more than 2 parameters but found " + arguments.length);
        this.returnType = DataTypes.BOOL;
    }

    /**
     * Flattens one level: make(or(a, b), c) builds or(a, b, c). The exact-class check means
     * subclasses of OrFunction are kept as single arguments, and ORs nested deeper inside a
     * flattened one are not unwrapped.
     */
    public static RowExpression make(RowExpression... arguments) {
        List<RowExpression> args = new ArrayList<>();
        for (RowExpression arg : arguments) {
            if (arg.getClass() == OrFunction.class) {
                args.addAll(((OrFunction) arg).getArguments());
            } else {
                args.add(arg);
            }
        }
        return new OrFunction(args.toArray(new RowExpression[0]));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeBlock block = new BytecodeBlock();
        block.append(rowExpressionCompiler.compile(arguments[0], context));
        // Each iteration combines the boolean already on the stack with the next argument. For
        // example, with null, false, true: step one turns null into false, and false OR false
        // leaves false; step two sees true, jumps to trueLabel1, pops false and pushes true.
        for (int i = 1; i < arguments.length; i++) {
            // previous is only used for its type when popping; for later iterations the stack
            // holds the accumulated result, not previous's own value. After the first iteration
            // the flag is already cleared, so the previous-null branch only fires for the first
            // argument.
            RowExpression previous = arguments[i - 1];
            RowExpression current = arguments[i];
            BytecodeNode currentNode = rowExpressionCompiler.compile(current, context);
            // Fresh labels are created per iteration because a label can mark only one position in
            // the generated code.
            LabelNode trueLabel1 = new LabelNode();
            LabelNode trueLabel2 = new LabelNode();
            LabelNode endLabel = new LabelNode("end");

            // A null previous value is replaced by false, and current is evaluated either way. A
            // null current is popped and previous stays as the result. Otherwise ifTrueGoto pops
            // current first: true jumps to trueLabel1, where previous is popped; then a true
            // previous jumps to trueLabel2. For example, null then true gives true via trueLabel1.
            block.append(new IfStatement("or判断previous")
                            .condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock()
//                                    处理前一个的null值
                                            .pop(previous.getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                            //把null弹出，清除空值标记，然后入栈一个false
                                            .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                            .push(false)
                            ))
                    .append(currentNode)
                    .append(new IfStatement("or判断current")
                                                    .condition(context.getWasNull())
                                                    .ifTrue(new BytecodeBlock()
                                                    .pop(current.getPrimitiveType())
                                                            //清除空值标记
                                                            .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                            )
                                                    .ifFalse(
                                                    new BytecodeBlock()
                                                            .setDescription("执行 or 逻辑")
                                                            .ifTrueGoto(trueLabel1).ifTrueGoto(trueLabel2).push(false)
                                                            .gotoLabel(endLabel).visitLabel(trueLabel1).pop(boolean.class)
                                                            .visitLabel(trueLabel2).push(true).visitLabel(endLabel)
                                            )
            );
        }

        // On every path the flag ends cleared: a null current clears it, and the non-null branch
        // is reached only when it was already false.
        return block;
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatCall("or", arguments);
    }
}
