/*
 * Computes, per row, whether a low-cardinality string column contains a constant substring. The
 * resolver accepts only a first argument that is a low-cardinality string field or a variable
 * reached through cast wrappers, paired with a constant string second argument. Evaluation tests
 * the substring once per dictionary entry, then maps each row through its dictionary index.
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
import com.lorbenex.polars.spi.data.type.DataType;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.Optional;

public class ContainColCalculator extends AbstractColumnCalculator {

    public static final ColumnCalculators.Resolver resolver = function -> {

        // Assumes at least two arguments: the column side first and the constant substring second.
        RowExpression arg1 = function.getArguments().get(0);
        RowExpression arg2 = function.getArguments().get(1);

        // Either the Matcher recognises a low-cardinality string field, or the argument unwraps to
        // a variable through casts; in both cases eval expects a LowCardinality column.
        if (Matcher.matchLowCardStringField(arg1) != null ||
                matchVariable(arg1) != null) {
            UTF8String constString = Matcher.matchConstString(arg2);
            if (constString != null) {
                return Optional.of(new ContainColCalculator(function.getType(), constString, arg1, arg2));
            }
        }

        return Optional.empty();
    };

    /**
     * Functional type graph:
     * String(LowCardString) -> String -> NullableString -> String(Cast2TypeFunction)
     */
    public static VariableReferenceExpression matchVariable(RowExpression arg1) {
        // Strips any chain of Cast2Nullable and Cast2String wrappers; for example
        // Cast2String(Cast2Nullable(v)) returns v. Only the exact VariableReferenceExpression
        // class matches, and anything else returns null.
        if (arg1 instanceof Cast2Nullable || arg1 instanceof Cast2String) {
            return matchVariable(((PolarsScalarFunction) arg1).getArguments().get(0));
        } else if (arg1.getClass() == VariableReferenceExpression.class) {
            return (VariableReferenceExpression) arg1;
        } else {
            return null;
        }
    }

    /**
     * The constant substring, fixed when the resolver builds this calculator.
     */
    private UTF8String right;

    public ContainColCalculator(DataType type, UTF8String right, RowExpression... rowExpressions) {
        super(type, rowExpressions);
        this.right = right;
    }

    /**
     * Returns the dictionary positions whose value contains the substring; for dictionary ["ab",
     * "cd", "xab"] and "ab" this is {0, 2}.
     */
    private IntOpenHashSet evalPlainText(DataColumn dictionary) {
        IntOpenHashSet ret = new IntOpenHashSet();
        int rowSize = dictionary.rowSize();
        for (int i = 0; i < rowSize; i++) {
            UTF8String val = dictionary.getUTF8String(i);
            if (val.contains(right)) {
                ret.add(i);
            }
        }
        return ret;
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        checkMeta(args);
        LowCardinality dataColumn = (LowCardinality) args[0];
        // Scanning the dictionary costs one test per distinct value instead of one per row.
        IntOpenHashSet dicIndex = evalPlainText(dataColumn.getDictionary());
        // With no matching entry, every row gets the same value, a one-element column holding a
        // zero byte repeated rowSize times, without building a per-row column.
        if (dicIndex.isEmpty()) {
            return new ConstantDataColumn(new ByteArrayDataColumn(new byte[1], 1, returnType), rowSize);
        } else {
            DataColumnBuilder builder = new ByteArrayDataColumnBuilder(returnType, args[0].rowSize());

            // Each row's answer is a set lookup of its dictionary index; with matches {0, 2},
            // indices [1, 0, 2] give false, true, true.
            for (int i = 0; i < rowSize; i++) {
                builder.writeBool(dicIndex.contains(dataColumn.getIndex(i)));
            }

            return builder.build();
        }
    }
}
