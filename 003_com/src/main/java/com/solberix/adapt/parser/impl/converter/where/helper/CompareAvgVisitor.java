/*
 * Turns a comparison between a projection and its own average into a RowExpression, for each
 * comparator the visitor interface offers. The constructor resolves the projection to an input
 * expression once, and every visit method passes its operator to doVisit. If the builder's current
 * top node rests on table sources, doVisit compares the input with a scalar subquery that averages
 * it. Otherwise it adds a group id column and a windowed average column to the caller's builder
 * and compares the input against that new column. The builder is shared with the caller, so the
 * second path changes the relation it is building.
 */
package com.solberix.adapt.parser.impl.converter.where.helper;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionSubQuery;
import com.lorbenex.polars.api.relation.expresion.ScalarFunction;
import com.solberix.adapt.parser.impl.utils.NamesChecker;
import com.solberix.adapt.parser.impl.utils.ProjectionConverter;
import com.solberix.api.criterion.condition.CompareVisitor;
import com.solberix.api.criterion.projection.Projection;

/**
 * This class is expected to:
 * <p>
 *
 * <li>To judge whether the table of avgName satisfies avgName filter set by the customer,
 *
 * <li>by AVERAGE function
 */
public class CompareAvgVisitor implements CompareVisitor<RowExpression> {

    /**
     * Fixed name for the group id column added in the windowed path; unlike the average column, it
     * is not passed through NamesChecker here.
     */
    private static final String GROUP_ID_PLACE_HOLDER = "$group_id";
    private static final String AVG_PREFIX = "avgFilter";

    private final RelationBuilder builder;
    private final RowExpression input;

    private final String projectionName;

    public CompareAvgVisitor(RelationBuilder builder, Projection projection) {
        this.builder = builder;
        // The projection is resolved through ProjectionConverter against the builder's state at
        // construction time, not at each visit; the name is kept to derive the average column
        // name.
        input = projection.accept(new ProjectionConverter(builder));
        projectionName = projection.getName();
    }

    public CompareAvgVisitor(RelationBuilder builder, String inputProjectionName) {
        this.builder = builder;
        input = builder.field(inputProjectionName);
        projectionName = inputProjectionName;
    }

    private RowExpression doVisit(ScalarFunction compareOperator) {
        RelationNode root = builder.peek();
        // Example: a projection named sales gives the candidate avgFiltersales, which
        // NamesChecker.dealWithNames checks against the current top names before use.
        String newColName = NamesChecker.dealWithNames(builder.getTopNames(), AVG_PREFIX + projectionName);
        // On table-backed input the average is computed in a separate builder that scans the same
        // root, with an empty group key so all rows form one group, and the caller's builder is
        // left unchanged.
        if (TopNHelper.allTableSource(root)) {
            RelationBuilder subQueryBuilder = RelationBuilder.create().scan(root);
            subQueryBuilder.aggregate(subQueryBuilder.groupKey(), subQueryBuilder.aggregateCall(Operators.AGGREGATE_AVG, input, newColName));
            return builder.call(compareOperator, input,
                    RowExpressionSubQuery.scalar(subQueryBuilder.build()));
        }
        String group = GROUP_ID_PLACE_HOLDER;
        // The group id must be added before windowBI, because the window is partitioned by
        // builder.field(group), which has to exist on the top node first.
        builder.groupId(group);
        builder.windowBI(Operators.WINDOW_BI_AVG, builder.field(group), input, newColName);
        return builder.call(compareOperator, input, builder.field(newColName));
    }

    @Override
    public RowExpression visitEquals() {
        return doVisit(Operators.EQUALS);
    }

    @Override
    public RowExpression visitNotEquals() {
        return doVisit(Operators.NOT_EQUALS);
    }

    @Override
    public RowExpression visitGreater() {
        return doVisit(Operators.GREATER_THAN);
    }

    @Override
    public RowExpression visitGreaterOrEqual() {
        return doVisit(Operators.GREATER_THAN_OR_EQUAL);
    }

    @Override
    public RowExpression visitLess() {
        return doVisit(Operators.LESS_THAN);
    }

    @Override
    public RowExpression visitLessOrEqual() {
        return doVisit(Operators.LESS_THAN_OR_EQUAL);
    }

    @Override
    public RowExpression visitBeginWith() {
        return doVisit(Operators.BEGIN_WITH);
    }

    @Override
    public RowExpression visitEndWith() {
        return doVisit(Operators.END_WITH);
    }

    @Override
    public RowExpression visitContains() {
        return doVisit(Operators.CONTAINS);
    }

    @Override
    public RowExpression visitNotBeginWith() {
        return doVisit(Operators.NOT_BEGIN_WITH);
    }

    @Override
    public RowExpression visitNotEndWith() {
        return doVisit(Operators.NOT_END_WITH);
    }

    @Override
    public RowExpression visitNotContains() {
        return doVisit(Operators.NOT_CONTAINS);
    }
}
