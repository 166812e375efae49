/*
 * Translates each kind of field condition into a RowExpression on a shared RelationBuilder. Plain
 * conditions resolve their projection with ProjectionConverter and wrap it in one operator call
 * with literal operands. Range conditions are rewritten as pairs of compare conditions and fed
 * back through ConditionConverter, which calls this class again. Average comparisons and top or
 * bottom N conditions hand off to CompareAvgVisitor and TopNHelper, which may add nodes to the
 * builder before returning their predicate.
 */
package com.solberix.adapt.parser.impl.converter.where.helper;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.utils.ProjectionConverter;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is expected to:
 * <p>
 * <li>To convert FieldCondition to the RowExpression which polars could deal with
 */
public class FieldConditionConverter implements FieldConditionVisitor<RowExpression> {
    private final RelationBuilder builder;

    /**
     * The builder is passed on to every converter and helper created here, so all expressions and
     * any added nodes land on the same relation.
     */
    public FieldConditionConverter(RelationBuilder builder) {
        this.builder = builder;
    }

    @Override
    public RowExpression visit(NullCondition nullCondition) {
        RowExpression arg = nullCondition.getProjection().accept(new ProjectionConverter(builder));
        // The IS_NULL result is compared with the literal 1.0 instead of being used on its own,
        // whereas the not-null case below returns IS_NOT_NULL directly.
        return builder.call(Operators.EQUALS, builder.call(Operators.IS_NULL, arg), builder.literal(1.0));
    }

    @Override
    public RowExpression visit(NotNullCondition notNullCondition) {
        RowExpression arg = notNullCondition.getProjection().accept(new ProjectionConverter(builder));
        return builder.call(Operators.IS_NOT_NULL, arg);
    }

    /**
     * Builds the operand array for IN and NOT IN: the tested expression first, then one literal
     * per value. Example: values {3, 5} give [arg, 3, 5] of length 3; an empty values array gives
     * just [arg].
     */
    private RowExpression[] parse(RowExpression args, Object[] values) {
        RowExpression[] expressions = new RowExpression[values.length + 1];
        expressions[0] = args;
        for (int i = 0; i < values.length; i++) {
            expressions[i + 1] = builder.literal(values[i]);
        }
        return expressions;
    }

    @Override
    public RowExpression visit(InCondition inCondition) {
        RowExpression arg = inCondition.getProjection().accept(new ProjectionConverter(builder));
        return builder.call(Operators.IN, parse(arg, inCondition.getValues()));
    }

    @Override
    public RowExpression visit(NotInCondition notInCondition) {
        RowExpression arg = notInCondition.getProjection().accept(new ProjectionConverter(builder));
        return builder.call(Operators.NOT_IN, parse(arg, notInCondition.getValues()));
    }

    @Override
    public RowExpression visit(CompareCondition compareCondition) {
        RowExpression arg = compareCondition.getProjection().accept(new ProjectionConverter(builder));
        return parseCompareCondition(arg, compareCondition);
    }

    @Override
    public RowExpression visit(CompareAvgCondition compareAvgCondition) {
        Projection projection = compareAvgCondition.getProjection();
        // CompareAvgVisitor resolves the projection itself, so no ProjectionConverter is created
        // here; on non-table input it adds a group id column and a windowed average column to the
        // builder.
        return compareAvgCondition.acceptCompare(new CompareAvgVisitor(builder, projection));
    }

    @Override
    public RowExpression visit(BetweenCondition betweenCondition) {
        List<Condition> conditions = new ArrayList<>();
        // Both bounds are inclusive: BETWEEN 10 AND 20 becomes x >= 10 AND x <= 20, so 10 and 20
        // themselves pass.
        conditions.add(new CompareCondition(betweenCondition.getProjection(), Comparator.GREATER_OR_EQUALS, betweenCondition.getMinValue()));
        conditions.add(new CompareCondition(betweenCondition.getProjection(), Comparator.LESS_OR_EQUALS, betweenCondition.getMaxValue()));
        // Wrapping the pair in a CombinedCondition reuses ConditionConverter's AND folding rather
        // than building the AND call here.
        return CombinedCondition.and(conditions).accept(new ConditionConverter(builder));
    }

    @Override
    public RowExpression visit(NotBetweenCondition notBetweenCondition) {
        List<Condition> conditions = new ArrayList<>();
        // The complement uses strict comparisons: NOT BETWEEN 10 AND 20 becomes x > 20 OR x < 10,
        // so the bounds themselves fail.
        conditions.add(new CompareCondition(notBetweenCondition.getProjection(), Comparator.GREATER, notBetweenCondition.getMaxValue()));
        conditions.add(new CompareCondition(notBetweenCondition.getProjection(), Comparator.LESS, notBetweenCondition.getMinValue()));
        // a value outside the range is either above the maximum or below the minimum
        return builder.call(Operators.OR, conditions.get(0).accept(new ConditionConverter(builder)),
                conditions.get(1).accept(new ConditionConverter(builder)));
    }

    @Override
    public RowExpression visit(TrueCondition trueCondition) {
        // Constant conditions ignore their projection and produce a boolean literal.
        return builder.literal(Boolean.TRUE);
    }

    @Override
    public RowExpression visit(FalseCondition falseCondition) {
        return builder.literal(Boolean.FALSE);
    }

    @Override
    public RowExpression visit(TopBottomNCondition topBottomNCondition) {
        // The target field is the projection's alias, not its name, so TopNHelper looks the column
        // up by that alias through builder.field.
        TopNContext topNContext = new TopNContext.Builder().setN(topBottomNCondition.getN()).setTop(topBottomNCondition.isTop()).setTargetField(topBottomNCondition.getProjection().getAlias()).build();
        return TopNHelper.parse(builder, topNContext);
    }


    /**
     * Maps each comparator to the operator of the same meaning, with the projection on the left
     * and the value as a literal on the right; any comparator not listed throws
     * UnsupportedOperationException.
     */
    private RowExpression parseCompareCondition(RowExpression arg, CompareCondition compareCondition) {
        Object value = compareCondition.getValue();
        switch (compareCondition.getComparator()) {
            case LESS:
                return builder.call(Operators.LESS_THAN, arg, builder.literal(value));
            case GREATER:
                return builder.call(Operators.GREATER_THAN, arg, builder.literal(value));
            case LESS_OR_EQUALS:
                return builder.call(Operators.LESS_THAN_OR_EQUAL, arg, builder.literal(value));
            case GREATER_OR_EQUALS:
                return builder.call(Operators.GREATER_THAN_OR_EQUAL, arg, builder.literal(value));
            case EQUALS:
                return builder.call(Operators.EQUALS, arg, builder.literal(value));
            case NOT_EQUALS:
                return builder.call(Operators.NOT_EQUALS, arg, builder.literal(value));
            case END_WITH:
                return builder.call(Operators.END_WITH, arg, builder.literal(value));
            case NOT_END_WITH:
                return builder.call(Operators.NOT_END_WITH, arg, builder.literal(value));
            case CONTAINS:
                return builder.call(Operators.CONTAINS, arg, builder.literal(value));
            case NOT_CONTAINS:
                return builder.call(Operators.NOT_CONTAINS, arg, builder.literal(value));
            case NOT_BEGIN_WITH:
                return builder.call(Operators.NOT_BEGIN_WITH, arg, builder.literal(value));
            case BEGIN_WITH:
                return builder.call(Operators.BEGIN_WITH, arg, builder.literal(value));
            default:
                throw new UnsupportedOperationException();
        }

    }

}
