/*
 * Compiles a one-argument formula call that maps any value to a double without reading it: a null
 * input stays null and every other input becomes 0.0. The constructor enforces the single argument
 * and fixes a nullable double result. generateCall evaluates the argument only to learn its null
 * flag.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * @Description 时间类型转double：空值返回空，非空值返回0
 */
@FunctionName(value = "spiderdatetimetodouble", isStatic = true)
public class SpiderDateTimeToDouble extends CallFunction {

    public SpiderDateTimeToDouble(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        // 直接强制转成double
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode value = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("TODOUBLE " + arguments[0].getType().getName()).append(value);
        // Both branches pop the value by its primitive type, which matters for two-slot values
        // such as long, and then push 0.0. The null branch leaves the flag set, so the 0.0 is read
        // as null. The other branch clears the flag, so the 0.0 is returned as a value.
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                        .pop(arguments[0].getPrimitiveType())
                        .push(Double.valueOf(0D)))
                .ifFalse(new BytecodeBlock().setDescription("非空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(Double.valueOf(0D)))
        );
        return ret;
    }

}
