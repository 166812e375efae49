/*
 * Calculator for a WindowDimension that does three things. It builds one joinable table for each
 * define dimension the window depends on, projects the window under its alias, and rebuilds the
 * window with every formula inside it checked. baseJoin turns each DefineDimension into its own
 * selector node and node table over the base table held in the arguments.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.cal.AbstractDimensionCalculator;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;
import com.solberix.selector.translator.window.WindowFunctionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class WindowDimensionCalculator extends AbstractDimensionCalculator<WindowDimension> {

    public WindowDimensionCalculator(WindowDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }

    @Override
    public List<TableMergeHelper.TableWrapper> baseJoin(Function<Dimension, String> findAlias) {
        // Each define dimension yields exactly one TableWrapper, in the order DefineHelper returns
        // them. An empty list gives an empty result.
        List<DefineDimension> defineDimensions = DefineHelper.getDefine(dimension);
        List<TableMergeHelper.TableWrapper> joinBaseTable = new ArrayList<>();
        for (DefineDimension defineDimension : defineDimensions) {
            SelectorNode node = DirectCoreServiceFactory.engine().createNode(defineDimension, arguments.getContext());
            Table fixedTable = DirectCoreServiceFactory.engine().createNodeTable(node, arguments.getBaseTable());
            // The resolver maps a dimension to its column in the fixed table. The define dimension
            // itself, compared with aliases ignored, resolves to the node's summary column for its
            // aggregation. Any other dimension resolves to the node's group column.
            joinBaseTable.add(new TableMergeHelper.TableWrapper(fixedTable, node.getDimensions(), dim -> {
                if (DimensionUtils.equalsWithoutAlias(defineDimension, dim)) {
                    return node.getSummaryColumnAlias(defineDimension.getAgg());
                }
                return node.getGroupColumnAlias(dim);
            }));
        }
        return joinBaseTable;
    }

    @Override
    public Projection projection(Function<Dimension, String> findAlias) {
        return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, dimension.getAlias());
    }

    @Override
    public Dimension checkFormula(WindowDimension dimension) {
        // Every dimension inside the window function is passed through
        // DimensionUtils.checkFormula.
        WindowFunction function = WindowFunctionHelper.windowFunctionToDimension(dimension.getFunction(), DimensionUtils::checkFormula);
        // A null order-by list is treated as empty. Each order is rebuilt with its dimension
        // checked, and its sort type is kept.
        List<Order> orderBy = Optional.ofNullable(dimension.getOrderBy()).orElse(new ArrayList<>())
                .stream()
                .map(order -> new OrderImpl(DimensionUtils.checkFormula(order.getDimension()), order.getType()))
                .collect(Collectors.toList());
        // Frame, detail flag, type and alias are copied as they are; only the function,
        // partition-by and order-by are rewritten.
        return BaseDimensions.window(
                function,
                DimensionUtils.checkFormula(dimension.getPartitionBy()),
                orderBy,
                dimension.getFrame(),
                dimension.isDetail(),
                dimension.getType(), dimension.getAlias());
    }
}
