/*
 * Routes nodes to ComplexTableCreator when a dimension or summary contains a window expression
 * nested inside another window's function arguments, partition keys or order keys. Nodes whose
 * dialect is the Polars engine dialect never match. The nested windows are then rewritten over a
 * grouped first-level query.
 */
package com.solberix.selector.translator.node.optimize;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionExtractVisitor;
import com.solberix.selector.helper.visitor.WindowFunctionDimensionVisitor;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MultiWindowTableCreatorStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        // The dialect comes from the context initialised with the base table and is checked before
        // any dimension is visited.
        return !DirectDialectUtils.isPolarsEngineDialect(selectorNode.getContext().initDialect(baseTable).getDialect())
                && CollectionUtils.merge(selectorNode.getDimensions(), selectorNode.getSummaries()).stream().anyMatch(d ->
                d.accept(new AbstractDimensionExtractVisitor<Boolean>() {
                    @Override
                    public Boolean visit(WindowDimension dimension) {
                        // Gathers the window function's argument dimensions, partition keys and
                        // order-key dimensions. Example: SUM(x) ordered by a RANK window yields
                        // true; ROW_NUMBER partitioned by a plain column yields false.
                        List<Dimension> dimensionList = new ArrayList<>();
                        CollectionUtils.putAllIfNotNull(dimensionList, dimension.getFunction().accept(new WindowFunctionDimensionVisitor()));
                        CollectionUtils.putAllIfNotNull(dimensionList, dimension.getPartitionBy());
                        CollectionUtils.putAllIfNotNull(dimensionList, CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream().map(Order::getDimension).collect(Collectors.toList()));
                        return dimensionList.stream().anyMatch(DimensionHelper::hasWindowDimension);
                    }

                    @Override
                    protected Boolean getDefault() {
                        // Dimensions containing no window contribute false.
                        return false;
                    }

                    @Override
                    protected Boolean merge(Boolean T1, Boolean T2) {
                        // Sub-results combine by OR, so one nested window anywhere in the
                        // expression is enough.
                        return T1 || T2;
                    }
                })
        );
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                // The node passed to create is used, not the argument of process.
                return new ComplexTableCreator(selectorNode, baseTable).create();
            }
        };
    }
}
