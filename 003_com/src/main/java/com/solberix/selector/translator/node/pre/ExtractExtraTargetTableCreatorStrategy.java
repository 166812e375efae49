/*
 * Handles a node whose order-by or filter conditions use aggregates that the node does not select.
 * match fires when getExtraSummaries returns anything. create then builds an inner copy of the
 * node with those aggregates added under random temp aliases and translates it over the base table
 * through TableCreatorFactory. It wraps the result in an outer detail node that projects only the
 * original group and summary columns, translated through DetailTableCreatorFactory. The inner
 * table must exist first because the outer creator reads from it.
 */
package com.solberix.selector.translator.node.pre;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.visitor.ConditionDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.detail.DetailTableCreatorFactory;
import com.solberix.selector.translator.helper.SelectorNodeUtils;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.TableCreatorFactory;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ExtractExtraTargetTableCreatorStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        return getExtraSummaries(selectorNode).size() > 0;
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        // The anonymous creator ignores the node given to process and works on the node passed to
        // create, recomputing the extra summaries there.
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {

                //外部的查询表 的指标
                List<AggDimension> extraSummaryList = getExtraSummaries(selectorNode);
                //未处理的查询表
                SelectorNode innerSelectNode = buildInnerSelectNode(selectorNode, extraSummaryList);
                //处理完的内部查询表
                Table innerTable = TableCreatorFactory.create(innerSelectNode, baseTable).create(innerSelectNode, baseTable);
                //最外层查询表
                SelectorNode outSelectNode = buildOutSelectNode(selectorNode);
                //构造代理表的节点
                return DetailTableCreatorFactory.create(outSelectNode, innerTable).create(outSelectNode, innerTable);
            }

        };
    }

    private SelectorNode buildInnerSelectNode(SelectorNode selectorNode,
                                              List<AggDimension> extraSummaryList) {
        // Working on a copy leaves the original node's column aliases intact, and
        // buildOutSelectNode reads those aliases back later.
        SelectorNodeImpl copy = SelectorNodeUtils.copy(selectorNode);
        // The inner node gets a fresh random name, while the outer node takes over the original
        // name at the end of buildOutSelectNode.
        copy.setNodeName(AliasUtils.randomTempAlias());
        copy.setSummaries(CollectionUtils.merge(copy.getSummaries(), extraSummaryList));
        // Only the appended summaries receive new random column aliases; the original summaries
        // keep the aliases copied from the source node, which the outer projection relies on.
        extraSummaryList.forEach(s -> {
            copy.setSummaryColumnAlias(s, AliasUtils.randomTempAlias());
        });
        return copy;
    }

    private SelectorNode buildOutSelectNode(SelectorNode selectorNode) {
        // Each original group and summary column becomes a plain field whose name and alias both
        // equal its column alias, e.g. a summary aliased total becomes field total aliased total.
        List<Dimension> dimensionList = new ArrayList<>();
        CollectionUtils.ensureNotNull(selectorNode.getDimensions()).forEach(d -> {
            String name = selectorNode.getGroupColumnAlias(d);
            dimensionList.add(BaseDimensions.field(name, d.getType(), name));
        });
        CollectionUtils.ensureNotNull(selectorNode.getSummaries()).forEach(d -> {
            String name = selectorNode.getSummaryColumnAlias(d);
            dimensionList.add(BaseDimensions.field(name, d.getType(), name));
        });
        SelectorNodeImpl outNode = new SelectorNodeImpl(selectorNode.getContext());
        outNode.setDimensions(dimensionList);
        dimensionList.forEach(d -> outNode.setGroupColumnAlias(d, d.getAlias()));
        // The node is flagged detail and given no summaries, so it only projects the inner table's
        // columns.
        outNode.setDetail(true);
        outNode.setNodeName(selectorNode.getNodeName());
        return outNode;
    }

    /**
     * Gathers order-by dimensions and the dimensions ConditionDimensionVisitor finds in header and
     * table-calculation filters, and keeps distinct AggDimensions that containsWithoutAlias does
     * not find among the node's summaries. Example: ordering by SUM(x) while selecting only
     * COUNT(y) yields [SUM(x)].
     */
    protected List<AggDimension> getExtraSummaries(SelectorNode selectorNode) {
        Set<AggDimension> summaries = new HashSet<>(selectorNode.getSummaries());

        return Stream.concat(
                CollectionUtils
                        .ensureNotNull(selectorNode.getOrderBy()).stream()
                        .map(Order::getDimension),
                CollectionUtils
                        .merge(selectorNode.getHeaderFilters(), selectorNode.getTableCalFilters())
                        .stream()
                        .map(c -> c.accept(new ConditionDimensionVisitor()))
                        .flatMap(Collection::stream)
        )
                .distinct()
                .filter(d -> d instanceof AggDimension)
                .map(d -> (AggDimension) d)
                .filter(s -> !DimensionUtils.containsWithoutAlias(summaries, s))
                .collect(Collectors.toList());
    }

}
