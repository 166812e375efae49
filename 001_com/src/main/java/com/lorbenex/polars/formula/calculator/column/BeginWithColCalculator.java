/*
 * Tests whether string values start with a constant prefix, working on low-cardinality columns.
 * Each distinct dictionary value is checked once, then every row is answered by looking up its
 * dictionary index. The resolver accepts a low-cardinality string field, or a variable reference
 * possibly wrapped in casts, together with a constant string pattern. eval requires the incoming
 * first column to implement LowCardinality.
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

public class BeginWithColCalculator extends AbstractColumnCalculator {
    /**
     * Reads arguments 0 and 1 directly, so it assumes at least two. Both expressions are kept,
     * which makes checkMeta expect two columns even though eval only reads the first.
     */
    public static final ColumnCalculators.Resolver resolver = (func) -> {
        RowExpression fieldSource = func.getArguments().get(0);

        RowExpression pattern = func.getArguments().get(1);

        if (Matcher.matchLowCardStringField(fieldSource) == null && matchVariable(fieldSource) == null) {
            return Optional.empty();
        }
        UTF8String strPattern = Matcher.matchConstString(pattern);

        if (strPattern == null) {
            return Optional.empty();
        }
        return Optional.of(new BeginWithColCalculator(func.getType(), strPattern, fieldSource, pattern));
    };

    /**
     * The constant prefix taken from the pattern argument at resolve time.
     */
    private UTF8String right;

    public BeginWithColCalculator(DataType returnType, UTF8String right, RowExpression... rowExpressions) {
        super(returnType, rowExpressions);
        this.right = right;
    }

    /**
     * Strips Cast2Nullable and Cast2String wrappers recursively, e.g.
     * Cast2Nullable(Cast2String(var)) yields var. The exact class test rejects subclasses of
     * VariableReferenceExpression.
     */
    public static VariableReferenceExpression matchVariable(RowExpression origin) {
        if (origin instanceof Cast2Nullable || origin instanceof Cast2String) {
            return matchVariable(((PolarsScalarFunction) origin).getArguments().get(0));
        } else if (origin.getClass() == VariableReferenceExpression.class) {
            return (VariableReferenceExpression) origin;
        } else {
            return null;
        }
    }


    // Collects the dictionary indices whose value starts with the pattern
    private IntOpenHashSet evalPlainText(DataColumn dictionary) {
        IntOpenHashSet ret = new IntOpenHashSet();
        int rowSize = dictionary.rowSize();
        for (int i = 0; i < rowSize; i++) {
            UTF8String val = dictionary.getUTF8String(i);
            if (val.startsWith(this.right)) {
                ret.add(i);
            }
        }
        return ret;
    }


    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        // Validates both columns even though only the first is used below.
        checkMeta(args);
        DataColumn dictionaryColumn = args[0];
        // A column that is not LowCardinality fails here with a ClassCastException.
        LowCardinality dataColumn = (LowCardinality) dictionaryColumn;
        DataColumn dictionary = dataColumn.getDictionary();
        IntOpenHashSet dicIndex = evalPlainText(dictionary);

        // If no dictionary value matches, it returns one false byte repeated rowSize times and
        // skips the per-row loop.
        if (dicIndex.isEmpty()) {
            return new ConstantDataColumn(new ByteArrayDataColumn(new byte[1], 1, returnType), rowSize);
        }

        DataColumnBuilder builder = new ByteArrayDataColumnBuilder(returnType, args[0].rowSize());

        // Each row maps to its dictionary index and tests membership. For example, dictionary
        // ["ab","b"] with prefix "a" gives {0}, so rows with indices [1,0] become false, true.
        for (int i = 0; i < rowSize; i++) {
            builder.writeBool(dicIndex.contains(dataColumn.getIndex(i)));
        }

        return builder.build();
    }
}
