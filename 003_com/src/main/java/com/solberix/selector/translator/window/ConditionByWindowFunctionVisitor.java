/*
 * Translates selector conditions into criterion conditions that refer to the inner query's columns
 * by alias, so they can filter rows in an outer query. Plain conditions resolve their dimension to
 * a field reference through getProjection. Average comparisons and top/bottom-N conditions append
 * avg, rank or topRank window projections to windowsProjections and compare against the window
 * column's alias. The visitor writes into its caller's lists: aggProjections receives aggregates
 * that the inner select must gain, and selectProjection can receive new aliased columns. Window
 * partitions are every group except the last.
 */
package com.solberix.selector.translator.window;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseExtendProjections;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.BaseWindows;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionAliasVisitor;
import com.solberix.api.criterion.projection.ProjectionDropAliasVisitor;
import com.solberix.api.criterion.projection.criteria.ProjectionUtils;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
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
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Each visit returns one criterion condition and may add projections to the shared lists as a side
 * effect.
 */
public class ConditionByWindowFunctionVisitor implements ConditionVisitor<Condition>, SingleConditionVisitor<Condition>, FieldConditionVisitor<Condition> {

    /**
     * Maps a dimension to its projection in the inner query; the visitor reads the alias and type
     * from the result.
     */
    private Function<Dimension, Projection> callback;

    /**
     * Receives each window projection; the caller must select these so that conditions can refer
     * to their aliases.
     */
    private List<Projection> windowsProjections;

    /**
     * 返回没有别名的投影对象或者Case When衍生子列
     */
    private List<Projection> aggProjections;

    /**
     * Holds the list that criteria.getProjections() returns; it is searched for existing columns,
     * and getProjectionFromInneSelect appends to it when none matches.
     */
    private List<Projection> selectProjection;

    /**
     * Chooses how a top/bottom-N condition on an aggregate finds its ordering column: true uses
     * the inner-select lookup, false uses aliasing plus an alias-blind match.
     */
    private boolean isTabCalDimension;

    /**
     * The grouping levels in order; partitions use all but the last, and non-aggregate
     * top/bottom-N ranks by the last.
     */
    private List<Group> groups;
    private Dialect dialect;
    IndexCounter counter;
    /**
     * 返回几个投影 ,分别是窗口函数的投影与返回衍生子列
     * @param callback 获得投影的回调
     * @param windowsProjections 返回支持window函数的函对象
     * @param aggProjections 返回没有别名的投影对象或者Case When衍生子列
     * @param criteria 父BaseCriteriaBuilder
     */
    public ConditionByWindowFunctionVisitor(Function<Dimension, Projection> callback, List<Projection> windowsProjections, List<Projection> aggProjections, BaseCriteriaBuilder criteria, boolean isTabCalDimension,IndexCounter counter) {
        this.callback = callback;
        this.windowsProjections = windowsProjections;
        this.aggProjections = aggProjections;
        this.selectProjection = criteria.getProjections();
        // The groups are resolved once here, so later changes to the builder's groups are not
        // seen.
        this.groups = initGroup(criteria);
        this.isTabCalDimension = isTabCalDimension;
        this.counter = counter;
        this.dialect = TableHelper.getDialect(criteria.getEntity());
    }

    /**
     * With no explicit groups, every projection becomes a group in select order. For example,
     * projections [region, city, sales] give groups region, city and sales, so sales is the last
     * level.
     */
    private List<Group> initGroup(BaseCriteriaBuilder builder) {
        if (builder.getGroups() == null) {
            return builder.getProjections().stream().map(BaseRestrictions::groupBy).collect(Collectors.toList());
        }
        return builder.getGroups();
    }

    @Override
    public Condition visit(CombinedCondition combinedCondition) {
        Set<com.solberix.selector.api.condition.Condition> conditions = combinedCondition.getConditions();

        List<Condition> conditionList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(conditions)) {
            // Each child is translated by this same visitor, so nested conditions also add to the
            // shared lists; a null or empty set gives and/or over an empty list.
            conditionList = conditions.stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
        }

        return combinedCondition.isAnd() ? BaseRestrictions.and(conditionList) : BaseRestrictions.or(conditionList);
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // The cast selects the SingleConditionVisitor overload of accept, so dispatch continues to
        // the concrete condition type instead of returning here.
        return condition.accept((SingleConditionVisitor<Condition>) this);
    }

    @Override
    public Condition visit(FieldCondition condition) {
        // The cast selects the FieldConditionVisitor overload for the same reason.
        return condition.accept((FieldConditionVisitor<Condition>) this);
    }

    @Override
    public Condition visit(NullCondition condition) {

        // Like the other simple conditions, this one only swaps the dimension for a field
        // reference to the inner column.
        return BaseRestrictions.isNull(getProjection(condition.getDimension()));
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        return BaseRestrictions.isNotNull(getProjection(condition.getDimension()));
    }

    @Override
    public Condition visit(StringNullCondition condition) {
        return BaseRestrictions.isStringNull(getProjection(condition.getDimension()));
    }

    @Override
    public Condition visit(StringNotNullCondition condition) {
        return BaseRestrictions.isStringNotNull(getProjection(condition.getDimension()));
    }

    @Override
    public Condition visit(InCondition condition) {
        return BaseRestrictions.in(getProjection(condition.getDimension()), condition.getValues());
    }

    @Override
    public Condition visit(NotInCondition condition) {
        return BaseRestrictions.notIn(getProjection(condition.getDimension()), condition.getValues());
    }

    @Override
    public Condition visit(CompareCondition condition) {
        // The selector comparator is mapped to the criterion comparator, and the value is passed
        // through unchanged.
        return BaseRestrictions.compare(getProjection(condition.getDimension()), ConditionHelper.toBaseComparator(condition.getComparator()), condition.getValue());
    }

    @Override
    public Condition visit(CompareEarlierCondition condition) {
        // Comparison against an earlier value has no window translation, so it always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        // Partitioning by every group but the last averages sibling rows at the lowest level
        // within each parent. For example, groups [region, city] partition by region, so each city
        // is compared to the average over the cities in its region.
        List<Projection> partitions = groups.stream().filter(group -> groups.indexOf(group) != groups.size() - 1).map(this::getPartitionBy).collect(Collectors.toList());
        // The aggregate gets a fresh __window__ alias and is queued in aggProjections so that the
        // inner query exposes it under that name.
        Projection aggProjection = setAliasProjection(callback.apply(condition.getDimension()));
        aggProjections.add(aggProjection);
        Projection fieldProjection = BaseProjections.field(aggProjection.getAlias(), aggProjection.getType());
        // The average window runs over the aggregate's alias, with no order and no frame, and is
        // typed like the aggregate.
        Projection windowProjection = BaseExtendProjections.window(BaseWindows.avg(fieldProjection), partitions, null
                , null, aggProjection.getType(), WindowAliasGenerator.generateField());
        windowsProjections.add(windowProjection);
        // Both sides are plain field references, so the outer query compares two columns of the
        // inner result.
        return BaseRestrictions.compare(BaseProjections.field(aggProjection.getAlias(), aggProjection.getType()),
                ConditionHelper.toBaseComparator(condition.getComparator()),
                BaseProjections.field(windowProjection.getAlias(), windowProjection.getType()));
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        return BaseRestrictions.between(getProjection(condition.getDimension()), condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        return BaseRestrictions.notBetween(getProjection(condition.getDimension()), condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(TrueCondition condition) {
        return BaseRestrictions.isTrue(getProjection(condition.getDimension()));
    }

    @Override
    public Condition visit(FalseCondition condition) {
        return BaseRestrictions.isFalse(getProjection(condition.getDimension()));
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        List<Projection> partitions = new ArrayList<>();
        // A global condition keeps the partitions empty, so ranking runs over the whole result
        // instead of within each parent group.
        if (!condition.isGlobal()) {
            partitions = groups.stream().filter(group -> groups.indexOf(group) != groups.size() - 1).map(this::getPartitionBy).collect(Collectors.toList());
        }
        Projection orderByProjection;
        if (DimensionHelper.isAgg(condition.getDimension())) {
            if (isTabCalDimension) {
                // For a table-calculation dimension, the aggregate is reused from the inner select
                // when it matches there ignoring aliases, and is added to that select otherwise.
                orderByProjection = getProjectionFromInneSelect(callback.apply(condition.getDimension()));
            } else {
                Projection aggProjection = setAliasProjection(callback.apply(condition.getDimension()));
                // Otherwise a fresh alias is set, and an existing select column equal to it apart
                // from alias is reused; if none matches, it is queued in aggProjections.
                orderByProjection = getProjectionWithoutAlias(selectProjection, aggProjection);
            }

        } else {
            // A non-aggregate dimension is ranked by the last grouping level's column.
            orderByProjection = groups.get(groups.size() - 1).getProjection();
        }

        // Only the alias and type are kept, so the ordering refers to the inner query's column
        // name.
        orderByProjection = BaseProjections.field(orderByProjection.getAlias(), orderByProjection.getType());
        // Top uses descending order so the largest values get the lowest ranks; bottom uses
        // ascending order.
        OrderType orderType = condition.isTop() ? OrderType.DESC : OrderType.ASC;
        Order order = BaseRestrictions.orderBy(orderByProjection, orderType);

        // For the Polars engine dialect, the topRank window receives N directly, and the filter
        // also rejects null ranks.
        if(DirectDialectUtils.isPolarsEngineDialect(dialect)){
            Projection rankProjection = BaseExtendProjections.window(BaseWindows.topRank(condition.getN()), partitions, CollectionUtils.list(order), null, Type.Int,
                    WindowAliasGenerator.generateField());
            windowsProjections.add(rankProjection);
            // Rows pass when their rank is at most N and not null; here N is boxed as a Long.
            return BaseRestrictions.and(
                    BaseRestrictions.compare(BaseProjections.field(rankProjection.getAlias(), rankProjection.getType()), Comparator.LESS_OR_EQUALS, Long.valueOf(condition.getN())),
                    BaseRestrictions.isNotNull(BaseProjections.field(rankProjection.getAlias(), rankProjection.getType()))
            );
        }

        // For other dialects, a plain rank window is ordered the same way, and the filter keeps
        // ranks up to N.
        Projection rankProjection = BaseExtendProjections.window(BaseWindows.rank(), partitions, Lists.newArrayList(order), null, Type.Int
                , WindowAliasGenerator.generateField());
        windowsProjections.add(rankProjection);
        return BaseRestrictions.compare(BaseProjections.field(rankProjection.getAlias(), rankProjection.getType()), Comparator.LESS_OR_EQUALS, condition.getN());
    }

    /**
     * Resolves a dimension to a reference to the inner query's column. Most kinds become a field
     * built from the callback projection's alias and type. A formula without an alias is rebuilt
     * from its resolved parameters, aggregates are matched or added in the inner select, and
     * condition dimensions throw.
     */
    private Projection getProjection(Dimension dimension) {
        return dimension.accept(new DimensionVisitor<Projection>() {
            @Override
            public Projection visit(FieldDimension dimension) {
                Projection projection = callback.apply(dimension);
                return BaseProjections.field(projection.getAlias(), projection.getType());
            }

            @Override
            public Projection visit(ConstantDimension dimension) {
                Projection projection = callback.apply(dimension);
                return BaseProjections.field(projection.getAlias(), projection.getType());
            }

            @Override
            public Projection visit(DefineDimension dimension) {
                Projection projection = callback.apply(dimension);
                return BaseProjections.field(projection.getAlias(), projection.getType());
            }

            @Override
            public Projection visit(FormulaDimension dimension) {
                Projection projection = callback.apply(dimension);
                // A formula with no alias is not a column of the inner query, so each parameter is
                // resolved recursively by this visitor and cast to DisaggregateProjection, and the
                // formula is recomputed over them.
                if (projection.getAlias() == null) {
                    Map<String, Dimension> dimensionMap = dimension.getParas();
                    Map<String, DisaggregateProjection> projectionMap = dimensionMap.entrySet()
                            .stream()
                            .collect(Collectors.toMap(Map.Entry::getKey, entry -> (DisaggregateProjection) entry.getValue().accept(this)));
                    return BaseProjections.calculate(dimension.getFormula(), projectionMap, dimension.getType());
                } else {
                    return BaseProjections.field(projection.getAlias(), projection.getType());
                }

            }

            @Override
            public Projection visit(CaseWhenDimension dimension) {
                Projection projection = callback.apply(dimension);
                return BaseProjections.field(projection.getAlias(), projection.getType());
            }

            @Override
            public Projection visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Projection visit(FunctionFieldDimension dimension) {
                Projection projection = callback.apply(dimension);
                return BaseProjections.field(projection.getAlias(), projection.getType());
            }

            @Override
            public Projection visit(AggDimension dimension) {
                // A formula aggregate is unwrapped and its inner dimension is resolved instead.
                if (dimension.getFunction() == FixedAggregateFunction.FORMULA_AGG) {
                    return dimension.getDimension().accept(this);
                }
                // Other aggregates are looked up in the inner select, or added there, so the
                // reference points at an existing column.
                Projection projection = getProjectionFromInneSelect(callback.apply(dimension));
                return BaseProjections.field(projection.getAlias(), projection.getType());
            }

            @Override
            public Projection visit(TabCalDimension dimension) {
                Projection projection = callback.apply(dimension);
                return BaseProjections.field(projection.getAlias(), projection.getType());
            }

            @Override
            public Projection visit(WindowDimension dimension) {
                Projection projection = callback.apply(dimension);
                return BaseProjections.field(projection.getAlias(), projection.getType());
            }

        });

    }

    /**
     * Compares projections with their aliases removed and returns the first select projection that
     * is structurally equal, along with its alias, so no duplicate column is added. When none
     * matches, a new alias is set and the projection is appended to selectProjection.
     */
    private Projection getProjectionFromInneSelect(Projection projection) {
        ProjectionDropAliasVisitor dropALiasVisit = new ProjectionDropAliasVisitor();
        Projection dropAliasProjection = projection.accept(dropALiasVisit);
        Optional<Projection> projectionOptional = selectProjection.stream().filter(value -> value.accept(dropALiasVisit).equals(dropAliasProjection)).findFirst();
        if (projectionOptional.isPresent()) {
            return projectionOptional.get();
        } else {
            Projection aliasAddNewProjection = setAliasProjection(projection);
            selectProjection.add(aliasAddNewProjection);
            return aliasAddNewProjection;
        }
    }

    private Projection setAliasProjection(Projection projection) {
        // WindowAliasGenerator.generateField is passed as the supplier of new aliases.
        ProjectionAliasVisitor aliasVisitor = new ProjectionAliasVisitor(WindowAliasGenerator::generateField);
        return projection.accept(aliasVisitor);
    }

    private DisaggregateProjection getPartitionBy(Group group) {
        Projection projection = group.getProjection();
        // The partition refers to the group's column by its alias and keeps that alias.
        return BaseProjections.field(projection.getAlias(), projection.getType(), projection.getAlias());
    }


    /**
     * Like getProjectionFromInneSelect, but it matches with equalsWithoutAlias, and it queues a
     * missing projection in aggProjections instead of adding it to the select list.
     */
    private Projection getProjectionWithoutAlias(Collection<Projection> projections, Projection projection) {
        Optional<Projection> opt = projections.stream().filter(value -> ProjectionUtils.equalsWithoutAlias(value, projection)).findFirst();
        if (opt.isPresent()) {
            return opt.get();
        } else {
            aggProjections.add(projection);
            return projection;
        }
    }
}
