/*
 * Compiles the truncation functions: each nested subclass names a TRUNC_ DateFunctionType, and
 * generateCall emits a call to the matching static DateFunctionHelper method on the argument's
 * long value. Each subclass constructor sets returnType after super, using isErrable to choose
 * between an errable and a plain nullable type. Second, minute and hour return a timestamp, while
 * day through year return a date. The generated code yields 0L for a null argument and, when any
 * argument is errable, replaces the result with 0L once an error is flagged.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.convert;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.lang.reflect.Method;
import java.util.Arrays;

public abstract class EXCEL_TRUNC_DATE extends HiScalarFunction {

    protected EXCEL_TRUNC_DATE(RowExpression[] arguments) {
        super(arguments);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        BytecodeNode arg = rowExpressionCompiler.compile(arguments[0], compilerContext);
        // Only the name is taken from this Method; the call below resolves it again on
        // DateFunctionHelper with a fixed long-to-long signature, so that overload must exist.
        Method method = DateFunctionHelper.getMethod(getDateFunctionType());
        // On null, the argument is popped at its own width and 0L is pushed, so both branches
        // leave one long on the stack.
        BytecodeBlock body = new BytecodeBlock()
                .append(arg)
                .append(
                        new IfStatement().condition(compilerContext.getWasNull())
                                .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).push(0L))
                                .ifFalse(new BytecodeBlock().invokeStatic(DateFunctionHelper.class, method.getName(),
                                        long.class, long.class))
                );

        // On error, the error flag is set to true, POP2 removes the two-slot long result and
        // LCONST_0 pushes 0L, keeping the same stack shape as the non-error path.
        if (isErrable()) {
            body.append(new IfStatement("判断是否发生了错误")
                    .condition(Variables.getWasErr(compilerContext))
                    .ifTrue(new BytecodeBlock()
                            .setDescription("处理错误")
                            .append(Variables.getWasErr(compilerContext).set(BytecodeExpressions.constantTrue()))
                            .append(OpCode.POP2)
                            .append(OpCode.LCONST_0))
            );
        }
        return body;
    }

    protected abstract DateFunctionType getDateFunctionType();

    /**
     * This is true when any argument, not only the first, has an errable type. It depends only on
     * the argument types, so subclass constructors can call it right after super to choose
     * returnType.
     */
    protected final boolean isErrable() {
        return Arrays.stream(arguments).anyMatch(rowExpression -> HiDataTypes.isErrable(rowExpression.getType()));
    }


    @Override
    public DataType getType() {
        // returnType is assigned only in the concrete subclass constructors; this abstract class
        // never sets it.
        return returnType;
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatCall(getDateFunctionType().name(), arguments);
    }

    @FunctionName("@trunc_second")
    public static class TRUNC_SECOND extends EXCEL_TRUNC_DATE {

        public TRUNC_SECOND(RowExpression[] arguments) {
            super(arguments);
            // The result is always a nullable timestamp, whatever the argument's nullability; only
            // its errable form depends on isErrable.
            returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP : DataTypes.NULLABLE_TIMESTAMP;
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.TRUNC_SECOND;
        }
    }

    @FunctionName("@trunc_minute")
    public static class TRUNC_MINUTE extends EXCEL_TRUNC_DATE {

        public TRUNC_MINUTE(RowExpression[] arguments) {
            super(arguments);
            returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP : DataTypes.NULLABLE_TIMESTAMP;
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.TRUNC_MINUTE;
        }
    }
    @FunctionName("@trunc_hour")
    public static class TRUNC_HOUR extends EXCEL_TRUNC_DATE {

        public TRUNC_HOUR(RowExpression[] arguments) {
            super(arguments);
            returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP : DataTypes.NULLABLE_TIMESTAMP;
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.TRUNC_HOUR;
        }
    }
    @FunctionName("@trunc_day")
    public static class TRUNC_DAY extends EXCEL_TRUNC_DATE {

        public TRUNC_DAY(RowExpression[] arguments) {
            super(arguments);
            // Truncation to a day or coarser returns a date type instead of a timestamp.
            returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_DATE : DataTypes.NULLABLE_DATE;
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.TRUNC_DAY;
        }
    }

    @FunctionName("@trunc_month")
    public static class TRUNC_MONTH extends EXCEL_TRUNC_DATE {

        public TRUNC_MONTH(RowExpression[] arguments) {
            super(arguments);
            returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_DATE : DataTypes.NULLABLE_DATE;
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.TRUNC_MONTH;
        }
    }

    @FunctionName("@trunc_week")
    public static class TRUNC_WEEK extends EXCEL_TRUNC_DATE {

        public TRUNC_WEEK(RowExpression[] arguments) {
            super(arguments);
            returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_DATE : DataTypes.NULLABLE_DATE;
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.TRUNC_WEEK;
        }
    }

    @FunctionName("@trunc_quarter")
    public static class TRUNC_QUARTER extends EXCEL_TRUNC_DATE {

        public TRUNC_QUARTER(RowExpression[] arguments) {
            super(arguments);
            returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_DATE : DataTypes.NULLABLE_DATE;
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.TRUNC_QUARTER;
        }
    }

    @FunctionName("@trunc_year")
    public static class TRUNC_YEAR extends EXCEL_TRUNC_DATE {

        public TRUNC_YEAR(RowExpression[] arguments) {
            super(arguments);
            returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_DATE : DataTypes.NULLABLE_DATE;
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.TRUNC_YEAR;
        }
    }
}
