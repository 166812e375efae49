/*
 * Implements the spreadsheet RIGHT(text[, count]) function, returning the last count characters of
 * the text. The constructor always builds a two-slot argument array, filling in a constant 1 when
 * count is omitted. generateCall uses OutlierBytecodeBlock to push count first and reject a
 * negative value with a value error, then push the text with null turned into an empty string. It
 * then swaps the two values into the order that processRight expects.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1or2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.UTF8Strings;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import javax.annotation.Nonnull;

/**
 * right函数，含参为 str, number
 * number 转换成int，缺省时为1，小于0时返回值错误
 * 为null的文本按空字符串处理。
 */
@FunctionName("right")
public class EXCEL_RIGHT extends Function1or2Arg {

    /**
     * Replaces the inherited argument array with a new two-element array, so that the code
     * generator always sees exactly two parameters.
     */
    public EXCEL_RIGHT(RowExpression... rowExpressions) {
        super(rowExpressions);
        arguments = new RowExpression[2];
        arguments[0] = RowExpressions.castString(getOriginArguments()[0]);
        if (getOriginArguments().length == 2) {
            arguments[1] = RowExpressions.castInt(getOriginArguments()[1]);
        } else {
            arguments[1] = RowExpressions.constant(1);
        }
        returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
    }

    @Nonnull
    @UsedByGeneratedCode
    public static UTF8String processRight(UTF8String utf8String, int len) {
        int stringLen = utf8String.getStringLen();
        // Comparing against getStringLen counts characters, not bytes. A count of 0 on non-empty
        // text therefore falls through to substring(0, 0).
        if (len >= stringLen) {
            return UTF8Strings.copy(utf8String);
        } else {
            return utf8String.substring(-len, len);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // The count is loaded before the text so that the negative check can run while only the
        // count is on the stack.
        initVariable(compilerContext);
        // str参数为空直接返回空
        LabelNode domainError = new LabelNode();
        /*
            栈：空
         */
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .defaultLoad(1) // 栈：value
                .append(OpCode.DUP) // 栈：value，value
                .append(OpCode.ICONST_0) // 栈：value，value，0
                .append(new JumpInstruction(OpCode.IF_ICMPLT, domainError)) // 栈：value
                .loadArg0() // 栈：value，str
                .ifErrorHappen()
                .defaultStrategy(2)
                .handleNull()
                .ifWasNull()
                .customStrategy(Utils.convertNull2EmptyString(rowExpressionCompiler, compilerContext))
                .append(OpCode.SWAP)
                .invokeStatic(ParameterizedType.type(getClass()), "processRight", ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class), ParameterizedType.type(int.class))
                .gotoEnd()
                .visitLabel(domainError)
                .append(OpCode.POP)
                .pushNull()
                .append(valueError())
                .visitEnd();
    }
}
