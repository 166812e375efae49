/*
 * Turns selector Dimension trees into the criterion API's Projection objects by walking each tree
 * with an anonymous ExtendDimensionVisitor. parseDisProjection handles the non-summary view and
 * yields only disaggregate projections. parseSummary handles the summary view: it hands plain
 * kinds back to parseDisProjection and adds aggregates, aggregate formulas, table calculations and
 * windows over aggregated values. Both take a lookup function that maps a Dimension to a name
 * already assigned elsewhere; when that name is non-null, the dimension becomes a field reference
 * by that name instead of being rebuilt. The static helpers map enum values to factory calls and
 * are shared by both visitors.
 */
package com.solberix.selector.translator.utils;

import com.solberix.api.criterion.BaseExtendProjections;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.BaseWindows;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.impl.criterion.order.OrderImpl;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.frame.CurrentRowFrameSection;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.impl.criterion.projection.window.frame.FrameDirection;
import com.solberix.impl.criterion.projection.window.frame.FrameUnits;
import com.solberix.impl.criterion.projection.window.frame.UnboundedFrameSection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.period.ComputeMode;
import com.solberix.impl.criterion.projection.window.function.period.DimensionDateGroupInfo;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodTimeLevel;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.OrderHelper;
import com.solberix.selector.helper.visitor.BIConditionConvertVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.node.groupsets.TabCalDimensionTranslateUtils;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CollectionUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 将用户设置转换为Projection
 */
public class ProjectionConvertUtils {

    /**
     * 解析非汇总视图下的字段的Projection
     *
     * @param dimension  字段
     * @param findName   查询 field 被其他dimension 是否使用过
     * @param fieldAlias 别名
     * @return 解析完成后的projection
     */
    public static DisaggregateProjection parseDisProjection(Dimension dimension, Function<Dimension, String> findName, String fieldAlias) {
        // A fresh visitor is built per call, so the isTopLevel flag below is shared only by
        // recursion through accept(this) within this call. Helpers such as parsePartitionBy,
        // parseOrderBy and parseWindowInnerProjection start their own visitors with a null alias
        // and never touch this flag.
        return dimension.accept(new ExtendDimensionVisitor<DisaggregateProjection>() {
            //顶层使用fieldAlias， 其他调用getAlias直接返回null
            private boolean isTopLevel = true;

            // Hands out fieldAlias exactly once: the first call returns it and clears isTopLevel,
            // and every later call returns null. The visit methods that build a projection call
            // this before recursing into children, so the outer node keeps the alias. For example,
            // a FormulaDimension with two parameters gets fieldAlias and both parameter
            // projections get null. Moving the call after the recursion would give the alias to
            // the first child instead.
            private String getAlias() {
                String alias = null;
                if (isTopLevel) {
                    alias = fieldAlias;
                }
                isTopLevel = false;
                return alias;
            }

            // Applies a fixed aggregate over the partition with no order list and no frame. The
            // inner dimension may be an AggDimension because parseWindowInnerProjection unwraps
            // it. The function must be one that getWindowFunction maps, or
            // UnsupportedOperationException is thrown.
            @Override
            public DisaggregateProjection visit(AllValueDimension dimension) {
                String alias = getAlias();
                Projection projection = parseWindowInnerProjection(dimension.getDimension(), findName);
                FixedAggregateFunction function = dimension.getFunction();
                List<Projection> partitionBy = parsePartitionBy(dimension.getPartitionBy(), findName);
                return BaseExtendProjections.window(
                        getWindowFunction(function, projection),
                        partitionBy,
                        null,
                        null,
                        dimension.getType(),
                        alias);
            }

            // Always builds a sum. Unlike the all-value case, it passes the dimension's own order
            // list and frame through to the window, so the frame decides which rows of the ordered
            // partition are added up.
            @Override
            public DisaggregateProjection visit(TotalDimension dimension) {
                String alias = getAlias();
                Projection projection = parseWindowInnerProjection(dimension.getDimension(), findName);
                List<Projection> partitionBy = parsePartitionBy(dimension.getPartitionBy(), findName);
                List<Order> orderBy = parseOrderBy(dimension.getOrderBy(), findName);
                return BaseExtendProjections.window(
                        BaseWindows.sum(projection), partitionBy, orderBy, dimension.getFrame(), dimension.getType(), alias);
            }

            // Rank takes no argument and no frame. The ordering it depends on comes only from the
            // dimension's order list; an empty order list becomes an empty list, not null.
            @Override
            public DisaggregateProjection visit(RankDimension dimension) {
                String alias = getAlias();
                List<Projection> partitionBy = parsePartitionBy(dimension.getPartitionBy(), findName);
                List<Order> orderBy = parseOrderBy(dimension.getOrderBy(), findName);
                return BaseExtendProjections.window(BaseWindows.rank(), partitionBy, orderBy, null, dimension.getType(), alias);
            }

            // Leaf case: references the column by the dimension's own name and consumes the alias,
            // so a field nested under another node is emitted without one.
            @Override
            public DisaggregateProjection visit(FieldDimension dimension) {
                String alias = getAlias();
                return BaseProjections.field(dimension.getName(), dimension.getType(), alias);
            }

            @Override
            public DisaggregateProjection visit(ConstantDimension dimension) {
                String alias = getAlias();
                return BaseProjections.constant(dimension.getValue(), dimension.getType(), alias);
            }

            // A defined dimension has no expression of its own in this view. It can only appear as
            // a reference to a name that findName already knows, and an unresolved one throws
            // UnsupportedOperationException with no message.
            @Override
            public DisaggregateProjection visit(DefineDimension dimension) {
                String alias = getAlias();
                String apply = findName.apply(dimension);
                if (apply != null) {
                    return BaseProjections.field(apply, dimension.getType(), alias);
                } else {
                    throw new UnsupportedOperationException();
                }
            }

            @Override
            public DisaggregateProjection visit(FormulaDimension dimension) {
                String alias = getAlias();
                // The assertion only runs when assertions are enabled with -ea. Without it, an
                // aggregate formula falls through, and any AggDimension parameter then throws at
                // its visit below.
                assert !dimension.isAggregate();
                Map<String, DisaggregateProjection> projectionPara = new HashMap<>();
                Map<String, Dimension> paras = dimension.getParas();
                for (Map.Entry<String, Dimension> entry : paras.entrySet()) {
                    String key = entry.getKey();
                    Dimension value = entry.getValue();
                    // Parameters are visited with this same visitor, so they get a null alias
                    // because getAlias was already consumed above. The map keys are the
                    // placeholders that the formula text refers to, in the $n$ form that
                    // getTargetPercent also uses.
                    DisaggregateProjection projection = value.accept(this);
                    projectionPara.put(key, projection);
                }
                return BaseProjections.calculate(
                        dimension.getFormula(), projectionPara, alias, dimension.getType());
            }

            @Override
            public DisaggregateProjection visit(CaseWhenDimension dimension) {
                // findName is consulted before getAlias. A case-when already computed under
                // another name becomes a plain field reference carrying fieldAlias, and the alias
                // flag is not touched on that path.
                String alias = findName.apply(dimension);
                //被其他字段使用后，当前字段为field类型.
                if (alias != null) {
                    return BaseProjections.field(alias, dimension.getType(), fieldAlias);
                }
                // 没有的话，当前字段为caseWhen表达式
                alias = getAlias();
                // Otherwise the inner dimension is translated first, with a null alias since
                // getAlias ran just above. It is then passed to the caseWhen factory together with
                // the dimension's custom group column, which is handed over unchanged.
                return BaseProjections.caseWhen(
                        dimension.getDimension().accept(this), dimension.getCustomGroupColumn(), alias);
            }

            @Override
            public DisaggregateProjection visit(ConditionDimension dimension) {
                String alias = findName.apply(dimension);
                //被其他字段使用后，当前字段为field类型.
                if (alias != null) {
                    return BaseProjections.field(alias, dimension.getType(), fieldAlias);
                }
                alias = getAlias();
                // Each option is a (condition, value) pair. The condition is converted by a
                // BIConditionConvertVisitor that shares the same findName lookup, and a null
                // condition stays null in the new pair. The value is visited with this visitor, so
                // it gets a null alias. The stream keeps the options in their original order.
                List<Pair<Condition, DisaggregateProjection>> options = dimension.getOptions().stream()
                        .map(option -> new Pair<>(
                                option.getFirst() == null ? null : option.getFirst().accept(new BIConditionConvertVisitor(findName)),
                                option.getSecond().accept(this)
                        ))
                        .collect(Collectors.toList());
                return BaseProjections.caseWhen(options, dimension.getType(), alias);
            }

            @Override
            public DisaggregateProjection visit(FunctionFieldDimension dimension) {
                // A named result is reused when one exists. Otherwise the inner dimension is
                // translated and wrapped in the date/time extraction chosen by
                // createFunctionField, which throws UnsupportedEngineException for any function it
                // does not list.
                String alias = findName.apply(dimension);
                //被其他字段使用后，当前字段为field类型.
                if (alias != null) {
                    return BaseProjections.field(alias, dimension.getType(), fieldAlias);
                }
                alias = getAlias();
                DisaggregateProjection innerDim = dimension.getDimension().accept(this);
                return createFunctionField(alias, dimension.getFunction(), innerDim, dimension.getType());
            }

            // Aggregates are rejected in the non-summary visitor. Window arguments and order keys
            // that need one go through parseWindowInnerProjection, which unwraps the AggDimension
            // before calling back into parseDisProjection.
            @Override
            public DisaggregateProjection visit(AggDimension dimension) {
                throw new UnsupportedOperationException();
            }

            // Table calculations are only translated in the summary view, by parseSummary through
            // tabCalDimensionTranslateProjection.
            @Override
            public DisaggregateProjection visit(TabCalDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public DisaggregateProjection visit(WindowDimension dimension) {
                String alias = getAlias();
                // Function arguments go through parseWindowInnerProjection, so they may be
                // aggregates. Each argument gets its own visitor and a null alias.
                WindowFunction windowFunction = WindowFunctionHelper.windowFunctionToProjection(
                        dimension.getFunction(),
                        d -> parseWindowInnerProjection(d, findName)
                );
                // Partition members, by contrast, are visited with this visitor directly, so an
                // AggDimension here throws. They receive null aliases because getAlias has already
                // run for this node.
                List<Projection> partitionBy = dimension.getPartitionBy().stream()
                        .map(p -> p.accept(this))
                        .collect(Collectors.toList());
                List<Order> orderBy = parseOrderBy(dimension.getOrderBy(), findName);
                return new WindowProjection(windowFunction, partitionBy, orderBy,
                        dimension.getFrame(),
                        dimension.getType(), alias);
            }
        });
    }

    /**
     * 解析汇总视图下聚合维度的投影
     */
    public static Projection parseSummary(Dimension aggDim, String fieldAlias, Function<Dimension, String> findAlias) {
        // This visitor keeps no top-level flag: fieldAlias is passed to every projection it
        // builds, including ones reached through accept(this). Helper calls such as
        // parseSummary(d, null, ...) for window arguments pass null explicitly. Cases that
        // delegate to parseDisProjection fall under that method's single-use alias rule.
        return aggDim.accept(new ExtendDimensionVisitor<Projection>() {
            @Override
            public Projection visit(AllValueDimension dimension) {
                // The all-value, total, rank, field and constant kinds are handed to the
                // non-summary visitor unchanged. findAlias is not consulted first for these, so
                // they are always rebuilt rather than referenced by name.
                return parseDisProjection(dimension, findAlias, fieldAlias);
            }

            @Override
            public Projection visit(TotalDimension dimension) {
                return parseDisProjection(dimension, findAlias, fieldAlias);
            }

            @Override
            public Projection visit(RankDimension dimension) {
                return parseDisProjection(dimension, findAlias, fieldAlias);
            }

            @Override
            public Projection visit(FieldDimension dimension) {
                return parseDisProjection(dimension, findAlias, fieldAlias);
            }

            @Override
            public Projection visit(ConstantDimension dimension) {
                return parseDisProjection(dimension, findAlias, fieldAlias);
            }

            @Override
            public Projection visit(DefineDimension dimension) {
                // Checks the lookup itself; if it finds nothing, it delegates to
                // parseDisProjection, which repeats the same lookup and then throws
                // UnsupportedOperationException. An unnamed defined dimension therefore cannot be
                // translated in either view.
                String alias = findAlias.apply(dimension);
                if (alias != null) {
                    return BaseProjections.field(alias, dimension.getType(), fieldAlias);
                }
                return parseDisProjection(dimension, findAlias, fieldAlias);
            }

            @Override
            public Projection visit(FormulaDimension dimension) {
                String alias = findAlias.apply(dimension);
                if (alias != null) {
                    // A named formula is referenced by name with its type taken from aggDim, the
                    // root of this call. The define and aggregate cases use the visited
                    // dimension's type instead. The case-when, function-field, table-calculation
                    // and window cases below also use aggDim's type.
                    return BaseProjections.field(alias, aggDim.getType(), fieldAlias);
                }
                // An aggregate formula picks its factory from its parameters. If every parameter
                // projection is an AggregateProjection, aggFormula is used; otherwise calculate is
                // used. For example, if $0$ yields an AggregateProjection and $1$ yields anything
                // else, the flag turns false and the whole formula goes to calculate. An empty
                // parameter map leaves the flag true and yields aggFormula.
                if (dimension.isAggregate()) {
                    Map<String, Dimension> paras = dimension.getParas();
                    // Declared as a raw Map so that one map can hold whatever projection types the
                    // parameters produce and be passed to either aggFormula or calculate.
                    Map projectionPara = new HashMap();
                    boolean isAllAggProjection = true;
                    for (Map.Entry<String, Dimension> entry : paras.entrySet()) {
                        String key = entry.getKey();
                        Dimension value = entry.getValue();
                        Projection accept = value.accept(this);
                        if (!(accept instanceof AggregateProjection)) {
                            isAllAggProjection = false;
                        }
                        projectionPara.put(key, accept);
                    }
                    if (isAllAggProjection) {
                        return BaseProjections.aggFormula(dimension.getFormula(), projectionPara, fieldAlias, dimension.getType());
                    } else {
                        return BaseProjections.calculate(dimension.getFormula(), projectionPara, fieldAlias, dimension.getType());
                    }
                }
                // For a non-aggregate formula, each parameter must come back as a
                // DisaggregateProjection, otherwise the cast throws ClassCastException. Parameters
                // that delegate to parseDisProjection always satisfy this, since that method's
                // return type is DisaggregateProjection.
                Map<String, DisaggregateProjection> projectionPara = new HashMap<>();
                Map<String, Dimension> paras = dimension.getParas();
                for (Map.Entry<String, Dimension> entry : paras.entrySet()) {
                    String key = entry.getKey();
                    Dimension value = entry.getValue();
                    DisaggregateProjection projection = (DisaggregateProjection) value.accept(this);
                    projectionPara.put(key, projection);
                }
                return BaseProjections.calculate(
                        dimension.getFormula(), projectionPara, fieldAlias, dimension.getType());
            }

            @Override
            public Projection visit(CaseWhenDimension dimension) {
                String alias = findAlias.apply(dimension);
                //被其他字段使用后，当前字段为field类型.
                if (alias != null) {
                    return BaseProjections.field(alias, aggDim.getType(), fieldAlias);
                }
                // caseWhen方法不支持返回投影, 以后再改
                Projection innerDim = dimension.getDimension().accept(this);
                return BaseProjections.caseWhen(
                        (DisaggregateProjection) innerDim,
                        dimension.getCustomGroupColumn(), fieldAlias);
            }

            @Override
            public Projection visit(ConditionDimension dimension) {
                // Condition dimensions are only translated in the non-summary view; in the summary
                // view they always throw.
                throw new UnsupportedOperationException();
            }

            @Override
            public Projection visit(FunctionFieldDimension dimension) {
                String alias = findAlias.apply(dimension);
                //被其他字段使用后，当前字段为field类型.
                if (alias != null) {
                    return BaseProjections.field(alias, aggDim.getType(), fieldAlias);
                }
                // The inner dimension is translated with this summary visitor and may be any
                // Projection, since createFunctionField accepts a plain Projection as input.
                Projection innerDim = dimension.getDimension().accept(this);
                return createFunctionField(fieldAlias, dimension.getFunction(), innerDim, dimension.getType());
            }

            @Override
            public Projection visit(TabCalDimension dimension) {
                String alias = findAlias.apply(dimension);
                //被其他字段使用后，当前字段为field类型.
                if (alias != null) {
                    return BaseProjections.field(alias, aggDim.getType(), fieldAlias);
                }
                // An unnamed table calculation is built as a window over the aggregated inner
                // value; the full case split is in tabCalDimensionTranslateProjection.
                return tabCalDimensionTranslateProjection(dimension, fieldAlias, findAlias);
            }

            @Override
            public Projection visit(WindowDimension dimension) {
                String alias = findAlias.apply(dimension);
                //被其他字段使用后，当前字段为field类型.
                if (alias != null) {
                    return BaseProjections.field(alias, aggDim.getType(), fieldAlias);
                }
                // Window function arguments are translated as summary projections with no alias,
                // so aggregated values can be passed into the window.
                WindowFunction windowFunction = WindowFunctionHelper.windowFunctionToProjection(
                        dimension.getFunction(),
                        d -> parseSummary(d, null, findAlias)
                );
                // Each partition member is handled by kind. Aggregates go through parseSummary. A
                // non-aggregate with a known name becomes a field whose alias equals that name.
                // Any other member goes through parseDisProjection with no alias. The order list
                // below repeats the same three-way choice.
                List<Projection> partitionBy = dimension.getPartitionBy().stream().map(d -> {
                    if (DimensionHelper.isAgg(d)) {
                        return parseSummary(d, null, findAlias);
                    } else {
                        String temp = findAlias.apply(d);
                        if (temp == null) {
                            return parseDisProjection(d, findAlias, null);
                        } else {
                            return BaseProjections.field(temp, d.getType(), temp);
                        }
                    }
                }).collect(Collectors.toList());
                // An absent order list is passed on as null here, whereas parseOrderBy returns an
                // empty list. Each order keeps its direction through OrderHelper.toOrder.
                List<Order> orderBy = dimension.getOrderBy() == null ? null : dimension.getOrderBy().stream().map(orderValue -> {
                    Dimension d = orderValue.getDimension();
                    Projection projection;
                    if (DimensionHelper.isAgg(d)) {
                        projection = parseSummary(d, null, findAlias);
                    } else {
                        String temp = findAlias.apply(d);
                        if (temp == null) {
                            projection = parseDisProjection(d, findAlias, null);
                        } else {
                            projection = BaseProjections.field(temp, d.getType(), temp);
                        }
                    }
                    return new OrderImpl(projection,
                            OrderHelper.toOrder(orderValue));
                }).collect(Collectors.toList());
                return new WindowProjection(windowFunction, partitionBy, orderBy,
                        dimension.getFrame(),
                        dimension.getType(),
                        fieldAlias);
            }

            @Override
            public Projection visit(AggDimension dimension) {
                // An aggregate already computed elsewhere is referenced by name. Otherwise the
                // inner dimension is visited with this summary visitor, and the result must be a
                // DisaggregateProjection for the cast before createAgg, or ClassCastException is
                // thrown.
                String alias = findAlias.apply(dimension);
                //被其他字段使用后，当前字段为field类型.
                if (alias != null) {
                    return BaseProjections.field(alias, dimension.getType(), fieldAlias);
                }
                Dimension innerDim = dimension.getDimension();
                Projection innerProjection = innerDim.accept(this);
                // todo 对常量的处理. 之后新的常量需要这样
                if (innerProjection == null) {
                    throw new IllegalArgumentException();
                }
                // Functions that FixedAggregateFunction.isOperator reports as operators are not
                // wrapped. The inner projection is returned as is, and neither this dimension's
                // condition nor its alias is applied.
                if (FixedAggregateFunction.isOperator(dimension.getFunction().getName())) {
                    return innerProjection;
                }
                Condition projectionCondition = null;
                if (dimension.getCondition() != null) {
                    // The filter condition is converted with the same alias lookup as the rest of
                    // this summary translation.
                    projectionCondition = dimension.getCondition().accept(new BIConditionConvertVisitor(findAlias));
                }
                return createAgg((DisaggregateProjection) innerProjection, projectionCondition, dimension.getFunction(),
                        dimension.getType(), dimension.getParaMap(), fieldAlias);
            }
        });
    }

    /**
     * Maps an aggregate function to its BaseProjections factory and passes the optional filter
     * condition through unchanged. Argument order differs between factories: avg, count and
     * stringAppend take type before alias, while the others take alias before type. A null
     * function throws NullPointerException at the switch.
     */
    @NotNull
    public static Projection createAgg(DisaggregateProjection innerProjection, Condition projectionCondition,
                                       FixedAggregateFunction function, Type type,
                                       Map<String, Object> paraMap, String alias) {
        switch (function) {
            case SUM:
                return BaseProjections.sum(innerProjection, alias, type, projectionCondition);
            case MAX:
                return BaseProjections.max(innerProjection, alias, type,
                        projectionCondition);
            case MIN:
                return BaseProjections.min(innerProjection, alias, type, projectionCondition);
            case AVG:
                return BaseProjections.avg(innerProjection, type, alias, projectionCondition);
            case COUNT:
                return BaseProjections.count(innerProjection, type, alias, projectionCondition);
            case APPEND:
                return BaseProjections.stringAppend(innerProjection, type, alias, projectionCondition);
            case MEDIAN:
                return BaseProjections.median(innerProjection, alias, type, projectionCondition);
            case VARIANCE:
                return BaseProjections.variance(innerProjection, alias, type, projectionCondition);
            case SUM_SQUARE:
                return BaseProjections.sumSquare(innerProjection, alias, type, projectionCondition);
            case DISTINCT_COUNT:
                return BaseProjections.distinctCount(innerProjection, alias, type, projectionCondition);
            case STANDARD_DEVIATION:
                return BaseProjections.standardDeviation(innerProjection, alias, type, projectionCondition);
            case PERCENTILE:
                return BaseProjections.percentile(innerProjection, alias,
                        type, CastUtils.toDouble(paraMap.get("percentile")), projectionCondition);
            case APPROXIMATE_DISTINCT_COUNT:
                return BaseProjections.approximateDistinctCount(innerProjection, alias, type, projectionCondition);
            case FIRST:
                return BaseProjections.first(innerProjection, alias, type, CastUtils.toBoolean(paraMap.get("ignore_nulls")), projectionCondition);
            case LAST:
                return BaseProjections.last(innerProjection, alias, type, CastUtils.toBoolean(paraMap.get("ignore_nulls")),
                        projectionCondition);
            case GROUPING:
                return BaseProjections.grouping(innerProjection, alias, type, projectionCondition);
            case DISTINCT_VALUES:
                return BaseProjections.distinctValues(innerProjection, alias, type, projectionCondition);
            // These three return the inner projection unwrapped, ignoring condition, type and
            // alias.
            case FORMULA_AGG:
            case TABCAL_AGG:
            case WINDOW_AGG:
                return innerProjection;
            default:
                throw new UnsupportedEngineException("unsupported aggregate function found:" + function.getName());
        }
    }

    /**
     * Maps a date/time extraction function to its factory. Only YEAR_WEEKCOUNT uses the type
     * argument, building a DateFunctionProjection directly; the other cases pass just the input
     * and the alias. Any unlisted function throws UnsupportedEngineException naming the function.
     */
    @NotNull
    public static DisaggregateProjection createFunctionField(String fieldAlias, BasicDisaggregateFunction function,
                                                             Projection disaggregateProjection, Type type) {
        switch (function) {
            case YEAR:
                return BaseExtendProjections.year(disaggregateProjection, fieldAlias);
            case YEAR_OF_DATE:
                return BaseExtendProjections.yearOfDate(disaggregateProjection, fieldAlias);
            case YEAR_MONTH:
                return BaseExtendProjections.yearMonth(disaggregateProjection, fieldAlias);
            case DATE_HOUR:
                return BaseExtendProjections.dateHour(disaggregateProjection, fieldAlias);
            case DATE_HOUR_MINUTE:
                return BaseExtendProjections.dateHourMinute(disaggregateProjection, fieldAlias);
            case DATE_HOUR_MINUTE_SECOND:
                return BaseExtendProjections.dateHourMinuteSecond(disaggregateProjection, fieldAlias);
            case TIMESTAMP:
                return BaseExtendProjections.timestamp(disaggregateProjection, fieldAlias);
            case YEAR_SEASON:
                return BaseExtendProjections.yearSeason(disaggregateProjection, fieldAlias);
            case YEAR_WEEKCOUNT:
                return new DateFunctionProjection(function, disaggregateProjection, type, fieldAlias);
            case MONTH:
                return BaseExtendProjections.month(disaggregateProjection, fieldAlias);
            case DAY:
                return BaseExtendProjections.day(disaggregateProjection, fieldAlias);
            case HOUR:
                return BaseExtendProjections.hour(disaggregateProjection, fieldAlias);
            case MINUTE:
                return BaseExtendProjections.minute(disaggregateProjection, fieldAlias);
            case SECOND:
                return BaseExtendProjections.second(disaggregateProjection, fieldAlias);
            case DATE:
                return BaseExtendProjections.date(disaggregateProjection, fieldAlias);
            case SEASON:
                return BaseExtendProjections.season(disaggregateProjection, fieldAlias);
            case WEEK:
                return BaseExtendProjections.week(disaggregateProjection, fieldAlias);
            case WEEK_COUNT:
                return BaseExtendProjections.weekCount(disaggregateProjection, fieldAlias);
            case DAY_IN_YEAR:
                return BaseExtendProjections.yearDay(disaggregateProjection, fieldAlias);
            case MONTH_DAY:
                return BaseExtendProjections.monthDay(disaggregateProjection, fieldAlias);
            default:
                throw new UnsupportedEngineException("unsupported function: " + function.getName());
        }
    }

    /**
     * Each partition dimension gets its own non-summary visitor with a null alias, so partition
     * entries are never labelled, and an AggDimension entry throws. Empty input yields the
     * immutable Collections.emptyList(), which callers must not add to.
     */
    public static List<Projection> parsePartitionBy(List<Dimension> partitionBy, Function<Dimension, String> findName) {
        if (CollectionUtils.isNotEmpty(partitionBy)) {
            return partitionBy.stream().map(dim -> parseDisProjection(dim, findName, null)).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Keeps the input order and translates each entry through parseOrder, so order keys may be
     * aggregates. Empty input gives the immutable empty list.
     */
    public static List<Order> parseOrderBy(List<com.solberix.selector.api.order.Order> orderBy, Function<Dimension, String> findName) {
        if (CollectionUtils.isNotEmpty(orderBy)) {
            return orderBy.stream().map(order -> parseOrder(order, findName)).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Lets window arguments and order keys be aggregates, which parseDisProjection alone rejects.
     * An AggDimension is unwrapped, its inner dimension is translated in the non-summary view, and
     * the result is re-wrapped by createAgg with no alias and the outer dimension's type. Any
     * other dimension is translated directly with a null alias.
     */
    public static Projection parseWindowInnerProjection(Dimension dimension, Function<Dimension, String> findName) {
        if (dimension instanceof AggDimension) {
            AggDimension aggDimension = (AggDimension) dimension;
            Dimension innerDim = aggDimension.getDimension();
            DisaggregateProjection innerProjection = parseDisProjection(innerDim, findName, null);
            // todo 对常量的处理. 之后新的常量需要这样
            if (innerProjection == null) {
                throw new IllegalArgumentException();
            }
            // As in the summary visitor, operator functions return the inner projection without
            // wrapping, and the condition is then not converted.
            if (FixedAggregateFunction.isOperator(aggDimension.getFunction().getName())) {
                return innerProjection;
            }
            Condition projectionCondition = null;
            if (aggDimension.getCondition() != null) {
                //aggdimension的condition不使用findName，这里直接传null
                projectionCondition = aggDimension.getCondition().accept(new BIConditionConvertVisitor(null));
            }
            return createAgg(
                    innerProjection, projectionCondition, aggDimension.getFunction(), dimension.getType(), aggDimension.getParaMap(), null);
        } else {
            return parseDisProjection(dimension, findName, null);
        }
    }

    /**
     * The key goes through parseWindowInnerProjection, so it may itself be an aggregate; the sort
     * direction comes from OrderHelper.toOrder.
     */
    public static Order parseOrder(com.solberix.selector.api.order.Order order, Function<Dimension, String> findName) {
        return BaseRestrictions.orderBy(
                parseWindowInnerProjection(order.getDimension(), findName),
                OrderHelper.toOrder(order));
    }

    /**
     * Supports ten aggregate functions as window functions. Any other, such as PERCENTILE, FIRST
     * or SUM_SQUARE, throws UnsupportedOperationException with no message. This limits the
     * all-value case and every table-calculation sum, max, min or avg to this set.
     */
    public static WindowFunction getWindowFunction(FixedAggregateFunction function, Projection projection) {
        switch (function) {
            case SUM:
                return BaseWindows.sum(projection);
            case MAX:
                return BaseWindows.max(projection);
            case MIN:
                return BaseWindows.min(projection);
            case AVG:
                return BaseWindows.avg(projection);
            case COUNT:
                return BaseWindows.count(projection);
            case APPEND:
                return BaseWindows.append(projection);
            case MEDIAN:
                return BaseWindows.median(projection);
            case VARIANCE:
                return BaseWindows.variance(projection);
            case DISTINCT_COUNT:
                return BaseWindows.distinctCount(projection);
            case STANDARD_DEVIATION:
                return BaseWindows.standardDeviation(projection);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Translates a table calculation into a window over the aggregated inner value, which
     * parseSummary builds once with no alias. Groups whose name findAlias knows become fields
     * whose alias equals that name; any other group is parsed with no alias. GROUP_ cases
     * partition by the group list minus its last entry, while the other non-period cases use the
     * empty global partition.
     */
    public static Projection tabCalDimensionTranslateProjection(TabCalDimension tabCalDimension, String fieldAlias, Function<Dimension, String> findAlias) {
        BITableCalFunction function = tabCalDimension.getTableCalFunction();
        Projection innerProjection = parseSummary(tabCalDimension.getDimension(), null, findAlias);
        List<Projection> groups = tabCalDimension.getGroups().stream().map(dimension -> {
            String alias = findAlias.apply(dimension);
            if (alias == null) {
                return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, null);
            } else {
                return BaseProjections.field(alias, dimension.getType(), alias);
            }
        }).collect(Collectors.toList());
        // The date group info is derived from the same groups and is read only by the
        // PeriodComputeFunction cases below.
        DimensionDateGroupInfo dateGroupInfo = new DimensionDateGroupInfo(TabCalDimensionTranslateUtils.parseDateGroupInfo(tabCalDimension.getGroups()));
        List<Projection> globalPartition = Collections.EMPTY_LIST;
        // The group partition drops the last group. The sublist is taken from index 0 to
        // groups.size() - 1, so with groups [region, city, month] the bounds are 0 and 2. The
        // emptiness check comes first because an empty list would make that bound -1.
        List<Projection> groupPartition = CollectionUtils.isEmpty(groups) ? Collections.EMPTY_LIST : CollectionUtils.subList(groups, 0, groups.size() - 1);
        // Row-based frame from unbounded preceding to the current row, giving a running sum. Only
        // TOTAL and GROUP_TOTAL pass it, and both pass a null order list.
        Frame frame = new Frame(FrameUnits.ROW, new UnboundedFrameSection(FrameDirection.PRECEDING), new CurrentRowFrameSection());
        switch (function) {
            case ALL_SUM:
                return BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.SUM, innerProjection), globalPartition, null, null, tabCalDimension.getType(), fieldAlias);
            case ALL_MAX:
                return BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.MAX, innerProjection), globalPartition, null, null, tabCalDimension.getType(), fieldAlias);
            case ALL_MIN:
                return BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.MIN, innerProjection), globalPartition, null, null, tabCalDimension.getType(), fieldAlias);
            case ALL_AVG:
                return BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.AVG, innerProjection), globalPartition, null, null, tabCalDimension.getType(), fieldAlias);
            case GROUP_SUM:
                return BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.SUM, innerProjection), groupPartition, null, null, tabCalDimension.getType(), fieldAlias);
            case GROUP_MAX:
                return BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.MAX, innerProjection), groupPartition, null, null, tabCalDimension.getType(), fieldAlias);
            case GROUP_MIN:
                return BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.MIN, innerProjection), groupPartition, null, null, tabCalDimension.getType(), fieldAlias);
            case GROUP_AVG:
                return BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.AVG, innerProjection), groupPartition, null, null, tabCalDimension.getType(), fieldAlias);
            case RANK_ASC:
                return getRank(innerProjection, globalPartition, OrderType.ASC, tabCalDimension.getType(), fieldAlias);
            case RANK_DESC:
                return getRank(innerProjection, globalPartition, OrderType.DESC, tabCalDimension.getType(), fieldAlias);
            case GROUP_RANK_ASC:
                return getRank(innerProjection, groupPartition, OrderType.ASC, tabCalDimension.getType(), fieldAlias);
            case GROUP_RANK_DESC:
                return getRank(innerProjection, groupPartition, OrderType.DESC, tabCalDimension.getType(), fieldAlias);
            case CURRENT_TARGET_PERCENT:
                return getTargetPercent(innerProjection, globalPartition, tabCalDimension.getType(), fieldAlias);
            case GROUP_CURRENT_TARGET_PERCENT:
                return getTargetPercent(innerProjection, groupPartition, tabCalDimension.getType(), fieldAlias);
            case TOTAL:
                return BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.SUM, innerProjection), globalPartition, null, frame, tabCalDimension.getType(), fieldAlias);
            case GROUP_TOTAL:
                return BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.SUM, innerProjection), groupPartition, null, frame, tabCalDimension.getType(), fieldAlias);
            // 时间周期
            case YOY_YEAR_VALUE:
                // Each period case pairs a ComputeMode with a PeriodTimeLevel and uses the
                // three-argument window overload. The group and global partition lists and the
                // frame above are therefore not passed to these windows.
                PeriodComputeFunction yoyYearFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_VALUE, PeriodTimeLevel.YEAR, dateGroupInfo);
                return BaseExtendProjections.window(yoyYearFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_YEAR_RATE:
                PeriodComputeFunction yoyYearRateFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_RATE, PeriodTimeLevel.YEAR, dateGroupInfo);
                return BaseExtendProjections.window(yoyYearRateFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_YEAR_D_VALUE:
                PeriodComputeFunction yoyYearDFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_INCREMENT, PeriodTimeLevel.YEAR, dateGroupInfo);
                return BaseExtendProjections.window(yoyYearDFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_MONTH_VALUE:
                PeriodComputeFunction yoyMonthFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_VALUE, PeriodTimeLevel.MONTH, dateGroupInfo);
                return BaseExtendProjections.window(yoyMonthFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_MONTH_RATE:
                PeriodComputeFunction yoyMonthRateFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_RATE, PeriodTimeLevel.MONTH, dateGroupInfo);
                return BaseExtendProjections.window(yoyMonthRateFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_MONTH_D_VALUE:
                PeriodComputeFunction yoyMonthDFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_INCREMENT, PeriodTimeLevel.MONTH, dateGroupInfo);
                return BaseExtendProjections.window(yoyMonthDFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_QUARTER_VALUE:
                PeriodComputeFunction yoyQuarterFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_VALUE, PeriodTimeLevel.SEASON, dateGroupInfo);
                return BaseExtendProjections.window(yoyQuarterFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_QUARTER_RATE:
                PeriodComputeFunction yoyQuarterRateFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_RATE, PeriodTimeLevel.SEASON, dateGroupInfo);
                return BaseExtendProjections.window(yoyQuarterRateFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_QUARTER_D_VALUE:
                PeriodComputeFunction yoyQuarterDFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_INCREMENT, PeriodTimeLevel.SEASON, dateGroupInfo);
                return BaseExtendProjections.window(yoyQuarterDFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_WEEK_VALUE:
                PeriodComputeFunction yoyWeekFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_VALUE, PeriodTimeLevel.WEEK, dateGroupInfo);
                return BaseExtendProjections.window(yoyWeekFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_WEEK_RATE:
                PeriodComputeFunction yoyWeekRateFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_RATE, PeriodTimeLevel.WEEK, dateGroupInfo);
                return BaseExtendProjections.window(yoyWeekRateFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_WEEK_D_VALUE:
                PeriodComputeFunction yoyWeekDFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_INCREMENT, PeriodTimeLevel.WEEK, dateGroupInfo);
                return BaseExtendProjections.window(yoyWeekDFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_VALUE:
                PeriodComputeFunction yoyDayFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_VALUE, PeriodTimeLevel.DAY, dateGroupInfo);
                return BaseExtendProjections.window(yoyDayFunc, tabCalDimension.getType(), fieldAlias);
            case YOY_RATE:
                PeriodComputeFunction yoyDayRateFunc = new PeriodComputeFunction(innerProjection, ComputeMode.YOY_RATE, PeriodTimeLevel.DAY, dateGroupInfo);
                return BaseExtendProjections.window(yoyDayRateFunc, tabCalDimension.getType(), fieldAlias);
            case MOM_VALUE:
                // The three MOM_ cases pass a null PeriodTimeLevel, unlike every other period
                // case.
                PeriodComputeFunction momValueFunc = new PeriodComputeFunction(innerProjection, ComputeMode.MOM_VALUE, null, dateGroupInfo);
                return BaseExtendProjections.window(momValueFunc, tabCalDimension.getType(), fieldAlias);
            case MOM_RATE:
                PeriodComputeFunction momRateFunc = new PeriodComputeFunction(innerProjection, ComputeMode.MOM_RATE, null, dateGroupInfo);
                return BaseExtendProjections.window(momRateFunc, tabCalDimension.getType(), fieldAlias);
            case MOM_D_VALUE:
                PeriodComputeFunction momDFunc = new PeriodComputeFunction(innerProjection, ComputeMode.MOM_INCREMENT, null, dateGroupInfo);
                return BaseExtendProjections.window(momDFunc, tabCalDimension.getType(), fieldAlias);
            // The three last-term cases label their result with tabCalDimension.getAlias(),
            // whereas every other case uses the fieldAlias parameter.
            case LAST_YEAR_END:
                PeriodComputeFunction yearEndFunc = new PeriodComputeFunction(innerProjection, ComputeMode.LAST_TERM_VALUE, PeriodTimeLevel.YEAR, dateGroupInfo);
                return BaseExtendProjections.window(yearEndFunc, tabCalDimension.getType(), tabCalDimension.getAlias());
            case LAST_MONTH_END:
                PeriodComputeFunction monthEndFunc = new PeriodComputeFunction(innerProjection, ComputeMode.LAST_TERM_VALUE, PeriodTimeLevel.MONTH, dateGroupInfo);
                return BaseExtendProjections.window(monthEndFunc, tabCalDimension.getType(), tabCalDimension.getAlias());
            case LAST_WEEK_END:
                PeriodComputeFunction weekEndFunc = new PeriodComputeFunction(innerProjection, ComputeMode.LAST_TERM_VALUE, PeriodTimeLevel.WEEK, dateGroupInfo);
                return BaseExtendProjections.window(weekEndFunc, tabCalDimension.getType(), tabCalDimension.getAlias());
            default:
                // Any function not listed above throws UnsupportedOperationException with the
                // function's name.
                throw new UnsupportedOperationException("not support the tabCal function:" + function.getFunctionName());
        }
    }

    /**
     * Ranks rows by the inner value itself, in the given direction, within the partition; no frame
     * is set.
     */
    private static Projection getRank(Projection innerProjection, List<Projection> partitionBy, OrderType orderType, Type type, String alias) {
        List<Order> orders = CollectionUtils.list(BaseRestrictions.orderBy(innerProjection, orderType));
        return BaseExtendProjections.window(BaseWindows.rank(), partitionBy, orders, null, type, alias);
    }

    /**
     * 当前指标占分组合计的比例
     */
    private static Projection getTargetPercent(Projection innerProjection, List<Projection> partitionBy, Type type, String alias) {
        // Divides the value by a SUM window of the same value over the partition, using the
        // formula $0$/$1$. For example, with values 20, 30 and 50 in one partition the window sum
        // is 100 and the results are 0.2, 0.3 and 0.5. The sum window has a null alias, so only
        // the outer formula is labelled.
        if (innerProjection instanceof DisaggregateProjection) {
            DisaggregateProjection currentTarget = (DisaggregateProjection) innerProjection;
            WindowProjection allValue = BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.SUM, innerProjection), partitionBy, null, null, type, null);
            Map<String, DisaggregateProjection> paras = new HashMap<>();
            paras.put("$0$", currentTarget);
            paras.put("$1$", allValue);
            String formula = "$0$/$1$";
            return BaseProjections.calculate(formula, paras, alias, type);
        } else {
            // Any projection that is not disaggregate is cast to AggregateProjection and combined
            // with aggFormula. WindowProjection fits both typed maps, so the same sum window
            // serves either branch.
            AggregateProjection currentTarget = (AggregateProjection) innerProjection;
            WindowProjection allValue = BaseExtendProjections.window(getWindowFunction(FixedAggregateFunction.SUM, innerProjection), partitionBy, null, null, type, null);
            Map<String, AggregateProjection> paras = new HashMap<>();
            paras.put("$0$", currentTarget);
            paras.put("$1$", allValue);
            String formula = "$0$/$1$";
            return BaseProjections.aggFormula(formula, paras, alias, type);
        }
    }
}
