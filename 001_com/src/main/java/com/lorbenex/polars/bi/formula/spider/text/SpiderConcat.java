/*
 * Compiles a formula call that joins one or more text arguments into a single string. The
 * constructor casts every argument to a string type and derives the declared nullability from
 * them. generateCall emits bytecode that builds the result with a UTF8StringBuilder kept on the
 * operand stack, appending each argument in order. A null argument contributes an empty string,
 * and the null flag is cleared after building, so the generated flow ends with a non-null value.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.UTF8StringBuilder;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * @Description Excel函数记录：Concat
 */
@FunctionName(value = "spiderconcat", isStatic = true)
public class SpiderConcat extends CallFunction {

    public SpiderConcat(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length != 0, "expect 1 or more parameters but found " + arguments.length);
        // This becomes true if any cast argument is null or nullable. For example, a non-nullable
        // column plus a nullable one gives NULLABLE_STRING, while two non-nullable ones give
        // STRING.
        boolean isNullable = false;
        for (int i = 0, size = arguments.length; i < size; i++) {
            // 将参数强转成String，并保持原来的空性
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.STRING);
            isNullable = isNullable || DataTypes.isNullOrNullable(arguments[i].getType());
        }
        returnType = isNullable ? DataTypes.NULLABLE_STRING : DataTypes.STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext scope) {
        LabelNode nullLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();

        BytecodeBlock ret = null;
        try {
            // getConstructor throws the checked NoSuchMethodException when no public no-argument
            // constructor exists. It is rethrown unchecked so formula compilation stops.
            ret = new BytecodeBlock().append(BytecodeExpressions.newInstance(UTF8StringBuilder.class.getConstructor()));
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("BiCustomFormula compile failed when create ArrayList", e);
        }
        // 正常流程
        for (RowExpression argument : arguments) {
            // Each argument's value lands on top of the builder. append is declared to return
            // UTF8StringBuilder, which leaves a builder beneath the next argument. For a null
            // value, the slot is popped by the argument's primitive type and the empty constant is
            // appended instead, so concatenating 'a', null and 'b' yields 'ab'.
            ret.append(
                    new BytecodeBlock()
                            .append(rowExpressionCompiler.compile(argument, scope))
                            .append(new IfStatement()
                                    .condition(scope.getWasNull())
                                    .ifTrue(new BytecodeBlock()
                                            .pop(argument.getPrimitiveType())
                                            .append(rowExpressionCompiler.compile(RowExpressions.constant(""), scope))
                                            .invokeVirtual(UTF8StringBuilder.class, "append", UTF8StringBuilder.class, UTF8String.class))
                                    .ifFalse(new BytecodeBlock()
                                            .invokeVirtual(UTF8StringBuilder.class, "append", UTF8StringBuilder.class, UTF8String.class)))
            );
        }
        // build turns the builder into the result string. The null flag is then cleared, because
        // the last argument may have left it set.
        ret.invokeVirtual(UTF8StringBuilder.class, "build", UTF8String.class)
                .append(scope.getWasNull().set(BytecodeExpressions.constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .invokeVirtual(UTF8StringBuilder.class, "clean", void.class)
                .pushJavaDefault(UTF8String.class)
                .append(scope.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);

        return ret;
    }
}
