/*
 * Translates a non-aggregate projection tree into a RowExpression through the given
 * RelationBuilder, passing itself back into child projections to recurse. Fields become field
 * references and constants become literals. Formulas become builder formulas whose parameters map
 * to the names ProjectionNameUtils.visitName gives. Basic functions and date functions convert
 * their child first and then wrap it through getDateExpression. Aggregate projections throw and
 * must be handled before conversion; case-when and window projections throw as well.
 */
package com.solberix.adapt.parser.impl.utils;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.fr.config.DayOfWeek;

import java.util.HashMap;
import java.util.Map;

public class ProjectionConverter implements ExtendProjectionVisitor<RowExpression> {
    /**
     * Creates every expression returned here; the same builder is used across the whole recursive
     * walk.
     */
    private final RelationBuilder builder;

    public ProjectionConverter(RelationBuilder builder) {
        this.builder = builder;
    }

    @Override
    public RowExpression visit(AggregateBasicFunctionProjection projection) {
        // Aggregates are not converted here; the message tells callers to remove them from the
        // tree before conversion.
        throw new UnsupportedOperationException("need pretreatment");
    }

    @Override
    public RowExpression visit(AggregateFormulaProjection projection) {
        throw new UnsupportedOperationException("need pretreatment");
    }

    @Override
    public RowExpression visit(DisaggregateBasicFunctionProjection projection) {
        // The child is converted first, so year(field a) becomes EXTRACT_YEAR applied to the field
        // reference for a.
        RowExpression expression = projection.getProjection().accept(this);
        return getDateExpression(expression, projection.getFunction());
    }

    @Override
    public RowExpression visit(DisaggregateFormulaProjection projection) {
        // Each parameter key is mapped to a column name rather than to a converted expression. A
        // field parameter maps to its field name, and an aggregate maps to its child's name, so
        // sum(field amount) gives amount.
        Map<String, String> renameMap = new HashMap<>();
        projection.getParas().forEach((key, paraProjection) -> {
            renameMap.put(key, ProjectionNameUtils.visitName(paraProjection));
        });
        return builder.formula(projection.getFormula(), renameMap);
    }




    @Override
    public RowExpression visit(FieldProjection projection) {
        String name = projection.getFieldName();
        // Uses the source field name, not the alias, so the reference points at the underlying
        // column.
        return builder.field(name);
    }

    @Override
    public RowExpression visit(ConstantProjection projection) {
        return builder.literal(projection.getValue());
    }



    @Override
    public RowExpression visit(CaseWhenProjection caseWhenProjection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visit(WindowProjection windowProjection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RowExpression visit(DateFunctionProjection dateFunctionProjection) {
        // Same path as basic functions: convert the child, then apply the function mapping.
        RowExpression expression = dateFunctionProjection.getProjection().accept(this);
        return getDateExpression(expression, dateFunctionProjection.getFunction());
    }


    /**
     * Maps a function kind onto the builder, mostly as builder.call with one operator. WEEK_COUNT
     * and YEAR_WEEKCOUNT instead use a formula whose $0$ placeholder is filled with the child
     * expression's toString text. Any function without a case throws UnsupportedOperationException
     * carrying its name.
     */
    private RowExpression getDateExpression(RowExpression expression, BasicDisaggregateFunction function) {
        switch (function) {
            case YEAR:
                return builder.call(Operators.EXTRACT_YEAR, expression);
            case MONTH:
                return builder.call(Operators.EXTRACT_MONTH, expression);
            case DAY:
                return builder.call(Operators.EXTRACT_DAY_OF_MONTH, expression);
            case HOUR:
                return builder.call(Operators.EXTRACT_HOUR, expression);
            case MINUTE:
                return builder.call(Operators.EXTRACT_MINUTE, expression);
            case SECOND:
                return builder.call(Operators.EXTRACT_SECOND, expression);
            case SEASON:
                return builder.call(Operators.EXTRACT_QUARTER, expression);
            case WEEK:
                // WEEK maps to day-of-week extraction; the week-count cases below use formulas
                // instead.
                return builder.call(Operators.EXTRACT_DAY_OF_WEEK, expression);
            case WEEK_COUNT:
                return builder.formula("WEEK($0$, \"F1\")", new HashMap<String, String>() {{
                    put("$0$", expression.toString());
                }});
            case YEAR_OF_DATE:
                return builder.call(Operators.TRUNC_YEAR, expression);
            case YEAR_MONTH:
                return builder.call(Operators.TRUNC_MONTH, expression);
            case DATE_HOUR:
                return builder.call(Operators.TRUNC_HOUR, expression);
            case DATE_HOUR_MINUTE:
                return builder.call(Operators.TRUNC_MINUTE, expression);
            case DATE_HOUR_MINUTE_SECOND:
                return builder.call(Operators.TRUNC_SECOND, expression);
            case YEAR_SEASON:
                return builder.call(Operators.TRUNC_QUARTER, expression);
            case YEAR_WEEKCOUNT:
                // The first day of the week is read from the client config on every call. A
                // configured Sunday picks the sunday formula, and any other day falls back to the
                // monday one.
                String firstDayOfWeek = DayOfWeek.of(ClientConfig.INSTANCE.getInt(ClientPropertyKey.FIRST_DAY_OF_WEEK)).name().toLowerCase();
                String formula =firstDayOfWeek.equals("sunday")? "yearweekcount($0$, \"sunday\")":"yearweekcount($0$, \"monday\")";
                return builder.formula(formula,
                        new HashMap<String, String>() {{
                            put("$0$", expression.toString());
                        }});
            case DATE:
                return builder.call(Operators.TRUNC_DAY, expression);
            case MONTH_DAY:
                return builder.call(Operators.MONTH_DAY, expression);
            // Function kinds not listed above, and any added later, end here.
            default:
                throw new UnsupportedOperationException(function.getName());
        }

    }
}
