/*
 * Compiles a two-argument text test that yields whether the first string ends with the second. The
 * constructor casts both arguments to string, and the return type is nullable whenever either
 * input can be null. generateCall emits code that evaluates the left value, then the right value,
 * and calls UTF8String.endsWith with the left value as receiver. A null on either side
 * short-circuits to a false placeholder, and the wasNull flag set by that argument stays set.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

/**
 * 计算公式工程化结果器 -- java后台脚本编译解析器
 *
 * @Description:判断等式左边字符串是否以右边字符串结尾
 */
@StandardFunction(StdFunction.ENDWITH)
public class ENDWITH extends CallFunction {
    /**
     * 构造函数 -- 实例化调用器
     *
     * @param arguments argument
     */

    public ENDWITH(RowExpression... arguments) {
        super(arguments);
        // Both sides become string-typed with their nullability kept, so endsWith receives two
        // UTF8String values even when an argument was not a string.
        arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING);
        arguments[1] = StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.STRING);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Exactly two arguments are accepted, matching the fixed indices 0 and 1 used throughout
        // this class.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is plain BOOL only when neither side can be null; e.g. STRING with
        // NULLABLE_STRING gives NULLABLE_BOOL.
        this.returnType = DataTypes.isNullOrNullable(arguments[0].getType()) || DataTypes.isNullOrNullable(arguments[1].getType())
            ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        BytecodeBlock ret = new BytecodeBlock().setDescription("ENDWith " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
            .append(left);
        // The right argument is compiled only into the non-null branch of the left check, so it is
        // never evaluated when the left value is null. Each null branch pops what is already on
        // the stack (right, then left) and pushes false. wasNull is left as the argument set it,
        // and that flag is what marks the result as null. When both values are present, the stack
        // holds left then right, so the call is left.endsWith(right).
        ret.append(new IfStatement()
            .condition(wasNull)
            .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                .pop(arguments[0].getPrimitiveType())
                .pushJavaDefault(boolean.class))
            .ifFalse(new BytecodeBlock().setDescription("左值不为空")
                .append(right)
                .append(new IfStatement()
                    .condition(wasNull)
                    .ifTrue(new BytecodeBlock().setDescription("右值为空")
                        .pop(arguments[1].getPrimitiveType())
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(boolean.class))
                    .ifFalse(new BytecodeBlock().invokeVirtual(ParameterizedType.type(UTF8String.class),
                        "endsWith",
                        ParameterizedType.type(boolean.class),
                        ParameterizedType.type(UTF8String.class))))));
        return ret;
    }
}
