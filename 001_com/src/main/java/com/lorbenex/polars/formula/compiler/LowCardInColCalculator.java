/*
 * Builds a boolean column that tells, for each row of a low-cardinality string column, whether its
 * value is one of a fixed set of constant strings. The resolver first tries the single-constant
 * equality calculator. If that declines, it accepts a LowCardIn call whose first argument is a
 * low-card string field or a variable and whose other arguments are all constant strings. At
 * evaluation the constants are matched once against the column's dictionary, and each row is then
 * tested by its dictionary index alone.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.calculator.column.BeginWithColCalculator;
import com.lorbenex.polars.formula.calculator.column.ColumnCalculator;
import com.lorbenex.polars.formula.calculator.column.ColumnCalculators;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardIn;
import com.lorbenex.polars.formula.compiler.utils.Matcher;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class LowCardInColCalculator implements ColumnCalculator {
    /**
     * A two-argument call such as field = "x" is taken by the equality calculator before the
     * checks below. Every mismatch returns empty rather than failing.
     */
    public static final ColumnCalculators.Resolver resolver = function -> {
        Optional<ColumnCalculator> ret = LowCardStringEqualColCalculator.resolve(function);
        if (ret.isPresent()) {
            return ret;
        }
        if (function.getClass() != LowCardIn.class) {
            return Optional.empty();
        }
        List<RowExpression> args = function.getArguments();
        InputReferenceExpression input = Matcher.matchLowCardStringField(args.get(0));
        if (input == null) {
            // The check passes for either a low-card field or a variable. The matched reference is
            // not stored, because eval reads the column from args[0].
            if (BeginWithColCalculator.matchVariable(args.get(0)) == null) {
                return Optional.empty();
            }
        }
        /*没对使用变量的情况做处理*/
        List<UTF8String> consts = new ArrayList<>();
        // A single non-constant argument rejects the whole call. With no constants the set is
        // empty, and eval returns an all-false column.
        for (int i = 1; i < args.size(); i++) {
            UTF8String constString = Matcher.matchConstString(args.get(i));
            if (constString == null) {
                return Optional.empty();
            }
            consts.add(constString);
        }
        return Optional.of(new LowCardInColCalculator(consts));
    };

    /**
     * Duplicate constants collapse here, so IN(x, "a", "a") behaves like IN(x, "a").
     */
    private final ObjectOpenHashSet<UTF8String> consts;
    /**
     * Holds the matches from the latest eval call only; each call overwrites it.
     */
    private IntOpenHashSet dicIndex;

    public LowCardInColCalculator(List<UTF8String> consts) {
        this.consts = new ObjectOpenHashSet<>(consts);
    }

    /**
     * Cost depends on dictionary size, not row count. Example: dictionary ["a","b","c"] with
     * constants {"c","a"} gives {0, 2}.
     */
    private IntOpenHashSet evalPlainText(DataColumn dictionary) {
        IntOpenHashSet ret = new IntOpenHashSet(consts.size());
        int rowSize = dictionary.rowSize();
        for (int i = 0; i < rowSize; i++) {
            UTF8String val = dictionary.getUTF8String(i);
            if (consts.contains(val)) {
                ret.add(i);
            }
        }
        return ret;
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        DataColumn dataColumn = args[0];
        // args[0] must implement LowCardinality; any other column type throws ClassCastException
        // here.
        DataColumn dictionary = ((LowCardinality) dataColumn).getDictionary();
        dicIndex = evalPlainText(dictionary);
        // No dictionary entry matched, so no row can match. Every row shares one 0 byte, the same
        // value the equality calculator leaves for a non-match.
        if (dicIndex.size() == 0) {
            return new ConstantDataColumn(new ByteArrayDataColumn(new byte[1], 1, DataTypes.BOOL), rowSize);
        }
        DataColumnBuilder builder = new ByteArrayDataColumnBuilder(DataTypes.BOOL, dataColumn.rowSize());
        LowCardinality input = (LowCardinality) dataColumn;
        // Continuing the example, row indices [2, 1, 0] produce true, false, true. The loop runs
        // to the rowSize argument, while the builder is sized from the column's own row count.
        for (int i = 0; i < rowSize; i++) {
            builder.writeBool(dicIndex.contains(input.getIndex(i)));
        }
        return builder.build();
    }

    @Override
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(DataTypes.BOOL);
    }
}
