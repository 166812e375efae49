/*
 * Splits a query with detail window expressions into two steps. The first is a detail table over
 * baseTable holding every base field plus each window expression under a random temp alias. The
 * second runs the original query on that table, with window references replaced by those aliases.
 * create must call init, parseInnerColumns and build in that order, because each step fills fields
 * the next one reads.
 */
package com.solberix.selector.translator.node.window;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.SelectorNodeUtils;
import com.solberix.selector.translator.node.AbstractTableCreator;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 先构建包含明细窗口列的明细表，再在其上执行原查询
 */
public class DetailWindowTableCreator extends AbstractTableCreator {

    /**
     * These are copies with their alias cleared; the same copies become the keys of aliasMap.
     */
    private List<WindowDimension> windowDimensions;
    private List<Dimension> dimensionList;
    /**
     * Maps each window dimension to the temp column alias the inner table exposes;
     * refreshDimensions uses it to rewrite the outer node.
     */
    private Map<Dimension, String> aliasMap;

    public DetailWindowTableCreator(SelectorNode selectorNode, Table baseTable) {
        super(selectorNode, baseTable);
    }


    private void init() {
        windowDimensions = new WindowDispatcherParser(selectorNode).parse().stream()
                .map(d -> (WindowDimension) DimensionUtils.copyAndSetAliasNull(d))
                .collect(Collectors.toList());
        aliasMap = new HashMap<>();
    }

    @Override
    public Table create() {
        init();
        parseInnerColumns();
        return build();
    }

    private Table build() {
        Table table = buildWindowTable();
        SelectorNode node = DefineTableParseUtils.refreshDimensions(clearBaseFilter(selectorNode), aliasMap);
        // The outer step follows the node's own detail flag, whereas the inner window table is
        // always detail.
        return selectorNode.isDetail() ? recursionDetail(node, table) : recursion(node, table);
    }

    private SelectorNode clearBaseFilter(SelectorNode selectorNode) {
        SelectorNodeImpl node = SelectorNodeUtils.copy(selectorNode);
        // Base filters are cleared on the outer copy because buildWindowTable already passes them
        // to the inner node.
        node.setBaseFilters(new ArrayList<>());
        return node;
    }

    //解析列信息，将summary里面的WindowDimension加到Dimension里
    private void parseInnerColumns() {

        List<Dimension> originFields = baseTable.getFields().stream()
                .map(f -> BaseDimensions.field(f.getName(), f.getType(), f.getName()))
                .collect(Collectors.toList());
        // This local list shadows the field; each entry is another copy carrying a new temp alias,
        // and that alias is recorded in aliasMap under the field's copy.
        List<Dimension> windowDimensions = this.windowDimensions.stream().map(windowDimension -> {
            Dimension dimension = DimensionUtils.copyAndSetAliasNull(windowDimension);
            String alias = AliasUtils.randomTempAlias();
            dimension.setAlias(alias);
            aliasMap.put(windowDimension, alias);
            return dimension;
        }).collect(Collectors.toList());

        // Base fields come first and window columns after them, forming the inner table's full
        // column list.
        dimensionList = CollectionUtils.merge(originFields, windowDimensions);
    }

    private Table buildWindowTable() {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(AliasUtils.randomTempAlias());
        node.setDetail(true);
        node.setDimensions(dimensionList);
        // Each group alias equals the dimension's alias, so base fields keep their own names and
        // window columns appear under their temp aliases.
        node.getDimensions().forEach(d -> node.setGroupColumnAlias(d, d.getAlias()));
        node.setBaseFilters(selectorNode.getBaseFilters());
        return recursionDetail(node, baseTable);
    }
}
