/*
 * Compiles a two-argument text test that is true unless the first string ends with the second. The
 * constructor fixes the count at two, sets a nullable boolean return type and casts both arguments
 * to strings. generateCall emits bytecode that evaluates the left value and evaluates the right
 * value only if the left is non-null. A null on either side produces true with the null flag
 * cleared; otherwise both strings are passed from the stack to notEndwith.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("spidernotendwith")
public class SpiderNOTENDWITH extends CallFunction {

    /**
     * This constant is compared with the first string inside notEndwith.
     */
    private static UTF8String EMPTY_STRING = UTF8String.fromString("");

    public SpiderNOTENDWITH(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        returnType = DataTypes.NULLABLE_BOOL;
        // The casts give both values the UTF8String form that notEndwith takes.
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);

    }

    /**
     * Returns false only when value1 is non-empty and ends with value2. For example, ("abc", "bc")
     * gives false, ("abc", "a") gives true, and an empty value1 gives true for any value2.
     */
    public static boolean notEndwith(UTF8String value1, UTF8String value2) {
        return value1.endsWith(value2) ? (value1.equals(EMPTY_STRING) ? true : false) : true;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // This flag is checked after each argument and reset where a null is replaced, so the
        // result is not reported as null.
        BytecodeNode wasNull = context.getWasNull();
        BytecodeBlock ret =
                (new BytecodeBlock()).setDescription("ENDWith "
                        + arguments[0].getType().getName() + " "
                        + arguments[1].getType().getName()).append(left);
        // If the left value is null, it is dropped and true is pushed, and the right argument is
        // never evaluated. If the right value is null, the stack holds left then right, so the
        // right value is popped before the left, and then true is pushed.
        ret.append(
                (new IfStatement())
                        .condition(wasNull)
                        .ifTrue(
                                (new BytecodeBlock()).setDescription("左值为空的处理").append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[0].getPrimitiveType())
                                        .push(true)
                        )
                        .ifFalse(
                                (new BytecodeBlock()).setDescription("左值不为空").append(right)
                                        .append(
                                                (new IfStatement())
                                                        .condition(wasNull)
                                                        .ifTrue(
                                                                (new BytecodeBlock()).setDescription("右值为空").append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                                                        .pop(arguments[1].getPrimitiveType())
                                                                        .pop(arguments[0].getPrimitiveType())
                                                                        .push(true)
                                                        )
                                                        .ifFalse(
                                                                (new BytecodeBlock()).invokeStatic(ParameterizedType.type(getClass()), "notEndwith", ParameterizedType.type(boolean.class), ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class))
                                                        )
                                        )
                        )
        );

        // Each path leaves a single boolean on the stack.
        return ret;
    }
}
