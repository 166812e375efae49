/*
 * Evaluates an IN test on a dictionary-encoded string column against a fixed set of constant
 * strings, producing a boolean column. The resolver accepts an IN call whose first argument is a
 * low-cardinality string field or a variable and whose remaining arguments are all constant
 * strings, after first offering the call to the string-equality calculator. At evaluation the
 * dictionary is scanned once to collect the indices of entries that are in the constant set. Each
 * row's dictionary index is then looked up in that index set instead of comparing strings per row.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IN;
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

public class InColCalculator implements ColumnCalculator {
    /**
     * A calculator is built only when every argument after the first is a constant string; a
     * single non-constant argument makes the resolver return Optional.empty so another calculator
     * can take the call.
     */
    public static final ColumnCalculators.Resolver resolver = function -> {
        // A match from StringEqualColCalculator wins, so the IN logic below runs only for calls
        // that resolver does not take.
        Optional<ColumnCalculator> ret = StringEqualColCalculator.resolve(function);
        if (ret.isPresent()) {
            return ret;
        }
        // Exact class comparison, so subclasses of IN are not matched here.
        if (function.getClass() != IN.class) {
            return Optional.empty();
        }
        List<RowExpression> args = function.getArguments();

        // The matched input is used only for the null check below; the calculator that is built
        // keeps only the constants.
        InputReferenceExpression input = Matcher.matchLowCardStringField(args.get(0));

        if (input == null && BeginWithColCalculator.matchVariable(args.get(0)) == null) {
            return Optional.empty();
        }
        List<UTF8String> consts = new ArrayList<>();
        for (int i = 1; i < args.size(); i++) {
            UTF8String constString = Matcher.matchConstString(args.get(i));
            if (constString == null) {
                return Optional.empty();
            }
            consts.add(constString);
        }
        return Optional.of(new InColCalculator(consts));
    };
    /**
     * Constants held in a hash set, so duplicates in the IN list collapse to one entry.
     */
    private final ObjectOpenHashSet<UTF8String> consts;

    /**
     * Dictionary indices whose value is in consts; recomputed and overwritten by every eval call.
     */
    private IntOpenHashSet dicIndex;

    public InColCalculator(List<UTF8String> consts) {
        this.consts = new ObjectOpenHashSet<>(consts);
    }

    /**
     * Scans every dictionary entry and keeps the index of each one contained in consts. Example:
     * dictionary ["x","y","z"] with consts {"z","q"} gives {2}.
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

    /**
     * args[0] must implement LowCardinality or the cast throws. A null row's index of -1 is never
     * a dictionary position, so such rows come out false rather than null.
     */
    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        DataColumn dataColumn = args[0];
        DataColumn dictionary = ((LowCardinality) dataColumn).getDictionary();
        dicIndex = evalPlainText(dictionary);
        // No dictionary entry matches, so every row is false: a single zero byte typed BOOL,
        // repeated rowSize times as a constant column.
        if (dicIndex.size() == 0) {
            return new ConstantDataColumn(new ByteArrayDataColumn(new byte[1], 1, DataTypes.BOOL), rowSize);
        }
        // The builder is sized from the column's own row count, while the loop below writes the
        // requested rowSize values.
        DataColumnBuilder builder = new ByteArrayDataColumnBuilder(DataTypes.BOOL, dataColumn.rowSize());
        LowCardinality input = (LowCardinality) dataColumn;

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
