/*
 * Compiles a formula call that yields an integer for the first character of a text argument. The
 * constructor casts the first argument to a string type. The overridden hooks accept any non-zero
 * argument count and fix a nullable int result. generateCall emits bytecode that evaluates the
 * argument and then does one of three things: it keeps the null flag, marks an empty string as
 * null, or calls the static helper getCode at run time. Only arguments[0] is evaluated by the
 * generated code.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * @Description Excel函数记录：Code
 */
@FunctionName(value = "spidercode", isStatic = true)
public class SpiderCode extends CallFunction {

    /**
     * At least one argument is needed, because element 0 of the passed array is read and replaced
     * by its string cast once the superclass constructor has run.
     */
    public SpiderCode(RowExpression... arguments) {
        super(arguments);
        // 将参数强转成String
        arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING);
    }

    @UsedByGeneratedCode
    public static int getCode(UTF8String argument) {
        // Generated code only reaches this after the empty-string check, so these guards matter
        // for direct calls, where null or an empty string returns 0. For any non-empty string, the
        // result is whatever UTF8String.tryGetCodePointAt reports for index 0.
        if (argument == null || argument.getLength() <= 0) {
            return 0;
        }
        return UTF8String.tryGetCodePointAt(argument, 0);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // This only rejects zero arguments. Extra arguments pass the check, but generateCall never
        // evaluates them.
        Preconditions.checkArgument(arguments.length != 0, wrongArgSizeMessage(arguments.length, -1));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is always nullable, because an empty string argument also yields null.
        returnType = DataTypes.NULLABLE_INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext scope) {
        BytecodeNode value = rowExpressionCompiler.compile(arguments[0], scope);

        LabelNode end = new LabelNode("end");
        LabelNode emptyLabel = new LabelNode("empty");

        // The string value is pushed first. If the null flag is set, it is popped and 0 pushed
        // with the flag left true, so the result reads as null. Otherwise the string is duplicated
        // so that one copy survives the equals comparison with the empty constant. An empty string
        // jumps to emptyLabel, which pops the copy, sets the flag and pushes 0. Any other string
        // is consumed by getCode and the flag is cleared.
        return new BytecodeBlock().setDescription("CODE " + arguments[0].getType().getName())
                .append(value)
                .append(new IfStatement()
                        .condition(scope.getWasNull())
                        .ifTrue(new BytecodeBlock().setDescription("CODE parameter is null")
                                .pop(UTF8String.class)
                                .pushJavaDefault(int.class))
                        .ifFalse(new BytecodeBlock()
                                .dup()
                                .append(rowExpressionCompiler.compile(RowExpressions.constant(""), scope))
                                .invokeVirtual(UTF8String.class, "equals", boolean.class, Object.class)
                                .ifTrueGoto(emptyLabel)
                                .invokeStatic(getClass(), "getCode", int.class, UTF8String.class)
                                .append(scope.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .gotoLabel(end)
                                // 空串时返回空值
                                .visitLabel(emptyLabel)
                                .pop(UTF8String.class)
                                .append(scope.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .pushJavaDefault(int.class)
                                .visitLabel(end)
                        )
                );
    }
}
