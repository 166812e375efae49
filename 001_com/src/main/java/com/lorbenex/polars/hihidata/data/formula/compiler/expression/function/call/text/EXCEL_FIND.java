/*
 * Compiles the find function, which locates one string inside another from an optional 1-based
 * start position. The constructor normalizes the call to three arguments. generateCall loads them
 * through an OutlierBytecodeBlock chain into the static processFind, and a result of -1 is turned
 * into a value error after the call.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2or3Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("find")
public class EXCEL_FIND extends Function2or3Arg {

    public EXCEL_FIND(RowExpression... rowExpressions) {
        super(rowExpressions);
        // arguments is replaced with a fresh length-3 array built from getOriginArguments, so
        // generated code can load three arguments whether two or three were written.
        arguments = new RowExpression[3];
        arguments[0] = RowExpressions.castString(super.getOriginArguments()[0]);
        arguments[1] = RowExpressions.castString(super.getOriginArguments()[1]);
        if (super.getOriginArguments().length == 3) {
            arguments[2] = RowExpressions.castInt(super.getOriginArguments()[2]);
        } else {
            // An omitted start position defaults to 1.
            arguments[2] = RowExpressions.constant(1);
        }
        returnType = HiDataTypes.ERRABLE_NULLABLE_INT;
    }

    // Returns the 1-based position of p in s searching from startNum, or -1 when not found.
    @UsedByGeneratedCode
    public static int processFind(UTF8String p, UTF8String s, int startNum) {
        // Empty search text matches at startNum unless startNum is past the end, and startNum 1 is
        // always accepted. Example: with s of length 3, startNum 4 gives -1, while an empty s with
        // startNum 1 gives 1.
        if (p.getStringLen() == 0) {
            return startNum > s.getStringLen() && startNum != 1 ? -1 : startNum;
        } else if (startNum > 0 && startNum <= s.getLength()) {

            // startNum - 1 is the 0-based search start passed to findUtf8StringIndex.
            int findIndex = s.findUtf8StringIndex(p, startNum - 1);
            if (findIndex == -1) {
                return -1;
            } else {
                // Adding findIndex to startNum treats findIndex as an offset from the start
                // position, so an offset of 0 returns startNum.
                return findIndex + startNum;
            }
        }
        // Reached for non-empty search text when startNum is below 1 or beyond s.getLength().
        return -1;

    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        LabelNode endLabel = new LabelNode();
        initVariable(compilerContext);
        // After processFind, DUP and ICONST_M1 compare the result with -1, and IF_ICMPNE jumps to
        // endLabel keeping the position. Otherwise POP drops the -1, ICONST_0 pushes a
        // placeholder, valueError() records the error and wasNull is cleared.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments).returnType(returnType)
                .setEnd(endLabel)
                .loadArg0().ifErrorHappen().defaultStrategy().handleNull()
                .ifWasNull().customStrategy(Utils.convertNull2EmptyString(rowExpressionCompiler, compilerContext))
                .loadArg1().ifErrorHappen().defaultStrategy(2).handleNull()
                .ifWasNull().customStrategy(Utils.convertNull2EmptyString(rowExpressionCompiler, compilerContext))
                .loadArg2().ifErrorHappen().defaultStrategy(3)
                .invokeStatic(ParameterizedType.type(this.getClass()), "processFind", ParameterizedType.type(int.class), ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class), ParameterizedType.type(int.class))
                .append(OpCode.DUP)
                .append(OpCode.ICONST_M1)
                .append(new JumpInstruction(OpCode.IF_ICMPNE, endLabel))
                .append(OpCode.POP)
                .append(OpCode.ICONST_0)
                .append(valueError())
                .append(setWasNull(false))
                .visitEnd();
    }
}
