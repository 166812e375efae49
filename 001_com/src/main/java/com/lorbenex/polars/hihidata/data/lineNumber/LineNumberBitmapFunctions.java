/*
 * Defines two formula functions over line-number bitmaps. Each validates its arguments in the
 * constructor and sets its return type there. @bitmapOr accepts only variable or input references
 * of LineNumberBitmapType and yields a LineNumberBitmapType. @bitmapIn tests an int reference
 * against a constant bitmap and yields BOOL. Neither produces bytecode, because generateCall
 * throws UnsupportedOperationException in both.
 */
package com.lorbenex.polars.hihidata.data.lineNumber;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.FunctionLeast2Arg;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

import java.util.Arrays;

public class LineNumberBitmapFunctions {
    @FunctionName("@bitmapOr")
    public static class BitmapOrFunc extends FunctionLeast2Arg {

        /**
         * Each argument goes through two checks in order: first its expression kind, then its
         * type. A constant bitmap fails the first check with "unsupported argument", while an
         * input reference of type int passes it and fails the second with "unsupported argument
         * type".
         */
        public BitmapOrFunc(RowExpression... args) {
            super(args);
            for (final RowExpression arg : args) {
                if (!(arg instanceof VariableReferenceExpression || arg instanceof InputReferenceExpression)) {
                    throw new IllegalArgumentException(getClass().getSimpleName() + " unsupported argument: " + arg.getClass().getSimpleName());
                } else if (!(arg.getType() instanceof LineNumberBitmapType)) {
                    throw new IllegalArgumentException(getClass().getSimpleName() + " unsupported argument type: " + arg.getType());
                }
            }
            // The result is set only after every argument has passed, so an OR of bitmaps is
            // itself a bitmap.
            this.returnType = new LineNumberBitmapType();
        }

        @Override
        public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
            throw new UnsupportedOperationException(getClass().getSimpleName());
        }
    }

    @FunctionName("@bitmapIn")
    public static class BitmapInFunc extends Function2Arg {

        /**
         * The second argument must be a constant of LineNumberBitmapType, and the first must be an
         * int-typed variable or input reference. For example (rowVar, bitmapConst) is accepted,
         * but swapping the two fails the outer test. Both kinds of failure throw the same message,
         * which lists every argument.
         */
        public BitmapInFunc(RowExpression... args) {
            super(args);
            if (args[1] instanceof ConstantExpression && args[1].getType() instanceof LineNumberBitmapType) {
                if (!(args[0] instanceof VariableReferenceExpression || args[0] instanceof InputReferenceExpression)
                        || !args[0].getType().isInt()) {
                    throw new IllegalArgumentException(getClass().getSimpleName() + " error args: " + Arrays.toString(args));
                }
            } else {
                throw new IllegalArgumentException(getClass().getSimpleName() + " error args: " + Arrays.toString(args));
            }

            // The result is a per-row membership answer, so its type is BOOL whatever int type the
            // first argument has.
            this.returnType = DataTypes.BOOL;
        }

        @Override
        public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
            throw new UnsupportedOperationException(getClass().getSimpleName());
        }
    }

}
