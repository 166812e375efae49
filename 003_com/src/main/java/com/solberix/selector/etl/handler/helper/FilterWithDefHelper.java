/*
 * Rewrites filter conditions so that every formula dimension inside them is re-parsed for a given
 * SQL dialect. Each condition goes through a ConditionVisitor: combined conditions are rebuilt
 * recursively with the same and/or mode, and each field condition has its dimension passed through
 * the update visitor from handlerDimensionContainsDef. The same kind of condition is then rebuilt
 * through BaseDimRestrictions with the new dimension, carrying over its values, comparator,
 * bounds, limits and context flag. The result is a newly collected list with one output per input,
 * in input order.
 */
package com.solberix.selector.etl.handler.helper;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.helper.ExpressionsHelper;
import com.solberix.selector.helper.formula.FormulaParserFactory;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.condition.BetweenCondition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.CompareCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.FalseCondition;
import com.solberix.selector.impl.condition.InCondition;
import com.solberix.selector.impl.condition.NotBetweenCondition;
import com.solberix.selector.impl.condition.NotInCondition;
import com.solberix.selector.impl.condition.NotNullCondition;
import com.solberix.selector.impl.condition.NullCondition;
import com.solberix.selector.impl.condition.StringNotNullCondition;
import com.solberix.selector.impl.condition.StringNullCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.condition.TrueCondition;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class FilterWithDefHelper {
    /**
     * The conditions list must not be null. The dialect picks the expression set used when
     * formulas are re-parsed.
     */
    public static List<Condition> handlerFilterWithDef(List<Condition> conditions, Dialect dialect) {
        return conditions.stream().map(condition -> condition.accept(new ConditionVisitor<Condition>() {
            @Override
            public Condition visit(CombinedCondition condition) {
                // A null child list becomes an empty list, so the rebuilt combination has no
                // children. Inside this method, "this" is the outer condition visitor, so nested
                // combinations are rewritten to any depth.
                List result = Optional.ofNullable(condition.getConditions()).map(values -> values.stream().map(value -> value.accept(this)).collect(Collectors.toList()))
                        .orElse(new ArrayList<>());
                // isAnd decides the rebuilt mode; any combination that is not AND is rebuilt as
                // OR.
                return condition.isAnd() ? CombinedCondition.and(result) : CombinedCondition.or(result);
            }

            @Override
            public Condition visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Condition>() {
                    @Override
                    public Condition visit(FieldCondition condition) {
                        // The dimension is rewritten once, before the kind dispatch, and every
                        // branch below reuses it. Formula dimensions are replaced by parsed ones,
                        // and other kinds go through the base update visitor's own visit methods.
                        Dimension dimension = condition.getDimension().accept(handlerDimensionContainsDef(dialect));
                        return condition.accept(new FieldConditionVisitor<Condition>() {
                            @Override
                            public Condition visit(NullCondition condition) {
                                // Every branch passes the original isContext flag along, so the
                                // rewrite never changes whether a condition is a context filter.
                                return BaseDimRestrictions.isNull(dimension, condition.isContext());
                            }

                            @Override
                            public Condition visit(NotNullCondition condition) {
                                return BaseDimRestrictions.isNotNull(dimension, condition.isContext());
                            }

                            @Override
                            public Condition visit(StringNullCondition condition) {
                                return BaseDimRestrictions.isStringNull(dimension, condition.isContext());
                            }

                            @Override
                            public Condition visit(StringNotNullCondition condition) {
                                return BaseDimRestrictions.isStringNotNull(dimension, condition.isContext());
                            }

                            @Override
                            public Condition visit(InCondition condition) {
                                // The IN and NOT IN value lists are passed through unchanged; only
                                // the dimension differs from the source condition.
                                return BaseDimRestrictions.in(dimension, condition.isContext(), condition.getValues());
                            }

                            @Override
                            public Condition visit(NotInCondition condition) {
                                return BaseDimRestrictions.notIn(dimension, condition.isContext(), condition.getValues());
                            }

                            @Override
                            public Condition visit(CompareCondition condition) {
                                // The comparator and the comparison value are copied as they are.
                                return BaseDimRestrictions.compare(dimension, condition.getComparator(), condition.getValue(), condition.isContext());
                            }

                            // earlierCompare takes the rewritten earlier dimension first and the
                            // condition's own rewritten dimension third; keep this argument order
                            // when editing.
                            @Override
                            public Condition visit(CompareEarlierCondition condition) {
                                // The earlier dimension goes through the same rewrite as the
                                // condition's own dimension.
                                return BaseDimRestrictions.earlierCompare(condition.getEarlierDimension().accept(handlerDimensionContainsDef(dialect)), condition.getComparator(), dimension, condition.isContext());
                            }

                            @Override
                            public Condition visit(CompareAvgCondition condition) {
                                return BaseDimRestrictions.compareAvg(dimension, condition.getComparator(), condition.isContext());
                            }

                            @Override
                            public Condition visit(BetweenCondition condition) {
                                // The min and max bounds are copied unchanged; the same holds for
                                // the NOT BETWEEN branch below.
                                return BaseDimRestrictions.between(dimension, condition.getMinValue(), condition.getMaxValue(), condition.isContext());
                            }

                            @Override
                            public Condition visit(NotBetweenCondition condition) {
                                return BaseDimRestrictions.notBetween(dimension, condition.getMinValue(), condition.getMaxValue(), condition.isContext());
                            }

                            @Override
                            public Condition visit(TrueCondition condition) {
                                // True and false conditions also carry a dimension, so they are
                                // rebuilt with the rewritten one as well.
                                return BaseDimRestrictions.isTrue(dimension, condition.isContext());
                            }

                            @Override
                            public Condition visit(FalseCondition condition) {
                                return BaseDimRestrictions.isFalse(dimension, condition.isContext());
                            }

                            @Override
                            public Condition visit(TopBottomNCondition condition) {
                                // N, the top/bottom flag and the global flag are copied from the
                                // source condition.
                                return BaseDimRestrictions.topOrBottomN(dimension, condition.getN(), condition.isTop(), condition.isGlobal(), condition.isContext());
                            }
                        });
                    }
                });
            }
        })).collect(Collectors.toList());
    }

    /**
     * Returns a fresh update visitor on each call; it only changes how FormulaDimension is
     * visited, by running the special formula parser against the expression set for the dialect
     * and returning the parsed dimension.
     */
    private static DimensionVisitor<Dimension> handlerDimensionContainsDef(Dialect dialect) {
        return new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(FormulaDimension dimension) {
                return FormulaParserFactory.getSpecialFormulaDimensionParser(dimension, ExpressionsHelper.getExpression(dialect)).parse();
            }
        };
    }
}
