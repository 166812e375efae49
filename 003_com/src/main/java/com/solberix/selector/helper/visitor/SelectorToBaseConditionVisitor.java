/*
 * Translates a selector-level condition tree into the base criterion API's Condition objects
 * through double dispatch. Combined conditions recurse through this visitor, and single and field
 * conditions are re-dispatched to the narrower visitor interfaces. Each leaf maps its dimension to
 * a filter projection through DimensionHelper, using the shared selectorNode and findAlias.
 * Top/Bottom-N conditions take one of two paths: an EXISTS subquery over a grouped window table,
 * or, on the Polars engine dialect, a dense-rank window projection appended to topProjections plus
 * a filter on that rank column. Visiting can therefore add entries to topProjections, which the
 * caller reads afterwards.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseExtendProjections;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.BaseWindows;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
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
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.condition.ConditionOptimizeManager;
import com.solberix.selector.translator.condition.ConditionOptimizeProcessor;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.window.WindowAliasGenerator;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * All fields are fixed at construction. The only mutation during visiting is appending to
 * topProjections, which happens on the Polars Top/Bottom-N path alone.
 */
public class SelectorToBaseConditionVisitor implements ConditionVisitor<Condition>, SingleConditionVisitor<Condition>, FieldConditionVisitor<Condition> {
    private final SelectorNode selectorNode;
    /**
     * Receives the rank window projections created for Top/Bottom-N on the Polars dialect, so it
     * must be a mutable list. The returned filter names the rank column only by alias and type, so
     * that column exists only if these projections are emitted.
     */
    private final List<Projection> topProjections;
    /**
     * Resolves a Dimension to its column alias and is passed through unchanged to every
     * DimensionHelper.toDimensionFilterProjection call.
     */
    private final Function<Dimension, String> findAlias;
    /**
     * Grouping dimensions of the query. Top/Bottom-N uses them as the grouping of the window
     * subquery or, on Polars, as the partitions plus the ordering column, which is the last
     * element.
     */
    private final List<Dimension> groups;
    /**
     * Source table. Its dialect selects the Top/Bottom-N strategy, and the window subquery is
     * built on it.
     */
    private final Table baseTable;

    public SelectorToBaseConditionVisitor(SelectorNode selectorNode, List<Projection> topProjections, Function<Dimension, String> findAlias, List<Dimension> groups, Table baseTable) {
        this.selectorNode = selectorNode;
        this.topProjections = topProjections;
        this.findAlias = findAlias;
        this.groups = groups;
        this.baseTable = baseTable;
    }

    @Override
    public Condition visit(CombinedCondition combinedCondition) {
        Set<com.solberix.selector.api.condition.Condition> conditions = combinedCondition.getConditions();
        List<Condition> conditionList = new ArrayList<>();
        // Children that translate to null, such as a CompareEarlierCondition, are dropped rather
        // than kept. For example, AND(in(a), compareEarlier(b)) becomes AND(in(a)).
        if (CollectionUtils.isNotEmpty(conditions)) {
            conditionList = conditions.stream()
                    .map(condition -> condition.accept(this))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }
        // If no child survives, or the set is empty, null is returned instead of an empty and/or;
        // an enclosing combined condition drops it the same way, and a direct caller must handle
        // null. A single surviving child is still wrapped in and/or.
        if (CollectionUtils.isEmpty(conditionList)) {
            return null;
        }
        return combinedCondition.isAnd() ? BaseRestrictions.and(conditionList) : BaseRestrictions.or(conditionList);
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // The cast selects which visitor interface the condition's accept receives, so dispatch
        // lands on the concrete leaf visit method in this class.
        return condition.accept((SingleConditionVisitor<Condition>) this);
    }

    @Override
    public Condition visit(FieldCondition condition) {
        // Same re-dispatch as above, through the FieldConditionVisitor interface.
        return condition.accept((FieldConditionVisitor<Condition>) this);
    }

    /**
     * Each leaf from here on follows one pattern: resolve its dimension to a filter projection via
     * selectorNode and findAlias, then wrap it in the matching BaseRestrictions factory.
     */
    @Override
    public Condition visit(NullCondition condition) {
        return BaseRestrictions.isNull(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias));
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        return BaseRestrictions.isNotNull(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias));
    }

    @Override
    public Condition visit(StringNullCondition condition) {
        return BaseRestrictions.isStringNull(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias));
    }

    @Override
    public Condition visit(StringNotNullCondition condition) {
        return BaseRestrictions.isStringNotNull(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias));
    }

    @Override
    public Condition visit(InCondition condition) {
        return BaseRestrictions.in(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias), condition.getValues());
    }

    @Override
    public Condition visit(NotInCondition condition) {
        return BaseRestrictions.notIn(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias), condition.getValues());
    }

    @Override
    public Condition visit(CompareCondition condition) {
        // The selector comparator is converted by ConditionHelper.toBaseComparator before the
        // comparison against the single value is built.
        return BaseRestrictions.compare(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias), ConditionHelper.toBaseComparator(condition.getComparator()), condition.getValue());
    }

    /**
     * Returns null because this condition has no base translation here; visit(CombinedCondition)
     * filters the null out.
     */
    @Override
    public Condition visit(CompareEarlierCondition condition) {
        return null;
    }


    @Override
    public Condition visit(CompareAvgCondition condition) {
        // Only the dimension projection and the converted comparator are passed, because
        // compareAvg takes no value argument.
        return BaseRestrictions.compareAvg(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias), ConditionHelper.toBaseComparator(condition.getComparator()));
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        // The min and max values are passed in that order.
        return BaseRestrictions.between(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias), condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        return BaseRestrictions.notBetween(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias), condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(TrueCondition condition) {
        return BaseRestrictions.isTrue(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias));
    }

    @Override
    public Condition visit(FalseCondition condition) {
        return BaseRestrictions.isFalse(DimensionHelper.toDimensionFilterProjection(condition.getDimension(),
                selectorNode, findAlias));
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        // The Polars engine dialect takes the window-rank path; every other dialect uses an EXISTS
        // subquery.
        if (DirectDialectUtils.isPolarsEngineDialect(TableHelper.getDialect(baseTable))) {
            return translateConditionByPolars(condition);
        }
        // Group dimensions become projections on the outer query and form the left-hand side of
        // the correlation.
        List<Projection> projections = groups.stream()
                .map(dimension -> DimensionHelper.toDimensionFilterProjection(dimension, this.selectorNode, this.findAlias))
                .collect(Collectors.toList());
        Table table = createWindowTableByTopNCondition(condition);
        // Correlates the outer row with the window table by pairing the group projections with the
        // table's output fields, compared with EQUALS_WITH_NULL and combined with AND. The outer
        // row passes when a matching row exists in the subquery.
        JoinOnCondition joinOnCondition = RelationConditionHelper.and(
                RelationConditionHelper.subQueryRelationConditions(projections,
                        table.getFields().stream()
                                .map(f -> BaseProjections.field(f.getName(), f.getType()))
                                .collect(Collectors.toList()),
                        JoinRelationComparator.EQUALS_WITH_NULL));
        return BaseRestrictions.existsSubQuery(joinOnCondition, table);
    }

    /**
     * Builds the subquery table. A DirectCriteria over baseTable grouped by groups is turned into
     * a BaseCriteria by the engine, and then the ConditionOptimizeProcessor chosen for this single
     * condition applies it to a builder over that criteria, with the flag set to true. The
     * projection function ignores its dimension argument and always resolves
     * condition.getDimension().
     */
    private Table createWindowTableByTopNCondition(TopBottomNCondition condition) {
        DirectCriteria directCriteria = new DirectCriteriaBuilder()
                .setTable(baseTable)
                .setDimensions(groups)
                .build();
        BaseCriteria baseCriteria = (BaseCriteria) DirectCoreServiceFactory.engine().toTable(directCriteria);
        ConditionOptimizeProcessor processor = ConditionOptimizeManager.getConditionStrategies(baseTable,
                CollectionUtils.list(new com.solberix.selector.api.condition.Condition[]{condition}), selectorNode.getContext());
        return processor.operator(CollectionUtils.list(new com.solberix.selector.api.condition.Condition[]{condition}),
                new BaseCriteriaBuilder(baseCriteria), selectorNode.getContext(), true,
                dimension -> DimensionHelper.toDimensionFilterProjection(condition.getDimension(), this.selectorNode, this.findAlias));
    }

    /**
     * Expresses Top/Bottom-N as a dense-rank window. For example, with groups [region, city,
     * product], N = 3, top and not global, the partitions are region and city, the ordering is
     * product DESC, and rows with rank at most 3 are kept. groups must be non-empty, because the
     * last element is read with get(size - 1).
     */
    private Condition translateConditionByPolars(TopBottomNCondition condition) {
        List<Projection> projections = groups.stream()
                .map(dim -> DimensionHelper.toDimensionFilterProjection(dim, this.selectorNode, this.findAlias))
                .collect(Collectors.toList());
        List<Projection> partitions = new ArrayList<>();
        // A global condition ranks across all rows, so its partitions stay empty. Otherwise every
        // group except the last becomes a partition, each cast to DisaggregateProjection, and that
        // cast throws ClassCastException for any other projection type.
        if (!condition.isGlobal()) {
            partitions = projections.stream().filter(group -> projections.indexOf(group) != (projections.size() - 1)).map(p -> (DisaggregateProjection) p).collect(Collectors.toList());
        }
        // An aggregated target dimension is rejected on this path with
        // UnsupportedOperationException.
        if (DimensionHelper.isAgg(condition.getDimension())) {
            throw new UnsupportedOperationException();
        } else {
            // The ordering comes from the last group projection, not from the condition's own
            // dimension.
            Projection orderByProjection = projections.get(projections.size() - 1);
            // Top ranks the largest values first (DESC), and bottom ranks the smallest first
            // (ASC).
            OrderType orderType = condition.isTop() ? OrderType.DESC : OrderType.ASC;

            Order order = BaseRestrictions.orderBy(orderByProjection, orderType);
            // The rank column is typed Int and gets a generated alias from WindowAliasGenerator;
            // the returned filter refers to that alias.
            Projection rankProjection = BaseExtendProjections.window(BaseWindows.topDenseRank(condition.getN()), partitions,
                    CollectionUtils.list(new Order[]{order}), null, Type.Int, WindowAliasGenerator.generateField());
            // The rank projection is published through the shared topProjections list, while the
            // returned condition only names its alias and type.
            topProjections.add(rankProjection);
            // rank列 <= N 同时过滤掉null
            return BaseRestrictions.and(
                    BaseRestrictions.compare(BaseProjections.field(rankProjection.getAlias(), rankProjection.getType()), Comparator.LESS_OR_EQUALS, Long.valueOf(condition.getN())),
                    BaseRestrictions.isNotNull(BaseProjections.field(rankProjection.getAlias(), rankProjection.getType())));
        }
    }
}
