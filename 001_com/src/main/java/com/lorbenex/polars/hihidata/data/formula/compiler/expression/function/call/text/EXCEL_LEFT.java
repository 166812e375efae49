/*
 * Compiles the spreadsheet LEFT function into bytecode that returns the start of a string. The
 * constructor normalises the arguments to a string and an int length, with the length defaulting
 * to 1. generateCall emits code that checks the length, loads the text and calls processLeft,
 * which cuts the text at run time.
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
 * 函数LEFT( string, [num] )<br/>
 * string 要截取的字符串<br/>
 * num 要截取的长度，缺省为1<br/>
 * 从起始位截取整串length长度的string，并返回<br/>
 * 1-left("alphabet",3)=alp<br/>
 * 2-left("alphabet")=a<br/>
 */
@FunctionName("left")
public class EXCEL_LEFT extends Function1or2Arg {
    public EXCEL_LEFT(RowExpression... arguments) {
        super(arguments);
        // A new two-slot array is always built, so generateCall can load index 1 even when only
        // one argument was given. The original arguments stay reachable through
        // getOriginArguments.
        this.arguments = new RowExpression[2];
        this.arguments[0] = RowExpressions.castString(getOriginArguments()[0]);
        if (getOriginArguments().length == 2) {
            this.arguments[1] = RowExpressions.castInt(getOriginArguments()[1]);
        } else {
            this.arguments[1] = RowExpressions.constant(1);
        }
        // The result is errable whatever the inputs are, because a negative length raises a value
        // error.
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
    }

    @UsedByGeneratedCode
    @Nonnull
    public static UTF8String processLeft(UTF8String text, int len) {
        if (len >= text.getStringLen()) {
            return UTF8Strings.copy(text);
        }
        return text.substring(1, len);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);

        // Jump target for lengths below zero. On arrival the duplicated length is still on the
        // stack, and it is popped there.
        LabelNode domainError = new LabelNode();

        // The length is loaded and duplicated, so the IF_ICMPLT test against 0 uses up one copy.
        // With len = -1 the code jumps to domainError, which pops the other copy, pushes null and
        // appends a value error. Otherwise the text is loaded above the length, and a null text
        // goes through Utils.convertNull2EmptyString. SWAP then reorders the stack to text, len,
        // which matches processLeft's parameter order. gotoEnd keeps the error block from running
        // after a normal call.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments).returnType(returnType)


                .defaultLoad(1)
                .append(OpCode.DUP)
                .append(OpCode.ICONST_0)
                .append(new JumpInstruction(OpCode.IF_ICMPLT, domainError))

                .loadArg0()
                .ifErrorHappen()
                .defaultStrategy(2)
                .handleNull()
                .ifWasNull()
                .customStrategy(Utils.convertNull2EmptyString(rowExpressionCompiler, compilerContext))

                .append(OpCode.SWAP)

                .invokeStatic(
                        ParameterizedType.type(getClass()),
                        "processLeft",
                        ParameterizedType.type(UTF8String.class),
                        ParameterizedType.type(UTF8String.class),
                        ParameterizedType.type(int.class))


                .gotoEnd()

                .visitLabel(domainError)
                .append(OpCode.POP)
                .pushNull()
                .append(valueError())

                .visitEnd();
    }
}
