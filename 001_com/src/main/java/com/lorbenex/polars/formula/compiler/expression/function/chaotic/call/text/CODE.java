/*
 * Compiles the code formula call, which returns the numeric code of the first character of its
 * argument as an int. The constructor casts the argument to string. generateCall evaluates it and,
 * unless the null flag is set, passes the string to getCode. getCode returns 0 for null or empty
 * input, and otherwise whatever UTF8String.tryGetCodePointAt gives for index 0.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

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
import io.airlift.bytecode.control.IfStatement;

/**
 * @Description:CODE(text)返回 text 第一个字符的数字代码。空格的 Code 为 32。
 * */
@FunctionName("code")
public class CODE extends CallFunction {

    /**
     * code function, uses the first parameter.
     * @param arguments Only one expression.
     */
    public CODE(RowExpression[] arguments) {
        super(arguments);

        // Only the first argument is used; further arguments are accepted and ignored.
        Preconditions.checkArgument(arguments.length != 0, "函数参数个数不正确");

        // cast process
        arguments[0] = RowExpressions.castString(arguments[0]);

        // Declared nullable because a null argument leaves the null flag set.
        this.returnType = DataTypes.createNullable(DataTypes.INT);
    }

    /**
     * Generated code finds this method by name and signature, so renaming it or changing its
     * parameters breaks the invokeStatic in generateCall. An empty string gives 0, the same as
     * null.
     */
    public static int getCode(UTF8String value) {
        if (value == null) {
            return 0;
        } else if (value.getLength() > 0) {
            return UTF8String.tryGetCodePointAt(value, 0);
        }
        return 0;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);

        BytecodeBlock ret = new BytecodeBlock().setDescription("CODE " + arguments[0].getType().getName()).append(child);

        // On a null argument the string slot is popped and 0 is pushed as a placeholder. The null
        // flag stays set, so that 0 sits beside a set flag and is not a real code.
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("CODE parameter is null")
                        .pop(UTF8String.class)
                        .pushJavaDefault(int.class))
                .ifFalse(new BytecodeBlock()
                        .setDescription("calculate code")
                        .invokeStatic(getClass(),
                                "getCode",
                                int.class,
                                UTF8String.class)));

        return ret;
    }
}
