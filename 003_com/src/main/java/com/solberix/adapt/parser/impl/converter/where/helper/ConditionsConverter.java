package com.solberix.adapt.parser.impl.converter.where.helper;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.utils.CollectionUtils;

import java.util.List;

/**
 * This class is expected to: To parse conditions to AND transferred RowExpression, This visitor has no need to absorb/deal with Combine Condition
 * <p>
 * Conditions here are transferred AND
 * <p>
 * <li>To convert Conditions to RowExpression which polars could deal with
 */
public class ConditionsConverter {
    private final RelationBuilder builder;

    public ConditionsConverter(RelationBuilder builder) {
        this.builder = builder;
    }

    /**
     * Joins all conditions with AND, left to right, so [a, b, c] becomes (a AND b) AND c.
     */
    public RowExpression convert(List<Condition> conditions) {
        // At least one condition is required, because an empty list throws instead of giving true.
        if (CollectionUtils.isEmpty(conditions)) {
            throw new IllegalArgumentException();
        }
        // Each ConditionConverter holds only the builder, so a fresh one per condition behaves the
        // same as a shared one.
        RowExpression root = conditions.get(0).accept(new ConditionConverter(builder));
        for (int i = 1; i < conditions.size(); i++) {
            root = builder.call(Operators.AND, root, conditions.get(i).accept(new ConditionConverter(builder)));
        }
        return root;
    }
}
