/*
 * Builds a detail table in two nested levels. Parsing rewrites each requested dimension so that
 * its plain leaves become field references to columns of an inner table, then remaps the orders
 * onto those rewritten dimensions. The inner level selects only those leaf columns under the
 * node's base filters. The outer level rebuilds the requested dimensions with the orders and limit
 * on top of it. Both levels are sent back through DetailTableCreatorFactory, which picks the
 * strategy for each.
 */
package com.solberix.selector.translator.detail;

import com.solberix.api.criterion.Table;
import com.solberix.base.tuple.Pair;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.OrderHelper;
import com.solberix.selector.helper.visitor.DefaultHandleDimensionVisitor;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DetailTopNTableCreator {
    private final SelectorNode selectorNode;
    private final Table baseTable;
    /**
     * Keys are stored with a null alias, so equal expressions share one inner column; values are
     * random temporary aliases.
     */
    private final Map<Dimension, String> innerDimensionMap = new LinkedHashMap<>();//需要在内层table生成的维度{dimension -> detail table outAlias}
    /**
     * Keyed by the node's original dimension; the pair holds the rewritten dimension and the
     * node's group column alias for it.
     */
    private Map<Dimension, Pair<Dimension, String>> outDimensionMap;//需要在外层table生成的维度{origin dimension -> current dimension -> outAlias}
    private List<Order> outOrders;//外层查看的排序

    public DetailTopNTableCreator(SelectorNode selectorNode, Table baseTable) {
        this.selectorNode = selectorNode;
        this.baseTable = baseTable;
    }

    public Table create() {
        parse();
        return build();
    }

    private void parse() {
        parseDimension();
        // Must follow parseDimension, because parseOrder looks its dimensions up in
        // outDimensionMap.
        parseOrder();
        parseFilter();
    }

    private Table build() {
        //先创建内层(取前N条数据)
        Table innerTable = recursionDetail(buildInnerCriteria(), baseTable);
        //再创建外层(关联出维度, 排序)
        return recursionDetail(buildOutCriteria(), innerTable);
    }

    private SelectorNode buildInnerCriteria() {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setDetail(true);
        node.setNodeName(AliasUtils.randomTempAlias());
        // Each inner column copies a collected leaf and is aliased and registered as a group
        // column under the temporary alias that the outer field references use.
        List<Dimension> dimensions = innerDimensionMap.entrySet().stream().map(e -> {
            Dimension dimension = DimensionUtils.copyAndSetAliasNull(e.getKey());
            dimension.setAlias(e.getValue());
            node.setGroupColumnAlias(dimension, e.getValue());
            return dimension;
        }).collect(Collectors.toList());
        node.setDimensions(dimensions);
        // Base filters apply at this level only, and this node gets no orders or limit.
        node.setBaseFilters(selectorNode.getBaseFilters());
        return node;
    }

    private SelectorNode buildOutCriteria() {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setDetail(true);
        // The outer level keeps the original name and dimension order and carries orders and limit
        // but no base filters, so the TopN strategy, which needs a base filter, does not match it
        // again.
        node.setNodeName(selectorNode.getNodeName());
        List<Dimension> dimensions = selectorNode.getDimensions().stream().map(d -> {
            Pair<Dimension, String> pair = outDimensionMap.get(d);
            Dimension dimension = DimensionUtils.copyAndSetAliasNull(pair.getFirst());
            dimension.setAlias(pair.getSecond());
            node.setGroupColumnAlias(dimension, pair.getSecond());
            return dimension;
        }).collect(Collectors.toList());
        node.setDimensions(dimensions);
        node.setOrderBy(outOrders);
        node.setLimit(selectorNode.getLimit());
        return node;
    }

    /**
     * Any base filter containing a window condition aborts with UnsupportedOperationException;
     * null filters count as none.
     */
    private void parseFilter() {
        if (CollectionUtils.ensureNotNull(selectorNode.getBaseFilters()).stream().anyMatch(ConditionHelper::hasWindowCondition)) {
            //过滤条件中出现窗口函数条件时不支持
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Each order's dimension is found among the node's dimensions ignoring alias and replaced by
     * that dimension's rewritten form, so an order on a differently aliased copy of a window still
     * resolves; every order dimension must match one of them.
     */
    private void parseOrder() {
        //因为这里的排序一定是'包含于维度中，或者与维度有关联'的，所以这里直接用维度替换一下
        outOrders = CollectionUtils.ensureNotNull(selectorNode.getOrderBy()).stream()
                .map(o -> OrderHelper.refreshOrder(o, d -> outDimensionMap.get(DimensionUtils.findDimensionWithoutAlias(selectorNode.getDimensions(), d)).getFirst()))
                .collect(Collectors.toList());
    }

    private void parseDimension() {
        // Collectors.toMap throws IllegalStateException if two dimensions in the list are equal.
        outDimensionMap = CollectionUtils.ensureNotNull(selectorNode.getDimensions())
                .stream()
                .map(d -> {
                    Dimension dimension = d.accept(new DefaultHandleDimensionVisitor<Dimension>() {
                        @Override
                        public Dimension visit(FormulaDimension dimension) {
                            // A formula containing a window is rebuilt with each parameter visited
                            // by this same visitor, keeping text, flags, type and alias; other
                            // formulas go to the base visitor.
                            if (DimensionHelper.hasWindowDimension(dimension)) {
                                //从新替换一下参数维度
                                Map<String, Dimension> map = dimension.getParas().entrySet().stream()
                                        .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().accept(this)));
                                return BaseDimensions.formula(dimension.getFormula(), map, dimension.isAggregate(), dimension.isBasicField(), dimension.getType(), dimension.getAlias());
                            }
                            return super.visit(dimension);
                        }

                        // Function arguments, partition-by and order dimensions are visited
                        // recursively, so nested leaves also move inward, while frame, detail
                        // flag, type and alias are kept.
                        @Override
                        public Dimension visit(WindowDimension dimension) {
                            //手动替换一堆维度就OK了
                            WindowFunction function = WindowFunctionHelper.windowFunctionToDimension(dimension.getFunction(), d -> d.accept(this));
                            List<Dimension> partitionBy = CollectionUtils.ensureNotNull(dimension.getPartitionBy()).stream().map(d -> d.accept(this)).collect(Collectors.toList());
                            List<Order> orderList = CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream().map(o -> OrderHelper.refreshOrder(o, d -> d.accept(this))).collect(Collectors.toList());
                            return BaseDimensions.window(function, partitionBy, orderList, dimension.getFrame(), dimension.isDetail(), dimension.getType(), dimension.getAlias());
                        }

                        @Override
                        protected Dimension defaultHandle(Dimension dimension) {
                            // Any other dimension becomes an inner column and is replaced by a
                            // field reference to its alias; for example, two windows partitioned
                            // by the same field share one column.
                            String alias = putInnerDimension(dimension);
                            return BaseDimensions.field(alias, dimension.getType());
                        }
                    });
                    String alias = selectorNode.getGroupColumnAlias(d);
                    return new Pair<>(d, new Pair<>(dimension, alias));
                }).collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
    }

    private String putInnerDimension(Dimension dimension) {
        // Matching ignores alias, so a repeated dimension returns the alias it already has instead
        // of adding a column.
        if (DimensionUtils.containsWithoutAlias(innerDimensionMap.keySet(), dimension)) {
            return innerDimensionMap.get(DimensionUtils.findDimensionWithoutAlias(innerDimensionMap.keySet(), dimension));
        } else {
            Dimension aliasNull = DimensionUtils.copyAndSetAliasNull(dimension);
            String alias = AliasUtils.randomTempAlias();
            innerDimensionMap.put(aliasNull, alias);
            return alias;
        }
    }

    protected Table recursionDetail(SelectorNode selectorNode, Table table) {
        // Goes back through the factory, so each level is built by whichever registered strategy
        // matches it.
        return DetailTableCreatorFactory.create(selectorNode, table).create(selectorNode, table);
    }
}
