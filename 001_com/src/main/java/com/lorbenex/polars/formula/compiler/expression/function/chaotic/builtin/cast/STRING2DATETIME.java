/*
 * Compiles a string-to-timestamp conversion into bytecode. The string value is turned into a
 * java.lang.String and given to the shared DateParser, and the boxed Long result is unboxed. A
 * null input or an unparseable string leaves 0 on the stack with the context's null flag set.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "@string2datetime", isStatic = true)
public class STRING2DATETIME extends CallFunction {
    public STRING2DATETIME(RowExpression arguments) {
        super(arguments);
        DataType argType = arguments.getType();
        // The constructor rejects any non-string argument. The result is always a nullable
        // timestamp, because parsing can fail.
        Preconditions.checkArgument(DataTypes.isString(argType), "STRING2DATETIME参数必须为String类型");
        this.returnType = DataTypes.NULLABLE_TIMESTAMP;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Holds the boxed parse result so it can be tested for null and then unboxed.
        Variable tempResult = context.getScope().createTempVariable(Long.class);
        // ifTrue marks the failed-parse path, and ifFalse marks the common exit where both paths
        // leave one long on the stack.
        LabelNode ifTrue = new LabelNode();
        LabelNode ifFalse = new LabelNode();
        // A null input pops the string and pushes 0L, keeping the null flag as it is. Otherwise
        // the String is converted and the parser fetched, and swap puts the parser under the
        // string so parse can be called on it. A null Long jumps to the path that pushes 0L and
        // sets the null flag; a non-null Long is unboxed through longValue.
        return new BytecodeBlock()
                .append(rowExpressionCompiler.compile(arguments[0], context))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(long.class))
                        .ifFalse(new BytecodeBlock()
                                .invokeVirtual(UTF8String.class, "toString", String.class)
                                .invokeStatic(DateParser.class, "getInstance", DateParser.class)
                                .swap()
                                .invokeVirtual(DateParser.class, "parse", Long.class, String.class)
                                .putVariable(tempResult)
                                .append(BytecodeExpressions.isNull(tempResult))
                                .ifTrueGoto(ifTrue)
                                .append(tempResult.invoke("longValue", long.class)) //调用longValue()方法
                                .gotoLabel(ifFalse)
                                .visitLabel(ifTrue)
                                .pushJavaDefault(long.class)
                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .visitLabel(ifFalse)
                        )
                );
    }
}
