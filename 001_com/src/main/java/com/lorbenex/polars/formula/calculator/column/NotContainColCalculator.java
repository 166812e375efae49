/*
 * Computes a does-not-contain test of a dictionary-encoded string column against a constant
 * substring, returning a nullable boolean column whose rows are never null. The resolver requires
 * a low-cardinality string field or a variable matched by ContainColCalculator.matchVariable as
 * the first argument and a constant string as the second. eval finds once which dictionary entries
 * contain the substring, then marks each row true unless its index is one of them.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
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

public class NotContainColCalculator extends AbstractColumnCalculator {
    /**
     * The first two arguments are read without a size check; a non-constant second argument leaves
     * the call to another calculator.
     */
    public static final ColumnCalculators.Resolver resolver = function -> {
        RowExpression arg1 = function.getArguments().get(0);
        RowExpression arg2 = function.getArguments().get(1);
        if (Matcher.matchLowCardStringField(arg1) == null) {
            if (ContainColCalculator.matchVariable(arg1) == null) {
                return Optional.empty();
            }
        }
        UTF8String constString = Matcher.matchConstString(arg2);
        if (constString == null) {
            return Optional.empty();
        }
        return Optional.of(new NotContainColCalculator(function.getType(), constString, arg1, arg2));
    };

    /**
     * The constant substring searched for in each dictionary entry.
     */
    private UTF8String right;

    public NotContainColCalculator(DataType type, UTF8String cons, RowExpression... rowExpressions) {
        super(type, rowExpressions);
        this.right = cons;
    }

    /**
     * Example: dictionary ["foo","bar","boo"] with substring "oo" gives {0, 2}.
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
        IntOpenHashSet dicIndex = evalPlainText(dataColumn.getDictionary());
        // Nothing contains the substring, so all rows are true, returned as a constant column
        // inside a nullable wrapper with an empty null bitset.
        if (dicIndex.isEmpty()) {
            return new NullableDataColumn(new ConstantDataColumn(new ByteArrayDataColumn(new byte[]{1}, 1, DataTypes.BOOL), rowSize), new SimpleBitSet(), rowSize, returnType);
        }
        DataColumnBuilder builder = new NullableDataColumnBuilder(new ByteArrayDataColumnBuilder(DataTypes.BOOL), returnType);
        // Example: with {0, 2} matched, indices [1,-1,2] give [true,true,false]; a null row yields
        // true.
        for (int i = 0; i < rowSize; i++) {
            int index = dataColumn.getIndex(i);
            // a dictionary index of -1 marks a null row
            builder.writeBool(index == -1 || !dicIndex.contains(index));
        }

        return builder.build();
    }
}
