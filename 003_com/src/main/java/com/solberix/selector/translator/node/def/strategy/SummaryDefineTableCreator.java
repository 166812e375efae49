/*
 * Builds a summary query whose measures are defined at fixed groupings by joining separately
 * computed tables. create() runs init, buildDimensionTable, buildDefTable, buildFullTable and
 * refreshTable in that order. A table of distinct common dimensions and one grouped table per
 * fixed bean are left-joined into fullTable. The outer node is then re-expressed against
 * fullTable's columns through aliasMap. Subclasses reuse these steps and the protected fields and
 * override single steps.
 */
package com.solberix.selector.translator.node.def.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.node.def.earlier.PreGroupEarlierTableCreator;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.parse.DefineFixedBean;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 非分组，无需验证父子层级关系
 */
public class SummaryDefineTableCreator extends AbstractDefineTableCreator {
    protected List<DefineFixedBean> fixedBeans;
    /**
     * Stays null when there is neither a compare-earlier filter nor any common dimension.
     */
    protected TableMergeHelper.TableWrapper dimensionTable;
    protected final List<TableMergeHelper.TableWrapper> defTables = new ArrayList<>();
    protected Table fullTable;
    /**
     * Maps outer node dimensions and fixed measure dimensions to their column aliases in
     * fullTable; the build steps fill it and refreshTable reads it.
     */
    protected final Map<Dimension, String> aliasMap = new HashMap<>();

    public SummaryDefineTableCreator(SelectorNode selectorNode, Table baseTable, CalculatorDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    public Table create() {
        init();
        buildDimensionTable();
        buildDefTable();
        //合并表
        buildFullTable();
        return refreshTable();
    }

    protected void init() {
        //非分组的情况，只有一层嵌套
        if (dispatcher.getSummaryGradeTable().size() != 1) {
            throw new UnsupportedOperationException();
        }
        // The single grade's bean is wrapped in a one-element list so the later steps can loop
        // over it.
        fixedBeans = CollectionUtils.list(dispatcher.getSummaryGradeTable().get(0));
    }

    /**
     * 构建维表
     */
    private void buildDimensionTable() {
        // A compare-earlier condition needs the dimension table from PreGroupEarlierTableCreator
        // instead of a plain direct query.
        if (ConditionHelper.hasCompareEarlierCondition(selectorNode.getEarlierFilters())) {
            buildEarlierDimensionTable();
            return;
        }

        List<Dimension> list = new ArrayList<>();

        //获取所有公共维度，将其进行唯一聚合
        selectorNode.getDimensions().stream().map(DimensionUtils::copyAndSetAliasNull).forEach(list::add);
        fixedBeans.stream().map(DefineFixedBean::getFixedGroups).flatMap(Collection::stream).map(DimensionUtils::copyAndSetAliasNull).forEach(list::add);

        // Aliases were cleared just before, so duplicates are judged without them.
        list = list.stream().distinct().collect(Collectors.toList());

        // Each remaining dimension gets a fresh generated alias, which becomes its column name in
        // the dimension table.
        List<Dimension> commonDimensionList = list.stream().peek(d -> d.setAlias(generatorAlias())).distinct().collect(Collectors.toList());

        //设置维度的别名，在后续进行join之后建立新的数据
        selectorNode.getDimensions().forEach(d -> {
            // Node dimensions are looked up ignoring alias, so each one maps to the generated
            // column of its deduplicated copy.
            aliasMap.put(d, DimensionUtils.findDimensionWithoutAlias(commonDimensionList, d).getAlias());
        });

        //如果不存在公共维度，直接return
        if (commonDimensionList.size() == 0) {
            return;
        }

        // The dimension table carries all of the node's filters, so only dimension values that
        // pass them form the left side of the join.
        DirectCriteria directCriteria = new DirectCriteriaBuilder().setTable(baseTable)
                .setEarlierFilters(selectorNode.getEarlierFilters())
                .setBaseFilters(selectorNode.getBaseFilters())
                .setSubQueryFilters(selectorNode.getSubQueryFilters())
                .setDimensions(commonDimensionList).build();
        Table table = recursion(directCriteria, selectorNode.getContext(), generatorAlias());

        // Join lookups ignore the caller's alias and return the generated column name.
        dimensionTable = new TableMergeHelper.TableWrapper(table, commonDimensionList, d -> DimensionUtils.findDimensionWithoutAlias(commonDimensionList, d).getAlias());
    }

    private void buildEarlierDimensionTable() {
        //主维
        List<Dimension> groupDimensions = selectorNode.getDimensions().stream().map(DimensionUtils::copyAndSetAliasNull).peek(d -> d.setAlias(generatorAlias())).collect(Collectors.toList());
        // Fixed groups come before node dimensions, and duplicates are dropped before aliases are
        // assigned.
        List<Dimension> primaryDimensions = Stream.concat(
                fixedBeans.stream().map(DefineFixedBean::getFixedGroups).flatMap(Collection::stream),
                selectorNode.getDimensions().stream()
        ).map(DimensionUtils::copyAndSetAliasNull).distinct().collect(Collectors.toList())
                .stream().peek(d -> d.setAlias(generatorAlias())).collect(Collectors.toList());
        selectorNode.getDimensions().forEach(d -> aliasMap.put(d, DimensionUtils.findDimensionWithoutAlias(groupDimensions, d).getAlias()));
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(generatorAlias());
        node.setBaseFilters(selectorNode.getBaseFilters());
        node.setSubQueryFilters(selectorNode.getSubQueryFilters());
        node.setEarlierFilters(selectorNode.getEarlierFilters());
        List<Dimension> fullDimensions = CollectionUtils.merge(primaryDimensions, groupDimensions);
        node.setDimensions(fullDimensions);
        // Each column is named by its own generated alias, so the pre-group creator outputs
        // exactly these names.
        fullDimensions.forEach(d -> node.setGroupColumnAlias(d, d.getAlias()));
        Table table = new PreGroupEarlierTableCreator(node, baseTable).appointPrimaryGroups(primaryDimensions).create();
        // The wrapper exposes all columns but resolves join lookups only against the primary
        // copies.
        dimensionTable = new TableMergeHelper.TableWrapper(table, fullDimensions, d -> DimensionUtils.findDimensionWithoutAlias(primaryDimensions, d).getAlias());
    }

    /**
     * 构建定义组表
     */
    protected void buildDefTable() {
        for (DefineFixedBean fixedBean : fixedBeans) {
            SelectorNode selectorNode = buildSelectorNode(fixedBean);
            // Each bean is grouped separately over the root table; its fixed groups become join
            // columns through the sub-node's group column alias.
            Table table = recursion(selectorNode, getRootTable());
            defTables.add(new TableMergeHelper.TableWrapper(table, fixedBean.getFixedGroups(), selectorNode::getGroupColumnAlias));
            fixedBean.getFixedDimensions().forEach(d -> aliasMap.put(d, getSelectNodeSummaryAlias(selectorNode, d.getAgg())));
        }
    }

    //合并(join)所有涉及到的表
    protected void buildFullTable() {
        // The dimension table is listed first, and the definition tables are left-joined onto it.
        fullTable = new TableMergeHelper().mergeTablesFromBaseTable(CollectionUtils.merge(CollectionUtils.list(dimensionTable), defTables), CombineType.LEFT_JOIN);
    }

    protected Table refreshTable() {
        // Outer dimensions are rewritten through aliasMap and queried over the merged table.
        return recursion(DefineTableParseUtils.refreshDimensionsAfterGroup(selectorNode, aliasMap), fullTable);
    }
}
