/*
 * Tests each row of a string field for equality with a constant string and returns a BOOL column.
 * resolve requires the first argument to match a string field and the second to be a constant
 * string. The constructor decides from the field type whether to use the dictionary. eval then
 * either compares every row value directly, or finds the constant once in the dictionary and
 * compares row indexes with that position.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IN;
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

public class StringEqualColCalculator extends AbstractColumnCalculator {
    /**
     * Never null; the constructor enforces this with requireNonNull.
     */
    final UTF8String constant;
    final InputReferenceExpression input;
    /**
     * Fixed at construction from the field's low-card flag; it alone selects the eval path.
     */
    boolean useDictionary;
    /**
     * Holds the result of the latest dictionary lookup, or Integer.MIN_VALUE when the constant was
     * absent; each evalDictionary call overwrites it.
     */
    int dicIndex;

    private StringEqualColCalculator(DataType type, InputReferenceExpression input, UTF8String constant, RowExpression... rowExpressions) {
        super(type, rowExpressions);
        this.input = input;
        this.constant = Objects.requireNonNull(constant, "constant is null");
        this.useDictionary = FieldTypes.isLowCard(input.getFieldType());
    }

    public static Optional<ColumnCalculator> resolve(PolarsScalarFunction function) {
        // An argument count other than two is rejected only when the function is exactly IN; for
        // other functions, arguments 0 and 1 are read directly.
        if (function.getClass() == IN.class && function.getArguments().size() != 2) {
            return Optional.empty();
        }

        final RowExpression left = function.getArguments().get(0);
        final RowExpression right = function.getArguments().get(1);
        final InputReferenceExpression input = Matcher.matchField(left);

        if (input == null || !DataTypes.isString(input.getType())) {
            return Optional.empty();
        }

        final UTF8String constString = Matcher.matchConstString(right);
        if (constString == null) {
            return Optional.empty();
        }

        return Optional.of(new StringEqualColCalculator(function.getType(), input, constString, function.getArguments().toArray(new RowExpression[0])));
    }

    /**
     * Strips exact NullableDataColumn layers to reach a VarDataColumn, which allows equality to be
     * tested in place with var.equals(i, constant). Any other layout returns null, which selects
     * the loop that builds a UTF8String for each row.
     */
    private VarDataColumn tryGetVarlenDataColumn(DataColumn dataColumn
    ) {
        if (dataColumn.getClass() == NullableDataColumn.class) {
            return tryGetVarlenDataColumn(((NullableDataColumn) dataColumn).getInner());
        } else if (dataColumn instanceof VarDataColumn) {
            return (VarDataColumn) dataColumn;
        } else {
            return null;
        }
    }

    private DataColumn evalPlainText(DataColumn input, int end) {

        final byte[] ret = new byte[end];
        final VarDataColumn var = tryGetVarlenDataColumn(input);
        if (var == null) {
            for (int i = 0; i < end; i++) {
                // Nulls are checked on the outer column, since the unwrapped inner column carries
                // no null information.
                if (!input.isNull(i) && this.constant.equals(input.getUTF8String(i))) {
                    ret[i] = 1;
                }
            }
        } else {
            // ret starts all zero and only equal non-null rows become 1. For example, with
            // constant "a", the rows ["a", null, "b"] give [1, 0, 0].
            for (int i = 0; i < end; i++) {
                if (!input.isNull(i) && var.equals(i, this.constant)) {
                    ret[i] = 1;
                }
            }
        }
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }

    /**
     * Returns the first dictionary position equal to the constant, or Integer.MIN_VALUE when there
     * is none; only that position is later compared with row indexes.
     */
    private int evalPlainText(DataColumn dictionary) {
        final VarDataColumn var = tryGetVarlenDataColumn(dictionary);
        final int rowSize = dictionary.rowSize();
        if (var == null) {
            for(int i = 0;i < rowSize;i++) {
                if( this.constant.equals(dictionary.getUTF8String(i))) {
                    return i;
                }
            }
        } else {
            for(int i = 0;i < rowSize;i++) {
                if(var.equals(i,this.constant)) {
                    return i;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    public DataColumn evalDictionary(DataColumn dataColumn, int end) {
        //dic列
        final DataColumn dictionary = ((LowCardinality) dataColumn).getDictionary();
        /// 查字典
        dicIndex = evalPlainText(dictionary);
        final int rowSize = end;
        // Any negative result means the constant is not in the dictionary, so a constant all-false
        // column of rowSize rows is returned without visiting rows.
        if(dicIndex < 0){
            return new ConstantDataColumn(new ByteArrayDataColumn(new byte[1],1, DataTypes.BOOL),rowSize);
        }else{
            // The builder's capacity comes from dataColumn.rowSize(), while the loop writes end
            // rows.
            final DataColumnBuilder builder = new ByteArrayDataColumnBuilder(DataTypes.BOOL,dataColumn.rowSize());
            final LowCardinality input = (LowCardinality) dataColumn;
            for(int i = 0;i < end;i++){
                // For example, with dicIndex 3, rows with index 3 write true and all others write
                // false. A row index of -1 never equals a non-negative dicIndex, so it writes
                // false.
                builder.writeBool(input.getIndex(i) == dicIndex);
            }
            return builder.build();
        }
    }

    /**
     * 计算列的值
     *
     * @param rowSize       行数
     * @param args          输入列
     * @return 计算之后的结果列
     */
    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        checkMeta(args);
        if (!useDictionary) {
            return evalPlainText(args[0],rowSize);
        }else{
            return evalDictionary(args[0], rowSize);
        }
    }
}
