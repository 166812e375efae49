/*
 * Builds a detail table in two query levels for window dimensions whose function, partition or
 * order inputs themselves contain window dimensions. create must run parseDimensions, then
 * buildDimensions, then the inner and outer builds, since each step reads lists filled by the one
 * before. The inner query keeps every filter of the node and selects the plain dimensions plus the
 * extracted window inputs. The outer query wraps it, keeps the node's order, limit and name, and
 * has its dimensions rewritten by an alias map to refer to the inner columns.
 */
package com.solberix.selector.translator.detail;

import com.solberix.api.criterion.Table;
import com.solberix.base.tuple.Pair;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionExtractVisitor;
import com.solberix.selector.helper.visitor.WindowFunctionDimensionVisitor;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.node.AbstractTableCreator;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DetailMultiWindowTableCreator extends AbstractTableCreator {
    /**
     * Top-level dimensions with no nested window inputs; the inner query selects them as they are.
     */
    private final List<Dimension> innerNormalDimensionList = new ArrayList<>();
    /**
     * Alias-cleared inputs taken from nested window dimensions; they may overlap the plain list.
     */
    private final List<Dimension> innerExtraDimensionList = new ArrayList<>();
    /**
     * Pairs of inner dimension and its column alias, set by buildDimensions and read by both query
     * builders.
     */
    private List<Pair<Dimension, String>> innerDimensionList;
    public DetailMultiWindowTableCreator(SelectorNode selectorNode, Table baseTable) {
        super(selectorNode, baseTable);
    }

    @Override
    public Table create() {
        parseDimensions();
        buildDimensions();
        Table innerQuery = buildInnerQuery();
        return buildOutQuery(innerQuery);
    }


    /**
     * The inner node gets every filter kind of the original node but no order, limit or name, so
     * the window inputs are computed over the filtered rows and the outer level does the sorting
     * and limiting.
     */
    private Table buildInnerQuery() {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setDetail(selectorNode.isDetail());
        node.setBaseFilters(selectorNode.getBaseFilters());
        node.setSubQueryFilters(selectorNode.getSubQueryFilters());
        node.setEarlierFilters(selectorNode.getEarlierFilters());
        node.setHeaderFilters(selectorNode.getHeaderFilters());
        node.setTableCalFilters(selectorNode.getTableCalFilters());
        node.setDimensions(innerDimensionList.stream().map(Pair::getFirst).collect(Collectors.toList()));
        // Each inner column keeps the alias chosen in buildDimensions so the outer query can refer
        // to it by that name.
        innerDimensionList.forEach(p -> node.setGroupColumnAlias(p.getFirst(), p.getSecond()));
        return recursionDetail(node, baseTable);
    }

    private Table buildOutQuery(Table table) {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setDetail(selectorNode.isDetail());
        node.setLimit(selectorNode.getLimit());
        node.setNodeName(selectorNode.getNodeName());
        node.setOrderBy(selectorNode.getOrderBy());
        node.setDimensions(selectorNode.getDimensions());
        // Outer columns keep the aliases the original node gave them.
        selectorNode.getDimensions().forEach(d -> node.setGroupColumnAlias(d, selectorNode.getGroupColumnAlias(d)));
        // Maps each inner dimension to its inner alias; refreshDimensions uses it to point the
        // outer dimensions at the inner columns.
        Map<Dimension, String> map = innerDimensionList.stream()
                .collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
        return recursionDetail(DefineTableParseUtils.refreshDimensions(node, map), table);
    }


    private void parseDimensions() {
        // A dimension with no nested window inputs goes to the plain list; otherwise only its
        // inputs are kept, with the alias cleared so they can be compared and renamed.
        selectorNode.getDimensions().forEach(d -> {
            List<Dimension> dimensionList = extractWindowInnerDimension(d).stream()
                    .map(DimensionUtils::copyAndSetAliasNull)
                    .collect(Collectors.toList());
            if (dimensionList.isEmpty()) {
                innerNormalDimensionList.add(d);
            }
            innerExtraDimensionList.addAll(dimensionList);
        });
    }

    private void buildDimensions() {
        // Plain dimensions keep the alias the node already maps them to.
        List<Pair<Dimension, String>> innerDimensionList = new ArrayList<>();
        innerNormalDimensionList.stream()
                .map(d -> new Pair<>(d, selectorNode.getGroupColumnAlias(d)))
                .forEach(innerDimensionList::add);
        // Extras equal to a plain dimension when the alias is ignored are dropped, because the
        // inner query already selects that column.
        List<Dimension> needAdd = innerExtraDimensionList.stream()
                .filter(d -> !DimensionUtils.containsWithoutAlias(innerNormalDimensionList, d))
                .collect(Collectors.toList());
        // Each remaining extra is named innerExtraDimension plus its position in needAdd, for
        // example the second becomes innerExtraDimension1. That alias is also written onto the
        // dimension itself.
        needAdd.stream()
                .map(d -> new Pair<>(d, "innerExtraDimension" + needAdd.indexOf(d)))
                .peek(p -> p.getFirst().setAlias(p.getSecond()))
                .forEach(innerDimensionList::add);
        this.innerDimensionList = innerDimensionList;
    }

    /**
     * Collects the function arguments, partition dimensions and order dimensions of each window
     * dimension the visitor reaches, and merges the results across the tree. A window's inputs are
     * returned only when at least one of them contains a window dimension; otherwise the list is
     * empty.
     */
    private List<Dimension> extractWindowInnerDimension(Dimension d) {
        return d.accept(new AbstractDimensionExtractVisitor<List<Dimension>>() {
            @Override
            public List<Dimension> visit(WindowDimension dimension) {
                List<Dimension> dimensionList = new ArrayList<>();
                CollectionUtils.putAllIfNotNull(
                        dimensionList,
                        dimension.getFunction().accept(new WindowFunctionDimensionVisitor())
                );
                CollectionUtils.putAllIfNotNull(
                        dimensionList,
                        dimension.getPartitionBy()
                );
                CollectionUtils.putAllIfNotNull(
                        dimensionList,
                        CollectionUtils.ensureNotNull(dimension.getOrderBy())
                                .stream()
                                .map(Order::getDimension)
                                .collect(Collectors.toList())
                );
                if (dimensionList.stream().anyMatch(DimensionHelper::hasWindowDimension)) {
                    return dimensionList;
                }
                return new ArrayList<>();
            }

            @Override
            protected List<Dimension> getDefault() {
                return new ArrayList<>();
            }

            @Override
            protected List<Dimension> merge(List<Dimension> T1, List<Dimension> T2) {
                return CollectionUtils.merge(T1, T2);
            }
        });
    }
}
