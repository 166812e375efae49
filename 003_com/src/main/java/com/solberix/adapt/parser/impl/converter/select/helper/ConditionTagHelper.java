/*
 * Turns a list of condition/projection pairs into one aliased IFS call whose arguments alternate
 * condition, value, condition, value. Each condition goes through a new WhereConverter, and all
 * values go through one temporary ExpConverter shared across the loop.
 */
package com.solberix.adapt.parser.impl.converter.select.helper;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.adapt.parser.impl.converter.where.WhereConverter;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;

import java.util.ArrayList;
import java.util.List;

public class ConditionTagHelper {

    public static RowExpression getConditionTagExpression(String alias, List<Pair<Condition, DisaggregateProjection>> options, ParserContext context, RelationBuilder builder) {
        List<RowExpression> expressions = new ArrayList<>();
        ExpConverter expConverter = ExpConverter.createTemp(builder, context);
        for (Pair<Condition, DisaggregateProjection> option : options) {
            Condition condition = option.getFirst();
            if(condition != null) {
                RowExpression filterExpression = option.getFirst().accept(new WhereConverter(context, builder));
                expressions.add(filterExpression);
            } else {
                RowExpression trueCondition = builder.literal(true);
                expressions.add(trueCondition);
            }
            RowExpression groupExpression = expConverter.convert(option.getSecond(), true).getExpression();
            expressions.add(groupExpression);
        }
        // An empty options list yields an IFS call with no arguments.
        return builder.alias(builder.call(Operators.IFS, expressions.toArray(new RowExpression[0])), alias);
    }
}
