/*
 * Turns one SelectorNode into a Table query. It builds a grouped "group table" and a set of
 * summary child tables, then left-joins them. create() runs the steps in a fixed order: it unwraps
 * the base table, finds dimensions that child nodes need but the node lacks, and builds or
 * optimises away the summary tables. It then builds the group table, merges everything, and lets a
 * ConditionOptimizeProcessor apply the header filters. getGroupTable extends the base table with
 * computed columns and joins define, fixed and filter tables, sometimes self-joining for
 * compare-earlier filters. Helpers share and mutate the caller's projection lists, alias map and
 * join lists, so call order decides which column each dimension maps to.
 */
package com.solberix.selector.translator.node;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionAliasVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;
import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionConditionMerger;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.SelectorToBaseConditionVisitor;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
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
import com.solberix.selector.impl.group.GroupSingle;
import com.solberix.selector.impl.group.GroupingSet;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.condition.ConditionOptimizeManager;
import com.solberix.selector.translator.condition.ConditionOptimizeProcessor;
import com.solberix.selector.translator.helper.CalculatorDispatcher;
import com.solberix.selector.translator.helper.CalculatorItem;
import com.solberix.selector.translator.helper.SelectNodeFixedBean;
import com.solberix.selector.translator.helper.SelectorNodeCreator;
import com.solberix.selector.translator.helper.SubQueryConditionHelper;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.OrderUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.general.ComparatorUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Nested nodes are built through create(SelectorNode), which reads the baseTable field set by the
 * outer create(node, baseTable) call, so that field is shared state for the whole translation.
 */
public class NodeTableCreator implements TableCreator {

    /**
     * Plain table that nested creates, filter conversion and dialect checks read; a ComplexEntity
     * is unwrapped before it is stored here.
     */
    protected Table baseTable;

    @Override
    public Table create(SelectorNode node, Table baseTable) {
        // Must run first, because getSummaryTable, getGroupTable and every recursive create(node)
        // read the field it sets.
        init(baseTable);
        List<Dimension> parentGroup = node.getDimensions();
        CalculatorDispatcher formulaToolBox = node.aggFormulaToolBox();
        // Dimensions that summary-grade child nodes group by but that the node itself does not,
        // ignoring aliases; the group table must also produce them so the child tables can be
        // joined on them.
        List<NodeWrapper> missGroup = findMissGroup(parentGroup, formulaToolBox.getSummaryGradeTable());

        List<TableMergeHelper.TableWrapper> summaryTableWrapper = new ArrayList<>();
        Map<Dimension, String> optimizeFixedDimension = new LinkedHashMap<>();
        // Fills the summary table list and optimizeFixedDimension; it must run before
        // getGroupTable, which adds the optimised aggregates to the group table's select list.
        getSummaryTable(node, missGroup, summaryTableWrapper, optimizeFixedDimension);
        TableMergeHelper.TableWrapper groupTable = getGroupTable(node, missGroup, optimizeFixedDimension);

        List<Group> groupBys = new ArrayList<>();
        List<TableMergeHelper.TableWrapper> joinTables = new ArrayList<>();
        // A group table with no entity is the constant one-row select from createBasicGroupTable;
        // it is left out so the summary tables alone form the FROM.
        if (!isSelectOne(groupTable)) {
            joinTables.add(groupTable);
        }
        // The group table goes first so the summary tables are left-joined onto it.
        joinTables.addAll(summaryTableWrapper);
        // Alias lookup over the final joined columns: the first join table whose own lookup
        // returns non-null wins, in list order. If none matches, a calculator item for the
        // dimension gives its alias; otherwise the result is null.
        Function<Dimension, String> findAlias = dimension -> {
            for (TableMergeHelper.TableWrapper joinTable : joinTables) {
                String alias = joinTable.getFindAlias().apply(dimension);
                if (alias != null) {
                    return alias;
                }
            }
            CalculatorItem any = node.aggFormulaToolBox().getAnyItem(dimension);
            if (any != null) {
                return any.getAlias();
            }
            return null;
        };
        // Orders and projections are resolved against the joined tables' columns through
        // findAlias, not against the base table.
        List<Order> orders = OrderUtils.toOrder(node.getOrderBy(), findAlias);
        // buildProjection also appends one GROUP BY per node dimension to groupBys, so groupBys is
        // complete only after this call.
        List<Projection> projections = buildProjection(node, groupBys, findAlias);
        Entity from = (Entity) new TableMergeHelper().mergeTablesFromBaseTable(joinTables, CombineType.LEFT_JOIN);

        Limit limit = node.getLimit();
        BaseCriteriaBuilder builder;
        // The two builders differ only in whether the group-bys are set.
        if (isNeedGroup(projections, groupBys)) {
            builder = new BaseCriteriaBuilder()
                    .setProjections(projections).setEntity(from).setGroups(groupBys).setTableName(AliasUtils.createTableName(node.getCounter().getTableNameCounter(), node.getNodeName()))
                    .setOrders(orders).setLimit(limit);
        } else {
            builder = new BaseCriteriaBuilder()
                    .setProjections(projections).setEntity(from).setTableName(AliasUtils.createTableName(node.getCounter().getTableNameCounter(), node.getNodeName()))
                    .setOrders(orders).setLimit(limit);
        }
        // The strategy is picked from the merged entity and the header filters. It applies those
        // filters to the builder and builds the final table, using the converter lambda when a
        // filter needs a projection of a dimension or aggregate.
        ConditionOptimizeProcessor processor = ConditionOptimizeManager.getConditionStrategies(from, node.getHeaderFilters(), node.getContext());
        return processor.operator(node.getHeaderFilters(), builder, node.getContext(), isNeedGroup(projections, groupBys), dimension -> DimensionHelper.toHavingProjection(dimension, node, findAlias));
    }

    /**
     * Decides whether a GROUP BY is needed. With no group-bys it is needed only when every
     * projection is an aggregate, which is also true for an empty list. If the projections are
     * exactly the group projections, it is not needed. Otherwise every projection outside the
     * group list must be an aggregate. Example: groups [a] with projections [a, sum(x)] gives
     * true; projections [a, b] gives false, since b is neither grouped nor aggregated.
     */
    private boolean isNeedGroup(List<Projection> projections, List<Group> groupBys) {
        if (CollectionUtils.isEmpty(groupBys)) {
            return projections.stream().allMatch(projection -> isAggProjection(projection, Collections.EMPTY_LIST));
        }
        List<Projection> group = groupBys.stream().map(Group::getProjection).collect(Collectors.toList());
        if (Objects.equals(group, projections)) {
            return false;
        }
        return projections.stream().filter(projection -> CollectionUtils.isNotContains(group, projection)).allMatch(projection -> isAggProjection(projection, group));
    }

    /**
     * A window projection counts as aggregate when its function's inner projection does, or when
     * any ORDER BY item is an aggregate or one of the group projections; a rank function alone
     * never counts. Any other projection counts only if it is an AggregateBasicFunctionProjection.
     */
    private boolean isAggProjection(Projection projection, List<Projection> group) {
        if (projection instanceof WindowProjection) {
            WindowProjection windowProjection = (WindowProjection) projection;
            boolean windowFunction = windowProjection.getFunction().accept(new WindowFunctionVisitor<Boolean>() {
                @Override
                public Boolean visit(AggregateBasicFunction function) {
                    return isAggProjection(function.getProjection(), group);
                }

                @Override
                public Boolean visit(RankFunction function) {
                    return false;
                }

                @Override
                public Boolean visit(FetchValueFunction function) {
                    return isAggProjection(function.getProjection(), group);
                }

                @Override
                public Boolean visit(PeriodComputeFunction function) {
                    return isAggProjection(function.getProjection(), group);
                }
            });
            // A null ORDER BY list is treated as empty, so it adds nothing to the result.
            boolean orderBy = Optional.ofNullable(windowProjection.getOrderBy()).orElse(new ArrayList<>()).stream().anyMatch(order -> {
                Projection inner = order.getProjection();
                if (inner instanceof AggregateProjection) {
                    return true;
                }
                return CollectionUtils.contains(group, inner);
            });
            return windowFunction || orderBy;
        } else {
            return (projection instanceof AggregateBasicFunctionProjection);
        }
    }

    /**
     * Entry point for nested nodes: asks TableCreatorFactory for a creator suited to the node and
     * hands it the current baseTable.
     */
    public Table create(SelectorNode node) {
        return TableCreatorFactory.create(node, baseTable).create(node, baseTable);
    }

    protected void init(Table baseTable) {
        if (baseTable instanceof ComplexEntity) {
            this.baseTable = ((ComplexEntity) baseTable).getTable();
        } else {
            this.baseTable = baseTable;
        }
    }

    @NotNull
    private List<NodeWrapper> findMissGroup(List<Dimension> parentGroup, List<SelectNodeFixedBean> selectNodeFixedBeans) {
        List<NodeWrapper> missGroup = new ArrayList<>();
        for (SelectNodeFixedBean item : selectNodeFixedBeans) {
            SelectorNode summaryChild = item.getSelectorNode();
            List<Dimension> childGroups = summaryChild.getDimensions();
            for (Dimension childGroup : childGroups) {
                if (!DimensionUtils.containsWithoutAlias(parentGroup, childGroup) && missGroup.stream().noneMatch(group -> ComparatorUtils.equals(group.getDimension(), childGroup))) {
                    missGroup.add(new NodeWrapper(childGroup, summaryChild));
                }
            }
        }
        return missGroup;
    }

    @NotNull
    protected List<Projection> buildProjection(SelectorNode selectorNode, List<Group> groupBys, Function<Dimension, String> findAlias) {
        List<Projection> projections = new ArrayList<>();
        for (Dimension groupDimension : selectorNode.getDimensions()) {
            String alias = selectorNode.getGroupColumnAlias(groupDimension);
            // The joined group table already exposes the dimension under the node's alias, so that
            // alias serves as both column name and output alias.
            DisaggregateProjection group = BaseProjections.field(alias, groupDimension.getType(), alias);
            projections.add(group);
            groupBys.add(BaseRestrictions.groupBy(group));
        }
        List<AggDimension> summaries = selectorNode.getSummaries();
        if (CollectionUtils.isNotEmpty(summaries)) {
            CalculatorDispatcher formulaToolBox = selectorNode.aggFormulaToolBox();
            for (AggDimension agg : summaries) {
                CalculatorItem any = formulaToolBox.getAnyItem(agg);
                if (any == null) {
                    projections.add(ProjectionConvertUtils.parseSummary(agg, selectorNode.getSummaryColumnAlias(agg), findAlias));
                } else {
                    projections.add(BaseProjections.field(any.getAlias(), any.getType(), selectorNode.getSummaryColumnAlias(agg)));
                }
            }
        }

        return projections;
    }

    /**
     * Builds the grouped table behind the node's dimensions. Base filters are applied first.
     * Computed columns for missing, define and filter dimensions are added on top of the base
     * fields, then fixed, define and filter tables are joined. Simple filters become WHERE
     * conditions, and compare-earlier filters may add a self-join. The returned wrapper exposes
     * every dimension in allGroup.
     */
    protected TableMergeHelper.TableWrapper getGroupTable(SelectorNode selectorNode, List<NodeWrapper> missGroupWrapper, Map<Dimension, String> optimizeFixedDimension) {
        // allGroup holds the node's dimensions plus the missing child dimensions;
        // filterGroupNodeWrapper holds dimensions that only filters refer to.
        List<NodeWrapper> allGroup = new ArrayList<>();
        List<NodeWrapper> filterGroupNodeWrapper = new ArrayList<>();
        List<Dimension> groups = selectorNode.getDimensions();
        groups.forEach(group -> {
            allGroup.add(new NodeWrapper(group, selectorNode));
        });
        // A simple group filter contributes the dimensions inside its condition; any other
        // sub-query filter contributes its grouping-key dimensions.
        Set<Dimension> filterDimensions = selectorNode.getSubQueryFilters().entrySet().stream().map(e -> {
            if (ConditionHelper.isSimpleGroupFilter(e.getValue(), e.getKey(), baseTable)) {
                return ConditionHelper.getDimensionFromCondition(e.getValue());
            }
            return e.getKey();
        }).flatMap(Collection::stream).collect(Collectors.toSet());

        CollectionUtils.putAllIfNotNull(filterDimensions, ConditionHelper.getEarlierConditionForwardDimension(selectorNode.getEarlierFilters()));
        // Only filter dimensions the node does not already group by (alias ignored) need extra
        // columns.
        filterDimensions.stream().filter(dim -> !DimensionUtils.containsWithoutAlias(groups, dim)).filter(Objects::nonNull).forEach(group -> {
            filterGroupNodeWrapper.add(new NodeWrapper(group, selectorNode));
        });
        allGroup.addAll(missGroupWrapper);
        List<Condition> conditionList = CollectionUtils.copy(selectorNode.getBaseFilters());
        // Base filters are pushed into an engine-built table here, so every later layer reads rows
        // that already pass them.
        Table filterBaseTable = getBaseTableWithFilter(baseTable, selectorNode.getContext(), conditionList);
        // baseFunctionProjections keeps only the plain base columns. functionProjections also gets
        // computed expressions from the handlers. topProjections is filled by
        // SelectorToBaseConditionVisitor and added later by buildTableForTop.
        List<Projection> baseFunctionProjections = new ArrayList<>();
        List<Projection> functionProjections = new ArrayList<>();
        List<Projection> topProjections = new ArrayList<>();

        // Columns of the first derived layer over the filtered base table; handlers append
        // computed expressions to it.
        List<Projection> extendJoinField = new ArrayList<>();

        // Maps each dimension to its column name in the extended base layer; insertion order is
        // kept so key lists stay stable.
        Map<Dimension, String> findAlias = new LinkedHashMap<>();

        List<TableMergeHelper.TableWrapper> innerJoinGroupTable = new ArrayList<>();
        List<TableMergeHelper.TableWrapper> leftJoinGroupTable = new ArrayList<>();
        List<TableMergeHelper.TableWrapper> joinBaseTable = new ArrayList<>();

        List<Field> fields = filterBaseTable.getFields();
        // Seeds one entry per base field, mapping it to its own name; for example a field "amount"
        // becomes a field dimension mapped to "amount".
        for (Field field : fields) {
            String name = field.getName();
            FieldDimension group = BaseDimensions.field(name, field.getType(), name);
            functionProjections.add(BaseProjections.field(name, field.getType(), name));
            baseFunctionProjections.add(BaseProjections.field(name, field.getType(), name));
            extendJoinField.add(BaseProjections.field(name, field.getType(), name));
            findAlias.put(group, name);
        }
        // The lookup is bound to a HashMap built at this point, so aliases added to findAlias
        // later are not visible through this first wrapper.
        joinBaseTable.add(new TableMergeHelper.TableWrapper(filterBaseTable, new ArrayList<>(findAlias.keySet()), new HashMap<>(findAlias)::get));
        CalculatorDispatcher formulaToolBox = selectorNode.aggFormulaToolBox();
        // For each group-grade fixed node, its grouping dimensions are first made available in the
        // base layer. Its table is then built recursively and left-joined, with define dimensions
        // answered by the fixed node's summary alias.
        for (SelectNodeFixedBean bean : formulaToolBox.getGroupGradeTable()) {
            SelectorNode fixedNode = bean.getSelectorNode();
            List<DefineDimension> defineDimensions = bean.getFixedDimensions();
            missGroupHandler(selectorNode, functionProjections, extendJoinField, findAlias, joinBaseTable, fixedNode.getDimensions());
            Table table = create(fixedNode);
            leftJoinGroupTable.add(new TableMergeHelper.TableWrapper(table, fixedNode.getDimensions(), dim -> getFixedAlias(defineDimensions, fixedNode, dim)));
        }

        // With isFilter false, only dimensions that have define parts add windows or joined
        // tables; plain missing dimensions are not added here.
        extendGroupTable(allGroup, false, leftJoinGroupTable, selectorNode, filterBaseTable, functionProjections, extendJoinField, findAlias, joinBaseTable);
        Map<List<Dimension>, Condition> dimensionFilters = selectorNode.getSubQueryFilters();
        List<com.solberix.api.criterion.condition.Condition> baseFilters = new ArrayList<>();
        // Filter conversion resolves a dimension first in the extended base layer (alias ignored),
        // then in the left-joined group tables.
        Function<Dimension, String> findFilterAlias = dimension -> {
            if (DimensionUtils.containsWithoutAlias(findAlias.keySet(), dimension)) {
                return findAlias.get(DimensionUtils.findDimensionWithoutAlias(findAlias.keySet(), dimension));
            } else {
                return getFindAlias(leftJoinGroupTable, dimension);
            }
        };
        if (CollectionUtils.isNotEmptyMap(dimensionFilters)) {
            // Filter-only dimensions get columns before any filter table is joined on them.
            extendGroupTable(filterGroupNodeWrapper, true, leftJoinGroupTable, selectorNode, filterBaseTable, functionProjections, extendJoinField, findAlias, joinBaseTable);
            // The first map is also used as context conditions for the second map's filter tables.
            // Non-simple filters become tables that are inner-joined on their group dimensions, so
            // rows failing them drop out.
            Pair<Map<List<Dimension>, Condition>, Map<List<Dimension>, Condition>> pair = SubQueryConditionHelper.splitDimensionContextFilter(dimensionFilters);
            final Map<List<Dimension>, Condition> contextCondition = pair.getFirst();
            for (Map.Entry<List<Dimension>, Condition> entry : pair.getFirst().entrySet()) {
                Condition condition = entry.getValue();
                List<Dimension> group = entry.getKey();
                if (!ConditionHelper.isSimpleGroupFilter(condition, selectorNode.getDimensions(), filterBaseTable)) {
                    missGroupHandler(selectorNode, functionProjections, extendJoinField, findAlias, joinBaseTable, group);
                    // First-map filter tables are built with an empty filter architecture.
                    handlerDimensionFilters(innerJoinGroupTable, condition, group, selectorNode, new DetailFilterArchitectureImpl(), filterBaseTable);
                }
            }

            // This architecture copies the node but clears base and earlier filters and uses only
            // the first map as sub-query filters, so second-map filter tables are evaluated inside
            // those contexts.
            DetailFilterArchitectureImpl filterArchitecture = new DetailFilterArchitectureImpl(selectorNode);
            filterArchitecture.setBaseFilters(new ArrayList<>());
            filterArchitecture.setEarlierFilters(new ArrayList<>());
            filterArchitecture.setSubQueryFilters(contextCondition);
            for (Map.Entry<List<Dimension>, Condition> entry : pair.getSecond().entrySet()) {
                Condition condition = entry.getValue();
                List<Dimension> group = entry.getKey();
                if (!ConditionHelper.isSimpleGroupFilter(condition, selectorNode.getDimensions(), filterBaseTable)) {
                    missGroupHandler(selectorNode, functionProjections, extendJoinField, findAlias, joinBaseTable, group);
                    handlerDimensionFilters(innerJoinGroupTable, condition, group, selectorNode, filterArchitecture, filterBaseTable);
                }
            }

            // Simple filters from both maps, second map first, become plain conditions of the
            // group table query instead of joins.
            for (Map.Entry<List<Dimension>, Condition> entry : CollectionUtils.merge(new ArrayList<>(pair.getSecond().entrySet()), new ArrayList<>(pair.getFirst().entrySet()))) {
                Condition condition = entry.getValue();
                List<Dimension> group = entry.getKey();
                if (ConditionHelper.isSimpleGroupFilter(condition, selectorNode.getDimensions(), filterBaseTable)) {
                    SelectorToBaseConditionVisitor visitor = new SelectorToBaseConditionVisitor(selectorNode, topProjections, findFilterAlias, group, filterBaseTable);
                    CollectionUtils.putIfNotNull(baseFilters, condition.accept(visitor));
                }
            }
        }
        if (CollectionUtils.isNotEmpty(selectorNode.getEarlierFilters())) {
            // Earlier filters that are simple and do not compare against an earlier value become
            // WHERE conditions. Compare-earlier filters are handled by the self-join further down.
            extendGroupTable(filterGroupNodeWrapper, true, leftJoinGroupTable, selectorNode, filterBaseTable, functionProjections, extendJoinField, findAlias, joinBaseTable);
            SelectorToBaseConditionVisitor visitor = new SelectorToBaseConditionVisitor(selectorNode, topProjections, findFilterAlias, new ArrayList<>(), filterBaseTable);
            CollectionUtils.ensureNotNull(selectorNode.getEarlierFilters()).stream()
                    .filter(c -> !ConditionHelper.hasCompareEarlierCondition(c) && ConditionHelper.isSimpleGroupFilter(c, selectorNode.getDimensions(), filterBaseTable))
                    .map(c -> c.accept(visitor))
                    .forEach(baseFilters::add);
        }
        // If any column was added beyond the base fields, the first join entry is replaced by a
        // select exposing extendJoinField. Its lookup is now the live findAlias map, so the define
        // tables can join on computed columns.
        if (extendJoinField.size() > filterBaseTable.getFields().size() || findAlias.size() > filterBaseTable.getFields().size()) {
            Table table = joinBaseTable.get(0).getTable();
            Table bt = new BaseCriteriaBuilder().setProjections(extendJoinField).setEntity((Entity) table).setTableName(AliasUtils.createTableName(selectorNode.getCounter().getTableNameCounter())).build();
            joinBaseTable.remove(0);
            joinBaseTable.add(0, new TableMergeHelper.TableWrapper(bt, new ArrayList<>(findAlias.keySet()), findAlias::get));
        }
        Table bt;
        // Only when computed expressions exist are the extended base and the tables from
        // putFixedFromDimension left-joined and projected. Otherwise the first entry is used
        // directly and only plain base columns remain for alias matching.
        if (functionProjections.size() > filterBaseTable.getFields().size()) {
            Table table = new TableMergeHelper().mergeTablesFromBaseTable(joinBaseTable, CombineType.LEFT_JOIN);
            bt = new BaseCriteriaBuilder().setProjections(functionProjections).setEntity((Entity) table).setTableName(AliasUtils.createTableName(selectorNode.getCounter().getTableNameCounter())).build();
        } else {
            functionProjections = baseFunctionProjections;
            bt = joinBaseTable.get(0).getTable();
        }
        // The base layer goes to the front so group-grade and define tables are left-joined onto
        // it.
        leftJoinGroupTable.add(0, new TableMergeHelper.TableWrapper(bt, new ArrayList<>(findAlias.keySet()), findAlias::get));
        // Collects every table's alias lookup before the merged left-join table is inserted into
        // innerJoinGroupTable.
        List<TableMergeHelper.TableWrapper> allJoinGroupTable = new ArrayList<>();
        allJoinGroupTable.addAll(leftJoinGroupTable);
        allJoinGroupTable.addAll(innerJoinGroupTable);
        // Left joins are merged first; the filter tables are then inner-joined onto that result,
        // so filters restrict rows without dropping columns.
        Table leftJoinTable = new TableMergeHelper().mergeTablesFromBaseTable(leftJoinGroupTable, CombineType.LEFT_JOIN);
        innerJoinGroupTable.add(0, new TableMergeHelper.TableWrapper(leftJoinTable, new ArrayList<>(findAlias.keySet()), dim -> getFindAlias(leftJoinGroupTable, dim)));
        Table from = new TableMergeHelper().mergeTablesFromBaseTable(innerJoinGroupTable, CombineType.INNER_JOIN);
        List<NodeWrapper> newGroup = new ArrayList<>();
        // For compare-earlier filters, every group and filter dimension is projected over the
        // current FROM, with the fields of the left-join tables re-exposed by name. That select is
        // then left-joined against a detail table by getEarlierConditionTable, which also fills
        // newGroup.
        if (ConditionHelper.hasCompareEarlierCondition(selectorNode.getEarlierFilters())) {
            List<Projection> projections = new ArrayList<>();
            List<NodeWrapper> nodeWrappers = new ArrayList<>();
            nodeWrappers.addAll(allGroup);
            nodeWrappers.addAll(filterGroupNodeWrapper);
            Map<Dimension, String> filterDimensionAliasMap = new HashMap<>();
            for (NodeWrapper otherGroup : nodeWrappers) {
                Dimension dimension = otherGroup.getDimension();
                SelectorNode node = otherGroup.getSelectorNode();
                String alias = node.getGroupColumnAlias(dimension);
                // A dimension without a group alias gets a random temporary alias, remembered so
                // the lookup below can resolve it.
                if (alias == null) {
                    alias = AliasUtils.randomTempAlias();
                    filterDimensionAliasMap.put(dimension, alias);
                }
                DisaggregateProjection disaggregateProjection = ProjectionConvertUtils.parseDisProjection(dimension, dim -> getFindAlias(leftJoinGroupTable, dim), alias);
                // If the same expression already exists among functionProjections, the select
                // reads that column by name instead of recomputing it.
                Projection functionProjection = getProjectionAliasFromSelect(functionProjections, disaggregateProjection);
                if (functionProjection != null) {
                    disaggregateProjection = BaseProjections.field(functionProjection.getName(), functionProjection.getType(), disaggregateProjection.getAlias());
                }
                projections.add(disaggregateProjection);
            }
            List<Projection> baseProjections = leftJoinGroupTable.stream().map(TableMergeHelper.TableWrapper::getTable)
                    .flatMap(table -> table.getFields().stream()).map(field -> BaseProjections.field(field.getName(), field.getType(), field.getName())).collect(Collectors.toList());
            projections.addAll(baseProjections);
            BaseCriteria baseCriteria = new BaseCriteriaBuilder().setProjections(projections).setEntity((Entity) from).setTableName(AliasUtils.createTableName(selectorNode.getCounter().getTableNameCounter())).build();
            Map<Dimension, String> groupTableAliasMap = new HashMap<>();
            nodeWrappers.forEach(nodeWrapper -> {
                Dimension dimension = nodeWrapper.getDimension();
                String alias = nodeWrapper.getSelectorNode().getGroupColumnAlias(dimension);
                if (alias == null) {
                    alias = filterDimensionAliasMap.get(dimension);
                }
                groupTableAliasMap.put(dimension, alias);
            });
            // The right side resolves a dimension through the join tables first, then by
            // alias-free match in the alias map built above.
            TableMergeHelper.TableWrapper rightTable = new TableMergeHelper.TableWrapper(baseCriteria, selectorNode.getDimensions(), dimension -> {
                String alias = getFindAlias(allJoinGroupTable, dimension);
                if (alias != null) {
                    return alias;
                }
                Optional<Dimension> opt = groupTableAliasMap.keySet().stream().filter(value -> DimensionUtils.equalsWithoutAlias(value, dimension)).findFirst();
                return opt.map(groupTableAliasMap::get).orElse(null);
            });
            from = getEarlierConditionTable(selectorNode, joinBaseTable, rightTable, newGroup);
        }

        // Any top projections produced by filter conversion are added as an extra layer before
        // grouping.
        from = buildTableForTop(selectorNode, topProjections, from);
        BaseCriteria groupTable = createBasicGroupTable(allGroup, newGroup, selectorNode, from, functionProjections, baseFilters, optimizeFixedDimension, dim -> {
            return getFindAlias(allJoinGroupTable, dim);
        });
        // The wrapper resolves allGroup dimensions through their earlier group aliases, the same
        // aliases createBasicGroupTable gave them. Group-grade calculator items take precedence.
        List<Dimension> groupTableGroup = new ArrayList<>();
        Map<Dimension, String> groupTableAliasMap = new HashMap<>();
        allGroup.forEach(nodeWrapper -> {
            Dimension dimension = nodeWrapper.getDimension();
            groupTableGroup.add(dimension);
            String alias = nodeWrapper.getSelectorNode().getEarlierGroupColumnAlias(dimension);
            groupTableAliasMap.put(dimension, alias);
        });
        return new TableMergeHelper.TableWrapper(groupTable, groupTableGroup, dimension -> {
            CalculatorItem item = formulaToolBox.getGroupItem(dimension);
            if (item != null) {
                return item.getAlias();
            } else {
                Optional<Dimension> opt = groupTableAliasMap.keySet().stream().filter(value -> DimensionUtils.equalsWithoutAlias(value, dimension)).findFirst();
                return opt.map(groupTableAliasMap::get).orElse(null);
            }
        });
    }

    /**
     * With no conditions the table is returned unchanged. Otherwise every base field is selected
     * as a dimension with the conditions as base filters, and the engine translates that criteria
     * into a table.
     */
    private Table getBaseTableWithFilter(Table baseTable, ToTableContext context, List<Condition> conditionList) {
        if (CollectionUtils.isEmpty(conditionList)) {
            return baseTable;
        }

        List<Dimension> dimensionList = baseTable.getFields().stream().map(f -> BaseDimensions.field(f.getName(), f.getType())).collect(Collectors.toList());

        AnalysisCriteria analysisCriteria = new AnalysisCriteriaBuilder().setTable(baseTable).setDimensions(dimensionList).setBaseFilters(conditionList).build();

        return DirectCoreServiceFactory.engine().toTable(analysisCriteria, context, null).getTable();
    }

    /**
     * Applies only when the node's groups include a GroupingSet; any GroupSingle among them, or a
     * group count different from the node's dimension count, is rejected. Each set's indices pick
     * group projections by position. Example: projections [pa, pb, pc] with sets [[0,1],[2]] gives
     * groupingSets([[pa,pb],[pc]]). Null or set-free groups return the list unchanged.
     */
    protected List<Group> parseGroupSets(List<Group> allGroup, SelectorNode selectorNode) {
        if (selectorNode.getGroups() != null && !selectorNode.getGroups().stream().noneMatch(g -> g instanceof GroupingSet)) {
            if (selectorNode.getGroups().stream().anyMatch(g -> g instanceof GroupSingle)) {
                throw new UnsupportedOperationException();
            }
            List<Projection> projectionList = allGroup.stream().map(Group::getProjection).collect(Collectors.toList());
            if (!CompareUtils.isEqual(projectionList.size(), selectorNode.getDimensions().size())) {
                throw new UnsupportedOperationException();
            }
            List<List<Projection>> list = selectorNode.getGroups().stream().map(g -> g.getGroups().stream().map(projectionList::get).collect(Collectors.toList())).collect(Collectors.toList());
            return CollectionUtils.list(BaseRestrictions.groupingSets(list));
        }
        return allGroup;
    }

    /**
     * With no top projections the FROM is returned as is; otherwise it is wrapped in a select of
     * all its fields plus the top projections.
     */
    private Table buildTableForTop(SelectorNode selectorNode, List<Projection> topProjections, Table from) {
        if (CollectionUtils.isEmpty(topProjections)) {
            return from;
        }
        List<Projection> newProjection = from.getFields().stream().map(field -> BaseProjections.field(field.getName(), field.getType(), field.getName())).collect(Collectors.toList());
        newProjection.addAll(topProjections);
        from = new BaseCriteriaBuilder().setProjections(newProjection).setEntity((Entity) from).setTableName(AliasUtils.createTableName(selectorNode.getCounter().getTableNameCounter())).build();
        return from;
    }

    /**
     * Returns the first non-null alias in list order, or null when no wrapper knows the dimension.
     */
    private String getFindAlias(List<TableMergeHelper.TableWrapper> joinGroupTable, Dimension dim) {
        for (TableMergeHelper.TableWrapper wrapper : joinGroupTable) {
            String alias = wrapper.getFindAlias().apply(dim);
            if (alias != null) {
                return alias;
            }
        }
        return null;
    }

    /**
     * Builds a detail table grouped by the node's dimensions and the earlier dimensions, and
     * left-joins it to rightTable. Each compare-earlier filter becomes a join relation. When no
     * relation results, rightTable's table is returned unchanged. Otherwise the node's group
     * aliases are re-registered against the left-side columns and those columns are appended to
     * newGroup.
     */
    private Table getEarlierConditionTable(SelectorNode node,
                                           List<TableMergeHelper.TableWrapper> joinBaseTable,
                                           TableMergeHelper.TableWrapper rightTable, List<NodeWrapper> newGroup) {
        Table table = joinBaseTable.get(0).getTable();
        // Earlier dimensions the node already groups by are skipped here, since the node's
        // dimensions are appended next.
        List<Dimension> earlierDimensions = node.getEarlierFilters().stream()
                .map(ConditionHelper::getEarlierDimension)
                .flatMap(Collection::stream)
                .filter(earlier -> !DimensionUtils.containsWithoutAlias(node.getDimensions(), earlier))
                .collect(Collectors.toList());
        earlierDimensions.addAll(node.getDimensions());
        // Aliases are stripped before deduplicating, so one dimension under two aliases yields a
        // single column; for example earlier [date] plus dimensions [date, region] gives [date,
        // region].
        earlierDimensions = earlierDimensions.stream().map(DimensionUtils::copyAndSetAliasNull).distinct().collect(Collectors.toList());
        DirectCriteriaBuilder earlierBuilder = new DirectCriteriaBuilder()
                .setTable(table)
                .setDimensions(earlierDimensions);

        DirectCriteria earlierBuilderCriteria = earlierBuilder.build();
        final TableMergeHelper.TableWrapper leftTable = DirectCoreServiceFactory.engine().toTable(earlierBuilderCriteria, node.getContext(), null);


        List<JoinOnCondition> joinOnConditions = new ArrayList<>();
        for (Condition condition : node.getEarlierFilters()) {
            CollectionUtils.putIfNotNull(joinOnConditions, condition.accept(new ConditionVisitor<JoinOnCondition>() {
                @Override
                public JoinOnCondition visit(CombinedCondition condition) {
                    List<JoinOnCondition> list = condition.getConditions().stream()
                            .map(value -> value.accept(this))
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList());
                    // A combined condition whose branches produce no relation yields null, and
                    // putIfNotNull then drops it; AND/OR is kept otherwise.
                    if (CollectionUtils.isEmpty(list)) {
                        return null;
                    }
                    return condition.isAnd() ? CombinedJoinOnCondition.and(list) : CombinedJoinOnCondition.or(list);
                }

                @Override
                public JoinOnCondition visit(SingleCondition singleCondition) {
                    return singleCondition.accept((SingleConditionVisitor<JoinOnCondition>) condition1 -> {
                        if (ConditionHelper.hasCompareEarlierCondition(condition1)) {
                            // The left side is looked up without an alias, matching the
                            // alias-stripped dimensions of the detail table. The right side keeps
                            // its alias for rightTable's lookup.
                            Dimension left = DimensionUtils.copyAndSetAliasNull(DimensionUtils.checkFormula(((CompareEarlierCondition) condition1).getEarlierDimension()));
                            Dimension right = DimensionUtils.checkFormula(condition1.getDimension());
                            return new CompareJoinRelationCondition(new SimpleField(leftTable.getFindAlias().apply(left), left.getType()),
                                    TableKeyHelper.key(leftTable.getTable()),
                                    new SimpleField(rightTable.getFindAlias().apply(right), right.getType()),
                                    TableKeyHelper.key(rightTable.getTable()),
                                    translateComparator(((CompareEarlierCondition) condition1).getComparator()));
                        }
                        // Single conditions that are not compare-earlier do not take part in the
                        // join.
                        return null;
                    });
                }
            }));
        }
        if (CollectionUtils.isEmpty(joinOnConditions)) {
            return rightTable.getTable();
        } else {
            // All relations are ANDed into one join condition.
            JoinOnCondition joinOnCondition = CombinedJoinOnCondition.and(joinOnConditions);
            CombinationImpl combination = new CombinationImpl(CombineType.LEFT_JOIN, leftTable.getTable().getFields(), rightTable.getTable().getFields());
            MultipleEntity from = new MultipleEntityImpl.Builder()
                    .tables(CollectionUtils.list(leftTable.getTable(), rightTable.getTable()))
                    .combinations(CollectionUtils.list(combination))
                    .conditions(CollectionUtils.list(joinOnCondition))
                    .name("DF").build();
            // Each node dimension is mapped to its detail-table column, which becomes a new field
            // dimension carrying the node's group alias and goes into newGroup, so
            // createBasicGroupTable groups by it. The earlier alias is the group alias with a
            // literal prefix, so the two stay distinct.
            for (Dimension group : node.getDimensions()) {
                String alias = leftTable.getFindAlias().apply(DimensionUtils.copyAndSetAliasNull(group));
                node.setGroupColumnAlias(BaseDimensions.field(alias, group.getType(), alias), node.getGroupColumnAlias(group));
                node.setGroupColumnAlias(group, node.getGroupColumnAlias(group));
                node.setEarlierGroupColumnAlias(group, "test" + node.getGroupColumnAlias(group));
                newGroup.add(new NodeWrapper(BaseDimensions.field(alias, group.getType(), alias), node));
            }
            return from;
        }
    }

    /**
     * Maps each comparator to the join comparator of the same name; any other comparator is
     * rejected.
     */
    private JoinRelationComparator translateComparator(Comparator comparator) {
        switch (comparator) {
            case EQUALS:
                return JoinRelationComparator.EQUALS;
            case NOT_EQUALS:
                return JoinRelationComparator.NOT_EQUALS;
            case GREATER:
                return JoinRelationComparator.GREATER;
            case GREATER_OR_EQUALS:
                return JoinRelationComparator.GREATER_OR_EQUALS;
            case LESS:
                return JoinRelationComparator.LESS;
            case LESS_OR_EQUALS:
                return JoinRelationComparator.LESS_OR_EQUALS;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Applies the single-dimension handler to each dimension in order.
     */
    protected void missGroupHandler(SelectorNode selectorNode, List<Projection> functionProjections, List<Projection> addJoinField,
                                    Map<Dimension, String> findAlias, List<TableMergeHelper.TableWrapper> joinBaseTable, List<Dimension> groups) {
        for (Dimension group : groups) {
            missGroupHandler(selectorNode, functionProjections, addJoinField, findAlias, joinBaseTable, group);
        }
    }

    /**
     * Acts only when the dimension has no alias yet, so repeated calls for the same key add
     * nothing. A dimension without define parts is parsed into an expression and added to both the
     * base layer and the function layer under a new temporary alias. For a define dimension, the
     * define tables are built first and the expression goes only to the function layer. That layer
     * is the one merged with those tables.
     */
    private void missGroupHandler(SelectorNode selectorNode, List<Projection> functionProjections, List<Projection> addJoinField, Map<Dimension, String> findAlias, List<TableMergeHelper.TableWrapper> joinBaseTable, Dimension group) {
        if (findAlias.get(group) == null) {
            Map<Dimension, String> map = new HashMap<>();
            String tempAlias = AliasUtils.randomTempAlias();
            if (!DefineHelper.hasDefineDimension(group)) {
                addJoinField.add(ProjectionConvertUtils.parseDisProjection(group, map::get, tempAlias));
                functionProjections.add(ProjectionConvertUtils.parseDisProjection(group, map::get, tempAlias));
                findAlias.put(group, tempAlias);
                return;
            }
            putFixedFromDimension(selectorNode, functionProjections, addJoinField, findAlias, joinBaseTable, group, map);
            functionProjections.add(ProjectionConvertUtils.parseDisProjection(group, map::get, tempAlias));
            findAlias.put(group, tempAlias);
        }
    }

    private void putFixedFromDimension(SelectorNode selectorNode, List<Projection> functionProjections, List<Projection> addJoinField, Map<Dimension, String> findAlias, List<TableMergeHelper.TableWrapper> joinBaseTable, Dimension group, Map<Dimension, String> map) {
        // For each define part, its grouping dimensions are added first. A node is then created
        // through the engine and its table built recursively and appended to joinBaseTable. The
        // local map ties the part to that node's summary alias, which the caller's expression then
        // reads.
        for (DefineDimension fixed : DefineHelper.getDefine(group)) {
            missGroupHandler(selectorNode, functionProjections, addJoinField, findAlias, joinBaseTable, fixed.getGroups());
            SelectorNode node = DirectCoreServiceFactory.engine().createNode(fixed, selectorNode.getContext());
            Table table = create(node);
            joinBaseTable.add(new TableMergeHelper.TableWrapper(table, node.getDimensions(), node::getGroupColumnAlias));
            map.put(fixed, node.getSummaryColumnAlias(fixed.getAgg()));
        }
    }

    /**
     * For dimensions with define parts, each part is first tried as a window over the base layer,
     * stored in findAlias under the part itself. Failing that, its groups are added, a fixed node
     * with empty filters is built recursively, and the node's table is appended to joinGroupTable.
     * Dimensions without define parts are added only in filter mode and only when isMiss reports
     * them absent.
     */
    protected void extendGroupTable(List<NodeWrapper> extendGroup,
                                    boolean isFilter,
                                    List<TableMergeHelper.TableWrapper> joinGroupTable,
                                    SelectorNode selectorNode,
                                    Table baseTable,
                                    List<Projection> functionProjections,
                                    List<Projection> addJoinField,
                                    Map<Dimension, String> findAlias,
                                    List<TableMergeHelper.TableWrapper> joinBaseTable) {
        for (NodeWrapper groupWrapper : extendGroup) {
            Dimension group = groupWrapper.getDimension();
            List<DefineDimension> fixList = DefineHelper.getDefine(group);
            if (CollectionUtils.isNotEmpty(fixList)) {
                for (DefineDimension defineDimension : fixList) {
                    Optional<WindowDimension> windowDimension = translateDefineDimensionToWindow(baseTable, selectorNode.getContext(), defineDimension);
                    if (windowDimension.isPresent()) {
                        String tempAlias = AliasUtils.randomTempAlias();
                        DisaggregateProjection projection = ProjectionConvertUtils.parseDisProjection(windowDimension.get(), findAlias::get, tempAlias);
                        addJoinField.add(projection);
                        // The window is computed in the base layer, so the function layer only
                        // reads it by column name.
                        functionProjections.add(BaseProjections.field(projection.getName(), projection.getType(), projection.getName()));
                        findAlias.put(defineDimension, tempAlias);
                        continue;
                    }

                    missGroupHandler(selectorNode, functionProjections, addJoinField, findAlias, joinBaseTable, defineDimension.getGroups());

                    SelectorNode node = new SelectorNodeCreator(selectorNode.getContext()).createFixedNode(defineDimension, new DetailFilterArchitectureImpl());
                    Table table = create(node);
                    joinGroupTable.add(new TableMergeHelper.TableWrapper(table, node.getDimensions(), dimension -> {
                        if (DimensionUtils.equalsWithoutAlias(defineDimension, dimension)) {
                            // The define dimension itself resolves to the fixed node's summary
                            // column; other dimensions resolve to its group columns.
                            return node.getSummaryColumnAlias(defineDimension.getAgg());
                        }
                        return node.getGroupColumnAlias(dimension);
                    }));
                }
            } else {
                if (this.isMiss(findAlias, group) && isFilter) {
                    missGroupHandler(selectorNode, functionProjections, addJoinField, findAlias, joinBaseTable, group);
                }
            }
        }
    }

    protected void handlerDimensionFilters(List<TableMergeHelper.TableWrapper> joinTable,
                                           Condition condition,
                                           List<Dimension> groups,
                                           SelectorNode selectorNode,
                                           DetailFilterArchitecture filterArchitecture,
                                           Table baseTable) {
        // A null table means the condition needs no join, so nothing is added; otherwise the table
        // is keyed by the filter's group dimensions.
        TableMergeHelper.TableWrapper table = ConditionHelper.buildConditionTable(groups, condition, baseTable, selectorNode.getContext(), filterArchitecture);
        if (table != null) {
            joinTable.add(new TableMergeHelper.TableWrapper(table.getTable(), groups, table.getFindAlias()));
        }
    }

    /**
     * For each summary-grade bean, decides whether its aggregates can be computed directly in the
     * group table. That needs its fixed groups to equal the node's plus the missing dimensions as
     * a collection (alias ignored), no define inside an aggregate, every define's filters equal to
     * the node's, and no earlier filters. Such aggregates go into optimizeFixedDimension; any
     * other bean becomes a separately built child table.
     */
    private void getSummaryTable(SelectorNode selectorNode,
                                 List<NodeWrapper> missGroup,
                                 List<TableMergeHelper.TableWrapper> childTables,
                                 Map<Dimension, String> optimizeFixedDimension) {
        List<Dimension> groupAll = new ArrayList<>();
        groupAll.addAll(selectorNode.getDimensions());
        groupAll.addAll(missGroup.stream().map(NodeWrapper::getDimension).collect(Collectors.toList()));
        selectorNode.aggFormulaToolBox().getSummaryGradeTable().forEach(bean -> {
            SelectorNode fixedNode = bean.getSelectorNode();
            List<DefineDimension> defineDimensions = bean.getFixedDimensions();
            boolean hasInnerFixed = defineDimensions.stream().map(DefineDimension::getAgg).anyMatch(DefineHelper::hasDefineDimension);
            boolean hasFixCondition = defineDimensions.stream().anyMatch(fixed -> CollectionUtils.isNotEmpty(fixed.getEarlierFilters()));
            // True as soon as one define dimension's filter architecture differs from the node's.
            boolean notSameFilter = defineDimensions.stream().anyMatch(fixed -> !CompareUtils.isEqual(new DetailFilterArchitectureImpl(selectorNode), new DetailFilterArchitectureImpl(fixed)));
            if (DimensionUtils.collectionEqualsWithoutAlias(bean.getFixedGroups(), groupAll) && !hasInnerFixed && !notSameFilter && !hasFixCondition) {
                // Duplicate aggregates are collapsed, the last alias wins on a key clash, and
                // LinkedHashMap keeps the select order stable.
                Map<Dimension, String> fixedAgg = defineDimensions.stream().map(DefineDimension::getAgg)
                        .distinct()
                        .collect(Collectors.toMap(Function.identity(), fixedNode::getSummaryColumnAlias, (v1, v2) -> v2, LinkedHashMap::new));
                optimizeFixedDimension.putAll(fixedAgg);
                return;
            }
            Table table = create(fixedNode);
            childTables.add(new TableMergeHelper.TableWrapper(table, fixedNode.getDimensions(),
                    dimension -> getFixedAlias(defineDimensions, fixedNode, dimension)));
        });

    }

    /**
     * Both sides are compared after passing through a ProjectionAliasVisitor; the first function
     * projection that matches is returned, or null if none does.
     */
    protected Projection getProjectionAliasFromSelect(List<Projection> functionProjections, Projection projection) {
        ProjectionAliasVisitor visitor = new ProjectionAliasVisitor(() -> null);
        Projection tmp = projection.accept(visitor);
        return functionProjections.stream().filter(field -> field.accept(visitor).equals(tmp)).findFirst().orElse(null);
    }

    /**
     * Grouped select of the group table. newGroup columns come first, using group aliases;
     * allGroup columns follow, using earlier group aliases. Each reuses an existing function-layer
     * column when the expression matches. Group-grade calculator items and optimised fixed
     * aggregates come next, and grouping sets are applied last.
     */
    protected BaseCriteria createBasicGroupTable(List<NodeWrapper> allGroup, List<NodeWrapper> newGroup,
                                                 SelectorNode selectorNode, Table from, List<Projection> functionProjections,
                                                 List<com.solberix.api.criterion.condition.Condition> conditions,
                                                 Map<Dimension, String> optimizeFixedDimension,
                                                 Function<Dimension, String> findAlias) {
        List<Projection> projections = new ArrayList<>();
        List<Group> groupBys = new ArrayList<>();
        for (NodeWrapper otherGroup : newGroup) {
            Dimension dimension = otherGroup.getDimension();
            SelectorNode node = otherGroup.getSelectorNode();
            DisaggregateProjection disaggregateProjection = ProjectionConvertUtils.parseDisProjection(dimension, findAlias, node.getGroupColumnAlias(dimension));
            Projection functionProjection = getProjectionAliasFromSelect(functionProjections, disaggregateProjection);
            if (functionProjection != null) {
                disaggregateProjection = BaseProjections.field(functionProjection.getName(), functionProjection.getType(), disaggregateProjection.getAlias());
            }
            projections.add(disaggregateProjection);
            groupBys.add(BaseRestrictions.groupBy(disaggregateProjection));
        }
        for (NodeWrapper otherGroup : allGroup) {
            Dimension dimension = otherGroup.getDimension();
            SelectorNode node = otherGroup.getSelectorNode();
            DisaggregateProjection disaggregateProjection = ProjectionConvertUtils.parseDisProjection(dimension, findAlias, node.getEarlierGroupColumnAlias(dimension));
            Projection functionProjection = getProjectionAliasFromSelect(functionProjections, disaggregateProjection);
            if (functionProjection != null) {
                disaggregateProjection = BaseProjections.field(functionProjection.getName(), functionProjection.getType(), disaggregateProjection.getAlias());
            }
            projections.add(disaggregateProjection);
            groupBys.add(BaseRestrictions.groupBy(disaggregateProjection));
        }

        CalculatorDispatcher formulaToolBox = selectorNode.aggFormulaToolBox();
        for (CalculatorItem aggFormulaItem : formulaToolBox.getGroupGradeMap().values()) {
            Projection summaryProjection = ProjectionConvertUtils.parseSummary(aggFormulaItem.getItem(), aggFormulaItem.getAlias(), findAlias);
            projections.add(summaryProjection);
        }
        optimizeFixedDimension.forEach((key, value) -> {
            Projection summaryProjection = ProjectionConvertUtils.parseSummary(key, value, findAlias);
            projections.add(summaryProjection);
        });
        groupBys = parseGroupSets(groupBys, selectorNode);
        String tableName = AliasUtils.createTableName(selectorNode.getCounter().getTableNameCounter(), selectorNode.getNodeName());
        if (CollectionUtils.isEmpty(projections) && CollectionUtils.isEmpty(groupBys)) {
            // Nothing to select or group gives a constant select of 1 with no entity, which
            // create() detects through isSelectOne and leaves out of the join.
            return new BaseCriteriaBuilder().addProjection(BaseProjections.constant(1, Type.Int)).setTableName(tableName).build();
        }
        return new BaseCriteriaBuilder()
                .setProjections(projections).setGroups(groupBys).setEntity((Entity) from)
                .setTableName(tableName).setConditions(conditions).build();
    }

    /**
     * A group table without an entity is the constant one-row select.
     */
    private boolean isSelectOne(TableMergeHelper.TableWrapper tableWrapper) {
        return ((BaseCriteria) tableWrapper.getTable()).getEntity() == null;
    }

    /**
     * An aggregate formula is parsed as a summary named by the node's matching summary alias. Any
     * other dimension is parsed as a plain expression named by the matching group alias. Matching
     * ignores aliases.
     */
    protected Projection getProjectionByDimension(Dimension dimension, SelectorNode selectorNode,
                                                  Function<Dimension, String> findAlias) {
        if (DimensionHelper.isAggFormula(dimension)) {

            AggDimension aliasAggDimension = selectorNode.getSummaries().stream()
                    .filter(aggDimension -> DimensionUtils.equalsWithoutAlias(aggDimension, dimension))
                    .findFirst().orElse(null);
            return ProjectionConvertUtils.parseSummary(dimension, selectorNode.getSummaryColumnAlias(aliasAggDimension),
                    findAlias);
        }
        Dimension aliasDimension = selectorNode.getDimensions().stream()
                .filter(group -> DimensionUtils.equalsWithoutAlias(group, dimension))
                .findFirst().orElse(null);
        return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, selectorNode.getGroupColumnAlias(aliasDimension));
    }

    /**
     * A dimension equal to one of the define dimensions (alias ignored) maps to the summary alias
     * of its aggregate; any other maps to the fixed node's group alias.
     */
    private String getFixedAlias(List<DefineDimension> defineDimensions, SelectorNode fixedNode, Dimension dimension) {
        Optional<DefineDimension> opt = defineDimensions.stream()
                .filter(value -> DimensionUtils.equalsWithoutAlias(value, dimension)).findFirst();
        if (opt.isPresent()) {
            return fixedNode.getSummaryColumnAlias(opt.get().getAgg());
        }
        return fixedNode.getGroupColumnAlias(dimension);
    }

    /**
     * True when the visitor finds no alias entry for the dimension.
     */
    private boolean isMiss(Map<Dimension, String> findAlias, Dimension group) {
        MissDimensionVisitor visitor = new MissDimensionVisitor(findAlias);
        return !group.accept(visitor);
    }

    /**
     * Reports whether a grouping dimension already has an entry in the alias map. Wrapper
     * dimensions are checked through their inner dimension. Define dimensions always report false.
     * Condition, aggregate and window dimensions cannot be grouping keys here and throw.
     */
    static class MissDimensionVisitor implements DimensionVisitor<Boolean>, ExtendDimensionVisitor<Boolean> {
        private final Map<Dimension, String> findAlias;

        public MissDimensionVisitor(Map<Dimension, String> findAlias) {
            this.findAlias = findAlias;
        }

        @Override
        public Boolean visit(FieldDimension dimension) {
            return CollectionUtils.contains(findAlias, dimension);
        }

        @Override
        public Boolean visit(ConstantDimension dimension) {
            return CollectionUtils.contains(findAlias, dimension);
        }

        @Override
        public Boolean visit(DefineDimension dimension) {
            return false;
        }

        @Override
        public Boolean visit(FormulaDimension dimension) {
            return CollectionUtils.contains(findAlias, dimension);
        }

        @Override
        public Boolean visit(CaseWhenDimension dimension) {
            return CollectionUtils.contains(findAlias, dimension);
        }

        @Override
        public Boolean visit(ConditionDimension dimension) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Boolean visit(FunctionFieldDimension dimension) {
            // The wrapped dimension decides, so a function applied to a known field counts as
            // present.
            return dimension.getDimension().accept(this);
        }

        @Override
        public Boolean visit(AggDimension dimension) {
            throw new UnsupportedOperationException("group is not support aggDimension");
        }

        @Override
        public Boolean visit(TabCalDimension dimension) {
            return dimension.getDimension().accept(this);
        }

        @Override
        public Boolean visit(WindowDimension dimension) {
            throw new UnsupportedOperationException("group is not support aggDimension");
        }

        @Override
        public Boolean visit(AllValueDimension dimension) {
            return CollectionUtils.contains(findAlias, dimension);
        }

        @Override
        public Boolean visit(TotalDimension dimension) {
            return CollectionUtils.contains(findAlias, dimension);
        }

        @Override
        public Boolean visit(RankDimension dimension) {
            return CollectionUtils.contains(findAlias, dimension);
        }
    }

    /**
     * Bit 3 of the pull-down mode must be set and bit 6 clear; for example 8 passes, while 72
     * (bits 3 and 6) does not. The translation also needs a non-analysis context, a define
     * dimension with no filters of any kind, and a base table dialect that passes both dialect
     * checks. Its groups and the aggregate's inner dimension must be one-floor, and the aggregate
     * must merge with its condition and use a basic function. The result is a window applying that
     * function, partitioned by the define's groups and keeping its type and alias.
     */
    private static Optional<WindowDimension> translateDefineDimensionToWindow(Table baseTable, ToTableContext context, DefineDimension defineDimension) {
        if ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 3) % 2 == 1) {
            if ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 6) % 2 == 1) {
                return Optional.empty();
            }
            if (context.isAnalysis()) {
                return Optional.empty();
            }
            if (CollectionUtils.isNotEmpty(defineDimension.getHeaderFilters()) || CollectionUtils.isNotEmptyMap(defineDimension.getSubQueryFilters()) || CollectionUtils.isNotEmpty(defineDimension.getEarlierFilters())
                    || CollectionUtils.isNotEmpty(defineDimension.getBaseFilters())) {
                return Optional.empty();
            }
            if (!DirectDialectUtils.isPolarsEngineDialect(TableHelper.getDialect(baseTable))) {
                return Optional.empty();
            }

            if (!DirectDialectUtils.isSpiderEngineDialect(TableHelper.getDialect(baseTable))) {
                return Optional.empty();
            }


            if (defineDimension.getGroups().stream().anyMatch(d -> !DimensionHelper.isOneFloorDimension(d))) {
                return Optional.empty();
            }
            AggDimension aggDimension = defineDimension.getAgg();
            if (!DimensionHelper.isOneFloorDimension(defineDimension.getAgg().getDimension())) {
                return Optional.empty();
            }
            // The aggregate's own condition is folded into the measured dimension, since a window
            // has no separate filter; an empty result means it cannot be folded.
            Optional<Dimension> dimension = DimensionConditionMerger.mergeDimensionAndCondition(aggDimension, aggDimension.getCondition());
            if (!dimension.isPresent()) {
                return Optional.empty();
            }
            if (!DimensionHelper.isBasicAggFunction(aggDimension.getFunction())) {
                return Optional.empty();
            }
            WindowFunction function = new AggBasicFunction(aggDimension.getFunction(), dimension.get());
            return Optional.of(BaseDimensions.window(function, defineDimension.getGroups(), defineDimension.getType(), defineDimension.getAlias()));
        }
        return Optional.empty();
    }
}
