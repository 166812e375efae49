/*
 * Sorts the parts of a calculation into layers for later table building: basic aggregates,
 * grouping defines, source-grouped defines, summary defines, and complex summaries. Defines are
 * bucketed into DefineFixedBean entries by "position": the same fixed groups ignoring aliases, the
 * same filter architecture, and, for summaries, the same complex-aggregate flag. A define that
 * matches an existing bucket is added only if an alias-blind equal one is not already there.
 * summaryDefineMap records which bucket and which stored define serve each aggregate. Getters
 * return the internal collections themselves.
 */
package com.solberix.selector.translator.node.def.parse;

import com.solberix.base.tuple.Pair;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.node.model.context.ToTableModelContext;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CalculatorDispatcher {

    /**
     * Supplies the outer grouping dimensions, the detail flag and the model context used to place
     * defines.
     */
    private final SelectorNode baseSelectorNode;
    /**
     * 基本统计层数据
     */
    private final List<AggDimension> basicSummaryList = new ArrayList<>();
    /**
     * 分组计算层数据
     */
    private final List<DefineFixedBean> groupGradeTable = new ArrayList<>();
    /**
     * 分组源头表的分级表
     */
    private final List<DefineSourceFixedBean> groupSourceGradeTable = new ArrayList<>();
    /**
     * 聚合计算层数据
     */
    private final List<DefineFixedBean> summaryGradeTable = new ArrayList<>();
    /**
     * For each summary aggregate, the bucket holding its define and the define instance actually
     * stored there, which may be an earlier equal one.
     */
    private final Map<AggDimension, Pair<DefineFixedBean, DefineDimension>> summaryDefineMap = new HashMap<>();
    /**
     * 复杂聚合计算层数据
     */
    private final List<ComplexDefineFixedBean> complexSummaryTable = new ArrayList<>();


    public CalculatorDispatcher(SelectorNode selectorNode) {
        this.baseSelectorNode = selectorNode;
    }

    /**
     * 添加基本聚合
     */
    public void addBasicSummary(AggDimension dimension) {
        if (!DimensionUtils.containsWithoutAlias(basicSummaryList, dimension)) {
            basicSummaryList.add(dimension);
        }
    }

    /**
     * 添加分组
     */
    public void addGroupTable(DefineDimension defineDimension) {
        // A candidate bean is built only to search for a bucket at the same position; a new bean
        // is built for storage if none matches.
        Optional<DefineFixedBean> opt = findFixedBean(groupGradeTable, getDefineFixedBean(defineDimension));
        if (opt.isPresent()) {
            List<DefineDimension> fixedDimensions = opt.get().getFixedDimensions();
            if (!DimensionUtils.containsWithoutAlias(new ArrayList<>(fixedDimensions), defineDimension)) {
                opt.get().addDefine(defineDimension);
            }
        } else {
            groupGradeTable.add(getDefineFixedBean(defineDimension).<DefineFixedBean>addDefine(defineDimension));
        }
    }

    /**
     * 添加分级表
     */
    public void addGroupSourceTable(DefineSourceDimension dimension) {
        FilterArchitectureImpl architecture = new FilterArchitectureImpl(dimension);
        DefineSourceFixedBean fixedBean = new DefineSourceFixedBean(dimension.getOutGroups(), dimension.getTable(), dimension.getGroups(), architecture);
        // Only a bucket at the same position is a match, and only if none of its current defines
        // has an aggregate with a window dimension (excluding defines); otherwise a separate
        // bucket is started.
        Optional<DefineSourceFixedBean> optional = groupSourceGradeTable.stream().filter(t -> t.samePosition(fixedBean)).filter(this::couldMerge).findFirst();
        if (optional.isPresent()) {
            optional.get().addDefine(dimension);
        } else {
            fixedBean.addDefine(dimension);
            groupSourceGradeTable.add(fixedBean);
        }
    }

    public void addSummaryTable(AggDimension dimension, DefineDimension defineDimension) {
        // The complex flag takes part in samePosition, so simple and special aggregates with
        // identical groups and filters land in different buckets.
        DefineFixedBean fixedBean = getDefineFixedBean(defineDimension).setComplexAgg(isSpecialAgg(dimension));
        Optional<DefineFixedBean> opt = findFixedBean(summaryGradeTable, fixedBean);
        if (opt.isPresent()) {
            List<DefineDimension> fixedDimensions = opt.get().getFixedDimensions();
            if (!DimensionUtils.containsWithoutAlias(new ArrayList<>(fixedDimensions), defineDimension)) {
                opt.get().addDefine(defineDimension);
                summaryDefineMap.put(dimension, new Pair<>(opt.get(), defineDimension));
            } else {
                // An equal define already exists, so the aggregate is mapped to that stored
                // instance rather than the new one, and both aggregates then share one column.
                summaryDefineMap.put(dimension, new Pair<>(opt.get(), (DefineDimension) DimensionUtils.findDimensionWithoutAlias(new ArrayList<>(fixedDimensions), defineDimension)));
            }
        } else {
            fixedBean.addDefine(defineDimension);
            summaryGradeTable.add(fixedBean);
            summaryDefineMap.put(dimension, new Pair<>(fixedBean, defineDimension));
        }
    }

    public void addComplexSummaryTable(AggDimension dimension, DefineDimension defineDimension) {
        // One complex entry per summary, found by equality; a new entry is appended on first
        // sight, and its own list of buckets is then filled the same way as the group layer.
        ComplexDefineFixedBean complexFixedBean = complexSummaryTable.stream().filter(c -> CompareUtils.isEqual(c.getSummary(), dimension)).findFirst()
                .orElseGet(() -> {
                    ComplexDefineFixedBean fixedBean = new ComplexDefineFixedBean(dimension);
                    complexSummaryTable.add(fixedBean);
                    return fixedBean;
                });
        List<DefineFixedBean> tables = complexFixedBean.getTables();
        Optional<DefineFixedBean> opt = findFixedBean(tables, getDefineFixedBean(defineDimension));
        if (opt.isPresent()) {
            List<DefineDimension> fixedDimensions = opt.get().getFixedDimensions();
            if (!DimensionUtils.containsWithoutAlias(new ArrayList<>(fixedDimensions), defineDimension)) {
                opt.get().addDefine(defineDimension);
            }
        } else {
            DefineFixedBean fixedBean = getDefineFixedBean(defineDimension).<DefineFixedBean>addDefine(defineDimension);
            tables.add(fixedBean);
        }
    }

    private boolean couldMerge(DefineSourceFixedBean fixedBean) {
        // A bucket can accept more defines only while all of its defines lack an aggregate window
        // dimension.
        return fixedBean.getDefineDimensions().stream().noneMatch(d -> DimensionHelper.hasAggWindowDimensionExcludeDefine(d.getAgg()));
    }

    public DefineFixedBean getDefineFixedBean(DefineDimension defineDimension) {
        // A detail node has no outer grouping, so an empty list replaces the node's dimensions
        // when the define's groups are derived.
        List<Dimension> groups = DefineHelper.getGroupWithDefine(defineDimension, baseSelectorNode.isDetail() ? new ArrayList<>() : baseSelectorNode.getDimensions());
        FilterArchitectureImpl filterArchitecture = new FilterArchitectureImpl(defineDimension.getEarlierFilters(), defineDimension.getBaseFilters(), defineDimension.getSubQueryFilters(), defineDimension.getHeaderFilters(), new ArrayList<>());
        return new DefineFixedBean(groups, filterArchitecture);
    }


    public boolean samePosition(DefineFixedBean node1, DefineFixedBean node2) {
        // Group lists are compared ignoring aliases, filter architectures with
        // DefineTableParseUtils.equals, and the complex flags for equality.
        return DimensionUtils.collectionEqualsWithoutAlias(node1.getFixedGroups(), node2.getFixedGroups()) &&
                DefineTableParseUtils.equals(node1.getFilterArchitecture(), node2.getFilterArchitecture()) &&
                CompareUtils.isEqual(node1.isComplexAgg(), node2.isComplexAgg());
    }

    private Optional<DefineFixedBean> findFixedBean(List<DefineFixedBean> tables, DefineFixedBean fixedBean) {
        return tables.stream().filter(bean -> samePosition(fixedBean, bean)).findFirst();
    }

    private boolean isSpecialAgg(AggDimension aggDimension) {
        ToTableModelContext context = baseSelectorNode.getContext().getModelContext();
        // An aggregate is special only if a model context exists, is not forbidden, and its
        // function is not a simple aggregate; without a context every aggregate counts as simple.
        return context != null && !context.isForbidden() && !DefineTableParseUtils.isSimpleAgg(aggDimension.getFunction());
    }

    public List<AggDimension> getBasicSummaryList() {
        return basicSummaryList;
    }

    public Map<AggDimension, Pair<DefineFixedBean, DefineDimension>> getSummaryDefineMap() {
        return summaryDefineMap;
    }

    public List<DefineFixedBean> getGroupGradeTable() {
        return groupGradeTable;
    }

    public List<DefineSourceFixedBean> getGroupSourceGradeTable() {
        return groupSourceGradeTable;
    }


    public List<DefineFixedBean> getSummaryGradeTable() {
        return summaryGradeTable;
    }

    public List<ComplexDefineFixedBean> getComplexSummaryTable() {
        return complexSummaryTable;
    }
}
