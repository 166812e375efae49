/*
 * Computes a logical OR over a tree of OrFunction nodes whose leaves are boolean input columns,
 * and returns a BOOL byte column. tryCreate flattens the tree into leaf field indexes through
 * match, and eval folds each leaf column into one result array in that order. support applies a
 * looser test that also accepts variable references.
 */
package com.lorbenex.polars.formula.calculator;

import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.OrFunction;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@Deprecated
public class OrCalculator implements Calculator {
    /**
     * Field indexes of the OR leaves in left-to-right order; a column referenced twice appears
     * twice.
     */
    private final int[] channels;

    private OrCalculator(List<InputReferenceExpression> inputs) {
        this.channels = new int[inputs.size()];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = inputs.get(i).getField();
        }
    }

    public static Optional<OrCalculator> tryCreate(RowExpression rowExpression) {
        List<InputReferenceExpression> inputs = new ArrayList<InputReferenceExpression>();
        if (!match(rowExpression, inputs)) {
            return Optional.empty();
        }
        if(inputs.size() == 0) {
            return Optional.empty();
        }
        return Optional.of(new OrCalculator(inputs));
    }

    /**
     * Unlike match, this accepts VariableReferenceExpression leaves, so a true result here does
     * not mean tryCreate will succeed.
     */
    public static boolean support(RowExpression rowExpression) {
        if (rowExpression instanceof OrFunction) {
            OrFunction or = (OrFunction) rowExpression;
            // Only the first two arguments of each OrFunction are inspected, both here and in
            // match.
            if (!support(or.getArguments().get(0))) return false;
            if (!support(or.getArguments().get(1))) return false;
        } else if(rowExpression instanceof VariableReferenceExpression || rowExpression instanceof InputReferenceExpression){
            if(DataTypes.isBool(rowExpression.getType())) return true;
            else return false;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Leaves are appended as they are found, so a failure deeper in the tree leaves a partial
     * list, which tryCreate then discards.
     */
    private static boolean match(RowExpression rowExpression, List<InputReferenceExpression> list) {
        if (rowExpression instanceof OrFunction) {
            OrFunction or = (OrFunction) rowExpression;
            if (!match(or.getArguments().get(0), list)) return false;
            if (!match(or.getArguments().get(1), list)) return false;
        } else if((rowExpression instanceof InputReferenceExpression)) {
            if(DataTypes.isBool(rowExpression.getType())) {
                InputReferenceExpression input = (InputReferenceExpression) rowExpression;
                list.add(input);
            }else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
        dataColumns = ArrayUtils.pick(dataColumns, channels);
        // Starts all zero (false). Each column can only raise a row to 1 and never clears it, so
        // the order of the columns does not change the result; for example, leaves [0,1] and [1,0]
        // give [1,1].
        byte[] ret = new byte[rowSize];
        for (DataColumn dataColumn : dataColumns) {
            calculate(ret, dataColumn);
        }
        return new ByteArrayDataColumn(ret, ret.length, DataTypes.BOOL);
    }

    private void calculate(byte[] ret, DataColumn dc) {
        // The fast path reads raw bytes, and any nonzero byte counts as true. Both loops run to
        // the column's own row count, which must not exceed rowSize or ret is overrun.
        if(dc instanceof ByteArrayDataColumn) {
            byte[] input = ((ByteArrayDataColumn)dc).getDataUnsafe();
            for(int row = 0;row < dc.rowSize();row++) {
                //不processNull。null认为是0不影响和的计算。
                ret[row] = (ret[row] == 0 && input[row] == 0) ? (byte)0 : (byte)1;
            }
        }else {
            // Rows that are already true and null rows are left unchanged.
            for(int row = 0;row < dc.rowSize();row++) {
                if(ret[row] == 0 && !dc.isNull(row))
                ret[row] = dc.getBoolean(row) ? (byte)1 : (byte)0;
            }
        }
    }

    @Override
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(DataTypes.BOOL);
    }
}
