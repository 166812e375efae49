/*
 * Maps a list of query projections to the summary operations used in grouping, producing one entry
 * for each projection in the same order. A visitor dispatches on the projection kind. Basic
 * aggregates go to a mode function chosen by the caller, and formula aggregates always sum
 * doubles. Non-aggregate projections yield null so that positions line up. The first-level mode
 * types the operation from the aggregated inner projection, while the post mode types it from the
 * aggregate's own result. The final operation is chosen by the Type through
 * TypeSummaryOperationVisitor.
 */
package com.solberix.api.datamodel.operation.group;

import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.datamodel.operation.summary.BasicOperation;
import com.solberix.api.datamodel.operation.summary.SummaryOperation;
import com.solberix.api.datamodel.operation.summary.TypeOperation;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * This is a single-instance enum with no fields, so calls share no state.
 */
public enum SummaryOperationFactory {
    /**
     * factory
     */
    INSTANCE;

    /**
     * First-level grouping: the operation is typed from the aggregated inner projection.
     */
    public List<SummaryOperation> parseSummaryOperations(List<Projection> projectionList) {
        return parseSummaryOperations(projectionList, this::parseGroupSummary);
    }

    /**
     * Post-grouping: the operation is typed from the aggregate's own result type.
     */
    public List<SummaryOperation> parsePostSummaryOperations(List<Projection> projectionList) {
        return parseSummaryOperations(projectionList, this::parsePostGroupSummary);
    }

    /**
     * An empty list, as judged by CollectionUtils.isEmpty, yields a new mutable ArrayList.
     * Otherwise the result comes from Collectors.toList and can contain nulls. Any
     * UnsupportedOperationException thrown by the mode function stops the whole call.
     */
    public List<SummaryOperation> parseSummaryOperations(List<Projection> projectionList,
                                                         Function<AggregateBasicFunctionProjection, SummaryOperation> groupSummaryParseFunction) {
        if (CollectionUtils.isEmpty(projectionList)) {
            return new ArrayList<SummaryOperation>();
        }
        return projectionList.stream()
                .map(projection -> parseSummaryOperation(projection, groupSummaryParseFunction))
                .collect(Collectors.toList());
    }

    /**
     * The anonymous visitor is created on each call and captures the mode function. This lets a
     * single dispatch serve both grouping modes.
     */
    private SummaryOperation parseSummaryOperation(Projection projection,
                                                   Function<AggregateBasicFunctionProjection, SummaryOperation> groupSummaryParseFunction) {
        return projection.accept(new ProjectionVisitor<SummaryOperation>() {

            @Override
            public SummaryOperation visit(AggregateBasicFunctionProjection projection) {
                // Only basic aggregate functions depend on the mode, so they are the only case
                // passed to the supplied function.
                return groupSummaryParseFunction.apply(projection);
            }

            @Override
            public SummaryOperation visit(AggregateFormulaProjection projection) {
                // Formula aggregates ignore both the formula and the mode. They always become a
                // SUM over Type.Double.
                return buildSummaryOperation(BasicOperation.SUM, Type.Double);
            }

            @Override
            public SummaryOperation visit(DisaggregateBasicFunctionProjection projection) {
                // Disaggregate, field, constant and case-when projections all return null. Callers
                // reading the list meet null at those positions and must skip them.
                return null;
            }

            @Override
            public SummaryOperation visit(DisaggregateFormulaProjection projection) {
                return null;
            }

            @Override
            public SummaryOperation visit(FieldProjection projection) {
                return null;
            }

            @Override
            public SummaryOperation visit(ConstantProjection projection) {
                return null;
            }

            @Override
            public SummaryOperation visit(CaseWhenProjection projection) {
                return null;
            }
        });
    }


    /**
     * The type comes from the inner projection, so SUM over an integer field is typed by that
     * field rather than by the sum's result. Most functions map to the BasicOperation of the same
     * name.
     */
    private SummaryOperation parseGroupSummary(AggregateBasicFunctionProjection projection) {
        Type subType = projection.getProjection().getType();
        return projection.acceptAggregate(new AggregateFunctionProjectionVisitor<SummaryOperation>() {
            @Override
            public SummaryOperation visitSum() {
                return buildSummaryOperation(BasicOperation.SUM, subType);
            }

            @Override
            public SummaryOperation visitMax() {
                return buildSummaryOperation(BasicOperation.MAX, subType);
            }

            @Override
            public SummaryOperation visitMin() {
                return buildSummaryOperation(BasicOperation.MIN, subType);
            }

            @Override
            public SummaryOperation visitCount() {
                return buildSummaryOperation(BasicOperation.COUNT, subType);
            }

            @Override
            public SummaryOperation visitDistinctCount() {
                return buildSummaryOperation(BasicOperation.DISTINCT_COUNT, subType);
            }

            @Override
            public SummaryOperation visitStandardDeviation() {
                return buildSummaryOperation(BasicOperation.STANDARD_DEVIATION, subType);
            }

            @Override
            public SummaryOperation visitMedian() {
                return buildSummaryOperation(BasicOperation.MEDIAN, subType);
            }

            @Override
            public SummaryOperation visitSumSquare() {
                return buildSummaryOperation(BasicOperation.SUM_SQUARE, subType);
            }

            @Override
            public SummaryOperation visitVariance() {
                return buildSummaryOperation(BasicOperation.VARIANCE, subType);
            }

            @Override
            public SummaryOperation visitAvg() {
                return buildSummaryOperation(BasicOperation.AVG, subType);
            }

            @Override
            public SummaryOperation visitStringAppend() {
                return buildSummaryOperation(BasicOperation.STRING_APPEND, subType);
            }

            @Override
            public SummaryOperation visitPercentile(double percentile) {
                return buildSummaryOperation(BasicOperation.SUM, subType);
            }

            @Override
            public SummaryOperation visitApproximateDistinctCount() {
                return buildSummaryOperation(BasicOperation.SUM, subType);
            }

            // First, last, grouping and distinct values throw instead of returning null. A single
            // projection of these kinds aborts the parse of the whole list.
            @Override
            public SummaryOperation visitFirst(boolean ignoreNulls) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SummaryOperation visitLast(boolean ignoreNulls) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SummaryOperation visitGrouping() {
                throw new UnsupportedOperationException();
            }

            @Override
            public SummaryOperation visitDistinctValues() {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Uses projection.getType(), the aggregate's result type. MAX, MIN and STRING_APPEND keep
     * their own operation, and the other supported functions map to SUM on that type. For example,
     * a COUNT becomes a SUM over the counted values.
     */
    private SummaryOperation parsePostGroupSummary(AggregateBasicFunctionProjection projection) {
        Type type = projection.getType();
        return projection.acceptAggregate(new AggregateFunctionProjectionVisitor<SummaryOperation>() {
            @Override
            public SummaryOperation visitSum() {
                return buildSummaryOperation(BasicOperation.SUM, type);
            }

            @Override
            public SummaryOperation visitMax() {
                return buildSummaryOperation(BasicOperation.MAX, type);
            }

            @Override
            public SummaryOperation visitMin() {
                return buildSummaryOperation(BasicOperation.MIN, type);
            }

            @Override
            public SummaryOperation visitCount() {
                return buildSummaryOperation(BasicOperation.SUM, type);
            }

            @Override
            public SummaryOperation visitDistinctCount() {
                return buildSummaryOperation(BasicOperation.SUM, type);
            }

            @Override
            public SummaryOperation visitStandardDeviation() {
                return buildSummaryOperation(BasicOperation.SUM, type);
            }

            @Override
            public SummaryOperation visitMedian() {
                return buildSummaryOperation(BasicOperation.SUM, type);
            }

            @Override
            public SummaryOperation visitSumSquare() {
                return buildSummaryOperation(BasicOperation.SUM, type);
            }

            @Override
            public SummaryOperation visitVariance() {
                return buildSummaryOperation(BasicOperation.SUM, type);
            }

            @Override
            public SummaryOperation visitAvg() {
                return buildSummaryOperation(BasicOperation.SUM, type);
            }

            @Override
            public SummaryOperation visitStringAppend() {
                return buildSummaryOperation(BasicOperation.STRING_APPEND, type);
            }

            @Override
            public SummaryOperation visitPercentile(double percentile) {
                return buildSummaryOperation(BasicOperation.SUM, type);
            }

            @Override
            public SummaryOperation visitApproximateDistinctCount() {
                return buildSummaryOperation(BasicOperation.SUM, type);
            }

            // As in the first-level mode, these four functions throw and end the whole parse.
            @Override
            public SummaryOperation visitFirst(boolean ignoreNulls) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SummaryOperation visitLast(boolean ignoreNulls) {
                throw new UnsupportedOperationException();
            }

            @Override
            public SummaryOperation visitGrouping() {
                throw new UnsupportedOperationException();
            }

            @Override
            public SummaryOperation visitDistinctValues() {
                throw new UnsupportedOperationException();
            }
        });
    }


    /**
     * The Type chooses the concrete operation through TypeSummaryOperationVisitor, so the result
     * depends on both the operation and the type. A null type fails here with a
     * NullPointerException.
     */
    private SummaryOperation buildSummaryOperation(TypeOperation typeOperation, Type type) {
        return type.accept(new TypeSummaryOperationVisitor(typeOperation));
    }

}
