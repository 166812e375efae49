/*
 * Deep-copies a dimension tree by visiting each dimension type and rebuilding it with its
 * constructor or a BaseDimensions factory. Nested dimensions, partition lists and order dimensions
 * go through copyDimension recursively, so the whole tree is rebuilt. Names, types, formulas,
 * conditions, filters, functions and frames are handed to the new objects as read from the
 * original, without being visited. Null children and null lists stay null.
 */
package com.solberix.selector.translator.helper;

import com.solberix.base.tuple.Pair;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.translator.window.WindowFunctionHelper;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class DimensionCopyVisitor implements ExtendDimensionVisitor<Dimension> {
    @Override
    public Dimension visit(FieldDimension dimension) {
        return new FieldDimension(dimension.getName(), dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(ConstantDimension dimension) {
        return new ConstantDimension(dimension.getValue(), dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(DefineDimension dimension) {
        // The groups, aggregate and filters are passed as read and not visited, so unlike the
        // other composite types this copy does not rebuild the nested dimensions.
        return BaseDimensions.fixed(dimension.getGroups(), dimension.getAgg(),
                dimension.getEarlierFilters(), dimension.getBaseFilters(), dimension.getSubQueryFilters(),
                dimension.getHeaderFilters(), dimension.getAutoEarlierContext(),
                dimension.isColumn(), dimension.getDefineType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(FormulaDimension dimension) {
        return new FormulaDimension(dimension.getFormula(), dimension.getParas(), dimension.isAggregate(), dimension.isBasicField(), dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(CaseWhenDimension dimension) {
        return new CaseWhenDimension(copyDimension(dimension.getDimension()), dimension.getCustomGroupColumn(), dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(ConditionDimension dimension) {
        // Each option keeps its first element as is, and only its second element, the dimension,
        // is copied.
        return new ConditionDimension(dimension.getOptions().stream().map(option -> new Pair<>(option.getFirst(), copyDimension(option.getSecond())))
                .collect(Collectors.toList()), dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(FunctionFieldDimension dimension) {
        return new FunctionFieldDimension(copyDimension(dimension.getDimension()), dimension.getFunction(), dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(AggDimension dimension) {
        // The copy is built without passing a type or alias, only the copied inner dimension,
        // condition, function and parameter map.
        return new AggDimension(copyDimension(dimension.getDimension()), dimension.getCondition(), dimension.getFunction(), dimension.getParaMap());
    }

    @Override
    public Dimension visit(TabCalDimension dimension) {
        // Both the grouping list and the inner dimension are copied, and the table-calculation
        // function and second flag are carried over.
        return new TabCalDimension(copyDimensions(dimension.getGroups()), copyDimension(dimension.getDimension()), dimension.getTableCalFunction(), dimension.isSecond());
    }

    @Override
    public Dimension visit(WindowDimension dimension) {
        // The helper rebuilds the window function and uses copyDimension as the callback for the
        // dimensions inside it.
        WindowFunction windowFunction = WindowFunctionHelper.windowFunctionToDimension(dimension.getFunction(), this::copyDimension);
        // A null order list stays null. Otherwise each order is rebuilt directly as an OrderImpl
        // around a copied dimension, whereas the total and rank copies use copyOrders.
        List<Order> orderBy = Objects.isNull(dimension.getOrderBy()) ? null : dimension.getOrderBy().stream().map(order -> (Order) new OrderImpl(copyDimension(order.getDimension()), order.getType())).collect(Collectors.toList());

        return BaseDimensions.window(windowFunction, copyDimensions(dimension.getPartitionBy()), orderBy, dimension.getFrame(), dimension.isDetail(), dimension.getType(), dimension.getAlias());
    }

    /**
     * Null-safe entry point for the recursion, which dispatches back into this visitor for the
     * concrete type.
     */
    private Dimension copyDimension(Dimension dimension) {
        if (dimension == null) {
            return null;
        }
        return dimension.accept(this);
    }

    /**
     * Keeps a null list null. Otherwise it returns a new list of the same length with each element
     * copied, and null elements stay null.
     */
    private List<Dimension> copyDimensions(List<Dimension> dimensions) {
        if (dimensions == null) {
            return null;
        }
        return dimensions.stream().map(this::copyDimension).collect(Collectors.toList());
    }

    private List<Order> copyOrders(List<Order> orders) {
        if (orders == null) {
            return null;
        }
        // Each order is rebuilt through BaseDimRestrictions.orderBy, with a copied dimension and
        // the same order type.
        return orders.stream().map(order -> BaseDimRestrictions.orderBy(copyDimension(order.getDimension()), order.getType())).collect(Collectors.toList());
    }

    @Override
    public Dimension visit(AllValueDimension dimension) {
        return new AllValueDimension(dimension.getType(), dimension.getAlias(),
                copyDimensions(dimension.getPartitionBy()), copyDimension(dimension.getDimension()), dimension.getFunction());
    }

    @Override
    public Dimension visit(TotalDimension dimension) {
        // The partition list, order list and inner dimension are copied, and the frame is passed
        // as read.
        return new TotalDimension(dimension.getType(), dimension.getAlias(), copyDimensions(dimension.getPartitionBy()),
                copyOrders(dimension.getOrderBy()), copyDimension(dimension.getDimension()), dimension.getFrame());
    }

    @Override
    public Dimension visit(RankDimension dimension) {
        // A rank copy carries only the partition and order lists besides type and alias.
        return new RankDimension(dimension.getType(), dimension.getAlias(), copyDimensions(dimension.getPartitionBy()), copyOrders(dimension.getOrderBy()));
    }
}
