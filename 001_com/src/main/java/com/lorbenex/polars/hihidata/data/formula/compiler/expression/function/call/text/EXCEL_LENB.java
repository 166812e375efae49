/*
 * Compiles LENB, which counts a string in width units instead of characters. The argument is
 * always cast to string. processString emits code that evaluates it, turns null into 0 and
 * otherwise calls the static lenb at run time. generateCall then replaces the value with 0 when
 * the error flag is set.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.nio.charset.StandardCharsets;

/**
 * 函数 LENB(string)<br/>
 * string 要获取长度的字符串<br/>
 * 返回string的字节数<br/>
 * 1.Lenb("alphabet")=8<br/>
 * 2.lenb("阿波罗")= 6
 */
@FunctionName("lenb")
public class EXCEL_LENB extends Function1Arg {
    public EXCEL_LENB(RowExpression... arguments) {
        super(arguments);

        // Exactly one argument is accepted; any other count fails when the function is built.
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        arguments[0] = RowExpressions.castString(arguments[0]);
        // The base class's isErrable answer decides whether the int result may carry an error.
        this.returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_INT : DataTypes.NULLABLE_INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // The wasErr check is appended after processString, so it also runs when the argument's
        // evaluation jumped to the end label.
        return new BytecodeBlock().append(processString(compilerContext, rowExpressionCompiler))
                .append(new IfStatement("判断是否发生了错误").condition(Variables.getWasErr(compilerContext)).ifTrue(
                        new BytecodeBlock().setDescription("处理错误")
                                .pop()
                                .push(0)));
    }


    private BytecodeNode processString(CompilerContext compilerContext, RowExpressionCompiler rowExpressionCompiler) {
        LabelNode end = new LabelNode();
        // The end label is placed after the null check, so a jump to it from errorSafeCompile
        // skips both the 0 substitution and the lenb call.
        BytecodeNode child = errorSafeCompile(rowExpressionCompiler, compilerContext, arguments[0], end);

        GlobalVariable wasNull = compilerContext.getWasNull();
        BytecodeBlock ret = new BytecodeBlock().setDescription("LENB " + arguments[0].getType().getName())
                .append(child);
        // For a null input, the flag is cleared and 0 is pushed, so lenb is only reached with a
        // non-null string on the stack.
        ret.append(new IfStatement()
                .condition(wasNull)
                .ifTrue(new BytecodeBlock()
                        .setDescription("参数为空的处理")
                        .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0))
                .ifFalse(new BytecodeBlock().invokeStatic(this.getClass(), "lenb", int.class, UTF8String.class)))
                .visitLabel(end);
        return ret;
    }

    /**
     * 计算字符串所占字节数，超过一个字节为2，否则为1<br/>
     *
     * @param target 目标字符串
     * @return 字符串字节数
     */
    @UsedByGeneratedCode
    public static int lenb(UTF8String target) {
        // The bytes are decoded as UTF-8. Each char above 255 then counts
        // 2 and every other char counts 1: "alphabet" is 8, "阿波罗" is 3 × 2 = 6, and the empty
        // string is 0. A character outside the BMP decodes to two surrogate chars, both above 255,
        // so it counts 4.
        int count = 0;
        // Decoding to a Java String first makes a multi-byte UTF-8 sequence count as one char
        // before the width rule is applied, so "阿" costs 2 rather than its byte count.
        for (char c : new String(target.getBytes(), StandardCharsets.UTF_8).toCharArray()) {
            if (c > 255) {
                count += 2;
            } else {
                count++;
            }
        }
        return count;
    }
}
