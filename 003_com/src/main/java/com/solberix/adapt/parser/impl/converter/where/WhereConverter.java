/*
 * Translates a condition tree into a RowExpression on the shared RelationBuilder. Combined
 * conditions recurse, single conditions are re-dispatched to the SingleConditionVisitor overloads,
 * and field conditions to the FieldConditionVisitor overloads. Each field condition converts its
 * projection with ExpConverter and usually passes the result through buildFilterExp. That method
 * lets plain row expressions and detail windows through and rejects everything else with
 * UnsupportedEngineException. Compare-average, top/bottom-N and case-when conversions add projects
 * to the builder as a side effect. canAddExpression guards those additions, skipping any alias
 * already among the builder's top names.
 */
package com.solberix.adapt.parser.impl.converter.where;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.ExpKind;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.adapt.parser.impl.converter.where.helper.CompareAvgVisitor;
import com.solberix.adapt.parser.impl.converter.where.helper.TopNContext;
import com.solberix.adapt.parser.impl.converter.where.helper.TopNHelper;
import com.solberix.api.criterion.condition.CompareVisitor;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.exception.UnsupportedEngineException;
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
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.criterion.projection.AbstractExtendProjectionVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class WhereConverter implements
        ConditionVisitor<RowExpression>,
        SingleConditionVisitor<RowExpression>,
        FieldConditionVisitor<RowExpression> {

    /**
     * Temporary converter created from this builder and context in the constructor; every
     * projection in this class is converted through it with the flag true.
     */
    protected final ExpConverter expConverter;
    protected ParserContext context;
    protected RelationBuilder builder;

    public WhereConverter(ParserContext context, RelationBuilder builder) {
        this.context = context;
        this.builder = builder;
        this.expConverter = ExpConverter.createTemp(builder, context);
    }

    /**
     * 组合条件拼接
     */
    @Override
    public RowExpression visit(CombinedCondition combinedCondition) {
        // A combined condition with no children becomes the always-true 1 = 1, whether it is AND
        // or OR.
        if (CollectionUtils.isEmpty(combinedCondition.getConditions())) {
            return builder.call(Operators.EQUALS, builder.literal(1), builder.literal(1));
        }
        List<RowExpression> filterExps = combinedCondition.getConditions().stream().map(v -> v.accept(this)).collect(Collectors.toList());
        // A single child is returned unwrapped instead of inside a one-element and/or.
        if (filterExps.size() == 1) {
            return filterExps.get(0);
        } else {
            return combinedCondition.isAnd() ? builder.and(filterExps) : builder.or(filterExps);
        }
    }

    @Override
    public RowExpression visit(SingleCondition singleCondition) {
        return singleCondition.accept((SingleConditionVisitor<RowExpression>) this);
    }

    @Override
    public RowExpression visit(FieldCondition fieldCondition) {
        return fieldCondition.accept((FieldConditionVisitor<RowExpression>) this);
    }

    @Override
    public RowExpression visit(NullCondition nullCondition) {
        PolarsExpNode polarsExpNode = expConverter.convert(nullCondition.getProjection(), true);
        // Null test goes through the custom scalar function "isnullreturnbool" rather than a
        // built-in operator.
        return builder.call(Operators.createCustomScalarFunction("isnullreturnbool"), buildFilterExp(nullCondition.getProjection(), polarsExpNode));
    }

    @Override
    public RowExpression visit(NotNullCondition notNullCondition) {
        PolarsExpNode polarsExpNode = expConverter.convert(notNullCondition.getProjection(), true);
        // NOT NULL is the negation of the same "isnullreturnbool" call used for NULL.
        return builder.not(builder.call(Operators.createCustomScalarFunction("isnullreturnbool"), buildFilterExp(notNullCondition.getProjection(), polarsExpNode)));
    }

    @Override
    public RowExpression visit(InCondition inCondition) {
        Object[] values = inCondition.getValues();
        // A null or empty value list can match nothing, so it becomes the always-false 1 = 0 and
        // the projection is never converted.
        if (null == values || values.length == 0) {
            return builder.call(Operators.EQUALS, builder.literal(1), builder.literal(0));
        }
        PolarsExpNode polarsExpNode = expConverter.convert(inCondition.getProjection(), true);
        List<RowExpression> operands = new ArrayList<>();
        operands.add(buildFilterExp(inCondition.getProjection(), polarsExpNode));
        // Operand order is the filter expression first, then one literal per value; IN (a, b)
        // gives [exp, literal a, literal b].
        Arrays.stream(inCondition.getValues()).forEach(v -> operands.add(builder.literal(v)));
        return builder.call(Operators.IN, operands.toArray(new RowExpression[0]));
    }

    @Override
    public RowExpression visit(NotInCondition notInCondition) {
        Object[] values = notInCondition.getValues();
        // NOT IN over a null or empty list excludes nothing, so it becomes the always-true 1 = 1.
        if (null == values || values.length == 0) {
            return builder.call(Operators.EQUALS, builder.literal(1), builder.literal(1));
        }
        PolarsExpNode polarsExpNode = expConverter.convert(notInCondition.getProjection(), true);
        List<RowExpression> operands = new ArrayList<>();
        operands.add(buildFilterExp(notInCondition.getProjection(), polarsExpNode));
        Arrays.stream(notInCondition.getValues()).forEach(v -> operands.add(builder.literal(v)));
        return builder.call(Operators.NOT_IN, operands.toArray(new RowExpression[0]));
    }


    @Override
    public RowExpression visit(CompareCondition compareCondition) {
        // The left side is the converted projection. The right side is either another projection,
        // converted and checked by buildFilterExp the same way, or a literal. The shared operands
        // list is used by whichever compare method runs.
        RowExpression compareExp = buildFilterExp(compareCondition.getProjection(), expConverter.convert(compareCondition.getProjection(), true));
        List<RowExpression> operands = new ArrayList<>();
        operands.add(compareExp);
        Object value = compareCondition.getValue();
        if (value instanceof Projection) {
            operands.add(buildFilterExp((Projection) value, expConverter.convert((Projection) value, true)));
        } else {
            operands.add(builder.literal(value));
        }

        // The condition picks one visitor method, and each maps to one operator over the same two
        // operands; for example, visitGreater with operands [price, 5] gives price > 5.
        return compareCondition.acceptCompare(new CompareVisitor<RowExpression>() {
            @Override
            public RowExpression visitEquals() {
                return builder.call(Operators.EQUALS, operands.toArray(new RowExpression[0]));
            }

            @Override
            public RowExpression visitNotEquals() {
                return builder.call(Operators.NOT_EQUALS, operands.toArray(new RowExpression[0]));
            }

            @Override
            public RowExpression visitGreater() {
                return builder.call(Operators.GREATER_THAN, operands.toArray(new RowExpression[0]));

            }

            @Override
            public RowExpression visitGreaterOrEqual() {
                return builder.call(Operators.GREATER_THAN_OR_EQUAL, operands.toArray(new RowExpression[0]));
            }

            @Override
            public RowExpression visitLess() {
                return builder.call(Operators.LESS_THAN, operands.toArray(new RowExpression[0]));
            }

            @Override
            public RowExpression visitLessOrEqual() {
                return builder.call(Operators.LESS_THAN_OR_EQUAL, operands.toArray(new RowExpression[0]));
            }

            @Override
            public RowExpression visitBeginWith() {
                return builder.call(Operators.BEGIN_WITH, operands.toArray(new RowExpression[0]));
            }

            @Override
            public RowExpression visitEndWith() {
                return builder.call(Operators.END_WITH, operands.toArray(new RowExpression[0]));
            }

            @Override
            public RowExpression visitContains() {
                return builder.call(Operators.CONTAINS, operands.toArray(new RowExpression[0]));
            }

            @Override
            public RowExpression visitNotBeginWith() {
                return builder.call(Operators.NOT_BEGIN_WITH, operands.toArray(new RowExpression[0]));
            }

            @Override
            public RowExpression visitNotEndWith() {
                return builder.call(Operators.NOT_END_WITH, operands.toArray(new RowExpression[0]));
            }

            @Override
            public RowExpression visitNotContains() {
                return builder.call(Operators.NOT_CONTAINS, operands.toArray(new RowExpression[0]));
            }

        });
    }

    @Override
    public RowExpression visit(CompareAvgCondition compareAvgCondition) {
        // The projection is not passed through buildFilterExp here, so it skips the window and
        // aggregate check. It is added as a project unless its alias is already a top name, then
        // CompareAvgVisitor works from that alias.
        PolarsExpNode polarsExpNode = expConverter.convert(compareAvgCondition.getProjection(), true);
        if (canAddExpression(polarsExpNode)) {
            this.builder.addProject(polarsExpNode.getExpression());
        }
        return compareAvgCondition.acceptCompare(new CompareAvgVisitor(this.builder, polarsExpNode.getAlias()));
    }

    @Override
    public RowExpression visit(BetweenCondition betweenCondition) {
        PolarsExpNode polarsExpNode = expConverter.convert(betweenCondition.getProjection(), true);
        RowExpression filterExp = buildFilterExp(betweenCondition.getProjection(), polarsExpNode);
        // Both bounds are inclusive: with min 10 and max 20 the result is exp >= 10 AND exp <= 20,
        // so 10 and 20 match.
        return builder.and(
                builder.call(Operators.GREATER_THAN_OR_EQUAL, filterExp, builder.literal(betweenCondition.getMinValue())),
                builder.call(Operators.LESS_THAN_OR_EQUAL, filterExp, builder.literal(betweenCondition.getMaxValue()))
        );
    }

    @Override
    public RowExpression visit(NotBetweenCondition notBetweenCondition) {
        PolarsExpNode polarsExpNode = expConverter.convert(notBetweenCondition.getProjection(), true);
        RowExpression filterExp = buildFilterExp(notBetweenCondition.getProjection(), polarsExpNode);

        // Strict bounds make this the exact complement of BETWEEN: with min 10 and max 20 the
        // result is exp < 10 OR exp > 20, so 10 and 20 do not match.
        return builder.or(
                builder.call(Operators.LESS_THAN, filterExp, builder.literal(notBetweenCondition.getMinValue())),
                builder.call(Operators.GREATER_THAN, filterExp, builder.literal(notBetweenCondition.getMaxValue()))
        );
    }

    @Override
    public RowExpression visit(TrueCondition trueCondition) {
        return builder.call(Operators.EQUALS, builder.literal(1), builder.literal(1));
    }

    @Override
    public RowExpression visit(FalseCondition falseCondition) {
        // Always-false constant written as 0 = 1.
        return builder.call(Operators.EQUALS, builder.literal(0), builder.literal(1));
    }

    /**
     * True when the alias is not yet among the builder's top names, so the same expression is
     * never projected twice under one name.
     */
    private boolean canAddExpression(PolarsExpNode polarsExpNode) {
        return !builder.getTopNames().contains(polarsExpNode.getAlias());
    }

    @Override
    public RowExpression visit(TopBottomNCondition topBottomNCondition) {
        // The TopNContext carries N, the top/bottom flag and the projection's alias. The
        // projection is added as a project first, so TopNHelper can refer to it by that alias.
        PolarsExpNode polarsExpNode = expConverter.convert(topBottomNCondition.getProjection(), true);
        TopNContext topNContext = new TopNContext.Builder().setN(topBottomNCondition.getN()).setTop(topBottomNCondition.isTop()).setTargetField(polarsExpNode.getAlias()).build();
        if (canAddExpression(polarsExpNode)) {
            this.builder.addProject(polarsExpNode.getExpression());
        }
        return TopNHelper.parse(this.builder, topNContext);

    }

    @Override
    public RowExpression visit(SubQueryCondition condition) {
        // Subquery conditions have no translation here and always fail.
        throw new UnsupportedEngineException("[Polars-Adapter] Unsupported condition: SubQueryCondition");
    }

    /**
     * Row expressions pass through. A case-when is added as a project and referenced by field
     * alias; if that alias already exists, the raw expression is returned instead. Window
     * expressions pass only when isDetailWindow holds, and any other kind throws.
     */
    private RowExpression buildFilterExp(Projection projection, PolarsExpNode polarsExpNode) {

        if (polarsExpNode.getKind() == ExpKind.ROW_EXPRESSION) {
            if (projection instanceof CaseWhenProjection && canAddExpression(polarsExpNode)) {
                this.builder.addProject(polarsExpNode.getExpression());
                return this.builder.field(polarsExpNode.getAlias());
            } else {
                return polarsExpNode.getExpression();
            }
        }
        if (polarsExpNode.getKind() == ExpKind.WINDOW && isDetailWindow(projection)) {
            return polarsExpNode.getExpression();
        }

        throw new UnsupportedEngineException("[Polars-Adapter] Unsupported windowAgg function or aggregate field in [where] clause");
    }

    /**
     * Returns true for a window projection whose function is an AggregateBasicFunction over a
     * field or constant projection. Rank, fetch-value and period functions give false. All other
     * projection types, and aggregates over other inner projections, get whatever the
     * AbstractExtendProjectionVisitor defaults return.
     */
    private boolean isDetailWindow(Projection projection) {
        return projection.accept(new AbstractExtendProjectionVisitor() {
            @Override
            public Boolean visit(WindowProjection projection) {
                return projection.getFunction().accept(new WindowFunctionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(AggregateBasicFunction aggregateBasicFunction) {
                        return aggregateBasicFunction.getProjection().accept(new AbstractExtendProjectionVisitor() {
                            @Override
                            public Boolean visit(FieldProjection projection) {
                                return true;
                            }

                            @Override
                            public Boolean visit(ConstantProjection projection) {
                                return true;
                            }
                        });
                    }

                    @Override
                    public Boolean visit(RankFunction rankFunction) {
                        return false;
                    }

                    @Override
                    public Boolean visit(FetchValueFunction fetchValueFunction) {
                        return false;
                    }

                    @Override
                    public Boolean visit(PeriodComputeFunction function) {
                        return false;
                    }
                });
            }
        });
    }

}
