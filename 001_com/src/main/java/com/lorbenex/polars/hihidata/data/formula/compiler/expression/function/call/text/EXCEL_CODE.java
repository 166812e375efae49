/*
 * Compiles the code text function, whose one argument is cast to a string and whose generated
 * bytecode leaves a single int on the operand stack. The constructor fixes both the argument type
 * and the result type. generateCall builds the evaluation as one OutlierBytecodeBlock chain: load
 * with error and null handling, a length test, then a lookup at index 0.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("code")
public class EXCEL_CODE extends Function1Arg {

    public EXCEL_CODE(RowExpression... rowExpressions) {
        super(rowExpressions);
        // Casting here lets generateCall treat the loaded value as a UTF8String.
        arguments[0] = RowExpressions.castString(arguments[0]);
        // Errable and nullable, so the value error raised for empty input can be carried by the
        // result.
        returnType = HiDataTypes.ERRABLE_NULLABLE_INT;

    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        initVariable(context);
        // DUP keeps a copy of the string while getLength consumes the other. IF_ICMPNE jumps to
        // noError when the length differs from 0, leaving the string for tryGetCodePointAt(string,
        // 0). On the empty path POP drops the string and ICONST_0 pushes a placeholder, so both
        // branches reach the end with exactly one int.
        final LabelNode noError = new LabelNode();
        // An empty string yields a value error; otherwise the code point of the first character is returned.
        return new OutlierBytecodeBlock(context, rowExpressionCompiler)
                .registerParameters(arguments).returnType(returnType)
                .loadArg0().ifErrorHappen().defaultStrategy().handleNull()
                .ifWasNull().customStrategy(Utils.convertNull2EmptyString(rowExpressionCompiler, context))
                .append(OpCode.DUP)
                .invokeVirtual(UTF8String.class, "getLength", int.class)
                .append(OpCode.ICONST_0)
                .append(new JumpInstruction(OpCode.IF_ICMPNE, noError))
                .append(valueError())
                .append(OpCode.POP)
                .append(OpCode.ICONST_0)
                .gotoEnd().visitLabel(noError)
                .append(OpCode.ICONST_0)
                .invokeStatic(UTF8String.class, "tryGetCodePointAt", int.class, UTF8String.class, int.class)
                .visitEnd();
    }




}
