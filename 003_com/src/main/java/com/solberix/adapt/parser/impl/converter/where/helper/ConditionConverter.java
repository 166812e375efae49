/*
 * Converts a condition tree into one RowExpression, folding combined conditions left to right with
 * AND or OR. Each single field condition goes to a fresh FieldConditionConverter that shares the
 * same builder.
 */
package com.solberix.adapt.parser.impl.converter.where.helper;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.utils.CollectionUtils;

import java.util.List;

/**
 * This class is expected to:
 * <p>
 * <li>To convert Condition to RowExpression which polars could deal with
 */
public class ConditionConverter implements ConditionVisitor<RowExpression> {
    private final RelationBuilder builder;


    public ConditionConverter(RelationBuilder builder) {
        this.builder = builder;
    }

    @Override
    public RowExpression visit(CombinedCondition parent) {
        List<Condition> conditions = parent.getConditions();
        // An empty list gives no expression to start the fold from, so it is rejected.
        if (CollectionUtils.isEmpty(conditions)) {
            throw new IllegalArgumentException();
        }
        RowExpression root = conditions.get(0).accept(this);
        // Folds left: conditions a, b and c under OR become OR(OR(a, b), c); a list with one
        // condition returns that condition as converted.
        for (int i = 1; i < conditions.size(); i++) {
            if (parent.isOr()) {
                root = builder.call(Operators.OR, root, conditions.get(i).accept(this));
            } else {
                root = builder.call(Operators.AND, root, conditions.get(i).accept(this));
            }
        }
        return root;
    }

    @Override
    public RowExpression visit(SingleCondition condition) {
        // The lambda acts as the single-condition visitor and hands the field condition on to
        // FieldConditionConverter.
        return condition.accept((SingleConditionVisitor<RowExpression>) fieldCondition -> fieldCondition.accept(new FieldConditionConverter(builder)));
    }
}
