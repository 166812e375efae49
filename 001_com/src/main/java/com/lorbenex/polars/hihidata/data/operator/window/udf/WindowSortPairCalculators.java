/*
 * Registers with HiCalculators a factory for each of the three window sort pair functions, and
 * each factory turns a function into a Calculator that works on column positions. The encode
 * factory reads two argument positions and builds an EncodeCalc, which wraps those two input
 * columns as one WindowSortPairDataColumn. The two decode factories read one position and build a
 * DecodeCalc, which unwraps a pair column into its first or its second half. Positions are
 * resolved through inputOf when a factory runs, so each evaluation only indexes into the column
 * array.
 */
package com.lorbenex.polars.hihidata.data.operator.window.udf;

import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.hihidata.data.formula.HiCalculators;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.List;
import java.util.Optional;

/**
 * Evaluates the window sort pair functions, which have no bytecode: building a pair from two input
 * columns and reading either half back. Every argument must be a direct input reference.
 */
public class WindowSortPairCalculators {

    /**
     * Each factory casts the function to the same class it is registered under and always returns
     * a present Optional, so the class key and the cast must change together.
     */
    public static void register() {
        HiCalculators.register(WindowSortPairFunc.WindowSortPairEncodeFunc.class, function -> {
            List<RowExpression> args = ((WindowSortPairFunc.WindowSortPairEncodeFunc) function).getArguments();
            return Optional.of(new EncodeCalc(inputOf(args.get(0)), inputOf(args.get(1)), function.getType()));
        });
        HiCalculators.register(WindowSortPairFunc.WindowSortPairDecodeFirstFunc.class, function -> {
            List<RowExpression> args = ((WindowSortPairFunc.WindowSortPairDecodeFirstFunc) function).getArguments();
            return Optional.of(new DecodeCalc(inputOf(args.get(0)), true, function.getType()));
        });
        HiCalculators.register(WindowSortPairFunc.WindowSortPairDecodeSecondFunc.class, function -> {
            List<RowExpression> args = ((WindowSortPairFunc.WindowSortPairDecodeSecondFunc) function).getArguments();
            return Optional.of(new DecodeCalc(inputOf(args.get(0)), false, function.getType()));
        });
    }

    /**
     * Yields the column position named by the argument. Any other kind of expression fails the
     * state check, with the expression's class name as the message.
     */
    private static int inputOf(RowExpression argument) {
        Preconditions.checkState(argument instanceof InputReferenceExpression, argument.getClass().getName());
        return ((InputReferenceExpression) argument).getField();
    }

    /**
     * Pairs the two input columns row by row.
     */
    public static class EncodeCalc implements Calculator {
        private final int first;
        private final int second;
        private final DataType type;

        EncodeCalc(int first, int second, DataType type) {
            this.first = first;
            this.second = second;
            this.type = type;
        }

        @Override
        public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
            // No rows are copied: the pair shares both input columns. rowSize is not used, because
            // the pair's row count comes from its first column.
            return new WindowSortPairDataColumn(dataColumns[first], dataColumns[second]);
        }

        @Override
        public FieldType getFieldType() {
            // The result type is the one the function declared; it is not derived from the input
            // columns.
            return FieldTypes.createSimplicity(type);
        }
    }

    /**
     * Returns the first or the second half of the input pair column.
     */
    public static class DecodeCalc implements Calculator {
        private final int input;
        private final boolean first;
        private final DataType type;

        DecodeCalc(int input, boolean first, DataType type) {
            this.input = input;
            this.first = first;
            this.type = type;
        }

        @Override
        public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
            // The cast throws ClassCastException if the column at this position is not a pair
            // column.
            WindowSortPairDataColumn pair = (WindowSortPairDataColumn) dataColumns[input];
            return first ? pair.getFirst() : pair.getSecond();
        }

        @Override
        public FieldType getFieldType() {
            return FieldTypes.createSimplicity(type);
        }
    }
}
