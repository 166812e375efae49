/*
 * Compiles a ceiling formula that rounds a double away from zero. Non-negative values go through
 * Math.ceil and negative ones through Math.floor. Argument checks and typing come from the
 * single-parameter math superclass; generateCall emits the argument, a null substitution and the
 * sign branch.
 */
package com.lorbenex.polars.bi.formula.spider.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 *CEILING
 */
@FunctionName(value="spiderceiling",isStatic = true)
public class SpiderCeiling extends SpiderSingleParameterMathFunction{



    public SpiderCeiling(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        //判断参数>0 call Math.ceil
        //判断参数为0 return 0
        //判断参数<0 Call Math.floor
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // Values whose DCMPL result against 0.0 is >= 0 jump here to Math.ceil. Everything else,
        // NaN included, falls through to Math.floor.
        LabelNode gte0 = new LabelNode();
        LabelNode end = new LabelNode();
        // A null argument becomes 0.0 with wasNull cleared, so the result is 0.0 rather than null.
        // The value is duplicated because DCMPL consumes both operands, leaving the original for
        // the Math call. For example, -2.3 compares as -1 and floors to -3.0, and 2.3 ceils to
        // 3.0. Zero goes to ceil and stays 0.0, and NaN goes to floor and stays NaN.
        return new BytecodeBlock()
                .append(child)
                .append(
                        new IfStatement()
                                .condition(context.getWasNull())
                                .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(double.class)
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
                )
                .dup(double.class)
                .push(0.0)
                .append(OpCode.DCMPL)
                .append(new JumpInstruction(OpCode.IFGE,gte0))
                .append(new BytecodeBlock().invokeStatic(
                        ParameterizedType.type(Math.class),
                        "floor",
                        ParameterizedType.type(double.class),
                        ParameterizedType.type(double.class)
                )).gotoLabel(end)
                .visitLabel(gte0)
                .append(new BytecodeBlock().invokeStatic(
                        ParameterizedType.type(Math.class),
                        "ceil",
                        ParameterizedType.type(double.class),
                        ParameterizedType.type(double.class)
                ))
                .visitLabel(end)
                ;
    }



    @Override
    protected String callMethodName() {
        return "spiderceiling";
    }
}
