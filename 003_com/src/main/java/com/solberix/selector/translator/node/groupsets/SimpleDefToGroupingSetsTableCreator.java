/*
 * Translates a selector node into a chain of derived tables. The chain starts with one
 * grouping-sets aggregation over the base table. Slices of that aggregation, one per level, are
 * then joined back to the leaf rows, followed by optional header-filter, nested-summary,
 * nested-calculation and final ordering queries. create first parses the node and records in
 * instance maps every basic aggregate, window and formula that its summaries, orders and filters
 * need, with the group index lists (positions in the node's dimension list) they are needed at.
 * build then reads those maps to lay out each query. Each recorded value reaches the outer query
 * as a column named by its generated summary name plus "_" and the grouping ID of its level. Parse
 * state lives in fields, so one instance must not serve two create calls at once.
 */
package com.solberix.selector.translator.node.groupsets;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.DefaultHandleDimensionVisitor;
import com.solberix.selector.impl.condition.AbstractConditionReplaceProjectionVisitor;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.group.GroupSingle;
import com.solberix.selector.impl.group.GroupingSet;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.impl.window.rank.Rank;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.HeaderFiltersToSubQueryFilterTranslator;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.optimize.HeaderFilterDefOptimizeTableStrategy;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class SimpleDefToGroupingSetsTableCreator implements TableCreator {

    /**
     * Alias of the grouping-sets aggregation table produced by buildGroupSetsQuery.
     */
    private static final String BASIC_TABLE = "GroupingSetsBasicTable";
    /**
     * Name of the joined entity, built only when more than one level is recorded.
     */
    private static final String EXPAND_TABLE = "GroupingSetsExpandTable";
    private static final String ONCE_WINDOW_TABLE = "GroupingSetsOnceWindowTable";
    private static final String SECOND_BASIC_SUMMARY_TABLE = "GroupingSetsSecondBasicSummaryTable";
    private static final String SECOND_WINDOW_TABLE = "GroupingSetsSecondWindowTable";

    /**
     * Prefix of each per-level slice table; the grouping ID is appended, e.g. GroupingSetsTable_3.
     */
    private static final String TABLE_PREFIX = "GroupingSetsTable_";
    /**
     * Column name for node dimension i in every derived table, e.g. GroupingSetsDimension_0;
     * getDimensionAlias and translateDimension both spell it this way.
     */
    private static final String DIMENSION_PREFIX = "GroupingSetsDimension_";
    /**
     * Prefix of generated names for recorded aggregates and calculations; generateSummaryName
     * appends a running number.
     */
    private static final String SUMMARY_PREFIX = "GroupingSetsSummary_";

    /**
     * Column holding the grouping ID in the grouping-sets table; the random suffix is fixed per
     * instance and keeps it apart from the prefixed dimension and summary columns.
     */
    private final String GROUPING_ID_NAME = "GroupingID_" + UUID.randomUUID().toString();

    //input
    private SelectorNode selectorNode;
    /**
     * A position in this list is the group index used throughout, and carries bit weight
     * 2^(size-i-1) in the grouping ID.
     */
    private List<Dimension> originDimensions;
    /**
     * Same dimensions with aliases cleared, so translateDimension can find a dimension whose alias
     * differs.
     */
    private List<Dimension> originNoAliasDimensions;
    /**
     * Indices 0..n-1, the finest level; it is the first entry of childGroupLists and its grouping
     * ID is 0.
     */
    private List<Integer> leafGroupIndex;
    /**
     * Header filters merged into the node's subquery filters; a fixed summary whose subquery
     * filters equal this counts as a total taken after header filtering (isFullFilterTotal).
     */
    private Map<List<Dimension>, Condition> subQueryFiltersForHeaderFilters;
    /**
     * Node dimensions rewritten as references to their GroupingSetsDimension_i columns, carrying
     * the node's group column aliases.
     */
    private List<Dimension> outDimensions;
    /**
     * Node summaries rewritten as field references to the recorded columns that hold their values.
     */
    private List<Dimension> outSummaries;
    /**
     * Table-calculation filters rewritten against translated summaries; applied in the outer
     * query, after every other stage.
     */
    private List<Condition> tableCalFilters;
    private List<Order> outOrders;

    //temp
    private Map<Dimension, Pair<String, Set<List<Integer>>>> onceTableCalMap;
    /**
     * Second-stage window summaries mapped to their output column names; evaluated over leaf rows
     * after header filtering.
     */
    private Map<Dimension, String> secondBasicSummaryMap;
    /**
     * Second-stage table calculations (windows, formulas or fixed wrappers) mapped to their output
     * column names; evaluated just before the outer query.
     */
    private Map<Dimension, String> secondTableCalMap;

    //for parse
    private List<Condition> measureFilters;
    /**
     * Distinct sorted group index lists needed by any recorded value, in discovery order; a
     * position here lines up with the table order of the expand join, with the leaf at 0.
     */
    private List<List<Integer>> childGroupLists;
    /**
     * Keys are alias-free copies, so equal aggregates share one column.
     */
    private Map<AggDimension, Pair<String, Set<List<Integer>>>> basicSummaryPutMap;  //agg -> fieldName, group index lists

    @Override
    public Table create(SelectorNode selectorNode, Table baseTable) {
        // parse must finish before build, since build reads only the maps and lists parse fills.
        parse(selectorNode);
        return build(baseTable);
    }

    private void parse(SelectorNode selectorNode) {
        // init replaces every collection, so a reused instance starts empty on each create call.
        init(selectorNode);
        parseSelectNode();
    }

    private void init(SelectorNode selectorNode) {
        this.selectorNode = selectorNode;
        // A null dimension list becomes empty, which gives zero leaf indices.
        this.originDimensions = CollectionUtils.ensureNotNull(selectorNode.getDimensions()).stream().map(DimensionHelper::deepCopy).collect(Collectors.toList());
        this.originNoAliasDimensions = originDimensions.stream().map(DimensionUtils::copyAndSetAliasNull).collect(Collectors.toList());
        // Computed once so isFullFilterTotal can compare fixed summaries against the filters in
        // effect after header filtering.
        this.subQueryFiltersForHeaderFilters = new HeaderFiltersToSubQueryFilterTranslator(originDimensions, selectorNode).translateAndMerge(selectorNode.getHeaderFilters(), selectorNode.getSubQueryFilters());
        this.onceTableCalMap = new HashMap<>();
        this.secondBasicSummaryMap = new HashMap<>();
        this.secondTableCalMap = new HashMap<>();
        this.measureFilters = new ArrayList<>();
        this.tableCalFilters = new ArrayList<>();
        this.childGroupLists = new ArrayList<>();
        this.basicSummaryPutMap = new HashMap<>();
    }

    private void parseSelectNode() {
        // For three dimensions this is [0, 1, 2].
        leafGroupIndex = IntStream.range(0, originDimensions.size()).boxed().collect(Collectors.toList());
        // The leaf goes first so the leaf slice is table 0 in the expand join.
        childGroupLists.add(leafGroupIndex);
        outDimensions = originDimensions.stream().map(this::translateDimension).collect(Collectors.toList());
        // Each translation may add entries to the record maps and new levels to childGroupLists;
        // summaries are handled before orders and filters, so their levels are recorded first.
        outSummaries = selectorNode.getSummaries().stream().map(this::translateSummaryAndRecord).collect(Collectors.toList());
        outOrders = CollectionUtils.ensureNotNull(selectorNode.getOrderBy()).stream().map(this::translateOrder).collect(Collectors.toList());
        // Header filters become measure filters, applied in buildFilterQuery after the expand
        // step.
        measureFilters = CollectionUtils.ensureNotNull(selectorNode.getHeaderFilters()).stream().map(this::parseMeasureFilter).collect(Collectors.toList());
        tableCalFilters = CollectionUtils.ensureNotNull(selectorNode.getTableCalFilters()).stream().map(this::parseTableCalFilter).collect(Collectors.toList());
    }

    /**
     * Each stage wraps the previous table; a stage whose record map or filter list is empty
     * returns its input unchanged.
     */
    public Table build(Table baseTable) {
        Table table = buildGroupSetsQuery(baseTable);   //汇总数据
        table = buildExpandQuery(table);                //横向表计算, mixture
        table = buildFilterQuery(table);                //指标过滤
        table = buildSecondBasicSummaryQuery(table);    //汇总嵌套计算
        table = buildSecondCalQuery(table);             //嵌套计算
        return buildOuterQueryNode(table);              //表计算过滤, order, limit
    }

    private Table buildFilterQuery(Table table) {
        if (CollectionUtils.isEmpty(measureFilters)) {
            return table;
        }
        // Every column of the expanded table is carried through unchanged; the filter only drops
        // rows.
        List<Dimension> dimensions = table.getFields().stream().map(f -> BaseDimensions.field(f.getName(), f.getType())).collect(Collectors.toList());
        AnalysisCriteria analysisCriteria = new AnalysisCriteriaBuilder().setDimensions(dimensions).setBaseFilters(measureFilters).setTable(table).build();
        return DirectCoreServiceFactory.engine().toTable(analysisCriteria, selectorNode.getContext(), SECOND_WINDOW_TABLE).getTable();
    }

    private Table buildSecondCalQuery(Table table) {
        return buildWindowSummaryQuery(table, secondTableCalMap, SECOND_WINDOW_TABLE);
    }

    private Table buildSecondBasicSummaryQuery(Table table) {
        return buildWindowSummaryQuery(table, secondBasicSummaryMap, SECOND_BASIC_SUMMARY_TABLE);
    }

    private Table buildWindowSummaryQuery(Table table, Map<Dimension, String> map, String tableAlias) {
        if (CollectionUtils.isEmptyMap(map)) {
            return table;
        }
        // Carries every existing column and adds each recorded dimension under its recorded name,
        // so later stages can refer to it by that name.
        List<Dimension> dimensions = table.getFields().stream().map(f -> BaseDimensions.field(f.getName(), f.getType())).collect(Collectors.toList());
        dimensions.addAll(map.entrySet().stream().map(entry -> {
            // setAlias changes the map key object itself, not a copy.
            entry.getKey().setAlias(entry.getValue());
            return entry.getKey();
        }).collect(Collectors.toList()));
        AnalysisCriteria analysisCriteria = new AnalysisCriteriaBuilder().setDimensions(dimensions).setTable(table).build();
        return DirectCoreServiceFactory.engine().toTable(analysisCriteria, selectorNode.getContext(), tableAlias).getTable();
    }

    private Table buildExpandQuery(Table table) {
        // The leaf slice is always built, even when no coarser level is recorded.
        Table leafTable = getGroupLayerQuery(table, leafGroupIndex);
        // With only the leaf level there is nothing to join, so columns are read straight from the
        // leaf slice.
        if (childGroupLists.size() == 1) {
            return reSetExpandQueryFieldName(leafTable, (f, t) -> leafTable.getField(f));
        }
        List<Table> tables = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        List<JoinOnCondition> conditions = new ArrayList<>();
        tables.add(leafTable);
        for (int i = 1; i < childGroupLists.size(); i++) {
            List<Integer> groupIndex = childGroupLists.get(i);
            Table groupLayerQuery = getGroupLayerQuery(table, groupIndex);
            tables.add(groupLayerQuery);
            // Each coarser slice is inner-joined to the leaf slice; the combination lists carry no
            // extra fields.
            combinations.add(new CombinationImpl(CombineType.INNER_JOIN, new ArrayList<>(), new ArrayList<>()));
            // Join keys are the dimension columns this level still groups by; for level [0] with
            // three dimensions that is GroupingSetsDimension_0 only.
            List<Field> fieldList = groupIndex.stream().map(g ->
                    new SimpleField(getDimensionAlias(g), originDimensions.get(g).getType())).collect(Collectors.toList());
            // The grand-total level (empty list) has one row, so an always-true join attaches that
            // row to every leaf row.
            if (CollectionUtils.isEmpty(fieldList)) {
                conditions.add(new AlwaysTrueJoinRelationCondition());
            } else {
                // Equality that also matches nulls, so leaf rows with null dimension values still
                // find their level row.
                conditions.add(RelationConditionHelper.and(RelationConditionHelper.equalsWithNullConditions(leafTable, fieldList, groupLayerQuery, fieldList)));
            }
        }
        MultipleEntityImpl multipleEntity = new MultipleEntityImpl.Builder()
                .tables(tables).combinations(combinations).conditions(conditions).name(EXPAND_TABLE).build();
        // Joined tables share column names, so lookups go through the entity's output name for a
        // given source table.
        return reSetExpandQueryFieldName(multipleEntity, (f, t) -> multipleEntity.getField(multipleEntity.getOutputFieldName(f, t)));
    }

    private Table buildGroupSetsQuery(Table table) {
        // Dimensions get positional aliases so every later stage can address them as
        // GroupingSetsDimension_i.
        List<Dimension> dimensions = IntStream.range(0, originDimensions.size()).mapToObj(i -> {
            Dimension dimension = DimensionUtils.copyAndSetAliasNull(originDimensions.get(i));
            dimension.setAlias(getDimensionAlias(i));
            return dimension;
        }).collect(Collectors.toList());
        List<Dimension> summaries = new ArrayList<>();
        // The grouping ID column is added before the recorded aggregates.
        summaries.add(definePackage(makeGroupIdDimension(), dimensions));
        //定义固定维度聚合，确保在分组时对显示无影响
        basicSummaryPutMap.entrySet().stream().map(e ->
                definePackage(buildInnerSummary(e.getKey(), e.getValue().getFirst(), e.getValue().getSecond()), dimensions))
                .forEach(summaries::add);
        // One GroupingSet per recorded level when several exist, e.g. [[0,1,2],[0],[]]; with only
        // the leaf level each dimension becomes a plain group.
        List<Group> groups = childGroupLists.size() > 1 ? childGroupLists.stream().map(GroupingSet::new).collect(Collectors.toList()) :
                childGroupLists.get(0).stream().map(GroupSingle::new).collect(Collectors.toList());
        // The node's earlier, base and subquery filters apply here; header filters do not, since
        // buildFilterQuery applies them later.
        DirectCriteria directCriteria = new DirectCriteriaBuilder()
                .setDimensions(dimensions).setSummaries(summaries).setGroups(groups).setTable(table)
                .setEarlierFilters(selectorNode.getEarlierFilters())
                .setBaseFilters(selectorNode.getBaseFilters())
                .setSubQueryFilters(selectorNode.getSubQueryFilters()).build();
        return DirectCoreServiceFactory.engine().toTable(directCriteria, selectorNode.getContext(), BASIC_TABLE).getTable();
    }

    private Table buildOuterQueryNode(Table table) {
        // Final projection of translated dimensions then summaries, ordered, filtered by table
        // calculations and limited, under the node's own name.
        AnalysisCriteria analysisCriteria = new AnalysisCriteriaBuilder()
                .setDimensions(CollectionUtils.merge(outDimensions, outSummaries))
                .setOrders(outOrders).setBaseFilters(tableCalFilters)
                .setTable(table).setLimit(selectorNode.getLimit()).build();
        return DirectCoreServiceFactory.engine().toTable(analysisCriteria, selectorNode.getContext(),
                selectorNode.getNodeName()).getTable();
    }

    /**
     * Builds the expand output: one column per node dimension read from the leaf slice, plus one
     * column per recorded aggregate or once-calculation for each level that recorded it.
     */
    private BaseCriteria reSetExpandQueryFieldName(Table expandTable, BiFunction<String, Table, Field> findField) {
        // The table list order matches childGroupLists, which the loop below relies on.
        List<Table> tables = expandTable instanceof MultipleEntity ? (((MultipleEntity) expandTable).getTables()) :
                CollectionUtils.list(expandTable);
        List<Projection> projectionList = new ArrayList<>();
        Table leafTable = tables.get(0);
        // Dimension values come only from the leaf slice; coarser slices contribute only aggregate
        // columns.
        for (int i : leafGroupIndex) {
            String alias = getDimensionAlias(i);
            Field field = findField.apply(alias, leafTable);
            projectionList.add(BaseProjections.field(field.getName(), field.getType(), alias));
        }
        List<Pair<String, Set<List<Integer>>>> list = new ArrayList<>();
        // Both maps share the layout name -> set of levels, so one loop covers them.
        list.addAll(basicSummaryPutMap.values());
        list.addAll(onceTableCalMap.values());
        for (int i = 0; i < tables.size(); i++) {
            Table table = tables.get(i);
            List<Integer> groupIndex = childGroupLists.get(i);
            for (Pair<String, Set<List<Integer>>> pair : list) {
                // contains compares lists by equality, so stored levels must be sorted as
                // getAndRecordGroupIndex returns them.
                if (pair.getSecond().contains(groupIndex)) {
                    Field entityField = findField.apply(pair.getFirst(), table);
                    // Example: GroupingSetsSummary_2 recorded for level [0] of three dimensions
                    // becomes GroupingSetsSummary_2_3; for the leaf it becomes
                    // GroupingSetsSummary_2_0.
                    String outerAlias = pair.getFirst() + "_" + getGroupingID(groupIndex);
                    projectionList.add(BaseProjections.field(entityField.getName(), entityField.getType(), outerAlias));
                }
            }
        }
        return new BaseCriteriaBuilder().setProjections(projectionList).setEntity((Entity) expandTable)
                .setTableName(expandTable.getTableName()).build();
    }

    private Table getGroupLayerQuery(Table groupSetQuery, List<Integer> groupIndex) {
        // Relies on buildGroupSetsQuery placing node dimensions at field positions 0..n-1;
        // positions from n on, holding the grouping ID and aggregates, are always kept.
        List<Dimension> dimensionList = IntStream.range(0, groupSetQuery.getFields().size()).boxed()
                .filter(i -> !leafGroupIndex.contains(i) || groupIndex.contains(i))  //keep this layer's group fields and all non-group fields
                .map(i -> groupSetQuery.getFields().get(i)).map(f -> BaseDimensions.field(f.getName(), f.getType(), f.getName())).collect(Collectors.toList());
        // Once-calculations recorded for this level are evaluated here, over this slice only,
        // under their generated names.
        onceTableCalMap.entrySet().stream().filter(e -> e.getValue().getSecond().contains(groupIndex)).map(e -> {
            Dimension dimension = e.getKey();
            dimension.setAlias(e.getValue().getFirst());
            return dimension;
        }).forEach(dimensionList::add);
        long groupingID = getGroupingID(groupIndex);
        // Keeps only the grouping-sets rows that belong to this level.
        Condition condition = BaseDimRestrictions.eq(BaseDimensions.field(GROUPING_ID_NAME, Type.Int), Long.valueOf(groupingID));
        AnalysisCriteria analysisCriteria = new AnalysisCriteriaBuilder()
                .setTable(groupSetQuery)
                .setDimensions(dimensionList)
                .setBaseFilters(CollectionUtils.list(condition)).build();
        return DirectCoreServiceFactory.engine().toTable(analysisCriteria, selectorNode.getContext(), TABLE_PREFIX + groupingID).getTable();
    }

    /**
     * Wraps the aggregate as a fixed summary over all node dimensions, under the aggregate's own
     * alias.
     */
    private DefineDimension definePackage(AggDimension summary, List<Dimension> dimensions) {
        return BaseDimensions.fixed(dimensions, summary, summary.getAlias());
    }

    //copy of the summary, aliased with its field name
    private AggDimension buildInnerSummary(AggDimension originSummary, String alias, Set<List<Integer>> groupIndexSet) {
        // Alias-free copy, so the alias set below does not touch the map key passed in.
        AggDimension aggDimension = (AggDimension) DimensionUtils.copyAndSetAliasNull(originSummary);
        AggDimension formulaAgg = aggDimension;
        formulaAgg.setAlias(alias);
        return formulaAgg;
    }

    private Order translateOrder(Order order) {
        // Aggregate sort keys reuse the summary translation and may record new columns.
        Dimension dimension = order.getDimension() instanceof AggDimension ?
                translateSummaryAndRecord((AggDimension) order.getDimension()) :
                translateDimension(order.getDimension());
        // Sorts by the translated column without its display alias.
        dimension = DimensionUtils.copyAndSetAliasNull(dimension);
        return new OrderImpl(dimension, order.getType());
    }

    private Condition parseMeasureFilter(Condition condition) {
        // Rewrites a header filter: aggregate references become suffixed field references, and
        // top/bottom-N becomes a rank test.
        return condition.accept(new AbstractConditionReplaceProjectionVisitor() {
            @Override
            public Condition visit(TopBottomNCondition condition) {
                // Rank is computed inside the leaf slice, before suffixing, so it orders by the
                // plain summary column name.
                Order order = new OrderImpl(getReplaceProjectionWithoutGroupingID(condition.getDimension()),
                        condition.isTop() ? OrderType.DESC : OrderType.ASC);
                // Rank over the whole leaf level with no partition; DESC for top, so rank 1 is the
                // largest value.
                WindowDimension window = BaseDimensions.window(new Rank(), new ArrayList<>(),
                        CollectionUtils.list(order), null, true, Type.Int, null);
                // Example: top 5 becomes the rank column (suffix _0) <= 5.
                return BaseDimRestrictions.compare(putFilterWindow(originDimensions, window),
                        Comparator.LESS_OR_EQUALS, Long.valueOf(condition.getN()));
            }

            @Override
            protected Dimension getReplaceProjection(Dimension dimension) {
                if (HeaderFilterDefOptimizeTableStrategy.isMinOrMaxGroupDimension(selectorNode, dimension)) {
                    DefineDimension defineDimension = (DefineDimension) ((AggDimension) dimension).getDimension();
                    //min/max of a group dimension: use the translated group dimension itself
                    return DimensionUtils.copyAndSetAliasNull(translateDimension(defineDimension.getAgg().getDimension()));
                }
                AggDimension aggDimension = (AggDimension) dimension;
                // Uses the suffixed name, the column as seen after the expand step, e.g.
                // GroupingSetsSummary_1_0.
                return BaseDimensions.field(putFilterSummary(originDimensions, aggDimension).getSecond(), dimension.getType());
            }

            protected FieldDimension getReplaceProjectionWithoutGroupingID(Dimension dimension) {
                AggDimension aggDimension = (AggDimension) dimension;
                return BaseDimensions.field(putFilterSummary(originDimensions, aggDimension).getFirst(), dimension.getType());
            }
        });
    }

    private Condition parseTableCalFilter(Condition condition) {
        return condition.accept(new AbstractConditionReplaceProjectionVisitor() {
            @Override
            protected Dimension getReplaceProjection(Dimension dimension) {
                AggDimension aggDimension = (AggDimension) dimension;
                return translateSummaryAndRecord(aggDimension);
            }
        });
    }

    private Pair<String, String> putFilterSummary(List<Dimension> dimensions, AggDimension summary) {
        // A fixed summary is accepted only when its groups are among the node dimensions and its
        // filters equal the node's; its own groups then decide the level.
        if (summary.getDimension() instanceof DefineDimension) {
            DefineDimension defineDimension = (DefineDimension) summary.getDimension();
            if (!isChildOfMainQuery(defineDimension) || !isNoFilterTotal(defineDimension)) {
                throw new UnsupportedOperationException();
            }
            dimensions = defineDimension.getGroups();
            summary = defineDimension.getAgg();
        }
        String fieldName = translateOnceSummary(summary, dimensions, new ArrayList<>()).getSecond();
        // getGroupingID only tests membership, so the unsorted list gives the same suffix as the
        // sorted one.
        return new Pair<>(fieldName, withGroupingSuffix(fieldName, getGroupIndex(dimensions)));
    }

    private Dimension putFilterWindow(List<Dimension> dimensions, WindowDimension window) {
        // Called with all node dimensions, so the rank is recorded at the leaf level, grouping ID
        // 0.
        List<Integer> groupIndex = getAndRecordGroupIndex(dimensions);
        long groupingId = getGroupingID(groupIndex);
        String fieldName = putOnceTableCal(window, groupIndex);
        return BaseDimensions.field(fieldName + "_" + groupingId, window.getType());
    }

    private FieldDimension translateDimension(Dimension dimension) {
        // Exact match first, then alias-free match; a dimension equal to node dimension 1 except
        // for its alias maps to GroupingSetsDimension_1.
        int index = originDimensions.contains(dimension) ? originDimensions.indexOf(dimension) :
                originNoAliasDimensions.indexOf(DimensionUtils.copyAndSetAliasNull(dimension));
        // A dimension outside the node cannot be mapped to a column.
        if (index < 0) {
            throw new UnsupportedOperationException();
        }
        return BaseDimensions.field(DIMENSION_PREFIX + index, dimension.getType(), selectorNode.getGroupColumnAlias(dimension));
    }

    private FieldDimension translateSummaryAndRecord(AggDimension summary) {
        String fieldName = null;
        // Fixed summaries are taken at their own level; ordinary summaries go to the second stage
        // at the node's level.
        if (summary.getDimension() instanceof DefineDimension) {
            DefineDimension defineDimension = (DefineDimension) summary.getDimension();
            if (!isChildOfMainQuery(defineDimension)) {
                // tableCal between defineDimension
                throw new UnsupportedOperationException();
            } else if (isNoHeaderFilter()) {
                // dim:[2],agg:sum(sales), groupingSets:[]
                fieldName = withGroupingSuffix(translateOnceSummary(defineDimension.getAgg(), defineDimension.getGroups(),
                        new ArrayList<>()).getSecond(), getAndRecordGroupIndex(defineDimension.getGroups()));
            } else if (isNoFilterTotal(defineDimension)) {
                // dim:[2],agg:sum(sales), groupingSets:[1], sum(sales) group by 1 where filters
                fieldName = withGroupingSuffix(translateOnceSummary(defineDimension.getAgg(), defineDimension.getGroups(),
                        new ArrayList<>()).getSecond(), getAndRecordGroupIndex(defineDimension.getGroups()));
            } else if (isFullFilterTotal(defineDimension)) {
                // dim:[2],agg:sum(sales), groupingSets:[1], sum(sales) group by 1 where filters & parent filter
                fieldName = translateSecondSummary(defineDimension.getAgg(), defineDimension.getGroups(), new ArrayList<>()).getSecond();
            } else {
                // A fixed summary whose filters match neither the node's nor the header-filtered
                // ones.
                throw new UnsupportedOperationException();
            }
        } else {
            // Uses the node's full dimension list, which takes the leaf path in
            // translateSecondSummary.
            fieldName = translateSecondSummary(summary, selectorNode.getDimensions(), selectorNode.getOrderBy()).getSecond();
        }
        return BaseDimensions.field(fieldName, summary.getType(), selectorNode.getSummaryColumnAlias(summary));
    }

    /**
     * Fields need no column of their own, so their name is returned unrecorded.
     */
    private String putOnceTableCal(Dimension dimension, List<Integer> groupIndex) {
        if (dimension instanceof FieldDimension) {
            return ((FieldDimension) dimension).getName();
        }
        // Equal dimensions share one generated name; each call adds its level, so one calculation
        // can be emitted for several levels.
        if (!onceTableCalMap.containsKey(dimension)) {
            onceTableCalMap.put(dimension, new Pair<>(generateSummaryName(), new HashSet<>()));
        }
        onceTableCalMap.get(dimension).getSecond().add(groupIndex);
        return onceTableCalMap.get(dimension).getFirst();
    }

    /**
     * Unlike the once map, only the first caller's level goes into the name.
     */
    private String putSecondBasicSummary(Dimension dimension, List<Integer> groupIndex) {
        if (dimension instanceof FieldDimension) {
            return ((FieldDimension) dimension).getName();
        }
        if (!secondBasicSummaryMap.containsKey(dimension)) {
            secondBasicSummaryMap.put(dimension, withGroupingSuffix(generateSummaryName(), groupIndex));
        }
        return secondBasicSummaryMap.get(dimension);
    }

    private String putSecondTableCal(Dimension dimension, List<Integer> groupIndex) {
        if (dimension instanceof FieldDimension) {
            return ((FieldDimension) dimension).getName();
        }
        if (!secondTableCalMap.containsKey(dimension)) {
            secondTableCalMap.put(dimension, withGroupingSuffix(generateSummaryName(), groupIndex));
        }
        return secondTableCalMap.get(dimension);
    }

    //returned dimension must be restored
    private Pair<Dimension, String> translateOnceSummary(AggDimension summary, List<Dimension> dimensions, List<Order> orders) {
        // Recording the level is what adds its grouping set to the grouping-sets query.
        List<Integer> groupIndex = getAndRecordGroupIndex(dimensions);
        return summary.getDimension().accept(new DefaultHandleDimensionVisitor<Pair<Dimension, String>>() {
            @Override
            public Pair<Dimension, String> visit(TabCalDimension dimension) {
                // The table calculation is rewritten into an equivalent dimension and visited
                // again by this same visitor.
                return TabCalDimensionTranslateUtils.translateTabCal(dimension, dimensions, orders).accept(this);
            }

            @Override
            public Pair<Dimension, String> visit(WindowDimension dimension) {
                if (dimension.isDetail()) {
                    return super.visit(dimension);
                }
                // Aggregate arguments are translated at the same level, recursively; plain
                // arguments become dimension columns.
                Function<Dimension, Dimension> updater = d -> (d instanceof AggDimension) ?
                        translateOnceSummary((AggDimension) d, dimensions, orders).getFirst() :
                        translateDimension(d);
                WindowFunction function = WindowFunctionHelper.windowFunctionToDimension(dimension.getFunction(), updater);
                List<Integer> noSortGroupIndex = getGroupIndex(dimensions);
                // Remaps argument positions from the caller's dimension order to sorted order:
                // with dimensions [dim2, dim0], noSort is [2,0] and sorted is [0,2], so position 0
                // maps to 1.
                function = TabCalDimensionTranslateUtils.refreshPeriodFunction(function,
                        i -> groupIndex.indexOf(noSortGroupIndex.get(i)), groupIndex.size());
                List<Dimension> partitionBy = CollectionUtils.ensureNotNull(dimension.getPartitionBy()).stream().map(updater).collect(Collectors.toList());
                List<Order> orders1 = dimension.getOrderBy() == null ? null : dimension.getOrderBy().stream().map(o ->
                        new OrderImpl(updater.apply(o.getDimension()), o.getType())).collect(Collectors.toList());
                WindowDimension window = BaseDimensions.window(function, partitionBy, orders1, dimension.getFrame(), true, dimension.getType(), null);
                // Registered for this level and evaluated in that level's slice.
                return new Pair<>(window, putOnceTableCal(window, groupIndex));
            }

            @Override
            public Pair<Dimension, String> visit(FormulaDimension dimension) {
                // Aggregate formulas with no aggregate window or table calculation inside are
                // plain aggregates and take the default path.
                if (!dimension.isAggregate() || (!DimensionHelper.hasAggWindowDimensionExcludeDefine(dimension) &&
                        !DimensionHelper.hasTableCal(dimension))) {
                    return super.visit(dimension);
                }
                // Each parameter is itself an aggregate, translated at this level.
                Map<String, Dimension> map = dimension.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e ->
                        translateOnceSummary((AggDimension) e.getValue(), dimensions, orders).getFirst()));
                FormulaDimension formula = BaseDimensions.formula(dimension.getFormula(), map, false,
                        dimension.isBasicField(), dimension.getType(), null);
                return new Pair<>(formula, putOnceTableCal(formula, groupIndex));
            }

            @Override
            public Pair<Dimension, String> visit(DefineDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Pair<Dimension, String> visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Pair<Dimension, String> visit(AggDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            protected Pair<Dimension, String> defaultHandle(Dimension dimension) {
                // The whole summary, not the visited inner dimension, becomes a basic aggregate in
                // the grouping-sets query at this level.
                Dimension basicSummary = putBasicSummaryToGroupingSetsQuery(summary, groupIndex);
                return new Pair<>(basicSummary, basicSummary.getAlias());
            }
        });
    }

    private Pair<Dimension, String> translateSecondSummary(AggDimension summary, List<Dimension> dimensions, List<Order> orders) {
        // A list as long as the node's dimension list counts as the leaf level; shorter lists are
        // computed from leaf rows by windows.
        return dimensions.size() == originDimensions.size() ? translateSecondLeafSummary(summary, dimensions, orders, new AtomicBoolean(false)) :
                translateSecondInnerSummary(summary, dimensions, orders, new AtomicBoolean(false));
    }

    private Pair<Dimension, String> translateSecondLeafSummary(AggDimension summary, List<Dimension> dimensions, List<Order> orders, AtomicBoolean inSecondTableCal) {
        List<Integer> groupIndex = getAndRecordGroupIndex(dimensions);
        return summary.getDimension().accept(new DefaultHandleDimensionVisitor<Pair<Dimension, String>>() {
            @Override
            public Pair<Dimension, String> visit(TabCalDimension dimension) {
                return TabCalDimensionTranslateUtils.translateTabCal(dimension, dimensions, orders).accept(this);
            }

            @Override
            public Pair<Dimension, String> visit(WindowDimension dimension) {
                if (dimension.isDetail()) {
                    return super.visit(dimension);
                }
                // getAndSet returns the previous value: the outermost window or formula sees false
                // and is registered, while nested ones see true and return no name, staying inline
                // in the outer expression. The flag is shared by the whole call tree.
                boolean isInSecondTableCal = inSecondTableCal.getAndSet(true);
                Function<Dimension, Dimension> updater = d -> (d instanceof AggDimension) ?
                        translateSecondLeafSummary((AggDimension) d, dimensions, orders, inSecondTableCal).getFirst() :
                        translateDimension(d);
                WindowFunction function = WindowFunctionHelper.windowFunctionToDimension(dimension.getFunction(), updater);
                List<Dimension> partitionBy = CollectionUtils.ensureNotNull(dimension.getPartitionBy()).stream().map(updater).collect(Collectors.toList());
                List<Order> orders1 = dimension.getOrderBy() == null ? null : dimension.getOrderBy().stream().map(o ->
                        new OrderImpl(updater.apply(o.getDimension()), o.getType())).collect(Collectors.toList());
                WindowDimension window = BaseDimensions.window(function, partitionBy, orders1, dimension.getFrame(), true, dimension.getType(), null);
                if (isInSecondTableCal) {
                    return new Pair<>(window, null);
                } else {
                    return new Pair<>(window, putSecondTableCal(window, groupIndex));
                }
            }

            @Override
            public Pair<Dimension, String> visit(FormulaDimension dimension) {
                boolean isInSecondTableCal = inSecondTableCal.getAndSet(true);
                if (!dimension.isAggregate()) {
                    return super.visit(dimension);
                }
                Map<String, Dimension> map = dimension.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e ->
                        translateSecondLeafSummary((AggDimension) e.getValue(), dimensions, orders, inSecondTableCal).getFirst()));
                FormulaDimension formula = BaseDimensions.formula(dimension.getFormula(), map, false,
                        dimension.isBasicField(), dimension.getType(), null);
                if (isInSecondTableCal) {
                    return new Pair<>(formula, null);
                } else {
                    return new Pair<>(formula, putSecondTableCal(formula, groupIndex));
                }
            }

            @Override
            public Pair<Dimension, String> visit(DefineDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Pair<Dimension, String> visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Pair<Dimension, String> visit(AggDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            protected Pair<Dimension, String> defaultHandle(Dimension dimension) {
                // A leaf basic aggregate, named with the suffix _0 it carries after the expand
                // step, e.g. GroupingSetsSummary_1_0.
                FieldDimension basicSummary = putSecondBasicSummaryToGroupingSetsQuery(summary, leafGroupIndex);
                return new Pair<>(basicSummary, basicSummary.getName());
            }
        });
    }

    private Pair<Dimension, String> translateSecondInnerSummary(AggDimension summary, List<Dimension> dimensions, List<Order> orders, AtomicBoolean inSecondTableCal) {
        // Not recorded: levels here are computed from leaf rows by partitioned windows, not by
        // extra grouping sets.
        List<Integer> groupIndex = getSortedGroupIndex(dimensions);
        return summary.getDimension().accept(new DefaultHandleDimensionVisitor<Pair<Dimension, String>>() {
            @Override
            public Pair<Dimension, String> visit(TabCalDimension dimension) {
                return TabCalDimensionTranslateUtils.translateTabCal(dimension, dimensions, orders).accept(this);
            }

            @Override
            public Pair<Dimension, String> visit(WindowDimension dimension) {
                if (dimension.isDetail()) {
                    return super.visit(dimension);
                }
                boolean isInSecondTableCal = inSecondTableCal.getAndSet(true);
                Function<Dimension, Dimension> updater = d -> (d instanceof AggDimension) ?
                        translateSecondInnerSummary((AggDimension) d, dimensions, orders, inSecondTableCal).getFirst() :
                        translateDimension(d);
                WindowFunction function = WindowFunctionHelper.windowFunctionToDimension(dimension.getFunction(), updater);
                List<Dimension> partitionBy = CollectionUtils.ensureNotNull(dimension.getPartitionBy()).stream().map(updater).collect(Collectors.toList());
                List<Order> orders1 = dimension.getOrderBy() == null ? null : dimension.getOrderBy().stream().map(o ->
                        new OrderImpl(updater.apply(o.getDimension()), o.getType())).collect(Collectors.toList());
                WindowDimension window = BaseDimensions.window(function, partitionBy, orders1, dimension.getFrame(), false, dimension.getType(), null);
                if (isInSecondTableCal) {
                    // Nested use: rewrapped with the summary's function so the enclosing fixed
                    // summary can aggregate it.
                    return new Pair<>(new AggDimension(window, summary.getFunction()), null);
                } else {
                    // Outermost use: evaluated as a fixed summary over the caller's dimensions and
                    // registered as a second-stage calculation.
                    List<Dimension> groups = dimensions.stream().map(d -> translateDimension(d)).collect(Collectors.toList());
                    DefineDimension defineDimension = BaseDimensions.fixed(groups, BaseDimensions.windowAgg(window));
                    return new Pair<>(defineDimension, putSecondTableCal(defineDimension, groupIndex));
                }
            }

            @Override
            public Pair<Dimension, String> visit(FormulaDimension dimension) {
                boolean isInSecondTableCal = inSecondTableCal.getAndSet(true);
                if (!dimension.isAggregate()) {
                    return super.visit(dimension);
                }
                Map<String, Dimension> map = dimension.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> {
                    Dimension sub = translateSecondInnerSummary((AggDimension) e.getValue(), dimensions, orders, inSecondTableCal).getFirst();
                    // Non-aggregate parameters are wrapped in max, so every formula argument is an
                    // aggregate.
                    return DimensionHelper.isAgg(sub) ? sub : BaseDimensions.max(sub);
                }));
                FormulaDimension formula = BaseDimensions.formula(dimension.getFormula(), map, true,
                        dimension.isBasicField(), dimension.getType(), null);
                if (isInSecondTableCal) {
                    return new Pair<>(new AggDimension(formula, summary.getFunction()), null);
                } else {
                    List<Dimension> groups = dimensions.stream().map(d -> translateDimension(d)).collect(Collectors.toList());
                    DefineDimension defineDimension = BaseDimensions.fixed(groups, BaseDimensions.formulaAgg(formula));
                    return new Pair<>(defineDimension, putSecondTableCal(defineDimension, groupIndex));
                }
            }

            @Override
            public Pair<Dimension, String> visit(DefineDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Pair<Dimension, String> visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Pair<Dimension, String> visit(AggDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            protected Pair<Dimension, String> defaultHandle(Dimension dimension) {
                // A window over leaf aggregates partitioned by the caller's dimensions, stored in
                // secondBasicSummaryMap.
                Dimension window = parseSecondBasicSummary(summary, dimensions);
                String name = putSecondBasicSummary(window, groupIndex);
                // Inside a table calculation it is referenced by column through max, giving an
                // aggregate; otherwise the window itself is returned.
                return inSecondTableCal.get() ? new Pair<>(BaseDimensions.max(BaseDimensions.field(name, window.getType())), name) :
                        new Pair<>(window, name);
            }
        });
    }

    private Dimension parseSecondBasicSummary(AggDimension summary, List<Dimension> dimensions) {
        // Partition columns are the caller's dimensions, so each leaf row receives its group's
        // value.
        List<Dimension> partitionBy = CollectionUtils.ensureNotNull(dimensions).stream().map(this::translateDimension).collect(Collectors.toList());
        switch (summary.getFunction()) {
            // These functions compose: the max of leaf maxima is the group maximum, and likewise
            // for sum and min.
            case SUM:
            case MAX:
            case MIN:
                //first query
                FieldDimension basicSum = putSecondBasicSummaryToGroupingSetsQuery(summary, leafGroupIndex);
                return BaseDimensions.window(new AggBasicFunction(summary.getFunction(), basicSum), partitionBy,
                        summary.getType(), null);
            // A group's count is the sum of its leaf counts.
            case COUNT:
                //first query
                FieldDimension basicCount = putSecondBasicSummaryToGroupingSetsQuery(summary, leafGroupIndex);
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, basicCount), partitionBy,
                        summary.getType(), null);
            // The average is rebuilt as the sum of leaf sums over the sum of leaf counts: leaf
            // sums 10 over 2 rows and 20 over 3 rows give 30/5 = 6, where averaging the leaf
            // averages 5 and 6.67 would give 5.83.
            case AVG:
                //first query
                FieldDimension basicSubSum = putSecondBasicSummaryToGroupingSetsQuery(BaseDimensions.sum(summary.getDimension(), summary.getCondition()), leafGroupIndex);
                FieldDimension basicSubCount = putSecondBasicSummaryToGroupingSetsQuery(BaseDimensions.count(summary.getDimension(), summary.getCondition()), leafGroupIndex);
                WindowDimension sum = BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, basicSubSum),
                        partitionBy, Type.Double, null);
                WindowDimension count = BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, basicSubCount),
                        partitionBy, Type.Double, null);
                Map<String, Dimension> map = new MapBuilder<String, Dimension>().add("$0$", sum).add("$1$", count).build();
                return BaseDimensions.formula("$0$/$1$", map, false, false, Type.Double, summary.getAlias());
            default:
                // Any other function cannot be rebuilt from leaf values here.
                throw new UnsupportedOperationException();
        }
    }

    private AggDimension makeGroupIdDimension() {
        Map<String, Dimension> map = new HashMap<>();
        List<String> formulaList = new ArrayList<>();
        int size = originDimensions.size();
        for (int i = 0; i < size; i++) {
            // Same alias as in buildGroupSetsQuery, so grouping() refers to the grouped column.
            Dimension dimension = DimensionUtils.copyAndSetAliasNull(originDimensions.get(i));
            dimension.setAlias(getDimensionAlias(i));
            String variableName = "$" + i + "$";
            map.put(variableName, BaseDimensions.grouping(dimension));
            // Dimension i has weight 2^(size-i-1); for three dimensions the formula is $0$ * 4 +
            // $1$ * 2 + $2$ * 1.
            formulaList.add(variableName + " * " + (long) Math.pow(2, size - i - 1));
        }
        String formula = String.join(" + ", formulaList);
        // Wrapped as an aggregate so it can sit among the summaries of the grouping-sets query.
        AggDimension aggDimension = BaseDimensions.formulaAgg(BaseDimensions.formula(formula, map, true, Type.Long));
        aggDimension.setAlias(GROUPING_ID_NAME);
        return aggDimension;
    }

    private String getDimensionAlias(int groupIndex) {
        return DIMENSION_PREFIX + groupIndex;
    }

    private FieldDimension putSecondBasicSummaryToGroupingSetsQuery(AggDimension aggDimension, List<Integer> groupIndex) {
        aggDimension = (AggDimension) DimensionUtils.copyAndSetAliasNull(aggDimension);
        FieldDimension fieldDimension = putBasicSummaryToGroupingSetsQuery(aggDimension, groupIndex);
        // The name the column carries after the expand step, e.g. GroupingSetsSummary_1_0 for the
        // leaf.
        return BaseDimensions.field(withGroupingSuffix(fieldDimension.getName(), groupIndex), fieldDimension.getType());
    }

    private FieldDimension putBasicSummaryToGroupingSetsQuery(AggDimension aggDimension, List<Integer> groupIndex) {
        aggDimension = (AggDimension) DimensionUtils.copyAndSetAliasNull(aggDimension);
        // The key has no alias, so the same aggregate under two aliases shares one column; each
        // call adds its level.
        if (!basicSummaryPutMap.containsKey(aggDimension)) {
            basicSummaryPutMap.put(aggDimension, new Pair<>(generateSummaryName(), new HashSet<>()));
        }
        Pair<String, Set<List<Integer>>> pair = basicSummaryPutMap.get(aggDimension);
        pair.getSecond().add(groupIndex);
        // The generated name serves as both field name and alias.
        return BaseDimensions.field(pair.getFirst(), aggDimension.getType(), pair.getFirst());
    }

    private String withGroupingSuffix(String summaryName, List<Integer> groupIndex) {
        return summaryName + "_" + getGroupingID(groupIndex);
    }

    private String generateSummaryName() {
        // Called before the new entry is put, so with empty maps the first name is
        // GroupingSetsSummary_1; names stay distinct while entries are only added.
        return SUMMARY_PREFIX + (basicSummaryPutMap.size() + onceTableCalMap.size() + secondBasicSummaryMap.size() + secondTableCalMap.size() + 1);
    }

    private long getGroupingID(List<Integer> groupIndex) {
        int size = originDimensions.size();
        // Sums the weights of node dimensions absent from the level, matching
        // makeGroupIdDimension, where SQL GROUPING yields 1 for a rolled-up column. With three
        // dimensions, [0,1,2] gives 0, [0] gives 2 + 1 = 3 and [] gives 7.
        return leafGroupIndex.stream().filter(i -> !groupIndex.contains(i)).mapToLong(i -> (long) Math.pow(2, size - i - 1)).sum();
    }

    private boolean isChildOfMainQuery(DefineDimension defineDimension) {
        // A fixed summary's groups must all be node dimensions, compared without aliases.
        return DimensionUtils.containsCollectionWithoutAlias(originDimensions, defineDimension.getGroups());
    }

    private List<Integer> getAndRecordGroupIndex(List<Dimension> dimensionList) {
        List<Integer> list = getSortedGroupIndex(dimensionList);
        // Kept free of duplicates and in first-seen order; that order fixes the join order in
        // buildExpandQuery.
        if (!childGroupLists.contains(list)) {
            childGroupLists.add(list);
        }
        return list;
    }

    private List<Integer> getSortedGroupIndex(List<Dimension> dimensionList) {
        // Sorting makes [2,0] and [0,2] the same level for map and list lookups.
        return getGroupIndex(dimensionList).stream().sorted().collect(Collectors.toList());
    }

    private List<Integer> getGroupIndex(List<Dimension> dimensionList) {
        // Unknown dimensions give -1 and are rejected below.
        List<Integer> list = dimensionList.stream().map(d -> DimensionUtils.indexOfWithoutAlias(originDimensions, d)).collect(Collectors.toList());
        if (list.stream().anyMatch(i -> i < 0)) {
            throw new UnsupportedOperationException();
        }
        return list;
    }

    private boolean isNoHeaderFilter() {
        return CollectionUtils.isEmpty(selectorNode.getHeaderFilters());
    }

    private boolean isNoFilterTotal(DefineDimension def) {
        // The fixed summary sees exactly the node's own filters, so its value can come from the
        // grouping-sets query.
        return CompareUtils.isEqual(selectorNode.getSubQueryFilters(), def.getSubQueryFilters())
                && CompareUtils.isEqual(selectorNode.getBaseFilters(), def.getBaseFilters());
    }

    private boolean isFullFilterTotal(DefineDimension def) {
        // The fixed summary's subquery filters equal the header-filter-merged ones, so it is
        // computed in the second stage, after header filtering.
        return CompareUtils.isEqual(subQueryFiltersForHeaderFilters, def.getSubQueryFilters())
                && CompareUtils.isEqual(selectorNode.getBaseFilters(), def.getBaseFilters());
    }
}
