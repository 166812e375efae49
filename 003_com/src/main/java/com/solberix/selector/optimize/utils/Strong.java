/*
 * Decides, from a caller-supplied test that says which column names hold null for the rows being
 * judged, whether a filter condition can never evaluate to true and whether a projection is
 * certainly null. isNotTrue walks condition trees through nested visitors and, for most leaf
 * predicates, asks isNull about the compared projection. isNull answers in three states: TRUE for
 * certainly null, FALSE for treated as not null, and null for unknown. Formula projections are
 * parsed into expression nodes whose children are evaluated bottom-up, and each function's child
 * results are combined by isNullFunction using the ALL and ANY handler lists.
 */
package com.solberix.selector.optimize.utils;

import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.condition.SubQueryConditionVisitor;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.parse.ExpressionParser;
import com.solberix.expression.impl.parse.node.ConstantNode;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.parse.node.VariableNode;
import com.solberix.expression.impl.parse.visit.FormulaParserVisitor;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.CompareSubQueryCondition;
import com.solberix.impl.criterion.condition.ExistsSubQueryCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.InSubQueryCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.criterion.entity.condition.DefaultUnsupportedJoinOnConditionVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.selector.translator.utils.FormulaUtils;
import com.fr.engine.translate.formula.function.FunctionKey;
import com.fr.engine.translate.formula.function.handler.JooqFunctionHandler;
import com.fr.engine.translate.formula.function.handler.agg.AggFunctionHandler;
import com.fr.engine.translate.formula.function.handler.date.DateFunctionHandler;
import com.fr.engine.translate.formula.function.handler.logic.LogicFunctionHandler;
import com.fr.engine.translate.formula.function.handler.math.MathFunctionHandler;
import com.fr.engine.translate.formula.function.handler.operator.OperatorFunctionHandler;
import com.fr.engine.translate.formula.function.handler.text.TextFunctionHandler;
import com.fr.general.ComparatorUtils;
import com.fr.third.guava.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * 根据当前空列的信息，来判断对应的表达式对指定的行是否一定为空/不为true
 */
public class Strong {
    /**
     * Functions that isNullFunction reports as null when no argument is unknown and at least one
     * is certainly null; assigned in the static block because it merges several enum value arrays.
     */
    private static ImmutableList<JooqFunctionHandler> ANY;
    /**
     * Functions reported null only when every argument is certainly null, e.g. NVL(a, b) with a
     * TRUE and b unknown gives false. Checked before ANY, so the operator AND and OR, which ANY
     * also holds through OperatorFunctionHandler.values(), follow this rule instead.
     */
    private static ImmutableList<JooqFunctionHandler> ALL = ImmutableList.of(LogicFunctionHandler.AND,
            LogicFunctionHandler.OR,
            LogicFunctionHandler.NVL,
            OperatorFunctionHandler.AND,
            OperatorFunctionHandler.OR
    );
    /**
     * None of these keys is in ALL or ANY, so isNullFunction returns false for them through its
     * final fallback.
     */
    private static ImmutableList<JooqFunctionHandler> NOT_NULL = ImmutableList.of(
            AggFunctionHandler.COUNT_AGG,
            AggFunctionHandler.COUNTD_AGG,
            AggFunctionHandler.APPROX_COUNTD_AGG,
            LogicFunctionHandler.ISNULL,
            LogicFunctionHandler.ISNOTNULL
    );
    /**
     * IF and SWITCH, where branch results rather than all arguments decide nullness;
     * isNullFunction matches both keys in dedicated branches before any list lookup.
     */
    private static ImmutableList<JooqFunctionHandler> CUSTOM = ImmutableList.of(
            LogicFunctionHandler.IF,
            LogicFunctionHandler.SWITCH
    );

    static {
        // The builder collects nine aggregate handlers plus every constant of the math, date, text
        // and operator handler enums into one immutable list.
        ImmutableList.Builder<JooqFunctionHandler> builder = ImmutableList.builder();
        ANY = builder
                .addAll(ImmutableList.of(
                        AggFunctionHandler.SUM_AGG,
                        AggFunctionHandler.AVG_AGG,
                        AggFunctionHandler.MEDIAN_AGG,
                        AggFunctionHandler.STDEV_AGG,
                        AggFunctionHandler.MAX_AGG,
                        AggFunctionHandler.MIN_AGG,
                        AggFunctionHandler.SUM_SQUARE,
                        AggFunctionHandler.VAR_AGG,
                        AggFunctionHandler.PERCENTILE_AGG))
                .addAll(Arrays.asList(MathFunctionHandler.values()))
                .addAll(Arrays.asList(DateFunctionHandler.values()))
                .addAll(Arrays.asList(TextFunctionHandler.values()))
                .addAll(Arrays.asList(OperatorFunctionHandler.values()))
                .build();
    }

    /**
     * Says whether a field name is a null column for the rows being judged; its Boolean result is
     * unboxed in the field visit, so it must return true or false, never null.
     */
    private Function<String, Boolean> nullColumns;

    public Strong(Function<String, Boolean> nullColumns) {
        this.nullColumns = nullColumns;
    }

    /**
     * Convenience entry that builds a one-off instance for a single check.
     */
    public static boolean isNotTrue(Function<String, Boolean> nullColumns, final Condition condition) {
        return new Strong(nullColumns).isNotTrue(condition);
    }

    /**
     * Returns true only when the condition is proven never true for the rows; false means it may
     * be true, so unknown nullness, constant conditions and the other unprovable shapes all give
     * false.
     */
    public boolean isNotTrue(final Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition condition) {
                List<Condition> conditions = condition.getConditions();
                if (condition.isAnd()) {
                    // One child that is never true makes the whole conjunction never true, e.g. a
                    // = 1 AND b > 2 with b a null column gives true. An empty AND list gives
                    // false.
                    return conditions.stream().anyMatch(Strong.this::isNotTrue);
                } else {
                    // A disjunction needs every branch never true; an empty OR list gives true, as
                    // allMatch does on an empty stream.
                    return conditions.stream().allMatch(Strong.this::isNotTrue);
                }
            }

            @Override
            public Boolean visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(FieldCondition condition) {
                        return condition.accept(new FieldConditionVisitor<Boolean>() {
                            @Override
                            public Boolean visit(NullCondition condition) {
                                // IS NULL holds exactly on the null rows, so it is never proven
                                // not-true.
                                return false;
                            }

                            @Override
                            public Boolean visit(NotNullCondition condition) {
                                // Only a certain TRUE proves the predicate false; unknown (null)
                                // and FALSE both give false. The same test is repeated by the
                                // predicates below.
                                Boolean isNull = isNull(condition.getProjection());
                                return isNull != null && isNull;
                            }

                            @Override
                            public Boolean visit(InCondition condition) {
                                Boolean isNull = isNull(condition.getProjection());
                                return isNull != null && isNull;
                            }

                            @Override
                            public Boolean visit(NotInCondition condition) {
                                Boolean isNull = isNull(condition.getProjection());
                                return isNull != null && isNull;
                            }

                            @Override
                            public Boolean visit(CompareCondition condition) {
                                Boolean isNull = isNull(condition.getProjection());
                                Comparator comparator = condition.getComparator();
                                switch (comparator) {
                                    case NOT_EQUALS:
                                    case LESS:
                                        //不等于和小于不按空值判断
                                        return false;
                                }
                                return isNull != null && isNull;
                            }

                            @Override
                            public Boolean visit(CompareAvgCondition condition) {
                                Boolean isNull = isNull(condition.getProjection());
                                return isNull != null && isNull;
                            }

                            @Override
                            public Boolean visit(BetweenCondition condition) {
                                Boolean isNull = isNull(condition.getProjection());
                                return isNull != null && isNull;
                            }

                            @Override
                            public Boolean visit(NotBetweenCondition condition) {
                                Boolean isNull = isNull(condition.getProjection());
                                return isNull != null && isNull;
                            }

                            // These three kinds are not checked against any projection here and
                            // always answer false.
                            @Override
                            public Boolean visit(TrueCondition condition) {
                                return false;
                            }

                            @Override
                            public Boolean visit(FalseCondition condition) {
                                return false;
                            }

                            @Override
                            public Boolean visit(TopBottomNCondition condition) {
                                return false;
                            }
                        });
                    }

                    @Override
                    public Boolean visit(SubQueryCondition condition) {
                        return condition.accept(new SubQueryConditionVisitor<Boolean>() {
                            @Override
                            public Boolean visit(CompareSubQueryCondition condition) {
                                Boolean isNull = isNull(condition.getProjection());
                                return isNull != null && isNull;
                            }

                            @Override
                            public Boolean visit(InSubQueryCondition condition) {
                                Boolean isNull = isNull(condition.getProjection());
                                return isNull != null && isNull;
                            }

                            @Override
                            public Boolean visit(ExistsSubQueryCondition condition) {
                                JoinOnCondition joinOnCondition = condition.getCondition();
                                // NOT EXISTS, or an EXISTS without a join condition, cannot be
                                // proven not-true from the outer row's null columns.
                                if (joinOnCondition == null || condition.isNot()) {
                                    return false;
                                }
                                return joinOnCondition.accept(new DefaultUnsupportedJoinOnConditionVisitor<Boolean>() {
                                    @Override
                                    public Boolean visit(SubQueryRelationCondition condition) {
                                        Boolean isNull = isNull(condition.getMainProjection());
                                        // A correlation on a certainly-null main projection counts
                                        // as never matching, except when the comparator is
                                        // EQUALS_WITH_NULL, which is excluded from the rule.
                                        return isNull != null && isNull && condition.getComparator() != JoinRelationComparator.EQUALS_WITH_NULL;
                                    }

                                    @Override
                                    public Boolean visit(CombinedJoinOnCondition condition) {
                                        if (condition.isAnd()) {
                                            // Same AND-any / OR-all rule as combined conditions.
                                            return condition.getConditions().stream().anyMatch(c -> c.accept(this));
                                        } else {
                                            return condition.getConditions().stream().allMatch(c -> c.accept(this));
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns TRUE when the projection is certainly null for these rows, FALSE when it is treated
     * as not null, and null when unknown; isNotTrue acts only on TRUE.
     */
    public Boolean isNull(Projection projection) {
        return projection.accept(new ExtendProjectionVisitor<Boolean>() {
            @Override
            public Boolean visit(WindowProjection projection) {
                // Window results are always treated as not null.
                return false;
            }

            @Override
            public Boolean visit(DateFunctionProjection projection) {
                return isNull(projection.getProjection());
            }

            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                // These aggregates take on their argument's nullness, e.g. SUM over a null column
                // gives TRUE; every other aggregate function falls to the default and gives FALSE.
                switch (projection.getFunction()) {
                    case SUM:
                    case AVG:
                    case MEDIAN:
                    case SUM_SQUARE:
                    case MAX:
                    case MIN:
                    case VARIANCE:
                    case STANDARD_DEVIATION:
                    case PERCENTILE:
                        return Strong.this.isNull(projection.getProjection());
                    default:
                        return false;
                }
            }

            @Override
            public Boolean visit(AggregateFormulaProjection projection) {
                // The parameters are copied into a Map<String, Projection> because Java generics
                // do not accept a Map<String, AggregateProjection> where a Map<String, Projection>
                // is expected.
                Map<String, Projection> isNullParams = new HashMap<>();
                for (Map.Entry<String, AggregateProjection> entry : projection.getParas().entrySet()) {
                    isNullParams.put(entry.getKey(), entry.getValue());
                }
                return Strong.this.isNull(isNullParams, projection.getFormula());
            }

            @Override
            public Boolean visit(DisaggregateBasicFunctionProjection projection) {
                // Basic row functions take on their single argument's nullness unchanged.
                return isNull(projection.getProjection());
            }

            @Override
            public Boolean visit(DisaggregateFormulaProjection projection) {
                Map<String, Projection> isNullParams = new HashMap<>();
                for (Map.Entry<String, DisaggregateProjection> entry : projection.getParas().entrySet()) {
                    isNullParams.put(entry.getKey(), entry.getValue());
                }
                return Strong.this.isNull(isNullParams, projection.getFormula());
            }

            @Override
            public Boolean visit(FieldProjection projection) {
                String fieldName = projection.getFieldName();
                // A listed column gives TRUE; an unlisted one gives null, so callers treat it as
                // unknown rather than as not null.
                return nullColumns.apply(fieldName) ? true : null;
            }

            @Override
            public Boolean visit(ConstantProjection projection) {
                // A null constant value gives TRUE and any other value gives FALSE.
                return Strong.this.isNullObj(projection.getValue());
            }

            @Override
            public Boolean visit(CaseWhenProjection projection) {
                if (projection.getOptions() != null) {
                    // With options, the result is TRUE only if every branch result is certainly
                    // TRUE; Boolean.TRUE.equals turns unknown into a mismatch, and an empty option
                    // list gives TRUE. Without options the wrapped projection decides.
                    return projection.getOptions().stream().map(Pair::getSecond).allMatch(p -> Boolean.TRUE.equals(Strong.this.isNull(p)));
                }
                return Strong.this.isNull(projection.getProjection());
            }
        });
    }

    /**
     * Plain null test, shared by constant projections and constant formula nodes.
     */
    public boolean isNullObj(Object obj) {
        return Objects.isNull(obj);
    }


    /**
     * Parses the formula with the parameter names declared as variables, then evaluates the tree
     * bottom-up: variables resolve through their projections, and function nodes combine their
     * children's results in isNullFunction.
     */
    private Boolean isNull(Map<String, Projection> isNullParams, String formula) {
        ExpressionParser parser = Expressions.parser(formula, isNullParams.keySet());
        FormulaNode parse = parser.parse();
        return parse.accept(new FormulaParserVisitor<Boolean>() {
            @Override
            public Boolean visit(FunctionNode functionNode) {
                // Matches the equality-style operators =, ==, <> and EXACT by function key.
                if (ImmutableList.of(
                        OperatorFunctionHandler.EQUAL,
                        OperatorFunctionHandler.EQUAL2,
                        OperatorFunctionHandler.NOT_EQUAL,
                        TextFunctionHandler.EXACT
                ).stream().anyMatch(function -> Objects.equals(((JooqFunctionHandler) function)
                        .getFunctionKey(), FunctionKey.create(functionNode.getName())))) {
                    // These comparisons must have exactly two operands; any other count throws
                    // IllegalArgumentException before children are evaluated.
                    if (functionNode.getChildrenSize() != 2) {
                        throw new IllegalArgumentException();
                    }
                    // A comparison where either operand node is named null returns FALSE at once,
                    // without evaluating the operands.
                    if (Objects.equals(functionNode.getChildrenNode(0).getName(), "null")
                            || Objects.equals(functionNode.getChildrenNode(1).getName(), "null")) {
                        return false;
                    }
                }

                // Children are evaluated left to right and stored by position, since the IF and
                // SWITCH rules pick results by index; entries may be TRUE, FALSE or null.
                List<Boolean> isNullParam = new ArrayList<>();
                for (int i = 0; i < functionNode.getChildrenSize(); i++) {
                    isNullParam.add(functionNode.getChildrenNode(i).accept(this));
                }
                // isNullFunction returns a primitive boolean, so a function node never yields
                // unknown; a formula like a + b with b unknown ends as FALSE, not null.
                return Strong.this.isNullFunction(functionNode.getName(), isNullParam);
            }

            @Override
            public Boolean visit(ConstantNode constantNode) {
                // Passes the node object itself to isNullObj, not a value read from it.
                return Strong.this.isNullObj(constantNode);
            }

            @Override
            public Boolean visit(VariableNode variableNode) {
                String name = variableNode.getName();
                // Formula parameters recurse into projection nullness; any other name is resolved
                // as a named constant through FormulaUtils.
                if (isNullParams.containsKey(name)) {
                    return Strong.this.isNull(isNullParams.get(name));
                }
                return FormulaUtils.isNullConstant(name);
            }
        });
    }

    /**
     * Rules apply in this order: IF, SWITCH, ALL, ANY, otherwise false. Unknown (null) entries
     * never count as null in any rule.
     */
    private boolean isNullFunction(String name, List<Boolean> params) {
        FunctionKey functionKey = FunctionKey.create(name);
        if (ComparatorUtils.equals(LogicFunctionHandler.IF.getFunctionKey(), functionKey)) {
            // The first argument is the condition and is skipped, e.g. IF(c, a, b) with results
            // [null, TRUE, TRUE] gives true, while [null, TRUE, null] gives false.
            return params.subList(1, params.size()).stream().allMatch(isNull -> isNull != null && isNull);
        }
        if (ComparatorUtils.equals(LogicFunctionHandler.SWITCH.getFunctionKey(), functionKey)) {
            List<Boolean> resultNulls = new ArrayList<>();
            // Result slots sit at even indexes from 2: for SWITCH(x, k1, r1, k2, r2, d), six
            // results, the loop takes indexes 2 and 4, which are r1 and r2.
            for (int i = 2; i < params.size(); i += 2) {
                resultNulls.add(params.get(i));
            }
            // The last argument is added as the default; with no default, as in five results,
            // index 4 is added twice, which does not change allMatch.
            resultNulls.add(params.get(params.size() - 1));
            return resultNulls.stream().allMatch(isNull -> isNull != null && isNull);
        }
        if (ALL.stream().anyMatch(item -> ComparatorUtils.equals(functionKey, item.getFunctionKey()))) {
            // AND, OR and NVL are null only when every argument is certainly null.
            return params.stream().allMatch(isNull -> isNull != null && isNull);
        }

        if (ANY.stream().anyMatch(item -> ComparatorUtils.equals(functionKey, item.getFunctionKey()))) {
            // Any unknown argument makes the result false; otherwise one null argument is enough,
            // e.g. a + b with [TRUE, FALSE] gives true, and [TRUE, null] gives false.
            return params.stream().allMatch(Objects::nonNull) && params.stream().anyMatch(isNull -> isNull);
        }
        // Any function not matched above, including those in NOT_NULL, is treated as not null.
        return false;
    }
}
