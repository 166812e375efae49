/*
 * Merges the aggregations that several query nodes request over one base table and one filter into
 * a single grouping-sets query, and gives each node a table that reads back only its own slice.
 * Each putSummary call adds the node's dimensions and summaries to shared lists that drop
 * duplicates. It returns a select over a temporary CTE entity, filtered by the node's group
 * bitmask. finish builds the grouping-sets query from everything gathered so far and attaches it
 * to that CTE, so it has to run after every putSummary call.
 */
package com.solberix.selector.translator.node.optimize.groupingsets;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.DualTable;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.entity.TempCTEEntity;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.group.GroupingSet;
import com.solberix.selector.translator.NodeAliasDispatcher;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.RandomUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class GroupingSetsCalculator {
    private static final String DIMENSION_PREFIX = "dimension";
    private static final String SUMMARY_PREFIX = "summary";

    /**
     * Random suffixes make the CTE, the grouping-sets table and the bitmask column names unique to
     * each calculator, so several calculators in one query cannot clash.
     */
    private final String CTE_ENTITY_NAME = "groupingSetsCTE" + RandomUtils.getUUID();
    private final String GROUPING_SETS_ENTITY_NAME = "groupingSets" + RandomUtils.getUUID();
    private final String REVERSE_GROUPING_ID_NAME = "GroupingID_" + UUID.randomUUID().toString();

    private final Table baseTable;
    private final DetailFilterArchitecture filter;
    private final ToTableContext context;
    private final TempCTEEntity tempEntity;

    /**
     * Holds the dimensions of all registered nodes, with duplicates dropped regardless of alias. A
     * dimension's position here is its bit in the group bitmask, and its inner column is named
     * dimension plus that position.
     */
    private final List<Dimension> fullDimensionList = new ArrayList<>();
    /**
     * Each grouping set is stored as a sorted list of positions, so the same dimensions requested
     * in a different order collapse into one set.
     */
    private final Set<List<Integer>> groupSets = new HashSet<>();
    /**
     * The key is a summary with its alias cleared, so aggregations that compare equal share one
     * inner column. The pair holds that column's name (summary0, summary1, and so on) and the
     * index lists of the grouping sets that use it.
     */
    private final Map<AggDimension, Pair<String, Set<List<Integer>>>> summaryMap = new HashMap<>();

    public GroupingSetsCalculator(Table baseTable, DetailFilterArchitecture filter, ToTableContext context) {
        this.baseTable = baseTable;
        this.filter = filter;
        this.context = context;
        // The CTE starts without a body: putDimension declares its fields, and finish supplies its
        // query.
        this.tempEntity = new TempCTEEntity(baseTable, CTE_ENTITY_NAME);

    }

    /**
     * The collector uses this to find the calculator made for an equal base table and filter.
     */
    public boolean match(Table baseTable, DetailFilterArchitecture filter) {
        return CompareUtils.isEqual(this.baseTable, baseTable) && CompareUtils.isEqual(this.filter, filter);
    }

    public Table putSummary(List<Dimension> dimensionList,
                            List<AggDimension> summaries,
                            NodeAliasDispatcher aliasDispatcher) {
        // groupIndex keeps the node's own dimension order, so position i links
        // dimensionList.get(i) to its shared inner column.
        List<Integer> groupIndex = putDimensionList(dimensionList);

        List<Projection> dimensions = IntStream.range(0, groupIndex.size())
                .mapToObj(i -> {
                    // Reads the shared inner column and exposes it under the alias that the node's
                    // dispatcher expects.
                    String fieldName = fullDimensionList.get(groupIndex.get(i)).getAlias();
                    Dimension dimension = dimensionList.get(i);

                    return BaseProjections.field(fieldName,
                            dimension.getType(),
                            aliasDispatcher.getGroupColumnAlias(dimension));
                }).collect(Collectors.toList());

        List<Projection> targets = summaries.stream()
                .map(summary -> {
                    String innerAlias = putSummary(groupIndex, summary);
                    return BaseProjections.field(
                            innerAlias, summary.getType(),
                            aliasDispatcher.getSummaryColumnAlias(summary)
                    );
                }).collect(Collectors.toList());
        // Keeps only the rows of this node's grouping set, where the reverse grouping id equals
        // the bitmask of its positions. For example, positions 0 and 2 give 1 + 4 = 5.
        CompareCondition condition = BaseRestrictions.eq(BaseProjections.field(REVERSE_GROUPING_ID_NAME, Type.Long),
                getBinaryId(groupIndex));
        return new BaseCriteriaBuilder().setEntity(tempEntity)
                .setProjections(CollectionUtils.merge(dimensions, targets))
                .setConditions(CollectionUtils.list(condition))
                .setTableName(aliasDispatcher.getNodeName())
                .build();
    }

    /**
     * Returns the summary's inner column name. On first sight it creates summaryN, where N is the
     * current map size, and it records each grouping set that uses the summary.
     */
    private String putSummary(List<Integer> groupIndex, AggDimension summary) {
        summary = (AggDimension) DimensionUtils.copyAndSetAliasNull(summary);
        if (!summaryMap.containsKey(summary)) {
            summaryMap.put(summary, new Pair<>(SUMMARY_PREFIX + summaryMap.size(), new HashSet<>()));
        }
        summaryMap.get(summary).getSecond().add(groupIndex);
        return summaryMap.get(summary).getFirst();
    }

    /**
     * The sorted copy goes into groupSets, while the unsorted list is returned so projections keep
     * the node's order.
     */
    private List<Integer> putDimensionList(List<Dimension> dimensionList) {
        List<Integer> index = dimensionList.stream().map(this::putDimension).collect(Collectors.toList());
        groupSets.add(index.stream().sorted().collect(Collectors.toList()));
        return index;
    }

    /**
     * Reuses the position of a match found regardless of alias. Otherwise it appends an alias-free
     * copy, renames the copy to dimension plus its index, and declares that column on the CTE,
     * leaving the caller's dimension unchanged.
     */
    private int putDimension(Dimension dimension) {
        if (DimensionUtils.containsWithoutAlias(fullDimensionList, dimension)) {
            return DimensionUtils.indexOfWithoutAlias(fullDimensionList, dimension);
        }
        int index = fullDimensionList.size();
        dimension = DimensionUtils.copyAndSetAliasNull(dimension);
        dimension.setAlias(DIMENSION_PREFIX + index);
        fullDimensionList.add(dimension);
        tempEntity.putFields(new SimpleField(dimension.getAlias(), dimension.getType()));
        return index;
    }

    /**
     * Sets bit x for each position x; this must equal the value makeReverseGroupIdDimension
     * produces for rows of that grouping set.
     */
    private long getBinaryId(List<Integer> groupIndex) {
        return groupIndex.stream()
                .mapToLong(x -> (long) Math.pow(2, x))
                .sum();
    }

    public void finish() {
        tempEntity.finish(buildGroupingSetsTable());
    }

    private Table buildGroupingSetsTable() {
        // With no summaries registered there is nothing to aggregate, so the CTE body is a dual
        // table.
        if (summaryMap.isEmpty()) {
            return DualTable.getInstance(GROUPING_SETS_ENTITY_NAME);
        }
        List<Dimension> dimensionList = fullDimensionList;

        List<Dimension> summaryList = new ArrayList<>();
        // The reverse grouping id is the first summary column. definePackage wraps every summary
        // as fixed over all dimensions.
        summaryList.add(definePackage(makeReverseGroupIdDimension(), dimensionList));
        summaryMap.entrySet().stream().map(e -> definePackage(buildInnerSummary(e.getKey(), e.getValue().getFirst(), e.getValue().getSecond()),
                dimensionList)).forEach(summaryList::add);

        List<Group> groupSets = this.groupSets.stream()
                .map(GroupingSet::new).collect(Collectors.toList());

        DirectCriteria directCriteria = new DirectCriteriaBuilder().setTable(baseTable)
                .setEarlierFilters(filter.getEarlierFilters())
                .setBaseFilters(filter.getBaseFilters())
                .setSubQueryFilters(filter.getSubQueryFilters())
                .setDimensions(dimensionList)
                .setSummaries(summaryList)
                .setGroups(groupSets).build();

        // The engine translates the combined criteria with the collector's context, under the
        // grouping-sets name.
        return DirectCoreServiceFactory.engine().toTable(directCriteria, context, GROUPING_SETS_ENTITY_NAME).getTable();

    }

    private DefineDimension definePackage(AggDimension summary, List<Dimension> dimensions) {
        return BaseDimensions.fixed(dimensions, summary, summary.getAlias());
    }

    /**
     * Returns an alias-free copy of the summary renamed to its inner column name, such as
     * summary0.
     */
    private AggDimension buildInnerSummary(AggDimension originSummary, String alias, Set<List<Integer>> groupIndexSet) {
        AggDimension aggDimension = (AggDimension) DimensionUtils.copyAndSetAliasNull(originSummary);

        AggDimension formulaAgg = aggDimension;
        formulaAgg.setAlias(alias);
        return formulaAgg;
    }

    /**
     * Walking the reversed list, element i is original position size - i - 1, so the grouping
     * value of each dimension is weighted by 2 to the power of its original position. Subtracting
     * the sum from 2^size - 1 flips all size bits. With three dimensions, and a grouping value of
     * 1 only for the dimension left out, a row grouped by positions 0 and 2 gives 2, and 7 - 2 =
     * 5, which matches getBinaryId([0, 2]).
     */
    private AggDimension makeReverseGroupIdDimension() {
        Map<String, Dimension> map = new HashMap<>();
        List<String> formulaList = new ArrayList<>();
        List<Dimension> dimensionList = CollectionUtils.reverse(fullDimensionList);
        int size = dimensionList.size();
        for (int i = 0; i < size; i++) {
            Dimension dimension = dimensionList.get(i);
            String variableName = "$" + i + "$";
            map.put(variableName, BaseDimensions.grouping(dimension));

            formulaList.add(variableName + " * " + ((long) Math.pow(2, size - i - 1)));
        }
        String formula = String.join(" + ", formulaList);
        AggDimension groupingId = BaseDimensions.formulaAgg(BaseDimensions.formula(formula, map, true, Type.Long));

        Map<String, Dimension> map2 = new HashMap<>();
        map2.put("$0$", groupingId);
        String formula2 = ((long) Math.pow(2, size)) - 1 + " - $0$";
        AggDimension reverseGroupingId = BaseDimensions.formulaAgg(BaseDimensions.formula(formula2, map2, true, Type.Long));
        reverseGroupingId.setAlias(REVERSE_GROUPING_ID_NAME);
        return reverseGroupingId;
    }

    private long getGroupingID(List<Integer> groupIndex) {
        int size = fullDimensionList.size();
        return IntStream.range(0, fullDimensionList.size())
                .filter(i -> !groupIndex.contains(i))
                .mapToLong(i -> (long) Math.pow(2, size - i - 1))
                .sum();
    }
}
