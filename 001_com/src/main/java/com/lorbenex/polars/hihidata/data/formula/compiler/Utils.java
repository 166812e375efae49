package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.InvokeInstruction;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.function.Consumer;
import java.util.function.IntPredicate;

/**
 * Bytecode pieces and helpers shared by the formula functions.
 */
public class Utils {
    /**
     * Code that does nothing.
     */
    public static final BytecodeNode EMPTY_BYTE_CODE = new BytecodeBlock();

    public static CompilerContext createSplitCompilerContext(ClassDefinition classDefinition, MethodDefinition evalMethod, CallSiteBinder callSiteBinder) {
        return CompilerContextFactory.createSplitCompilerContext(classDefinition, evalMethod, callSiteBinder);
    }

    /**
     * Consumes the double on top of the stack and pushes whether it is infinite.
     */
    public static BytecodeNode checkInfinity() {
        return InvokeInstruction.invokeStatic(Double.class, "isInfinite", boolean.class, double.class);
    }

    /**
     * Consumes the double on top of the stack and pushes whether it is NaN.
     */
    public static BytecodeNode checkNaN() {
        return InvokeInstruction.invokeStatic(Double.class, "isNaN", boolean.class, double.class);
    }

    /**
     * Turns -0.0 on top of the stack into 0.0 (adding 0.0 does it), other doubles stay.
     */
    public static BytecodeNode convertNegativeZero2PositiveZero() {
        return new BytecodeBlock()
                .append(OpCode.DCONST_0)
                .append(OpCode.DADD);
    }

    /**
     * Replaces the null string on top of the stack by "" and clears wasNull.
     */
    public static BytecodeNode convertNull2EmptyString(RowExpressionCompiler compiler, CompilerContext context) {
        return new BytecodeBlock()
                .append(Instruments.pop(HiDataTypes.STRING))
                .append(compiler.compile(new ConstantExpression("", HiDataTypes.STRING), context))
                .append(Variables.getWasNull(context).set(BytecodeExpressions.constantFalse()));
    }

    public static IntPredicate genPredicateFunc(IntSet codePoints) {
        return codePoints::contains;
    }

    /**
     * Splits the text at every code point the predicate accepts. Empty parts are kept, so n
     * delimiters always give n + 1 parts.
     */
    public static void splitByDelimiters(UTF8String text, IntPredicate isDelimiter, Consumer<UTF8String> consumer) {
        String s = text.toString();
        int start = 0;
        int i = 0;
        while (i < s.length()) {
            int codePoint = s.codePointAt(i);
            int next = i + Character.charCount(codePoint);
            if (isDelimiter.test(codePoint)) {
                consumer.accept(UTF8String.fromString(s.substring(start, i)));
                start = next;
            }
            i = next;
        }
        consumer.accept(UTF8String.fromString(s.substring(start)));
    }

    /**
     * Like {@link #splitByDelimiters}, but a run of mergeable delimiters counts as one delimiter.
     */
    public static void splitByMergeableDelimiters(UTF8String text, IntPredicate isDelimiter, IntPredicate isMergeableDelimiter,
                                                  Consumer<UTF8String> consumer) {
        String s = text.toString();
        int start = 0;
        int i = 0;
        boolean previousMergeable = false;
        while (i < s.length()) {
            int codePoint = s.codePointAt(i);
            int next = i + Character.charCount(codePoint);
            if (isDelimiter.test(codePoint)) {
                boolean mergeable = isMergeableDelimiter.test(codePoint);
                if (!(mergeable && previousMergeable)) {
                    consumer.accept(UTF8String.fromString(s.substring(start, i)));
                }
                start = next;
                previousMergeable = mergeable;
            } else {
                previousMergeable = false;
            }
            i = next;
        }
        consumer.accept(UTF8String.fromString(s.substring(start)));
    }
}
