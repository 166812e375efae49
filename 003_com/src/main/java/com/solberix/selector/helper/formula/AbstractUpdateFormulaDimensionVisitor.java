/*
 * Rebuilds a dimension tree by visiting each node and returning a new node whose child dimensions
 * have been passed back through this same visitor. A subclass only needs to override the visits
 * for the nodes it wants to replace, and the rest of the tree is copied around them. Constant and
 * field leaves come back unchanged, and a bare condition dimension is rejected. Conditions and
 * orders nested inside a node are rewritten with the same visitor, through
 * ConditionDimensionUpdateVisitor and update.
 */
package com.solberix.selector.helper.formula;

import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.translator.window.WindowFunctionHelper;

import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractUpdateFormulaDimensionVisitor implements ExtendDimensionVisitor<Dimension> {
    @Override
    public Dimension visit(ConstantDimension dimension) {
        return dimension;
    }

    @Override
    public Dimension visit(FieldDimension dimension) {
        return dimension;
    }

    @Override
    public Dimension visit(DefineDimension dimension) {
        // Condition dimensions inside the subquery and header filters are routed back through this
        // visitor, so replacements made by a subclass also reach the filters.
        ConditionDimensionUpdateVisitor visitor = new ConditionDimensionUpdateVisitor(d -> d.accept(this));
        // Every part is rebuilt here. The agg must still come back as an AggDimension, or the cast
        // throws ClassCastException. Subquery filter keys are lists of dimensions rewritten one by
        // one, and if two keys become equal after rewriting, Collectors.toMap throws
        // IllegalStateException.
        return BaseDimensions.fixed(
                dimension.getGroups().stream().map(d -> d.accept(this)).collect(Collectors.toList()),
                (AggDimension) dimension.getAgg().accept(this),
                dimension.getSubQueryFilters().entrySet()
                        .stream()
                        .collect(Collectors.toMap(entry -> entry.getKey().stream().map(d -> d.accept(this)).collect(Collectors.toList()),
                                entry -> entry.getValue().accept(visitor))),
                dimension.getHeaderFilters().stream().map(c -> c.accept(visitor)).collect(Collectors.toList()),
                dimension.getDefineType(),
                dimension.isColumn(),
                dimension.getAlias());
    }

    @Override
    public Dimension visit(CaseWhenDimension dimension) {
        return BaseDimensions.caseWhen(acceptThis(dimension.getDimension()), dimension.getCustomGroupColumn(), dimension.getType(), dimension.getAlias());
    }


    @Override
    public Dimension visit(ConditionDimension dimension) {
        // A bare condition dimension has no rewrite here, so reaching one throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }


    @Override
    public Dimension visit(FunctionFieldDimension dimension) {
        return BaseDimensions.functionField(acceptThis(dimension.getDimension()), dimension.getFunction(), dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(AggDimension dimension) {
        // A null filter condition stays null; otherwise its dimensions are rewritten, while the
        // function, parameter map and alias are passed on as they were.
        return new AggDimension(acceptThis(dimension.getDimension()), dimension.getCondition() == null ? null :
                dimension.getCondition().accept(new ConditionDimensionUpdateVisitor(d -> d.accept(this))), dimension.getFunction(), dimension.getParaMap(), dimension.getAlias());
    }

    @Override
    public Dimension visit(TabCalDimension dimension) {
        return new TabCalDimension(acceptThis(dimension.getGroups()),
                acceptThis(dimension.getDimension()),
                dimension.getTableCalFunction(),
                dimension.isSecond(),
                dimension.getAlias());
    }

    @Override
    public Dimension visit(WindowDimension dimension) {
        // Hands acceptThis to the helper, which builds the new window function from the old one.
        WindowFunction function = WindowFunctionHelper.windowFunctionToDimension(dimension.getFunction(), this::acceptThis);
        // A null order list stays null rather than becoming empty, and the same holds in the total
        // and rank visits.
        List<Order> orderList = dimension.getOrderBy() == null ? null : dimension.getOrderBy().stream().map(this::update).collect(Collectors.toList());
        return BaseDimensions.window(
                function,
                acceptThis(dimension.getPartitionBy()),
                orderList,
                dimension.getFrame(),
                dimension.isDetail(),
                dimension.getType(),
                dimension.getAlias()
        );
    }

    @Override
    public Dimension visit(AllValueDimension dimension) {
        return BaseDimensions.allValue(acceptThis(dimension.getPartitionBy()), acceptThis(dimension.getDimension()), dimension.getAlias(), dimension.getFunction());
    }

    @Override
    public Dimension visit(TotalDimension dimension) {
        List<Order> orderList = dimension.getOrderBy() == null ? null : dimension.getOrderBy().stream().map(this::update).collect(Collectors.toList());
        return BaseDimensions.total(
                acceptThis(dimension.getPartitionBy()),
                orderList,
                acceptThis(dimension.getDimension()),
                dimension.getFrame(),
                dimension.getAlias());
    }

    @Override
    public Dimension visit(RankDimension dimension) {
        List<Order> orderList = dimension.getOrderBy() == null ? null : dimension.getOrderBy().stream().map(this::update).collect(Collectors.toList());
        return BaseDimensions.rank(acceptThis(dimension.getPartitionBy()), orderList, dimension.getAlias());
    }

    /**
     * Not null-safe: a null dimension throws NullPointerException, unlike the list overload below.
     */
    protected Dimension acceptThis(Dimension dimension) {
        return dimension.accept(this);
    }

    protected List<Dimension> acceptThis(List<Dimension> list) {
        // A null list returns null, and an empty list returns a new empty list.
        return list == null ? null : list.stream().map(this::acceptThis).collect(Collectors.toList());
    }

    protected Order update(Order order) {
        // Only OrderImpl is handled: the order is rebuilt with its dimension rewritten and the
        // same sort type.
        return order.accept(new OrderVisitor<Order>() {
            @Override
            public Order visit(OrderImpl order) {
                return new OrderImpl(acceptThis(order.getDimension()), order.getType());
            }
        });
    }
}
