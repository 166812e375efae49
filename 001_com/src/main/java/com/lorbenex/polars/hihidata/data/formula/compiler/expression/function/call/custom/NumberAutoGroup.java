/*
 * Exposes the bucketing of AutoGroupHelper as the formula function @numberGroup and as a static
 * entry point for native callers. The compiled code handles null for all three arguments, pushes a
 * LastLine created at code-generation time, and calls run, which delegates to that LastLine.
 * LastLine builds one AutoGroupHelper from the first min and max it receives and reuses it for
 * every later call. As a result, the buckets for a compiled expression are fixed by the first row
 * it evaluates.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.custom;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function3Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeNode;

@FunctionName("@numberGroup")
public class NumberAutoGroup extends Function3Arg {

    public NumberAutoGroup(RowExpression... rowExpressions) {
        super(rowExpressions);
        // Casting all three arguments to double makes them match run's double parameters.
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        arguments[1] = RowExpressions.castDouble(arguments[1]);
        arguments[2] = RowExpressions.castDouble(arguments[2]);
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // The LastLine is created here, once per generated call, and bound as a constant; this is
        // what lets its cached helper persist across rows.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .returnNullLoad(0)
                .returnNullLoad(1)
                .returnNullLoad(2)
                .append(ConstantBytecodeExpression.constant(compilerContext.getCallSiteBinder(), new NumberAutoGroup.LastLine(), LastLine.class))
                .invokeStatic(getClass(), "run", UTF8String.class, double.class, double.class, double.class, LastLine.class)
                .visitEnd();
    }


    @UsedByGeneratedCode
    public static UTF8String run(double min, double max, double target, LastLine lastLine) {
        return lastLine.group(min, max, target);
    }

    @UsedByJNI
    public static double[] run1(double min, double max) {
        // Builds a fresh helper on each call, with no caching. The array holds six ticks; for
        // example, 0 to 100 gives 0, 20, 40, 60, 80, 100.
        AutoGroupHelper autoGroupHelper = new AutoGroupHelper(min, max);
        return autoGroupHelper.getTricks();
    }

    /**
     * 用于缓存上次计算结果，减少计算量
     */
    public static class LastLine {

        private AutoGroupHelper autoGroupHelper;

        public UTF8String group(double min, double max, double target) {
            // Only the first call's min and max are used. Later calls with a different range still
            // get the cached ticks.
            if (autoGroupHelper == null) {
                autoGroupHelper = new AutoGroupHelper(min, max);
            }
            // The bucket number from groupIndex is returned as decimal text, for example "3".
            return UTF8String.fromString(String.valueOf(autoGroupHelper.groupIndex(target)));
        }

    }
}
