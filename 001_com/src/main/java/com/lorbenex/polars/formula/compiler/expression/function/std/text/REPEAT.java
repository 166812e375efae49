/*
 * Compiles a text function that repeats a string a given number of times and returns the empty
 * string when the count is 0 or less. Unlike ENDWITH and FIND, it inserts no casts: checkArgType
 * demands a string first argument and an int second. generateCall evaluates the string, then the
 * count, and stops at the first null with wasNull left set. Otherwise it branches on the count's
 * sign before calling UTF8String.repeat.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * 计算公式工程化结果器 -- java后台脚本编译解析器
 *
 * @Description:将字符串重复指定次数，次数不大于0时返回空字符串
 */
@StandardFunction(StdFunction.REPEAT)
public class REPEAT extends CallFunction {

    /**
     * 构造函数 -- 实例化调用器
     *
     * @param arguments argument
     */

    public REPEAT(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Exactly two arguments: the string and the count.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // The types are checked, not converted, so a non-string first argument or a non-int count
        // is rejected when the function is built.
        Preconditions.checkArgument(DataTypes.isString(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "String"));
        Preconditions.checkArgument(DataTypes.isInt(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "Int"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Declared nullable even for non-null inputs; a null from either operand gives a null
        // result.
        this.returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        // match marks the path for a count of zero or less, and end is the shared exit.
        LabelNode match = new LabelNode();
        LabelNode end = new LabelNode();
        // The count is compiled only into the non-null branch of the string, and each null branch
        // pops the values already pushed before pushing null as the default. A present count is
        // duplicated and compared with 0. Above 0, the stack holds string and count for
        // string.repeat(count). At 0 or below, both are popped and the compiled "" constant is
        // pushed instead. E.g. REPEAT("ab", 3) calls repeat, while REPEAT("ab", -1) gives "".
        return new BytecodeBlock().append(left)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(UTF8String.class))
                        .ifFalse(new BytecodeBlock().append(right)
                                .append(new IfStatement().condition(wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[0].getPrimitiveType())
                                                .pushJavaDefault(UTF8String.class))
                                        .ifFalse(new BytecodeBlock().dup(arguments[1].getPrimitiveType())
                                                .push(0)
                                                .append(new JumpInstruction(OpCode.IF_ICMPLE, match))
                                                .invokeVirtual(UTF8String.class,
                                                        "repeat",
                                                        UTF8String.class,
                                                        int.class)
                                                .gotoLabel(end)
                                                .visitLabel(match)
                                                .pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[0].getPrimitiveType())
                                                .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
                                                .visitLabel(end)))));
    }

}
