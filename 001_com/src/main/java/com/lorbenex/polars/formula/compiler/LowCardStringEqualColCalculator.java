/*
 * Evaluates equality between a string field and one constant string into a boolean column. resolve
 * accepts a call whose first argument is a string field reference and whose second is a constant
 * string; LowCardInColCalculator calls it before trying its own multi-value match. The field type,
 * fixed at construction, picks the path in eval. A plain field gets a row-by-row string
 * comparison. A low-card field gets one dictionary lookup, followed by a per-row index comparison.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.calculator.column.AbstractColumnCalculator;
import com.lorbenex.polars.formula.calculator.column.ColumnCalculator;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardIn;
import com.lorbenex.polars.formula.compiler.utils.Matcher;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.VarDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Objects;
import java.util.Optional;

public class LowCardStringEqualColCalculator extends AbstractColumnCalculator {

    final UTF8String constant;
    final InputReferenceExpression input;
    /**
     * Set once from the input field's type. When true, eval casts args[0] to LowCardinality, so a
     * low-card field must arrive as such a column.
     */
    boolean useDictionary;
    /**
     * Holds the dictionary position from the latest evalDictionary call, or Integer.MIN_VALUE when
     * the constant is absent.
     */
    int dicIndex;

    private LowCardStringEqualColCalculator(DataType type, InputReferenceExpression input, UTF8String constant, RowExpression... rowExpressions) {
        super(type, rowExpressions);
        this.input = input;
        this.constant = Objects.requireNonNull(constant, "constant is null");
        useDictionary = FieldTypes.isLowCard(input.getFieldType());
    }

    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function) {
        // For LowCardIn only the two-argument form counts as equality; longer lists go to the IN
        // calculator. Other function classes go straight to the argument checks.
        if (function.getClass() == LowCardIn.class && function.getArguments().size() != 2) {
            return Optional.empty();
        }
        RowExpression left = function.getArguments().get(0);
        RowExpression right = function.getArguments().get(1);
        InputReferenceExpression input = Matcher.matchField(left);
        /*没对使用变量的情况做处理*/
        if (input != null && DataTypes.isString(input.getType())) {
            UTF8String constString = Matcher.matchConstString(right);
            if (constString == null) {
                return Optional.empty();
            }
            return Optional.of(new LowCardStringEqualColCalculator(function.getType(), input, constString, function.getArguments().toArray(new RowExpression[0])));
        }
        return Optional.empty();
    }

    private VarDataColumn tryGetVarlenDataColumn(DataColumn dataColumn) {
        // The exact-class test unwraps only NullableDataColumn itself, recursing through nested
        // wrappers. The result is null when the innermost column is not a VarDataColumn.
        if (dataColumn.getClass() == NullableDataColumn.class) {
            return tryGetVarlenDataColumn(((NullableDataColumn) dataColumn).getInner());
        }
        if (dataColumn instanceof VarDataColumn) {
            return (VarDataColumn) dataColumn;
        }
        return null;
    }

    private DataColumn evalPlainText(DataColumn input, int end) {
        // The array starts as all zeros, so null rows and non-matching rows stay 0 and only
        // matching non-null rows become 1. Its length follows end, the rowSize passed to eval.
        byte[] ret = new byte[end];
        VarDataColumn var = tryGetVarlenDataColumn(input);
        if (var == null) {
            for (int i = 0; i < end; i++) {
                if (input.isNull(i)) {
                    continue;
                }
                if (constant.equals(input.getUTF8String(i))) {
                    ret[i] = 1;
                }
            }
        } else {
            // For a VarDataColumn each position is compared through var.equals instead of reading
            // the value with getUTF8String.
            for (int i = 0; i < end; i++) {
                if (input.isNull(i)) {
                    continue;
                }
                if (var.equals(i, constant)) {
                    ret[i] = 1;
                }
            }
        }
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }

    /**
     * Returns the first dictionary position equal to the constant. Integer.MIN_VALUE marks
     * absence, so callers test for any negative value. Example: dictionary ["x","y"] with constant
     * "y" gives 1.
     */
    private int evalPlainText(DataColumn dictionary) {
        VarDataColumn var = tryGetVarlenDataColumn(dictionary);
        int rowSize = dictionary.rowSize();
        if (var == null) {
            for (int i = 0; i < rowSize; i++) {
                if (constant.equals(dictionary.getUTF8String(i))) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < rowSize; i++) {
                if (var.equals(i, constant)) {
                    return i;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    public DataColumn evalDictionary(DataColumn dataColumn, int end) {
        DataColumn dictionary = ((LowCardinality) dataColumn).getDictionary();
        dicIndex = evalPlainText(dictionary);
        int rowSize = end;
        // The constant is missing from the dictionary, so no row can match. The result is a
        // constant column of one 0 byte spanning all end rows.
        if (dicIndex < 0) {
            return new ConstantDataColumn(new ByteArrayDataColumn(new byte[1], 1, DataTypes.BOOL), rowSize);
        }
        DataColumnBuilder builder = new ByteArrayDataColumnBuilder(DataTypes.BOOL, dataColumn.rowSize());
        LowCardinality input = (LowCardinality) dataColumn;
        // Example: with dicIndex 1, row indices [1, 0, 1] give true, false, true.
        for (int i = 0; i < end; i++) {
            builder.writeBool(input.getIndex(i) == dicIndex);
        }
        return builder.build();
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        checkMeta(args);
        // The path follows the field type recorded at construction, not the runtime class of
        // args[0].
        if (!useDictionary) {
            return evalPlainText(args[0], rowSize);
        }
        return evalDictionary(args[0], rowSize);
    }
}
