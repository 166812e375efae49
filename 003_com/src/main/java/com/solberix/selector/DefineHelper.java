/*
 * Static helpers that detect and interpret the DEF, DEF_SUB and DEF_ADD functions and the TOLIST
 * and array names in formula text, projections and dimension trees. Most dimension checks run a
 * visitor over the tree: getDefine gathers distinct DefineDimension nodes, getDefineSource gathers
 * DefineSourceDimension nodes, and allFix decides whether a dimension resolves to DEF results
 * alone. For one DefineDimension, getGroupWithDefine works out its grouping dimensions from the
 * enclosing groups, and getDimensionFilterWithDefine merges its sub-query filters with the outer
 * filters. createFormula and createAggFormula build a null-indicator formula for COUNT-style fixed
 * aggregations.
 */
package com.solberix.selector;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Type;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.dimension.NullExtandDimensionVisitor;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.ExpressionsHelper;
import com.solberix.selector.helper.formula.FormulaParserFactory;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.helper.visitor.BaseFalseProjectionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.DefineType;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.DirectDialectUtils;
import com.solberix.utils.MapBuilder;
import com.solberix.utils.StringUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * @description: DEF函数帮助类
 */
public class DefineHelper {

    /**
     * Upper-case names matched by isDefine and hasDefineFunction; callers upper-case their input
     * before comparing, so matching ignores case.
     */
    private static final Set<String> DEFINE_NAMES = new HashSet<>(Arrays.asList("DEF", "DEF_SUB","DEF_ADD"));
    /**
     * Only TOLIST counts as a list aggregation, so isListAgg and isToList give the same answer for
     * non-null input.
     */
    private static final Set<String> LIST_AGG_NAMES = new HashSet<>(Collections.singletonList("TOLIST"));
    private static final Set<String> ARRAY_NAMES = new HashSet<>(Arrays.asList("ARRAY", "LIST"));
    private static final String TOLIST = "TOLIST";

    /**
     * Substring test, not a name test: because "DEF" is part of the other two names, any formula
     * whose upper-cased text contains "DEF" anywhere returns true, e.g. "def_add(sum(x), [a])".
     * The argument must not be null, since it is upper-cased directly.
     */
    public static boolean hasDefineFunction(String functionNameOrFormula) {
        return DEFINE_NAMES.stream().anyMatch(function -> StringUtils.contains(functionNameOrFormula.toUpperCase(), function));
    }

    /**
     * Exact name test, case-insensitive: "def_sub" returns true, "DEF_SUB2" returns false. A null
     * name returns false.
     */
    public static boolean isDefine(String name) {
        return Objects.nonNull(name) && DEFINE_NAMES.stream().anyMatch(function -> function.equals(name.toUpperCase()));
    }

    /**
     * 是否是DEF函数或者列聚合函数
     */
    public static boolean isDefineOrListAgg(String name) {
        // True for DEF, DEF_SUB, DEF_ADD or TOLIST in any letter case.
        return isDefine(name) || isListAgg(name);
    }

    public static boolean isListAgg(String name) {
        return Objects.nonNull(name) && LIST_AGG_NAMES.stream().anyMatch(function -> function.equals(name.toUpperCase()));
    }

    public static boolean isToList(String name) {
        // equalsIgnoreCase returns false for null, so no null check is needed here.
        return TOLIST.equalsIgnoreCase(name);
    }

    public static boolean isArray(String name) {
        // True for "ARRAY" or "LIST" in any letter case; null returns false.
        return Objects.nonNull(name) && ARRAY_NAMES.stream().anyMatch(function -> function.equals(name.toUpperCase()));
    }

    public static boolean hasDefineFormula(BaseCriteria baseCriteria) {
        List<Projection> projections = baseCriteria.getProjections();
        // An empty projection list gives false; otherwise true as soon as one projection carries
        // DEF text at any depth.
        return CollectionUtils.isNotEmpty(projections) && projections.stream().anyMatch(DefineHelper::hasDefineFormula);
    }

    public static boolean hasDefineFormula(Projection projection) {
        // Only the four overridden projection types are inspected; every other type gets the base
        // visitor's answer.
        return projection.accept(new BaseFalseProjectionVisitor() {
            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                // A basic aggregate function wraps another projection, so the check recurses into
                // it rather than reading formula text.
                return hasDefineFormula(projection.getProjection());
            }

            @Override
            public Boolean visit(AggregateFormulaProjection projection) {
                // Formula projections hold raw text, so the substring test of hasDefineFunction is
                // used.
                return hasDefineFunction(projection.getFormula());
            }

            @Override
            public Boolean visit(DisaggregateFormulaProjection projection) {
                return hasDefineFunction(projection.getFormula());
            }

            @Override
            public Boolean visit(CaseWhenProjection projection) {
                // Case-when projections are checked through their wrapped projection only.
                return hasDefineFormula(projection.getProjection());
            }
        });
    }

    public static boolean hasDefineDimension(Dimension dimension) {
        // Uses the full, deduplicated collection from getDefine even though only emptiness
        // matters.
        return CollectionUtils.isNotEmpty(getDefine(dimension));
    }

    public static boolean hasDefineSourceDimension(Dimension dimension) {
        return CollectionUtils.isNotEmpty(getDefineSource(dimension));
    }

    public static List<DefineSourceDimension> getDefineSource(Dimension dimension) {
        List<DefineSourceDimension> list = new ArrayList<>();
        // The visitor only records each DefineSourceDimension it meets and returns the same node,
        // so the tree passed in comes back unchanged.
        dimension.accept(new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(DefineSourceDimension dimension) {
                list.add(dimension);
                return dimension;
            }
        });
        return list;
    }

    /**
     * Returns true for exactly the twenty YOY_* and MOM_* constants listed below and false for
     * every other table calculation.
     */
    public static boolean isYoyOrMom(BITableCalFunction function) {
        switch (function) {
            case YOY_WEEK_RATE:
            case YOY_YEAR_VALUE:
            case YOY_WEEK_VALUE:
            case YOY_MONTH_VALUE:
            case YOY_QUARTER_RATE:
            case YOY_YEAR_RATE:
            case YOY_MONTH_RATE:
            case YOY_QUARTER_VALUE:
            case YOY_WEEK_D_VALUE:
            case YOY_MONTH_D_VALUE:
            case YOY_QUARTER_D_VALUE:
            case YOY_YEAR_D_VALUE:
            case YOY_WEEKDAY_RATE:
            case YOY_WEEKDAY_D_VALUE:
            case YOY_WEEKDAY_VALUE:
            case YOY_RATE:
            case YOY_VALUE:
            case MOM_VALUE:
            case MOM_RATE:
            case MOM_D_VALUE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gives the grouping dimensions a DEF-style dimension aggregates over, worked out from its
     * fixed groups and the enclosing query's groups. The result for DEF is the define dimension's
     * own group list object, so callers must not modify it.
     */
    public static List<Dimension> getGroupWithDefine(DefineDimension defineDimension, List<Dimension> parentGroups) {
        List<Dimension> fixedGroups = defineDimension.getGroups();
        List<Dimension> groups = new ArrayList<>();
        DefineType defineType = defineDimension.getDefineType();

        switch (defineType) {
            case DEF_SUB:
                // 当前层级 - 子层级中存在的关联维度
                for (Dimension parentGroup : parentGroups) {
                    // A function field such as a date part is compared through its inner
                    // dimension, so a fixed group D also removes a parent group YEAR(D).
                    Dimension compare = parentGroup;
                    if (DimensionHelper.isFunctionDimension(parentGroup)) {
                        compare = ((FunctionFieldDimension) parentGroup).getDimension();
                    }
                    // Example: parent groups [A, B, C] with fixed groups [B] give [A, C]; the
                    // comparison ignores aliases.
                    if (!DimensionUtils.containsWithoutAlias(fixedGroups, compare)) {
                        groups.add(parentGroup);
                    }
                }
                break;
            case DEF_ADD:
                // 当前层级 + 子层级中存在的关联维度
                // 添加当前层级所有的维度
                groups.addAll(parentGroups);
                // 删除FUNCTIONFIELD
                List<Dimension> tmp = parentGroups.stream()
                        .map(
                                dimension -> {
                                    if (DimensionHelper.isFunctionDimension(dimension)) {
                                        return ((FunctionFieldDimension) dimension).getDimension();
                                    }
                                    return dimension;
                                }
                        ).collect(Collectors.toList());
                // Fixed groups already present among the unwrapped parent groups are skipped.
                // Adding each accepted group to tmp stops duplicate fixed groups from being added
                // twice: parent [A, YEAR(D)] with fixed [D, E, E] gives [A, YEAR(D), E].
                for (Dimension fixedGroup : fixedGroups) {
                    if (!DimensionUtils.containsWithoutAlias(tmp, fixedGroup)) {
                        groups.add(fixedGroup);
                        tmp.add(fixedGroup);
                    }
                }
                break;
            case DEF:
                // Plain DEF ignores the enclosing groups and uses only its own fixed groups.
                groups = fixedGroups;
                break;
            default:
                // Reached only if a new DefineType constant is added without a case here.
                throw new UnsupportedOperationException("Unsupported Fixed Function: " + defineType);
        }
        return groups;
    }

    /**
     * Picks the sub-query filters for a DEF-style dimension, keyed by the group list each
     * condition applies to. With the system option off, or on the Polars query dialect, the
     * dimension's own filters are returned unchanged.
     */
    public static Map<List<Dimension>, Condition> getDimensionFilterWithDefine(DefineDimension defineDimension, DetailFilterArchitecture filterArchitecture, Dialect dialect) {
        Map<List<Dimension>, Condition> dimensionsFilters = defineDimension.getSubQueryFilters();
        if (SystemConfigManager.getSystemConfig().isDimensionFilterEffectiveDEF() && !DirectDialectUtils.isPolarsQueryDialect(dialect)) {
            DefineType defineType = defineDimension.getDefineType();
            if (DefineType.DEF.equals(defineType)) {
                // Plain DEF keeps only its own filters even when the option is on.
                return dimensionsFilters;
            } else if (DefineType.DEF_SUB.equals(defineType) || DefineType.DEF_ADD.equals(defineType)) {
                // 将过滤器的context打开+过滤器+外层筛选
                Map<List<Dimension>, Condition> parentDimensionFilters = filterArchitecture.getSubQueryFilters();
                // Each side is returned as is when the other is empty, so no copy or context
                // change happens in those cases.
                if (CollectionUtils.isEmptyMap(parentDimensionFilters)) {
                    return dimensionsFilters;
                } else if (CollectionUtils.isEmptyMap(dimensionsFilters)) {
                    // 当前def维度没有筛选
                    return parentDimensionFilters;
                } else {
                    // Each outer condition is copied and given the context flag true, so the
                    // condition objects in the outer filter map are not passed on directly.
                    Map<List<Dimension>, Condition> contextFilters = parentDimensionFilters.entrySet().stream()
                            .collect(Collectors.toMap(Map.Entry::getKey, e -> ConditionHelper.setConditionContext(ConditionHelper.copyCondition(e.getValue()), true)));
                    // Both maps are merged by key; when the same group list has a filter on both
                    // sides, the two conditions are joined with AND, the define dimension's own
                    // condition first.
                    return Stream.concat(dimensionsFilters.entrySet().stream(), contextFilters.entrySet().stream())
                            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> BaseDimRestrictions.and(a, b)));
                }
            } else {
                // Reached only for a DefineType constant not handled above.
                throw new UnsupportedOperationException("Unsupported Fixed Function: " + defineType);
            }
        }
        return defineDimension.getSubQueryFilters();
    }

    public static boolean hasDefAddOrSub(Dimension dimension) {
        // An AtomicBoolean serves as a mutable flag the anonymous visitor can set, since captured
        // locals must be effectively final.
        AtomicBoolean flag = new AtomicBoolean(false);
        dimension.accept(new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(DefineDimension dimension) {
                // A DEF_SUB or DEF_ADD node is returned without calling super.visit, so its own
                // children are not searched; plain DEF nodes are still descended.
                if (DefineType.DEF_SUB.equals(dimension.getDefineType()) || DefineType.DEF_ADD.equals(dimension.getDefineType())) {
                    flag.set(true);
                    return dimension;
                }
                return super.visit(dimension);
            }

            @Override
            protected Dimension acceptThis(Dimension dimension) {
                // Once a match is found, acceptThis hands back each later node unvisited, which
                // cuts the remaining traversal short.
                if (flag.get()) {
                    return dimension;
                }
                return super.acceptThis(dimension);
            }
        });
        return flag.get();
    }

    /**
     * 目前只物化一层DEF_SUB/DEF_ADD当FORMULA整体
     * todo DEF_SUB/DEF_ADD DEF 嵌套时，或DEF_SUB/DEF_ADD 嵌套其他时，此方法可能出错，无法直接以当个MEAS返回
     */
    public static boolean isAllDefineFormula(FormulaDimension formula) {
        // True when the formula is either an aggregate whose every parameter wraps DEF results, or
        // a non-aggregate formula built only from DEF measures and constants.
        return isAggDefineFormula(formula) || isDisAggDefineFormula(formula);
    }

    public static boolean isAggDefineFormula(FormulaDimension formula) {
        // Empty parameters or a non-aggregate formula give false. Every parameter must be an
        // AggDimension over either a DEF-only formula or a measure DEF dimension, e.g. SUM(DEF(x))
        // qualifies while SUM(field) or a bare field does not.
        if (CollectionUtils.isNotEmptyMap(formula.getParas()) && formula.isAggregate()) {
            return formula.getParas().values().stream().allMatch(para -> {
                if (DimensionHelper.isAggDimension(para)) {
                    Dimension inner = ((AggDimension) para).getDimension();
                    if (DimensionHelper.isFormulaDimension(inner)) {
                        return isDisAggDefineFormula((FormulaDimension) inner);
                    }
                    return DimensionHelper.isMeasureDefineDimension(inner);
                } else if (DimensionHelper.isFormulaDimension(para)) {
                    // A formula parameter of an aggregate formula that is not wrapped in an
                    // AggDimension is rejected with an exception instead of returning false.
                    throw new UnsupportedOperationException("AggFormula para is not AggDimension");
                }
                return false;
            });
        }
        return false;
    }

    public static boolean hasAggDefineFormula(FormulaDimension formula) {
        // Same rules as isAggDefineFormula, but a single qualifying parameter is enough, and
        // parameters are selected with isAggFormula instead of isAggDimension.
        if (CollectionUtils.isNotEmptyMap(formula.getParas()) && formula.isAggregate()) {
            return formula.getParas().values().stream()
                    .anyMatch(para -> {
                        if (DimensionHelper.isAggFormula(para)) {
                            Dimension inner = ((AggDimension) para).getDimension();
                            if (DimensionHelper.isFormulaDimension(inner)) {
                                return isDisAggDefineFormula((FormulaDimension) inner);
                            }
                            return DimensionHelper.isMeasureDefineDimension(((AggDimension) para).getDimension());
                        } else if (DimensionHelper.isFormulaDimension(para)) {
                            throw new UnsupportedOperationException("AggFormula para is not AggDimension");
                        }
                        return false;
                    });
        }
        return false;
    }

    public static boolean isDisAggDefineFormula(FormulaDimension formula) {
        // Recursive: nested formulas must also be DEF-only, and leaves must be measure DEF
        // dimensions or constants. A formula with no parameters gives true, because allMatch on an
        // empty stream is true.
        return formula.getParas().values().stream().allMatch(para -> {
            if (DimensionHelper.isFormulaDimension(para)) {
                return isDisAggDefineFormula((FormulaDimension) para);
            }
            return DimensionHelper.isMeasureDefineDimension(para) || DimensionHelper.isConstantDimension(para);
        });
    }

    /**
     * 检查是否聚合函数是COUNT或DISTINCT COUNT
     */
    public static boolean isCountFixed(AggDimension aggDimension) {
        // APPROXIMATE_DISTINCT_COUNT is treated the same as COUNT and DISTINCT_COUNT.
        return aggDimension.getFunction() == FixedAggregateFunction.COUNT ||
                aggDimension.getFunction() == FixedAggregateFunction.DISTINCT_COUNT ||
                aggDimension.getFunction() == FixedAggregateFunction.APPROXIMATE_DISTINCT_COUNT;
    }

    /**
     * 对于COUNT或DISTINCT COUNT的函数，其参数为null时，应该替换为0，转化为aggregateFixedAggregateFormula
     * 在进行公式解析时会进行展开
     */
    public static AggDimension createAggFormula(AggDimension aggDimension, Dialect dialect) {
        // Wraps the null-indicator formula from createFormula as a formula aggregation, so it can
        // take the place of a counting aggregation.
        return BaseDimensions.formulaAgg(createFormula(aggDimension, dialect, true));
    }

    public static Dimension createFormula(Dimension dimension, Dialect dialect, boolean isAgg) {
        // Turns the dimension into an Int formula that gives 0 for null and 1 otherwise, e.g. row
        // values [5, null, 7] become [1, 0, 1]; $0$ is the placeholder bound to the given
        // dimension.
        FormulaDimension formulaDimension = BaseDimensions.formula("IF(ISNULL($0$),0,1)",
                new MapBuilder<String, Dimension>().add("$0$", dimension).build(), isAgg, Type.Int);
        // The formula is expanded with the roll-out parser using the dialect's expression set, so
        // the result is already in parsed form rather than a raw formula dimension.
        return FormulaParserFactory.getRollOutFormulaDimensionParser(formulaDimension, ExpressionsHelper.getExpression(dialect)).parse();
    }

    public static DefineType getDefineType(String functionName) {
        // A null or empty name is an error, while a non-empty unknown name returns null, so
        // callers must handle both outcomes.
        if (StringUtils.isEmpty(functionName)) {
            throw new IllegalArgumentException();
        }
        // Upper-casing before comparing with each constant's name makes the match
        // case-insensitive.
        String upperCase = functionName.toUpperCase();
        if (CompareUtils.isEqual(DefineType.DEF.getName(), upperCase)) {
            return DefineType.DEF;
        }

        if (CompareUtils.isEqual(DefineType.DEF_SUB.getName(), upperCase)) {
            return DefineType.DEF_SUB;
        }

        if (CompareUtils.isEqual(DefineType.DEF_ADD.getName(), upperCase)) {
            return DefineType.DEF_ADD;
        }
        return null;
    }

    /**
     * Walks the whole dimension tree and returns every distinct DefineDimension in the order first
     * met; two nodes equal apart from their alias count once.
     */
    public static List<DefineDimension> getDefine(Dimension summary) {
        List<DefineDimension> result = new ArrayList<>();
        summary.accept(new NullExtandDimensionVisitor<Void>() {

            private boolean contains(DefineDimension dimension) {
                return result.stream().anyMatch(value -> DimensionUtils.equalsWithoutAlias(value, dimension));
            }

            @Override
            public Void visit(DefineDimension dimension) {
                if (!contains(dimension)) {
                    result.add(dimension);
                }
                // After recording the node, control goes to the base visitor's DefineDimension
                // handling.
                return super.visit(dimension);
            }

            @Override
            public Void visit(FormulaDimension dimension) {
                Map<String, Dimension> paras = dimension.getParas();
                // Each formula parameter is visited with this same visitor, so DEF nodes nested
                // inside formulas are collected too.
                for (Map.Entry<String, Dimension> entry : paras.entrySet()) {
                    Dimension value = entry.getValue();
                    value.accept(this);
                }
                return super.visit(dimension);
            }

            @Override
            public Void visit(CaseWhenDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Void visit(ConditionDimension dimension) {
                dimension.getOptions().forEach(option -> {
                    // Both the dimensions named in each option's condition and the option's result
                    // dimension are searched.
                    ConditionHelper.getDimensionFromCondition(option.getFirst()).forEach(d -> d.accept(this));
                    option.getSecond().accept(this);
                });
                return super.visit(dimension);
            }

            @Override
            public Void visit(FunctionFieldDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Void visit(AggDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Void visit(TabCalDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Void visit(WindowDimension dimension) {
                // Window function arguments, partition dimensions and order dimensions are all
                // searched; a null partition or order list is treated as empty.
                Consumer<Dimension> consumer = d -> d.accept(this);
                WindowFunctionHelper.windowFunctionConsumer(dimension.getFunction(), consumer);
                Optional.ofNullable(dimension.getPartitionBy()).orElse(new ArrayList<>())
                        .forEach(consumer);
                Optional.ofNullable(dimension.getOrderBy()).orElse(new ArrayList<>())
                        .stream().map(Order::getDimension).forEach(consumer);
                return null;
            }

            @Override
            public Void visit(AllValueDimension dimension) {
                // The wrapped value dimension is searched as well as its partition and order
                // lists.
                dimension.getDimension().accept(this);
                Optional.ofNullable(dimension.getPartitionBy()).orElse(new ArrayList<>()).forEach(d -> d.accept(this));
                Optional.ofNullable(dimension.getOrderBy()).orElse(new ArrayList<>())
                        .stream().map(Order::getDimension).forEach(d -> d.accept(this));
                return null;
            }

            @Override
            public Void visit(TotalDimension dimension) {
                dimension.getDimension().accept(this);
                Optional.ofNullable(dimension.getPartitionBy()).orElse(new ArrayList<>()).forEach(d -> d.accept(this));
                Optional.ofNullable(dimension.getOrderBy()).orElse(new ArrayList<>())
                        .stream().map(Order::getDimension).forEach(d -> d.accept(this));
                return null;
            }

            @Override
            public Void visit(RankDimension dimension) {
                // Only the partition and order lists of a rank are searched.
                Optional.ofNullable(dimension.getPartitionBy()).orElse(new ArrayList<>()).forEach(d -> d.accept(this));
                Optional.ofNullable(dimension.getOrderBy()).orElse(new ArrayList<>())
                        .stream().map(Order::getDimension).forEach(d -> d.accept(this));
                return null;
            }

            @Override
            public Void visit(DefineSourceDimension dimension) {
                // The search stops at a DefineSourceDimension and does not look inside it.
                return null;
            }

        });
        return result;
    }

    public static boolean allFix(Dimension dimension) {
        // True when the dimension's value comes only from DEF results: DEF nodes are true, and
        // wrappers pass through the answer for their inner dimension. Fields, constants,
        // conditions, all-value, total and rank dimensions are false, and types not overridden get
        // the base visitor's answer.
        return dimension.accept(new ExtendDimensionVisitor<Boolean>() {
            @Override
            public Boolean visit(AllValueDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(TotalDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(RankDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(FieldDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConstantDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(DefineDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(FormulaDimension dimension) {
                // A formula qualifies only under the isAllDefineFormula rules, e.g. SUM(DEF(x)) +
                // 1 built from DEF measures and constants.
                return isAllDefineFormula(dimension);
            }

            @Override
            public Boolean visit(CaseWhenDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(ConditionDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(AggDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(TabCalDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(WindowDimension dimension) {
                // A window qualifies only if its function arguments, partition dimensions and
                // order dimensions all qualify; null partition or order lists count as empty and
                // so pass.
                boolean windowFunction = WindowFunctionHelper.windowFunctionToBoolean(dimension.getFunction(), d -> d.accept(this), true);
                boolean partitionBy = Optional.ofNullable(dimension.getPartitionBy()).orElse(new ArrayList<>()).stream().allMatch(d -> d.accept(this));
                boolean orderBy = Optional.ofNullable(dimension.getOrderBy()).orElse(new ArrayList<>()).stream().map(Order::getDimension).allMatch(d -> d.accept(this));
                return windowFunction && partitionBy && orderBy;
            }
        });
    }
}
