/*
 * Replaces foldable parts of an expression tree with constants computed at plan time. folding
 * starts a fresh FoldVisitor, which evaluates any node marked foldable as a whole and otherwise
 * rebuilds a node only when one of its arguments changed. eval compiles the subtree and runs it
 * once for a single row with no input columns. It turns error and null results into constants
 * directly, and otherwise lets ConstantVisitor read the value by the expression's declared type. A
 * counter passed to eval counts evaluations, and once it passes the limit, argument lists stop
 * being descended into.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.core.phys.node.CompiledExpression;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.utils.Constants;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 常量折叠
 */
public class ConstantFolding {
    /**
     * Compared as count > limit, so with a limit of 2 a third evaluation can still happen before
     * arguments start being skipped.
     */
    private static final int CONSTANT_FOLDING_LIMIT = Constants.CONSTANT_FOLDING_LIMIT;

    /**
     * 将表达式中可折叠的部分计算为常量，超过折叠次数上限后不再折叠参数
     */
    public static RowExpression folding(RowExpression expr) {
        return new FoldVisitor().process(expr);
    }

    private static class FoldVisitor implements RowExpressionVisitor<RowExpression, Void> {
        /**
         * One counter per FoldVisitor, hence per folding call; the AtomicInteger serves as a
         * mutable holder that eval can update.
         */
        private final AtomicInteger count = new AtomicInteger(0);

        @Override
        public RowExpression visitScalarFunction(PolarsScalarFunction function, Void context) {
            // A foldable function is evaluated whole, so its arguments are never visited
            // separately.
            if (function.foldable()) {
                return eval(function, count);
            }
            boolean hasFoldArg = false;
            List<RowExpression> newArgs = new ArrayList<>();
            for (RowExpression arg : function.getArguments()) {
                // Past the limit, the remaining arguments are kept as they are, but the function
                // is still returned, rebuilt if an earlier argument changed.
                if (count.get() > CONSTANT_FOLDING_LIMIT) {
                    newArgs.add(arg);
                    continue;
                }
                RowExpression newArg = this.process(arg);
                // Reference comparison works because constants, references and functions with no
                // folded argument come back as the same instance, so only a real change triggers
                // replaceArguments.
                if (newArg != arg) {
                    newArgs.add(newArg);
                    hasFoldArg = true;
                } else {
                    newArgs.add(arg);
                }
            }
            if (hasFoldArg) {
                return function.replaceArguments(newArgs);
            }
            return function;
        }

        @Override
        public RowExpression visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {
            if (lambdaExpression.foldable()) {
                return eval(lambdaExpression, count);
            }
            // The arguments are folded first, as for any scalar function. The body is then
            // processed separately and attached with replaceBody. The body itself is visited
            // whatever the count, though argument lists inside it still check the limit.
            lambdaExpression = (LambdaExpression) this.visitScalarFunction(lambdaExpression, context);
            return lambdaExpression.replaceBody(this.process(lambdaExpression.getBody()));
        }

        @Override
        public RowExpression visitConstant(ConstantExpression constant, Void context) {
            return constant;
        }

        @Override
        public RowExpression visitInputReference(InputReferenceExpression reference, Void context) {
            return reference;
        }

        @Override
        public RowExpression visitVariableReference(VariableReferenceExpression variable, Void context) {
            return variable;
        }
    }

    public static RowExpression eval(RowExpression foldExpr, AtomicInteger count) {
        // Constants come back unchanged and are not counted.
        if (foldExpr instanceof ConstantExpression) {
            return foldExpr;
        }
        // 如果表达式可以被折叠
        final CompiledExpression compile = FormulaUtils.compile(foldExpr, null);
        final Calculator calculator = compile.getCalculator();
        count.set(count.get() + 1);
        // No input columns and a row count of 1 give a one-row result, read at index 0 below.
        final DataColumn dc = calculator.eval(new DataColumn[0], 1); // 常量，无参数，单行
        // An error result must carry exactly the expression's declared type, or checkArgument
        // fails and folding stops. The error kind then becomes an ErrorValueType constant of that
        // type.
        if (dc.isError(0)) {
            // 如果是错误类型计算结果，判断类型信息，与折叠前表达式类型对比是否一致
            Preconditions.checkArgument(foldExpr.getType().equals(dc.getDataType()), "data type doesn't match, expect: [%s], actual: [%s]", foldExpr.getType(), dc.getDataType());
            return new ConstantExpression(ErrorValueType.valueOf(dc.getErrorType(0)), foldExpr.getType());
        }
        if (dc.isNull(0)) {
            // A null result keeps the declared type, so the expression's type is the same after
            // folding.
            return new ConstantExpression(null, foldExpr.getType());
        }
        // Dispatch follows the declared type, while each constant produced is typed with the
        // result column's type. For example, a declared nullable int unwraps in visitNullable to
        // visitInt, which reads getInt(0) and tags it with dc.getDataType().
        return new ConstantVisitor(dc.getDataType()).process(foldExpr.getType(), dc);
    }

    private static class ConstantVisitor implements DataTypeVisitor<ConstantExpression, DataColumn> {
        private final DataType dataType;

        ConstantVisitor(DataType dataType) {
            this.dataType = dataType;
        }

        @Override
        public ConstantExpression visitBit(BitDataType bitType, DataColumn col) {
            // Bit and byte results cannot be folded; reaching them throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public ConstantExpression visitByte(ByteDataType byteType, DataColumn col) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ConstantExpression visitBool(BoolDataType boolType, DataColumn col) {
            return new ConstantExpression(col.getBoolean(0), dataType);
        }

        @Override
        public ConstantExpression visitInt(IntDataType intType, DataColumn col) {
            return new ConstantExpression(col.getInt(0), dataType);
        }

        @Override
        public ConstantExpression visitLong(LongDataType longType, DataColumn col) {
            return new ConstantExpression(col.getLong(0), dataType);
        }

        @Override
        public ConstantExpression visitFloat(FloatDataType floatType, DataColumn col) {
            return new ConstantExpression(col.getFloat(0), dataType);
        }

        @Override
        public ConstantExpression visitDouble(DoubleDataType doubleType, DataColumn col) {
            return new ConstantExpression(col.getDouble(0), dataType);
        }

        @Override
        public ConstantExpression visitString(StringDataType stringType, DataColumn col) {
            return new ConstantExpression(col.getString(0), dataType);
        }

        @Override
        public ConstantExpression visitTime(TimeDataType timeType, DataColumn col) {
            // The long at row 0 goes to the java.sql Time, Timestamp and Date constructors, which
            // read it as milliseconds since the epoch.
            return new ConstantExpression(new Time(col.getLong(0)), dataType);
        }

        @Override
        public ConstantExpression visitTimestamp(TimestampDataType timestampType, DataColumn col) {
            return new ConstantExpression(new Timestamp(col.getLong(0)), dataType);
        }

        @Override
        public ConstantExpression visitDate(DateDataType dateType, DataColumn col) {
            return new ConstantExpression(new Date(col.getLong(0)), dataType);
        }

        @Override
        public ConstantExpression visitNullable(NullableDataType nullableType, DataColumn col) {
            // Nullable and errable wrappers are unwrapped so the inner type picks the reader; null
            // and error results never reach here because eval handles them first.
            return this.process(nullableType.getInnerDataType(), col);
        }

        @Override
        public ConstantExpression visitErrable(SupportErrorDataType errorDataType, DataColumn col) {
            return this.process(errorDataType.getInnerDataType(), col);
        }

        @Override
        public ConstantExpression visitArray(ArrayDataType arrayType, DataColumn col) {
            return new ConstantExpression(col.getArray(0), dataType);
        }

        @Override
        public ConstantExpression visitUserDefine(UserDefineType udfType, DataColumn context) {
            // The basic type picks how the value is read; only that value is kept, and it is
            // re-wrapped with the user-defined type as the constant's type.
            return new ConstantExpression(udfType.getBasicType().accept(this, context).getValue(), udfType);
        }
    }
}
