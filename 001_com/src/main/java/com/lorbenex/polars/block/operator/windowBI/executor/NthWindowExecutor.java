/*
 * Gives each row the nth value seen in its group, optionally counting only distinct values. The
 * constructor checks the call's arguments and builds an NthWindowHelper for the argument type.
 * execute drops the rows the filter rejects, then feeds each block's value column and group ids
 * into that helper. getOutput reads the helper's per-group result back for each row of a block.
 */
package com.lorbenex.polars.block.operator.windowBI.executor;

import com.lorbenex.polars.block.operator.windowBI.executor.nth.NthWindowHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.nth.NthWindowHelperGenerator;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;
import java.util.List;

public class NthWindowExecutor implements WindowBIFunctionExecutor {

    private final NthWindowHelper nthHelper;
    private final boolean distinctNth;
    /**
     * Channel of the value column, taken from the first argument, which must be an input
     * reference.
     */
    private final int summaryChannel;

    /**
     * Data type of the output column, taken from the call's return type.
     */
    private final DataType resulType;

    private Calculator calculator = null;

    public NthWindowExecutor(WindowBIFunctionCall functionCall) {
        List<RowExpression> args = functionCall.getArgs();
        Preconditions.checkArgument(!args.isEmpty(), "Insufficient arguments");
        Preconditions.checkArgument(functionCall.getSignature().getWindowBIFunction() == WindowBIFunction.NTH);
        Preconditions.checkArgument(args.size() >= 2, "Insufficient arguments, expect at least 2 arguments");
        Preconditions.checkArgument(args.get(0) instanceof InputReferenceExpression);
        Preconditions.checkArgument(args.get(1) instanceof ConstantExpression);
        // The second argument must be a numeric constant; intValue truncates, so 2.7 becomes 2.
        Object nthValue = ((ConstantExpression) args.get(1)).getValue();
        Preconditions.checkArgument(nthValue instanceof Number);
        int nth = ((Number) nthValue).intValue();
        boolean distinctNth = false;
        // The third argument is optional. When present it must be a Boolean constant that switches
        // on distinct counting; otherwise distinct stays false.
        if (args.size() >= 3) {
            Preconditions.checkArgument(args.get(2) instanceof ConstantExpression);
            Object distinctValue = ((ConstantExpression) args.get(2)).getValue();
            Preconditions.checkArgument(distinctValue instanceof Boolean);
            distinctNth = (Boolean) distinctValue;
        }
        nthHelper = NthWindowHelperGenerator.create(functionCall.getSignature().getArgType().getDataType(), nth, distinctNth);
        this.distinctNth = distinctNth;
        summaryChannel = ((InputReferenceExpression) args.get(0)).getField();
        resulType = functionCall.getSignature().getRetType().getDataType();

        if (functionCall.getFilter().isPresent()) {
            calculator = Calculators.create(functionCall.getFilter().get(), null);
        }

    }


    @Override
    public void execute(DataColumn[] dataColumns, DataColumn groupIds, int rowSize) {
        DataColumn summaryColumn = dataColumns[summaryChannel];
        if (calculator != null) {
            DataColumn eval = calculator.eval(dataColumns, groupIds.rowSize());
            IntArrayList resultIndex = new IntArrayList(groupIds.rowSize());
            // A row is kept only if the filter value is non-null, not an error and true. For
            // example, results true, null, false, true keep rows 0 and 3.
            for (int i = 0; i < groupIds.rowSize(); i++) {
                if (!eval.isNull(i) && !eval.isError(i) && eval.getBoolean(i)) {
                    resultIndex.add(i);
                }
            }
            int[] retainIndex = resultIndex.toIntArray();
            // Both columns are filtered with the same indexes so values and group ids stay
            // aligned; rejected rows are dropped, not remapped.
            summaryColumn = summaryColumn.filter(retainIndex);
            groupIds = groupIds.filter(retainIndex);
        }
        // Capacity is sized from the remaining ids. If every row was filtered out, the empty
        // stream still gives 1.
        int groupCount = Arrays.stream(AggregateWindowExecutor.convertGroupIdArray(groupIds)).max().orElse(0) + 1;
        nthHelper.ensureCapacity(groupCount);
        if (distinctNth) {
            nthHelper.distinctAdd(summaryColumn, AggregateWindowExecutor.convertGroupIdArray(groupIds));
        } else {
            nthHelper.add(summaryColumn, AggregateWindowExecutor.convertGroupIdArray(groupIds));
        }
    }

    @Override
    public DataColumn getOutput(DataColumn[] dataColumns, DataColumn groupIds, int currentBlockId, Context context) {
        // The filter isn't applied here, so every row of the block gets its group's value,
        // including rows rejected in execute.
        DataColumnBuilder tmpBuilder = DataColumnCreator.create(resulType);
        //groupIds为空时直接返回空列
        if (groupIds.rowSize() == 0) {
            // An empty group id column short-circuits to an empty column of the result type.
            return tmpBuilder.build();
        }
        //按groupIds逐行取结果
        nthHelper.getData(tmpBuilder, AggregateWindowExecutor.convertGroupIdArray(groupIds));
        return tmpBuilder.build();
    }

    @Override
    public long getRetainedSize() {
        return nthHelper.getRetainedSize();
    }

}
