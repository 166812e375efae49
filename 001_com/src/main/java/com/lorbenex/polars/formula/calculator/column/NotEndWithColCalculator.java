/*
 * Computes a boolean column that is true for each row whose low-cardinality string value does not
 * end with a constant suffix. The resolver accepts a call only when its first argument is a
 * low-card string field or a variable reference, possibly wrapped in casts, and its second
 * argument is a constant string. At eval time the dictionary is scanned once to collect the
 * positions of entries that end with the suffix. Each row's dictionary index is then checked
 * against that set.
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

public class NotEndWithColCalculator extends AbstractColumnCalculator {
    /**
     * Returns empty unless argument 0 passes either matcher and argument 1 is a constant string.
     * Arguments 0 and 1 are read without checking the argument count.
     */
    public static final ColumnCalculators.Resolver resolver = f -> {
        final RowExpression arg1 = f.getArguments().get(0);
        final RowExpression arg2 = f.getArguments().get(1);
        if(Matcher.matchLowCardStringField(arg1) == null && matchVariable(arg1) == null) {
            return Optional.empty();
        }
        final UTF8String constString = Matcher.matchConstString(arg2);
        if (constString == null) {
            return Optional.empty();
        }

        return Optional.of(new NotEndWithColCalculator(f.getType(), constString, arg1, arg2));
    };

    /**
     * The suffix every dictionary entry is tested against; it is set once in the constructor.
     */
    private UTF8String right;

    public NotEndWithColCalculator(DataType type, UTF8String right, RowExpression... rowExpressions) {
        super(type,rowExpressions);
        this.right = right;

    }

    /**
     * Follows the first argument through any chain of Cast2Nullable and Cast2String wrappers, so
     * Cast2String(Cast2Nullable(v)) yields v. Anything whose class is not exactly
     * VariableReferenceExpression gives null, because the check compares classes rather than using
     * instanceof.
     */
    public static VariableReferenceExpression matchVariable(RowExpression origin) {

        if(origin instanceof Cast2Nullable || origin instanceof Cast2String) {
            return matchVariable(((PolarsScalarFunction) origin).getArguments().get(0));
        } else if(origin.getClass() != VariableReferenceExpression.class){
            return null;
        }
        return (VariableReferenceExpression) origin;
        
    }

    /**
     * Tests each dictionary entry once, so the per-row work in eval is a hash lookup instead of a
     * string comparison. An empty dictionary gives an empty set.
     */
    private IntOpenHashSet evalPlainText(DataColumn dictionary) {
        final IntOpenHashSet ret = new IntOpenHashSet();
        final int rowSize = dictionary.rowSize();
        for(int i = 0;i < rowSize;i++){
            UTF8String val = dictionary.getUTF8String(i);
            if(val.endsWith(right)) {
                ret.add(i);
            }
        }
        return ret;
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        this.checkMeta(args);
        //dic列
        final LowCardinality dataColumn = (LowCardinality) args[0];
        /// 查字典
        final IntOpenHashSet dicIndex = evalPlainText(dataColumn.getDictionary());

        // With no matching entry every row is true, so a constant true column is returned. It is
        // wrapped as nullable with an empty bit set, meaning no row is null.
        if(dicIndex.isEmpty()){
            return new NullableDataColumn(new ConstantDataColumn(new ByteArrayDataColumn(new byte[]{1}, 1,DataTypes.BOOL), rowSize),new SimpleBitSet(), rowSize,returnType);
        }

        final DataColumnBuilder builder = new NullableDataColumnBuilder(new ByteArrayDataColumnBuilder(DataTypes.BOOL),returnType);
        for(int i = 0;i < rowSize;i++){
            int index = dataColumn.getIndex(i);
            // An index of -1 counts as not ending with the suffix. For example, with dicIndex {2},
            // a row with index 2 writes false, while rows with index 0 or -1 write true.
            builder.writeBool(index == -1 || !dicIndex.contains(index));
        }

        return builder.build();
    }
}
