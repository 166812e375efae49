/*
 * Rewrites distinct-count calls before the base PlanNode2ProtoVisitor turns plan nodes into
 * protobuf. This covers aggregate calls, BI window calls and plain window calls whose function is
 * a distinct count, and BI windows also treat cumulative distinct count this way. Each such call
 * must have exactly one operand. A constant true BOOL is appended as a second operand, and the
 * call is rebuilt with every other property copied across. All other calls reach the base
 * transform unchanged.
 */
package com.lorbenex.polars.hihidata.cpp;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.proto.v2.plannode.AggregateCallProto;
import com.lorbenex.polars.proto.v2.plannode.WindowBIFunctionCallProto;
import com.lorbenex.polars.proto.v2.plannode.WindowCallProto;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.transform.proto.PlanNode2ProtoVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HihidataPlanNode2ProtoVisitor extends PlanNode2ProtoVisitor {
    public HihidataPlanNode2ProtoVisitor(Map<Integer, DataSource> dataSourceMap, Map<String, String> idValueMapping) {
        super(dataSourceMap, idValueMapping);
    }

    @Override
    protected AggregateCallProto transform(AggregateCall aggregateCall) {
        // Only DISTINCT_COUNT is rewritten here; any other aggregation goes straight to the base
        // transform with its operands untouched.
        if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.DISTINCT_COUNT) {
            /*
             * 通过设置第二个字段为 true 查询 count distinct
             * */
            Preconditions.checkArgument(aggregateCall.getOperands().size() == 1);
            // Copying into a new list lets the constant be added without touching the original
            // call's operand list, so a call on x goes from [x] to [x, true].
            List<RowExpression> newOperands = new ArrayList<>(aggregateCall.getOperands());
            newOperands.add(new ConstantExpression(true, DataTypes.BOOL));

            // The parameter is reassigned so that the super call below receives the two-operand
            // version; alias, signature, filter, order keys, flags and period are carried over as
            // they were.
            aggregateCall = AggregateCall.create(
                    aggregateCall.getAlias(),
                    aggregateCall.getSignature(),
                    newOperands,
                    aggregateCall.getFilter(),
                    aggregateCall.getOrderKeys(),
                    aggregateCall.getIgnoreNulls(),
                    aggregateCall.getDistinct(),
                    aggregateCall.getApproximate(),
                    aggregateCall.getPeriod()
            );
        }
        return super.transform(aggregateCall);
    }

    @Override
    protected WindowBIFunctionCallProto transform(WindowBIFunctionCall windowBIFunctionCall) {
        if (windowBIFunctionCall.getSignature().getWindowBIFunction() == WindowBIFunction.DISTINCT_COUNT
                || windowBIFunctionCall.getSignature().getWindowBIFunction() == WindowBIFunction.CUMULATIVE_DISTINCT_COUNT) {
            // Both distinct variants need exactly one argument, so a call with zero or two
            // arguments fails here.
            Preconditions.checkArgument(windowBIFunctionCall.getArgs().size() == 1);
            List<RowExpression> newOperands = new ArrayList<>(windowBIFunctionCall.getArgs());
            newOperands.add(new ConstantExpression(true, DataTypes.BOOL));
            // This constructor takes the filter before the argument list, unlike
            // AggregateCall.create and the WindowCall constructor, so argument order matters when
            // editing it.
            windowBIFunctionCall = new WindowBIFunctionCall(
                    windowBIFunctionCall.getAlias(),
                    windowBIFunctionCall.getSignature(),
                    windowBIFunctionCall.getFilter(),
                    newOperands,
                    windowBIFunctionCall.getOrderKeys(),
                    windowBIFunctionCall.isIgnoreNulls(),
                    windowBIFunctionCall.isDistinct(),
                    windowBIFunctionCall.isApproximate()
            );
        }
        // Receives either the rebuilt call or, for any other BI function, the original one.
        return super.transform(windowBIFunctionCall);
    }

    @Override
    protected WindowCallProto transform(WindowCall windowCall) {
        // Unlike the BI window case, only DISTINCT_COUNT is matched, with no cumulative variant.
        if (windowCall.getSignature().getFunction() == WindowFunction.DISTINCT_COUNT) {
            /*
             * 通过设置第二个字段为 true 查询 count distinct
             * */
            Preconditions.checkArgument(windowCall.getArgs().size() == 1);
            List<RowExpression> newOperands = new ArrayList<>(windowCall.getArgs());
            newOperands.add(new ConstantExpression(true, DataTypes.BOOL));

            // Here the argument list comes before the frame and the filter; the frame is copied
            // unchanged.
            windowCall = new WindowCall(
                    windowCall.getAlias(),
                    windowCall.getSignature(),
                    newOperands,
                    windowCall.getFrame(),
                    windowCall.getFilter(),
                    windowCall.ignoreNulls(),
                    windowCall.distinct(),
                    windowCall.approximate()
            );
        }
        return super.transform(windowCall);
    }
}
