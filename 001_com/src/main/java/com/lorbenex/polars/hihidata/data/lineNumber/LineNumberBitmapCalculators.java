/*
 * Registers with HiCalculators the calculators for two bitmap functions. For BitmapOrFunc, every
 * argument must be an input reference, and their field indices feed BitMapOrCalc, which unions the
 * bitmap columns at those positions. For BitmapInFunc, argument 0 is the input column and argument
 * 1 is a constant holding a RoaringBitmap. BitMapInCalc tests each input row for membership and
 * returns a boolean column.
 */
package com.lorbenex.polars.hihidata.data.lineNumber;

import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.hihidata.data.formula.HiCalculators;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Optional;

import org.roaringbitmap.RoaringBitmap;

public class LineNumberBitmapCalculators {

    public static void register() {
        HiCalculators.register(LineNumberBitmapFunctions.BitmapOrFunc.class, function -> {
            ImmutableList<RowExpression> args = ((LineNumberBitmapFunctions.BitmapOrFunc) function).getArguments();
            int[] inputs = new int[args.size()];
            for (int i = 0; i < args.size(); i++) {
                // Any other kind of argument fails here, and the message names its class.
                Preconditions.checkState(args.get(i) instanceof InputReferenceExpression,
                        args.get(i).getClass().getName());
                inputs[i] = ((InputReferenceExpression) args.get(i)).getField();
            }
            return Optional.of(new BitMapOrCalc(inputs));
        });

        HiCalculators.register(LineNumberBitmapFunctions.BitmapInFunc.class, function -> {
            LineNumberBitmapFunctions.BitmapInFunc bitmapIn = ((LineNumberBitmapFunctions.BitmapInFunc) function);
            // The casts expect a constant bitmap in argument 1 and an input reference in argument
            // 0. Other shapes raise ClassCastException.
            RoaringBitmap bitmap = (RoaringBitmap) ((ConstantExpression) bitmapIn.getArguments().get(1)).getValue();
            int input = ((InputReferenceExpression) bitmapIn.getArguments().get(0)).getField();
            return Optional.of(new BitMapInCalc(input, bitmap));
        });
    }

    public static class BitMapInCalc implements Calculator {

        private final int input;
        /**
         * Wrapped once at construction, so each eval reuses the same column and its in method.
         */
        private final LineNumberBitmapDataColumn bitmap;

        BitMapInCalc(int input, RoaringBitmap bitmap) {
            this.input = input;
            this.bitmap = new LineNumberBitmapDataColumn(bitmap);
        }

        @Override
        public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
            // Only column 0's size is checked against rowSize, whichever column input selects.
            Preconditions.checkArgument(dataColumns[0].rowSize() == rowSize);
            return bitmap.in(dataColumns[input]);
        }

        @Override
        public FieldType getFieldType() {
            return FieldTypes.createSimplicity(DataTypes.BOOL);
        }
    }

    public static class BitMapOrCalc implements Calculator {

        private final int[] inputs;

        BitMapOrCalc(int[] inputs) {
            this.inputs = inputs;
        }

        @Override
        public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
            // Bitmap columns hold one row, so the union runs on exactly one row. For example,
            // inputs {2, 4} ORs the bitmaps in columns 2 and 4.
            Preconditions.checkArgument(rowSize == 1);
            return LineNumberBitmapDataColumn.or(dataColumns, inputs);
        }

        @Override
        public FieldType getFieldType() {
            return FieldTypes.createSimplicity(new LineNumberBitmapType());
        }
    }
}
