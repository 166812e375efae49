/*
 * Compiles a selector node into a chain of derived tables that computes every aggregation level
 * the node needs in a single GROUPING SETS query, rather than in separate subqueries. Parsing runs
 * first: it turns output dimensions, summaries, orders and table-calculation filters into
 * references to generated column names. As a side effect it records each needed group (a sorted
 * list of indexes into the node's dimensions) in childGroupLists, and each summary in one of three
 * maps keyed by dimension. Building then reads that shared state. It filters the base table, runs
 * the grouping-sets query, splits the result into one layer per group, and joins each layer back
 * onto the full-detail layer. Where needed it joins in fixed totals computed on the unfiltered
 * base table, and finally selects, filters, orders and limits in an outer node.
 */
package com.solberix.selector.translator.node.groupsets;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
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
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.ConditionTransformerVisitor;
import com.solberix.selector.helper.visitor.DefaultHandleDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.group.GroupingSet;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.HeaderFiltersToSubQueryFilterTranslator;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 现在的Default创建器使用group by部分的grouping sets,group by还是各个分组的并集
 */
public class DefaultToGroupingTableCreator implements TableCreator {


    /**
     * Names given to the intermediate tables. Per-layer tables get TABLE_PREFIX plus their
     * grouping ID; dimension and summary columns get DIMENSION_PREFIX plus a dimension index, or
     * SUMMARY_PREFIX plus a counter.
     */
    private final static String FILTER_TABLE = "GroupingSetsFilterTable";
    private final static String BASIC_TABLE = "GroupingSetsBasicTable";
    private final static String EXPAND_TABLE = "GroupingSetsExpandTable";
    private final static String WINDOW_TABLE = "GroupingSetsWindowTable";
    private final static String NO_FILTER_TABLE = "GroupingSetsNoFilterTable";
    private final static String TABLE_PREFIX = "GroupingSetsTable_";
    private final static String DIMENSION_PREFIX = "GroupingSetsDimension_";
    private final static String SUMMARY_PREFIX = "GroupingSetsSummary_";

    /**
     * The UUID suffix gives the grouping ID column a name that differs for each instance. Every
     * layer filters on this column, and the expand step relies on it to tell the grouping-set rows
     * apart.
     */
    private final String GROUPING_ID_NAME = "GroupingID_" + UUID.randomUUID().toString();
    private boolean refreshContext = false;

    private SelectorNode selectorNode;

    private List<Dimension> originDimensions;
    private List<Dimension> originNoAliasDimensions;

    /**
     * Indexes 0..n-1 of every node dimension. This is the finest group, and it is always
     * childGroupLists.get(0).
     */
    private List<Integer> leafGroupIndex;

    /**
     * Subquery filters merged with the header filters. isFullFilterTotal compares a fixed
     * summary's filters against this map.
     */
    private Map<List<Dimension>, Condition> subQueryFiltersForHeaderFilters;

    private List<Dimension> outDimensions;
    private List<Dimension> outSummaries;

    private List<Condition> tableCalFilters;

    private List<Order> outOrders;


    /**
     * Fixed summaries that must ignore the header filters, mapped to their generated column name
     * and the single group they were first recorded for. buildOnceTableCalQuery computes them from
     * the unfiltered base table.
     */
    private Map<Dimension, Pair<String, List<Integer>>> onceTableCalMap;
    /**
     * Translated summaries that are not plain columns, such as windows and formulas. Each maps to
     * its generated name and to every group it is needed at. getGroupLayerQuery computes them
     * inside each matching layer.
     */
    private Map<Dimension, Pair<String, Set<List<Integer>>>> secondTableCalMap;

    /**
     * Filters applied to the base table before grouping: the node's subquery filters merged with
     * its header filters.
     */
    private Map<List<Dimension>, Condition> dimensionFilters;

    /**
     * Every distinct group the query needs, with no duplicates. Index 0 is the leaf. The position
     * of each group here is also the position of its layer in the expand join.
     */
    private List<List<Integer>> childGroupLists;
    /**
     * Plain aggregates computed directly by the grouping-sets query. Keys have their alias
     * removed, and each maps to its generated column name and the groups that need it.
     */
    private Map<AggDimension, Pair<String, Set<List<Integer>>>> summaryPutMap;


    /**
     * parse must run before build, because every build step reads the lists and maps that parse
     * fills. Calling create again resets that state through init.
     */
    @Override
    public Table create(SelectorNode selectorNode, Table baseTable) {
        parse(selectorNode);
        return build(baseTable);
    }

    /**
     * 下列的构建顺序为：
     * 创建根查询条件节点->创建Grouping Sets查询节点->创建展开节点->创建表计算节点->创建全局数据过滤后的外层节点
     */

    public Table build(Table baseTable) {
        // Each step consumes the previous table. The once-table-calculation step also receives the
        // original baseTable, so its totals are computed without the node's base, header or
        // subquery filters.
        Table filterQuery = buildFilterQuery(baseTable);
        Table groupSetsQuery = buildGroupSetsQuery(filterQuery);
        Table expandQuery = buildExpandQuery(groupSetsQuery);
        Table onceTableCalQuery = buildOnceTableCalQuery(baseTable, expandQuery);
        return buildOuterQueryNode(onceTableCalQuery);
    }

    /**
     * 生成器选择节点信息入口
     */

    private void parse(SelectorNode selectorNode) {
        init(selectorNode);
        parseSelectNode();
    }


    /**
     * Dimensions are deep-copied so that later alias changes do not touch the node's own objects.
     * The alias-free copies let translateDimension match a dimension that arrives with a different
     * alias.
     */
    private void init(SelectorNode selectorNode) {
        this.selectorNode = selectorNode;
        originDimensions = CollectionUtils.ensureNotNull(selectorNode.getDimensions()).stream()
                .map(DimensionHelper::deepCopy)
                .collect(Collectors.toList());
        originNoAliasDimensions = originDimensions.stream()
                .map(DimensionUtils::copyAndSetAliasNull)
                .collect(Collectors.toList());

        // The merged header and subquery filters are kept only for comparison with each fixed
        // summary's own filters in isFullFilterTotal.
        subQueryFiltersForHeaderFilters = new HeaderFiltersToSubQueryFilterTranslator(originDimensions, selectorNode)
                .translateAndMerge(selectorNode.getHeaderFilters(), selectorNode.getSubQueryFilters());

        onceTableCalMap = new HashMap<>();
        secondTableCalMap = new HashMap<>();
        tableCalFilters = new ArrayList<>();

        childGroupLists = new ArrayList<>();
        summaryPutMap = new HashMap<>();
    }

    private void parseSelectNode() {
        // For 3 dimensions the leaf group is [0, 1, 2]. It is added first so that
        // childGroupLists.get(0) is always the leaf, whose grouping ID is 0.
        leafGroupIndex = IntStream.range(0, originDimensions.size()).boxed()
                .collect(Collectors.toList());
        childGroupLists.add(leafGroupIndex);

        // Dimensions are translated first, then summaries, then orders, then table-calculation
        // filters. The summary, order and filter translations record groups and map entries that
        // the build steps later read.
        outDimensions = originDimensions.stream().map(this::translateDimension).collect(Collectors.toList());
        outSummaries = selectorNode.getSummaries().stream().map(this::translateSummaryAndRecord).collect(Collectors.toList());
        outOrders = CollectionUtils.ensureNotNull(selectorNode.getOrderBy()).stream().map(this::translateOrder).collect(Collectors.toList());

        // The node's subquery filter map is copied so that merging the header filters into it
        // leaves the node's own map unchanged.
        dimensionFilters = selectorNode.getSubQueryFilters() == null ? new HashMap<>() : new HashMap<>(selectorNode.getSubQueryFilters());
        dimensionFilters = new HeaderFiltersToSubQueryFilterTranslator(originDimensions, new DetailFilterArchitectureImpl(selectorNode))
                .translateAndMerge(selectorNode.getHeaderFilters(), dimensionFilters);
        CollectionUtils.ensureNotNull(selectorNode.getTableCalFilters()).forEach(this::parseTableCalFilter);
    }

    /**
     * 构建根查询条件节点
     */
    private Table buildFilterQuery(Table table) {
        // With no filters of either kind the base table is passed through unchanged, which avoids
        // an extra query level.
        if (CollectionUtils.isEmptyMap(dimensionFilters)
                && CollectionUtils.isEmpty(selectorNode.getBaseFilters())) {
            return table;
        } else {
            // Every base column is re-selected under its own name, so the filtered table keeps the
            // base table's field names.
            List<Dimension> dimensions = table.getFields().stream()
                    .map(f -> BaseDimensions.field(f.getName(), f.getType(), f.getName()))
                    .collect(Collectors.toList());
            AnalysisCriteria analysisCriteria = new AnalysisCriteriaBuilder()
                    .setDimensions(dimensions)
                    .setBaseFilters(selectorNode.getBaseFilters())
                    .setSubQueryFilters(dimensionFilters)
                    .setTable(table)
                    .build();
            return DirectCoreServiceFactory.engine().toTable(analysisCriteria, selectorNode.getContext(), FILTER_TABLE).getTable();
        }
    }

    /**
     * 构建Grouping Sets查询节点
     */
    private Table buildGroupSetsQuery(Table table) {
        // Dimension i becomes column GroupingSetsDimension_i. Later steps address it by this name
        // or by position i.
        List<Dimension> dimensions = IntStream
                .range(0, originDimensions.size())
                .mapToObj(i -> {
                    Dimension dimension = DimensionUtils.copyAndSetAliasNull(originDimensions.get(i));
                    dimension.setAlias(getDimensionAlias(i));
                    return dimension;
                })
                .collect(Collectors.toList());
        List<Dimension> summaries = new ArrayList<>();

        // The grouping ID comes first among the summaries, followed by one column per plain
        // aggregate. Each is wrapped by definePackage as a fixed expression over all dimensions.
        summaries.add(definePackage(makeGroupIdDimension(), dimensions));
        summaryPutMap.entrySet().stream()
                .map(e -> definePackage(buildInnerSummary(e.getKey(), e.getValue().getFirst(), e.getValue().getSecond()), dimensions))
                .forEach(summaries::add);

        // One grouping set is made per recorded group. Rows of the result therefore mix levels,
        // and only the grouping ID column tells which group a row belongs to.
        List<Group> groupSets = childGroupLists.stream().map(GroupingSet::new).collect(Collectors.toList());

        DirectCriteria directCriteria = new DirectCriteriaBuilder()
                .setDimensions(dimensions)
                .setSummaries(summaries)
                .setGroups(groupSets)
                .setTable(table)
                .build();

        return DirectCoreServiceFactory.engine().toTable(directCriteria, selectorNode.getContext(), BASIC_TABLE).getTable();
    }

    /**
     * 构建rollup展开组合节点
     */
    private Table buildExpandQuery(Table table) {
        List<Table> tables = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        List<JoinOnCondition> conditions = new ArrayList<>();
        // The leaf layer holds every dimension column. All other layers are joined onto it, so
        // each output row is one leaf row carrying the totals of every coarser group it belongs
        // to.
        Table leafTable = getGroupLayerQuery(table, childGroupLists.get(0));
        tables.add(leafTable);
        // Iteration starts at 1 because the leaf is the base of the join. For each extra table
        // there is exactly one combination and one condition.
        for (int i = 1; i < childGroupLists.size(); i++) {
            List<Integer> groupIndex = childGroupLists.get(i);
            Table groupLayerQuery = getGroupLayerQuery(table, groupIndex);
            tables.add(groupLayerQuery);
            combinations.add(new CombinationImpl(CombineType.INNER_JOIN, new ArrayList<>(), new ArrayList<>()));
            List<Field> fieldList = groupIndex.stream()
                    .map(g -> new SimpleField(getDimensionAlias(g), originDimensions.get(g).getType()))
                    .collect(Collectors.toList());
            // An empty group is the grand total. Its layer has a single row, and an always-true
            // join attaches that row to every leaf row.
            if (CollectionUtils.isEmpty(fieldList)) {
                conditions.add(new AlwaysTrueJoinRelationCondition());
            } else {
                conditions.add(RelationConditionHelper
                        .and(RelationConditionHelper.equalsWithNullConditions(leafTable, fieldList, groupLayerQuery, fieldList)));
            }
        }
        // Each layer is matched to the leaf on its group's dimension columns using
        // equalsWithNullConditions.
        MultipleEntityImpl multipleEntity = new MultipleEntityImpl.Builder()
                .tables(tables).combinations(combinations).conditions(conditions).name(EXPAND_TABLE).build();
        return reSetExpandQueryFieldName(multipleEntity);
    }

    /**
     * 构建表计算节点
     */
    private Table buildOnceTableCalQuery(Table baseTable, Table table) {
        // With no fixed totals that ignore filters, no extra table is needed.
        if (CollectionUtils.isEmptyMap(onceTableCalMap)) {
            return table;
        }
        List<Dimension> dimensions = IntStream
                .range(0, originDimensions.size())
                .mapToObj(i -> {
                    Dimension dimension = DimensionUtils.copyAndSetAliasNull(originDimensions.get(i));
                    dimension.setAlias(getDimensionAlias(i));
                    return dimension;
                })
                .collect(Collectors.toList());
        // Each fixed summary is evaluated as max over a fixed expression across all dimensions.
        // This gives one value per detail group on the unfiltered base table.
        List<Dimension> summaries = onceTableCalMap
                .entrySet().stream()
                .map(entry -> {
                    Dimension dimension = DimensionHelper.deepCopy(entry.getKey());
                    // The alias is the generated name plus the grouping ID of the recorded group.
                    // This matches the field name that translateSummaryAndRecord returned for the
                    // summary, so the outer node finds it.
                    dimension.setAlias(entry.getValue().getFirst() + "_" + getGroupingID(entry.getValue().getSecond()));
                    DefineDimension defineDimension =
                            BaseDimensions.fixed(dimensions, BaseDimensions.max(dimension));
                    defineDimension.setAlias(dimension.getAlias());
                    return defineDimension;
                })
                .collect(Collectors.toList());

        DirectCriteria directCriteria = new DirectCriteriaBuilder()
                .setDimensions(dimensions)
                .setSummaries(summaries)
                .setTable(baseTable).build();

        // The totals are computed from baseTable, not the filtered table. This is what keeps the
        // node's filters from affecting them.
        Table onceTable = DirectCoreServiceFactory.engine()
                .toTable(directCriteria, selectorNode.getContext(), NO_FILTER_TABLE).getTable();

        // The totals are joined back on every dimension alias, pairing each expanded row with its
        // detail group's totals.
        List<Field> relationFields = dimensions
                .stream()
                .map(d -> new SimpleField(d.getAlias(), d.getType()))
                .collect(Collectors.toList());

        return new MultipleEntityImpl.Builder()
                .tables(CollectionUtils.list(table, onceTable))
                .combinations(new CombinationImpl(CombineType.INNER_JOIN, new ArrayList<>(), new ArrayList<>()))
                .conditions(RelationConditionHelper
                        .and(RelationConditionHelper.equalsWithNullConditions(table, relationFields, onceTable, relationFields)))
                .build();
    }

    /**
     * 构建全局数据筛选的外层节点
     */
    private Table buildOuterQueryNode(Table table) {
        // Output columns are the translated dimensions followed by the translated summaries.
        // Table-calculation filters are applied here as base filters, after every total has been
        // computed.
        AnalysisCriteria analysisCriteria = new AnalysisCriteriaBuilder()
                .setDimensions(CollectionUtils.merge(outDimensions, outSummaries))
                .setOrders(outOrders)
                .setBaseFilters(tableCalFilters)
                .setTable(table)
                .setLimit(selectorNode.getLimit())
                .build();
        return DirectCoreServiceFactory.engine().toTable(analysisCriteria, selectorNode.getContext(), selectorNode.getNodeName()).getTable();
    }

    /**
     * Returns a reference to column <generated name>_<grouping ID>. For example, a summary at
     * group [0] with 3 dimensions returns GroupingSetsSummary_2_3 (taking 2 as an example
     * counter). The summary is recorded in whichever map will produce that column.
     */
    private Dimension translateSummaryAndRecord(AggDimension summary) {
        Dimension dimension = null;
        long groupingId = 0L;
        String fieldName = null;
        // A fixed summary whose groups are not all among the node's dimensions cannot be served by
        // one of the grouping sets, so it is rejected.
        if (summary.getDimension() instanceof DefineDimension) {
            DefineDimension defineDimension = (DefineDimension) summary.getDimension();
            if (!isChildOfMainQuery(defineDimension)) {
                throw new UnsupportedOperationException();
            }
            List<Integer> groupIndex = getAndRecordGroupIndex(defineDimension.getGroups());
            groupingId = getGroupingID(groupIndex);
            // The grouping-sets path is used when header filters cannot change the result. That is
            // the case when there are none, when the fixed summary's filters already equal the
            // header-merged filters, or when it is MIN or MAX of one of its own group dimensions.
            if (isNoHeaderFilter() || isFullFilterTotal(defineDimension) || isMinOrMaxGroup(defineDimension)) {
                dimension = translateSummary(defineDimension.getAgg(), defineDimension.getGroups(), new ArrayList<>());
                fieldName = putSecondTableCal(dimension, groupIndex);
            } else if (isNoFilterTotal(defineDimension)) {
                fieldName = putOnceTableCal(defineDimension, groupIndex);
            } else {
                throw new UnsupportedOperationException();
            }
        } else {
            // A summary that is not fixed is computed at the node's own dimensions, which is
            // always the leaf group. Its grouping ID is therefore 0.
            dimension = translateSummary(summary, selectorNode.getDimensions(), selectorNode.getOrderBy());
            fieldName = putSecondTableCal(dimension, childGroupLists.get(0));
            groupingId = getGroupingID(childGroupLists.get(0));
        }

        // The summary keeps its declared type. Its output alias comes from the node's summary
        // column alias.
        return BaseDimensions.field(fieldName + "_" + groupingId,
                summary.getType(), selectorNode.getSummaryColumnAlias(summary));
    }

    /**
     * Rewrites one aggregate for the given group. Plain aggregates go through putSummaryToSubQuery
     * and become grouping-sets columns. Table calculations, windows and formulas containing them
     * are rebuilt over translated arguments, to be computed per layer.
     */
    private Dimension translateSummary(AggDimension summary, List<Dimension> dimensions, List<Order> orders) {
        List<Integer> groupIndex = getAndRecordGroupIndex(dimensions);
        // The visitor is only applied to the inner dimension. Its default case registers the whole
        // outer summary, not the visited inner dimension.
        return summary.getDimension().accept(new DefaultHandleDimensionVisitor<Dimension>() {
            @Override
            public Dimension visit(TabCalDimension dimension) {
                return TabCalDimensionTranslateUtils
                        .translateTabCal(dimension, dimensions, orders).accept(this);
            }

            @Override
            public Dimension visit(WindowDimension dimension) {
                // A detail window falls back to the base visitor's handling.
                if (dimension.isDetail()) {
                    return super.visit(dimension);
                }
                Function<Dimension, Dimension> updater = d -> {
                    if (d instanceof AggDimension) {
                        return translateSummary((AggDimension) d, dimensions, orders);
                    } else {
                        return translateDimension(d);
                    }
                };
                WindowFunction function = WindowFunctionHelper.windowFunctionToDimension(dimension.getFunction(), updater);
                // Positions in the caller's dimension order are mapped to the sorted group. For
                // dimensions [d2, d0], noSortGroupIndex is [2, 0] and groupIndex is [0, 2], so
                // position 0 maps to groupIndex.indexOf(2) = 1.
                List<Integer> noSortGroupIndex = getGroupIndex(dimensions);
                function = TabCalDimensionTranslateUtils.refreshPeriodFunction(function, i -> groupIndex.indexOf(noSortGroupIndex.get(i)), groupIndex.size());
                List<Dimension> partitionBy = CollectionUtils.ensureNotNull(dimension.getPartitionBy()).stream()
                        .map(updater)
                        .collect(Collectors.toList());
                List<Order> orders1 = dimension.getOrderBy() == null ? null : dimension.getOrderBy().stream()
                        .map(o -> new OrderImpl(updater.apply(o.getDimension()), o.getType()))
                        .collect(Collectors.toList());
                return BaseDimensions.window(function, partitionBy, orders1, dimension.getFrame(), true, dimension.getType(), null);
            }

            @Override
            public Dimension visit(FormulaDimension dimension) {
                // Only aggregate formulas that contain a window or table calculation are split.
                // Each parameter is translated on its own. Other formulas are handed to the base
                // visitor.
                if (dimension.isAggregate()
                        && (DimensionHelper.hasAggWindowDimensionExcludeDefine(dimension)
                        || DimensionHelper.hasTableCal(dimension))) {
                    Map<String, Dimension> map = dimension.getParas().entrySet().stream()
                            .collect(Collectors.toMap(Map.Entry::getKey,
                                    e -> translateSummary((AggDimension) e.getValue(), dimensions, orders)));
                    return BaseDimensions.formula(dimension.getFormula(), map, false, dimension.isBasicField(), dimension.getType(), null);
                } else {
                    return super.visit(dimension);
                }
            }

            // Nested fixed, condition and aggregate dimensions inside a summary cannot be placed
            // in a grouping set, so they are rejected.
            @Override
            public Dimension visit(DefineDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Dimension visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Dimension visit(AggDimension dimension) {
                throw new UnsupportedOperationException();
            }

            // Reached for any other inner dimension, so the summary becomes a plain grouping-sets
            // column at this group.
            @Override
            protected Dimension defaultHandle(Dimension dimension) {
                return putSummaryToSubQuery(summary, groupIndex);
            }
        });
    }

    /**
     * The dimension is matched first exactly, then ignoring alias. A dimension absent from the
     * node's dimensions is rejected, because it has no GroupingSetsDimension_ column.
     */
    private Dimension translateDimension(Dimension dimension) {
        int index = originDimensions.contains(dimension) ? originDimensions.indexOf(dimension)
                : originNoAliasDimensions.indexOf(DimensionUtils.copyAndSetAliasNull(dimension));
        if (index < 0) {
            throw new UnsupportedOperationException();
        }
        return BaseDimensions.field(DIMENSION_PREFIX + index, dimension.getType(), selectorNode.getGroupColumnAlias(dimension));
    }

    /**
     * Ordering by an aggregate records that aggregate like a selected summary. Its column is
     * therefore produced even if it is not selected.
     */
    private Order translateOrder(Order order) {
        Dimension dimension = order.getDimension() instanceof AggDimension
                ? translateSummaryAndRecord((AggDimension) order.getDimension())
                : translateDimension(order.getDimension());

        // The alias is removed so the order refers to the column by its field name.
        dimension = DimensionUtils.copyAndSetAliasNull(dimension);
        return new OrderImpl(dimension, order.getType());
    }


    /**
     * Every dimension in the condition is rewritten to its generated column. Aggregates inside the
     * condition are recorded like summaries.
     */
    private void parseTableCalFilter(Condition condition) {
        tableCalFilters.add(condition.accept(new ConditionTransformerVisitor(new DefaultHandleDimensionVisitor<Dimension>() {
            @Override
            protected Dimension defaultHandle(Dimension dimension) {
                return dimension instanceof AggDimension
                        ? translateSummaryAndRecord((AggDimension) dimension)
                        : translateDimension(dimension);
            }
        })));
    }


    /**
     * AggDimension 替换成相应的字段, 并添加到summaryPutMap中
     *
     * @param aggDimension 聚合指标
     * @return 字段
     */
    private Dimension putSummaryToSubQuery(AggDimension aggDimension, List<Integer> groupIndex) {
        // The key has its alias removed, so the same aggregate requested under different aliases
        // shares one column.
        aggDimension = (AggDimension) DimensionUtils.copyAndSetAliasNull(aggDimension);
        if (!summaryPutMap.containsKey(aggDimension)) {
            summaryPutMap.put(aggDimension, new Pair<>(generateSummaryName(), new HashSet<>()));
        }
        Pair<String, Set<List<Integer>>> pair = summaryPutMap.get(aggDimension);
        // One column can be needed at several groups. The set collects each group, and
        // reSetExpandQueryFieldName emits one output column per group.
        pair.getSecond().add(groupIndex);
        return BaseDimensions.field(pair.getFirst(), aggDimension.getType(), pair.getFirst());
    }


    /**
     * Only the first group recorded for a dimension is kept. Later calls return the same name.
     */
    private String putOnceTableCal(Dimension dimension, List<Integer> groupIndex) {
        if (!onceTableCalMap.containsKey(dimension)) {
            onceTableCalMap.put(dimension, new Pair<>(generateSummaryName(), groupIndex));
        }
        return onceTableCalMap.get(dimension).getFirst();
    }

    /**
     * A translated summary that is already a plain column reference, as returned by
     * putSummaryToSubQuery, needs no extra calculation. Its own name is returned and it is not
     * recorded here.
     */
    private String putSecondTableCal(Dimension dimension, List<Integer> groupIndex) {
        if (dimension instanceof FieldDimension) {
            return ((FieldDimension) dimension).getName();
        }
        if (!secondTableCalMap.containsKey(dimension)) {
            secondTableCalMap.put(dimension, new Pair<>(generateSummaryName(), new HashSet<>()));
        }
        secondTableCalMap.get(dimension).getSecond().add(groupIndex);
        return secondTableCalMap.get(dimension).getFirst();
    }


    /**
     * 构建内层聚合指标：复制原聚合指标并设置别名
     *
     * @param originSummary  原聚合指标
     * @param alias          聚合指标名称
     * @param groupIndexSet  groupIndex
     * @return 内层聚合指标
     */
    private AggDimension buildInnerSummary(AggDimension originSummary, String alias, Set<List<Integer>> groupIndexSet) {
        AggDimension aggDimension = (AggDimension) DimensionUtils.copyAndSetAliasNull(originSummary);
        aggDimension.setAlias(alias);
        return aggDimension;
    }


    /**
     * Projects the joined layers into flat columns. Dimensions are taken from the leaf under their
     * GroupingSetsDimension_ names. Each summary appears once per group it was recorded for,
     * aliased <name>_<grouping ID>.
     */
    private BaseCriteria reSetExpandQueryFieldName(MultipleEntity multipleEntity) {
        List<Table> tables = multipleEntity.getTables();
        List<Projection> projectionList = new ArrayList<>();
        //处理维度字段
        Table leafTable = tables.get(0);
        // The dimension columns are taken only from the leaf table, because the other layers are
        // joined to it and can lack dimensions.
        List<Integer> leafIndex = childGroupLists.get(0);
        for (int i : leafIndex) {
            String alias = getDimensionAlias(i);
            Field field = multipleEntity.getField(multipleEntity.getOutputFieldName(alias, leafTable));
            projectionList.add(BaseProjections.field(field.getName(), field.getType(), alias));
        }
        //处理指标字段
        List<Pair<String, Set<List<Integer>>>> list = new ArrayList<>();
        list.addAll(summaryPutMap.values());
        list.addAll(secondTableCalMap.values());
        // The table at position i is the layer for childGroupLists.get(i). This holds because
        // buildExpandQuery adds the layers in that order.
        for (int i = 0; i < tables.size(); i++) {
            Table table = tables.get(i);
            List<Integer> groupIndex = childGroupLists.get(i);
            for (Pair<String, Set<List<Integer>>> pair : list) {
                if (pair.getSecond().contains(groupIndex)) {
                    // The join can rename columns that occur in several tables. The entity's
                    // output name is therefore looked up for this specific table.
                    String entityFieldName = multipleEntity.getOutputFieldName(pair.getFirst(), table);
                    String outerAlias = pair.getFirst() + "_" + getGroupingID(groupIndex);
                    projectionList.add(BaseProjections.field(entityFieldName, multipleEntity.getField(entityFieldName).getType(), outerAlias));
                }
            }
        }
        return new BaseCriteriaBuilder()
                .setProjections(projectionList)
                .setEntity(multipleEntity)
                .setTableName(multipleEntity.getTableName()).build();
    }


    /**
     * Builds the table for one group from the grouping-sets result. The rows are selected by
     * grouping ID, and per-layer calculations for that group are added as columns.
     */
    private Table getGroupLayerQuery(Table groupSetQuery, List<Integer> groupIndex) {
        // Keeps the dimension columns of this group plus every column past the dimensions, such as
        // the grouping ID and the summaries. This relies on the grouping-sets table listing
        // dimension i at position i.
        List<Dimension> dimensionList = IntStream.range(0, groupSetQuery.getFields().size())
                .boxed()
                .filter(i -> !leafGroupIndex.contains(i) || groupIndex.contains(i))
                .map(i -> groupSetQuery.getFields().get(i))
                .map(f -> BaseDimensions.field(f.getName(), f.getType()))
                .collect(Collectors.toList());
        // The calculation is computed within this layer only, so windows and table calculations
        // see just this group's rows. The alias is set to the generated name so the expand
        // projection finds it.
        secondTableCalMap.entrySet()
                .stream()
                .filter(e -> e.getValue().getSecond().contains(groupIndex))
                .map(e -> {
                    Dimension dimension = e.getKey();
                    dimension.setAlias(e.getValue().getFirst());
                    return dimension;
                })
                .forEach(dimensionList::add);
        long groupingID = getGroupingID(groupIndex);
        // Only rows produced by this grouping set pass. For example, with 3 dimensions group [0]
        // keeps rows whose grouping ID is 3.
        Condition condition = BaseDimRestrictions.eq(BaseDimensions.field(GROUPING_ID_NAME, Type.Int), groupingID);
        AnalysisCriteria analysisCriteria = new AnalysisCriteriaBuilder()
                .setTable(groupSetQuery)
                .setDimensions(dimensionList)
                .setBaseFilters(CollectionUtils.list(condition))
                .build();
        return DirectCoreServiceFactory.engine()
                .toTable(analysisCriteria, selectorNode.getContext(), TABLE_PREFIX + groupingID).getTable();
    }


    /**
     * 生成GroupingId聚合指标
     *
     * @return GroupingId
     */
    private AggDimension makeGroupIdDimension() {
        // Builds grouping(d0)*2^(n-1) + ... + grouping(dn-1)*1. Each grouping term is 1 when that
        // dimension is rolled up in a row. With 3 dimensions, a row grouped by d0 alone gets 0*4 +
        // 1*2 + 1*1 = 3, which agrees with getGroupingID.
        Map<String, Dimension> map = new HashMap<>();
        List<String> formulaList = new ArrayList<>();
        int size = originDimensions.size();
        for (int i = 0; i < size; i++) {
            Dimension dimension = DimensionUtils.copyAndSetAliasNull(originDimensions.get(i));
            dimension.setAlias(getDimensionAlias(i));
            String variableName = "$" + i + "$";
            map.put(variableName, BaseDimensions.grouping(dimension));
            formulaList.add(variableName + " * " + (long) Math.pow(2, size - i - 1));
        }
        String formula = String.join(" + ", formulaList);
        AggDimension aggDimension = BaseDimensions.formulaAgg(
                BaseDimensions.formula(formula, map, true, Type.Long));
        aggDimension.setAlias(GROUPING_ID_NAME);
        return aggDimension;
    }

    private String getDimensionAlias(int groupIndex) {
        return DIMENSION_PREFIX + groupIndex;
    }


    /**
     * Called just before a new key is put into one of the maps. Since the shown code never removes
     * entries, the total grows by one each time and names stay unique: the first is
     * GroupingSetsSummary_1.
     */
    private String generateSummaryName() {
        return SUMMARY_PREFIX + (summaryPutMap.size() + onceTableCalMap.size() + secondTableCalMap.size() + 1);
    }


    /**
     * The summary is fixed over all dimensions and keeps its own alias as the column name.
     */
    private DefineDimension definePackage(AggDimension summary, List<Dimension> dimensions) {
        return BaseDimensions.fixed(dimensions, summary, summary.getAlias());
    }


    /**
     * True when every group of the fixed summary matches one of the node's dimensions, ignoring
     * aliases.
     */
    private boolean isChildOfMainQuery(DefineDimension defineDimension) {
        return DimensionUtils.containsCollectionWithoutAlias(originDimensions, defineDimension.getGroups());
    }


    /**
     * Sums 2^(n-i-1) over the leaf indexes missing from the group. This is the same value the
     * grouping ID formula yields. With 3 dimensions, [0, 1, 2] gives 0, [0] gives 2 + 1 = 3, and
     * [] gives 7.
     */
    private long getGroupingID(List<Integer> groupIndex) {
        int size = originDimensions.size();
        return childGroupLists.get(0).stream()
                .filter(i -> !groupIndex.contains(i))
                .mapToLong(i -> (long) Math.pow(2, size - i - 1))
                .sum();
    }


    /**
     * Sorting makes groups equal regardless of the order their dimensions were listed in. For
     * example, [2, 0] and [0, 2] both become [0, 2] and are recorded once.
     */
    private List<Integer> getAndRecordGroupIndex(List<Dimension> dimensionList) {
        List<Integer> list = getGroupIndex(dimensionList)
                .stream()
                .sorted()
                .collect(Collectors.toList());
        if (!childGroupLists.contains(list)) {
            childGroupLists.add(list);
        }
        return list;
    }


    /**
     * Returns indexes in the given order, unsorted. A dimension not found among the node's
     * dimensions, ignoring aliases, is rejected.
     */
    private List<Integer> getGroupIndex(List<Dimension> dimensionList) {
        List<Integer> list =
                dimensionList.stream()
                        .map(d -> DimensionUtils.indexOfWithoutAlias(originDimensions, d))
                        .collect(Collectors.toList());
        if (list.stream().anyMatch(i -> i < 0)) {
            throw new UnsupportedOperationException();
        }
        return list;
    }


    private boolean isNoHeaderFilter() {
        return CollectionUtils.isEmpty(selectorNode.getHeaderFilters());
    }


    /**
     * 判断汇总的子查询过滤条件是否与当前节点的子查询过滤条件一致
     */
    private boolean isNoFilterTotal(DefineDimension def) {
        return CompareUtils.isEqual(selectorNode.getSubQueryFilters(), def.getSubQueryFilters());
    }


    /**
     * Compares with the header-merged filters built in init. Equality means the fixed summary
     * already sees exactly the filtered rows.
     */
    private boolean isFullFilterTotal(DefineDimension def) {
        return CompareUtils.isEqual(subQueryFiltersForHeaderFilters, def.getSubQueryFilters());
    }


    /**
     * MAX or MIN of a dimension that is itself one of the fixed groups equals that dimension's
     * value in each group. It is therefore unaffected by which other rows the filters remove.
     */
    private boolean isMinOrMaxGroup(DefineDimension def) {
        return CollectionUtils.list(FixedAggregateFunction.MAX, FixedAggregateFunction.MIN).contains(def.getAgg().getFunction())
                && DimensionUtils.containsWithoutAlias(def.getGroups(), def.getAgg().getDimension());
    }
}
