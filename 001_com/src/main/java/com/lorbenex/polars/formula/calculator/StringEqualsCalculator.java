/*
 * Compares each row of a string input column with one string constant and returns a BOOL column
 * with 1 for equal rows and 0 otherwise; on the plain-text path, null rows stay 0. tryCreate
 * accepts only a two-argument IN of a string input reference and a constant. For low-cardinality
 * input, eval finds the constant's position in the column's dictionary once, caches it, and then
 * compares per-row indexes. Otherwise it compares strings row by row, directly on a VarDataColumn
 * when one can be unwrapped.
 */
package com.lorbenex.polars.formula.calculator;

import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IN;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.VarDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Objects;
import java.util.Optional;

public class StringEqualsCalculator implements Calculator {
    final UTF8String constant;
    final InputReferenceExpression input;
    /**
     * Set once at construction from the input's field type; true selects the dictionary path for
     * low-cardinality input.
     */
    boolean useDictionary = false;
    /**
     * dicIndex is computed on the first dictionary eval and reused by every later call, so each
     * later column is assumed to share the first column's dictionary.
     */
    boolean dicInited = false;
    int dicIndex;

    private StringEqualsCalculator(InputReferenceExpression input, UTF8String constant) {
        this.input = input;
        this.constant = Objects.requireNonNull(constant, "constant is null");
        useDictionary = FieldTypes.isLowCard(input.getFieldType());
    }

    public static Optional<Calculator> tryCreate(RowExpression rowExpression, PrimaryContext context) {
        // Any failure here, such as a wrong node class, argument count or type, or a non-string
        // constant, is caught and turned into empty.
        try {
            IN in = (IN) rowExpression;
            Preconditions.checkState(in.getArguments().size() == 2);
            InputReferenceExpression input = (InputReferenceExpression) in.getArguments().get(0);
            Preconditions.checkState(DataTypes.isString(input.getType()));
            ConstantExpression right = (ConstantExpression) in.getArguments().get(1);
            UTF8String constant = UTF8String.fromString((String) right.getValue());

            return Optional.of(new StringEqualsCalculator(input, constant));

        } catch (Throwable e) {
        }

        return Optional.empty();
    }

    private VarDataColumn tryGetVarlenDataColumn(DataColumn dataColumn) {
        // Unwraps NullableDataColumn layers (exact class only) until a VarDataColumn is found;
        // returns null for any other column.
        if (dataColumn.getClass() == NullableDataColumn.class) {
            return tryGetVarlenDataColumn(((NullableDataColumn) dataColumn).getInner());
        } else if (dataColumn instanceof VarDataColumn) {
            return (VarDataColumn) dataColumn;
        }
        return null;
    }

    private DataColumn evalPlainText(DataColumn input, int start, int end) {
        // Result indexes are offset by start; entries left at 0 mean false for null and unequal
        // rows.
        byte[] ret = new byte[end - start];
        VarDataColumn var = tryGetVarlenDataColumn(input);
        if (var == null) {
            for (int i = start; i < end; i++) {
                if(!input.isNull(i)) {
                    if (constant.equals(input.getUTF8String(i))) ret[i - start] = 1;
                }
            }
        } else {
            for (int i = start; i < end; i++) {
                if(!input.isNull(i)) {
                    if (var.equals(i, constant)) ret[i - start] = 1;
                }
            }
        }
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }

    /**
     * Returns the first dictionary position holding the constant, or Integer.MIN_VALUE when none
     * does, so the caller's negative check catches that case.
     */
    private int evalPlainText(DataColumn dictionary) {
        VarDataColumn var = tryGetVarlenDataColumn(dictionary);
        int rowSize = dictionary.rowSize();
        if (var == null) {
            for (int i = 0; i < rowSize; i++) {
                if(!dictionary.isNull(i)) {
                    if (constant.equals(dictionary.getUTF8String(i))) return i;
                }
            }

        } else {
            for (int i = 0; i < rowSize; i++) {
                if(!dictionary.isNull(i)) {
                    if (var.equals(i, constant)) return i;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    public DataColumn evalDictionary(DataColumn dataColumn, int start, int end) {
        if(!dicInited){
            DataColumn dictionary = ((LowCardinality) dataColumn).getDictionary();
            this.dicIndex = evalPlainText(dictionary);
            this.dicInited = true;
        }
        int rowSize = end - start;
        // The constant is absent from the dictionary, so no row can match and a single false value
        // is repeated rowSize times.
        if (this.dicIndex < 0) return new ConstantDataColumn(new ByteArrayDataColumn(new byte[1], 1, DataTypes.BOOL), rowSize);
        // Rows are written in order from start to end, while capacity uses the whole column's row
        // count.
        DataColumnBuilder builder = new ByteArrayDataColumnBuilder(DataTypes.BOOL, dataColumn.rowSize());
        LowCardinality input = (LowCardinality) dataColumn;
        for (int i = start; i < end; i++) {
            builder.writeBool(input.getIndex(i) == this.dicIndex);
        }
        return builder.build();
    }

    @Override
    public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
        // The whole batch, rows 0 to rowSize, is always evaluated.
        if (!useDictionary) {
            return evalPlainText(dataColumns[input.getField()], 0, rowSize);
        } else {
            return evalDictionary(dataColumns[input.getField()], 0, rowSize);
        }
    }

    @Override
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(DataTypes.BOOL);
    }
}
