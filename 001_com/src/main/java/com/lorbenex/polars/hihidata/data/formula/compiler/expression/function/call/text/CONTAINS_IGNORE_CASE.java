/*
 * Compiles a case-insensitive substring test. Both arguments are cast to strings, and the
 * generated code calls containsIgnoreCase, which runs a Sunday-style search directly over the raw
 * bytes of the two UTF8String values. Case folding covers only ASCII A to Z; every other byte must
 * match exactly.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.utils.Platform;

import io.airlift.bytecode.BytecodeNode;

@FunctionName("@contains_ignore_case")
public class CONTAINS_IGNORE_CASE extends Function2Arg {
    public CONTAINS_IGNORE_CASE(RowExpression[] arguments) {
        super(arguments);
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        returnType = HiDataTypes.ERRABLE_NULLABLE_BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // Both argument positions are registered with returnNullLoad before the static call. The
        // declared result is an errable, nullable bool.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .returnNullLoad(0).returnNullLoad(1)
                .invokeStatic(getClass(), "containsIgnoreCase", boolean.class, UTF8String.class, UTF8String.class)
                .visitEnd();
    }

    @UsedByGeneratedCode
    public static boolean containsIgnoreCase(UTF8String s, UTF8String search) {
        // Any non-negative index counts as found. An empty search string matches at index 0, so it
        // is contained in every string.
        return sundayIndexOfIgnoreCase(s.getBase(), s.getAddress(), s.getLength(), search.getBase(), search.getAddress(), search.getLength()) > -1;
    }

    public static long sundayIndexOfIgnoreCase(Object source, long sourceOffset, int sourceLen, Object target, long targetOffset, int targetLen) {
        long i = 0, j;
        while (true) {
            // This also covers a target longer than the source, which returns -1 before any byte
            // is read.
            if (i > sourceLen - targetLen) {
                return -1L;
            }
            j = 0;
            while (j < targetLen) {
                if (!eqIgnoreCase(Platform.getByte(source, sourceOffset + i + j), Platform.getByte(target, targetOffset + j))) {
                    break;
                }
                j++;
            }
            if (j == targetLen) {
                return i;
            }
            // Stops before the shift step reads source byte i + targetLen, which must stay below
            // sourceLen.
            if (i >= sourceLen - targetLen) {
                return -1;
            }
            // The byte just past the window sets the step. For source "HELLO world" and target
            // "wor": at i=0 the next byte 'L' is absent, so i moves by 3 + 1 to 4. At i=4 the next
            // byte 'o' is at target index 1, so i moves by 2 to 6, where "wor" matches and 6 is
            // returned.
            i += targetLen - lastIndex(target, targetOffset, targetLen, Platform.getByte(source, i + sourceOffset + targetLen));
        }
    }

    private static boolean eqIgnoreCase(byte a, byte b) {
        if (a == b) {
            return true;
        }
        // Only ASCII upper case is folded to lower case, so bytes of multi-byte characters compare
        // unchanged.
        a = a >= 'A' && a <= 'Z' ? (byte) (a + ('a' - 'A')) : a;
        b = b >= 'A' && b <= 'Z' ? (byte) (b + ('a' - 'A')) : b;
        return a == b;
    }

    private static long lastIndex(Object target, long offset, int len, byte point) {
        // Scans from the end so the rightmost occurrence gives the smallest safe shift. A result
        // of -1 makes the shift targetLen + 1.
        for (int j = len - 1; j >= 0; j--) {
            if (eqIgnoreCase(Platform.getByte(target, offset + j), point)) {
                return (long) j;
            }
        }
        return -1;
    }

}
