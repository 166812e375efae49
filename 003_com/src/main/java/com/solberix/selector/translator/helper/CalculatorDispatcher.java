/*
 * Gathers auxiliary fixed selector nodes for DefineDimensions built around one base SelectorNode,
 * and records which column alias each requested dimension maps to. Each side, group and summary,
 * keeps a list of SelectNodeFixedBean (a sub-node with the groups and filters it was built for)
 * and an insertion-ordered map from dimension to CalculatorItem. addJoinTable reuses a matching
 * bean and adds the aggregate to its node, or else creates a new node. Lookups match keys ignoring
 * alias and check the group map before the summary map. Entries in the group map come only from
 * addGroupItem.
 */
package com.solberix.selector.translator.helper;

import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class CalculatorDispatcher {
    private SelectorNode baseSelectorNode;
    /**
     * Insertion-ordered, so the alias-insensitive scans in the lookups return the earliest
     * matching entry.
     */
    private Map<Dimension, CalculatorItem> groupGradeMap;
    private Map<Dimension, CalculatorItem> summaryGradeMap;
    /**
     * Filled through addGroupTable. Unlike the summary side, adding a group table never creates a
     * CalculatorItem.
     */
    private List<SelectNodeFixedBean> groupGradeTable;
    private List<SelectNodeFixedBean> summaryGradeTable;

    public CalculatorDispatcher(SelectorNode selectorNode) {
        groupGradeMap = new LinkedHashMap<>();
        summaryGradeMap = new LinkedHashMap<>();
        groupGradeTable = new ArrayList<>();
        summaryGradeTable = new ArrayList<>();
        this.baseSelectorNode = selectorNode;
    }

    public List<SelectNodeFixedBean> getGroupGradeTable() {
        return groupGradeTable;
    }

    public List<SelectNodeFixedBean> getSummaryGradeTable() {
        return summaryGradeTable;
    }

    public Map<Dimension, CalculatorItem> getGroupGradeMap() {
        return groupGradeMap;
    }


    /**
     * put uses the dimension's own equality, while getGroupItem ignores alias. Two keys that
     * differ only by alias can both be stored, and the first one inserted wins on lookup.
     */
    public void addGroupItem(Dimension dimension, CalculatorItem item) {
        groupGradeMap.put(dimension, item);
    }

    public CalculatorItem getGroupItem(Dimension dimension) {
        // Linear scan over the keys. Returns null when no key matches.
        Optional<Dimension> opt = groupGradeMap.keySet().stream().filter(value -> DimensionUtils.equalsWithoutAlias(value, dimension)).findFirst();
        if (opt.isPresent()) {
            return groupGradeMap.get(opt.get());
        }
        return null;
    }

    public void addGroupTable(DefineDimension defineDimension) {
        addJoinTable(defineDimension, defineDimension, true);
    }

    public void addSummaryTable(Dimension dimension, DefineDimension defineDimension) {
        addJoinTable(dimension, defineDimension, false);
    }

    /**
     *
     * @param dimension forItem
     * @param defineDimension defineDim
     * @param isGroupTable group or summary
     */
    private void addJoinTable(Dimension dimension, DefineDimension defineDimension, boolean isGroupTable) {
        final List<Dimension> groups = DefineHelper.getGroupWithDefine(defineDimension, baseSelectorNode.getDimensions());
        final List<Condition> baseFilters = defineDimension.getBaseFilters();
        final Map<List<Dimension>, Condition> dimensionsFilters = defineDimension.getSubQueryFilters();
        // Picks the list by side, so group and summary beans are never merged with each other.
        List<SelectNodeFixedBean> joinTableList = isGroupTable ? groupGradeTable : summaryGradeTable;
        // A bean is reused only when all of these hold: its groups match ignoring alias, the new
        // dimension has no earlier filters, the base and sub-query filters are equal, and the
        // column flag equals that of the bean's first fixed dimension. Any earlier filters
        // therefore always force a new node.
        final Optional<SelectNodeFixedBean> opt = joinTableList.stream().filter(bean -> DimensionUtils.collectionEqualsWithoutAlias(groups, bean.getFixedGroups())
                && CollectionUtils.isEmpty(defineDimension.getEarlierFilters())
                && Objects.equals(baseFilters, bean.getBaseFilters())
                && Objects.equals(dimensionsFilters, bean.getDimensionFilter())
                && Objects.equals(isColumn(defineDimension), isColumn(CollectionUtils.getFirstElement(bean.getFixedDimensions())))).findFirst();
        if (opt.isPresent()) {
            final SelectNodeFixedBean bean = opt.get();
            final SelectorNode fixedNode = bean.getSelectorNode();
            // The aggregate is added, and given a fresh alias, only when the shared node lacks it.
            // A repeated aggregate keeps its existing alias.
            if (CollectionUtils.isNotContains(fixedNode.getSummaries(), defineDimension.getAgg())) {
                CollectionUtils.putIfNotNull(fixedNode.getSummaries(), defineDimension.getAgg());
                fixedNode.setSummaryColumnAlias(defineDimension.getAgg(),
                        new SelectorNodeCreator(baseSelectorNode.getContext()).generateAlias());
            }
            // The fixed dimension is recorded on the bean even when its aggregate was already
            // present.
            bean.getFixedDimensions().add(defineDimension);
            if (!isGroupTable) {
                // The alias is read from the shared node, so two dimensions with the same
                // aggregate on one node resolve to the same column.
                summaryGradeMap.put(dimension, new CalculatorItem(fixedNode.getSummaryColumnAlias(defineDimension.getAgg()), dimension.getType(), defineDimension));
            }
        } else {
            // No matching bean exists, so a new include/exclude node is built from this dimension
            // and the base node's dimensions.
            final SelectorNode fixedNode = new SelectorNodeCreator(baseSelectorNode.getContext()).createIncludeExcludeNode(defineDimension, baseSelectorNode.getDimensions());
            if (isGroupTable) {
                groupGradeTable.add(new SelectNodeFixedBean(groups, fixedNode,
                        CollectionUtils.list(defineDimension), baseFilters, dimensionsFilters));
            } else {
                summaryGradeTable.add(new SelectNodeFixedBean(groups, fixedNode,
                        CollectionUtils.list(defineDimension), baseFilters, dimensionsFilters));
                summaryGradeMap.put(dimension, new CalculatorItem(fixedNode.getSummaryColumnAlias(defineDimension.getAgg()), dimension.getType(), defineDimension));
            }
        }
    }

    private boolean isColumn(DefineDimension defineDimension) {
        // Counts as a column when flagged as one, or when the aggregate has a condition and
        // DimensionHelper.hasDef holds for it.
        return defineDimension.isColumn() || (defineDimension.getAgg().getCondition() != null && DimensionHelper.hasDef(defineDimension.getAgg()));
    }

    /**
     * With isolation set, a new fixed node is always created and never merged. Without it, the
     * call behaves like addSummaryTable.
     */
    public void addSummaryTableWithOutMerge(AggDimension dimension, DefineDimension defineDimension, boolean isolation) {
        if (isolation) {
            final List<Dimension> groups = DefineHelper.getGroupWithDefine(defineDimension, baseSelectorNode.getDimensions());
            // When the base node has no dimensions, the new node gets an empty sub-query filter
            // map, yet the bean below still records the base node's own sub-query filters.
            Map<List<Dimension>, Condition> conditionMap = CollectionUtils.isEmpty(baseSelectorNode.getDimensions()) ? new HashMap<>() : baseSelectorNode.getSubQueryFilters();
            final SelectorNode fixedNode = new SelectorNodeCreator(baseSelectorNode.getContext()).createFixedNode(defineDimension, new DetailFilterArchitectureImpl().setSubQueryFilters(conditionMap));
            summaryGradeTable.add(new SelectNodeFixedBean(groups, fixedNode,
                    CollectionUtils.list(defineDimension), baseSelectorNode.getBaseFilters(), baseSelectorNode.getSubQueryFilters()));
            summaryGradeMap.put(dimension, new CalculatorItem(fixedNode.getSummaryColumnAlias(defineDimension.getAgg()), dimension.getType(), defineDimension));
        } else {
            addJoinTable(dimension, defineDimension, false);
        }
    }

    private CalculatorItem getSummaryItem(Dimension dimension) {
        Optional<Dimension> opt = summaryGradeMap.keySet().stream().filter(value -> DimensionUtils.equalsWithoutAlias(value, dimension)).findFirst();
        if (opt.isPresent()) {
            return summaryGradeMap.get(opt.get());
        }
        return null;
    }

    /**
     * Group entries take precedence. For example, a dimension present in both maps resolves to its
     * group item, and null is returned when neither map matches.
     */
    public CalculatorItem getAnyItem(Dimension dimension) {
        CalculatorItem group = getGroupItem(dimension);
        if (group == null) {
            CalculatorItem summary = getSummaryItem(dimension);
            if (summary == null) {
                return null;
            }
            return summary;
        }
        return group;
    }
}
