/*
 * Compiles LEN, which yields an int size for its argument: the string length from getStringLen, or
 * the row count of an array column. The constructor casts any non-array argument to string.
 * generateCall chooses processArray or processString from the argument type at compile time. After
 * either path, a set wasErr flag replaces the result with 0. In both paths a null argument yields
 * 0 instead of null, and the null flag is cleared.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * 函数LEN( string)
 * string 要获取长度的字符串<br/>
 * 返回string的长度<br/>
 * 1.len("alphabet")=8<br/>
 * 2.len("阿波罗") = 3
 */
@FunctionName("len")
public class EXCEL_LEN extends Function1Arg {
    public EXCEL_LEN(RowExpression... arguments) {
        super(arguments);

        // Exactly one argument is required; any other count fails at construction time.
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        // Array arguments are left uncast, so processArray can call rowSize on the column value
        // itself.
        if (!DataTypes.isArray(arguments[0].getType())) {
            arguments[0] = RowExpressions.castString(arguments[0]);
        }
        // The base class's isErrable answer decides whether the int result type can carry an
        // error.
        this.returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_INT : DataTypes.NULLABLE_INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        BytecodeBlock ret = new BytecodeBlock();
        if (DataTypes.isArray(arguments[0].getType())) {
            ret.append(processArray(compilerContext, rowExpressionCompiler));
        } else {
            ret.append(processString(compilerContext, rowExpressionCompiler));
        }
        // Runs after either branch. When wasErr is set, the value on the stack is popped and 0 is
        // pushed in its place.
        ret.append(new IfStatement("判断是否发生了错误").condition(Variables.getWasErr(compilerContext)).ifTrue(
                new BytecodeBlock().setDescription("处理错误")
                        .pop()
                        .push(0)));
        return ret;
    }

    /**
     * The compiled column is left on the stack. On null, wasNull is reset, the value is popped by
     * its primitive type and 0 is pushed. Otherwise DataColumn.rowSize replaces the column with
     * its int count.
     */
    private BytecodeNode processArray(CompilerContext compilerContext, RowExpressionCompiler rowExpressionCompiler) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], compilerContext);
        GlobalVariable wasNull = compilerContext.getWasNull();
        BytecodeBlock ret = new BytecodeBlock().setDescription("LEN " + arguments[0].getType().getName())
                .append(child);
        ret.append(new IfStatement()
                .condition(wasNull)
                .ifTrue(new BytecodeBlock()
                        .setDescription("参数为空的处理")
                        .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0))
                .ifFalse(new BytecodeBlock()
                        .setDescription("参数不空的处理")
                        .invokeInterface(DataColumn.class, "rowSize", int.class)));
        return ret;
    }

    /**
     * The end label is given to errorSafeCompile and placed after the null check. Any jump to it
     * from the compiled argument therefore skips both the null handling and getStringLen.
     */
    private BytecodeNode processString(CompilerContext compilerContext, RowExpressionCompiler rowExpressionCompiler) {
        LabelNode end = new LabelNode();
        BytecodeNode child = errorSafeCompile(rowExpressionCompiler, compilerContext, arguments[0], end);

        GlobalVariable wasNull = compilerContext.getWasNull();
        BytecodeBlock ret = new BytecodeBlock().setDescription("LEN " + arguments[0].getType().getName())
                .append(child);
        ret.append(new IfStatement()
                .condition(wasNull)
                .ifTrue(new BytecodeBlock()
                        .setDescription("参数为空的处理")
                        .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0))
                .ifFalse(new BytecodeBlock()
                        .setDescription("参数不空的处理")
                        .invokeVirtual(UTF8String.class, "getStringLen", int.class)))
                .visitLabel(end);
        return ret;
    }
}
