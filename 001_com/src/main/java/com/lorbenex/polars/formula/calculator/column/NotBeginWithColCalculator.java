/*
 * Computes a does-not-start-with test of a dictionary-encoded string column against a constant
 * prefix, producing a nullable boolean column whose rows are never null. The resolver requires the
 * first argument to be a low-cardinality string field or a variable, possibly wrapped in nullable
 * or string casts, and the second to be a constant string. eval scans the dictionary once for
 * entries that start with the prefix, then marks each row true unless its index is among them.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Nullable;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2String;
import com.lorbenex.polars.formula.compiler.utils.Matcher;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.Optional;

public class NotBeginWithColCalculator extends AbstractColumnCalculator {
    /**
     * Arguments 0 and 1 are read directly, so the call must have at least two arguments.
     */
    public static final ColumnCalculators.Resolver resolver = function -> {
        RowExpression arg1 = function.getArguments().get(0);
        RowExpression arg2 = function.getArguments().get(1);
        if (Matcher.matchLowCardStringField(arg1) == null) {
            if (matchVariable(arg1) == null) {
                return Optional.empty();
            }
        }
        UTF8String constString = Matcher.matchConstString(arg2);
        if (constString == null) {
            return Optional.empty();
        }
        return Optional.of(new NotBeginWithColCalculator(function.getType(), constString, arg1, arg2));
    };

    /**
     * The constant prefix; read only by evalPlainText.
     */
    private UTF8String right;

    public NotBeginWithColCalculator(DataType type, UTF8String cons, RowExpression... rowExpressions) {
        super(type, rowExpressions);
        this.right = cons;
    }

    /**
     * Peels any chain of Cast2Nullable and Cast2String wrappers through their first argument and
     * returns the variable beneath, or null if what remains is not exactly a
     * VariableReferenceExpression. Example: Cast2String(Cast2Nullable(v)) yields v.
     */
    public static VariableReferenceExpression matchVariable(RowExpression origin) {
        if (origin instanceof Cast2Nullable || origin instanceof Cast2String) {
            return matchVariable(((PolarsScalarFunction) origin).getArguments().get(0));
        }
        if (origin.getClass() != VariableReferenceExpression.class) {
            return null;
        }
        return (VariableReferenceExpression) origin;
    }

    /**
     * Collects the index of every dictionary entry that starts with the prefix. Example:
     * dictionary ["ab","cd","ax"] with prefix "a" gives {0, 2}.
     */
    private IntOpenHashSet evalPlainText(DataColumn dictionary) {
        IntOpenHashSet ret = new IntOpenHashSet();
        int rowSize = dictionary.rowSize();
        for (int i = 0; i < rowSize; i++) {
            UTF8String val = dictionary.getUTF8String(i);
            if (val.startsWith(right)) {
                ret.add(i);
            }
        }
        return ret;
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        checkMeta(args);
        // The first column must implement LowCardinality or the cast throws.
        LowCardinality dataColumn = (LowCardinality) args[0];
        IntOpenHashSet dicIndex = evalPlainText(dataColumn.getDictionary());
        // No entry starts with the prefix, so every row is true; the constant column is still
        // wrapped as nullable with an empty null bitset so it carries returnType.
        if (dicIndex.isEmpty()) {
            return new NullableDataColumn(new ConstantDataColumn(new ByteArrayDataColumn(new byte[]{1}, 1, DataTypes.BOOL), rowSize), new SimpleBitSet(), rowSize, returnType);
        }
        // Rows are appended one at a time into a BOOL builder wrapped as nullable and tagged with
        // returnType.
        DataColumnBuilder builder = new NullableDataColumnBuilder(new ByteArrayDataColumnBuilder(DataTypes.BOOL), returnType);
        for (int i = 0; i < rowSize; i++) {
            // Example: with {0, 2} matched, indices [0,1,-1] give [false,true,true]; null rows
            // come out true, not null.
            int index = dataColumn.getIndex(i);
            // a dictionary index of -1 marks a null row
            builder.writeBool(index == -1 || !dicIndex.contains(index));
        }

        return builder.build();
    }
}
