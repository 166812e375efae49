/*
 * Rebuilds a dimension tree with the same shape so that a subclass can rewrite chosen nodes. Each
 * compound visit sends its child dimensions back through this visitor via acceptThis, rebuilds
 * order items and conditions through update, and constructs a new dimension of the same kind
 * carrying the remaining settings over. Field and constant dimensions come back unchanged, so a
 * subclass changes the tree by overriding those leaf visits or any compound visit. Conditions are
 * rewritten by a ConditionTransformerVisitor given this visitor, so the same rewrite reaches
 * dimensions nested inside filters.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.base.tuple.Pair;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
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
import com.solberix.selector.impl.dimension.DefineSourceDimension;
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
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 维度更新解释器，用于修改字段
 *
 */
public abstract class AbstractDimensionUpdateVisitor implements ExtendDimensionVisitor<Dimension> {
    @Override
    public Dimension visit(AllValueDimension dimension) {
        return BaseDimensions.allValue(acceptThis(dimension.getPartitionBy()),
                acceptThis(dimension.getDimension()), dimension.getAlias(), dimension.getFunction());
    }

    @Override
    public Dimension visit(TotalDimension dimension) {
        // Order lists are rebuilt item by item so their dimensions get rewritten; a null order
        // list stays null.
        List<Order> orderList = dimension.getOrderBy() == null ? null :
                dimension.getOrderBy().stream().map(this::update).collect(Collectors.toList());
        return BaseDimensions.total(acceptThis(dimension.getPartitionBy()), orderList,
                acceptThis(dimension.getDimension()),
                dimension.getFrame(), dimension.getAlias());
    }

    @Override
    public Dimension visit(RankDimension dimension) {
        List<Order> orderList = dimension.getOrderBy() == null ? null :
                dimension.getOrderBy().stream().map(this::update).collect(Collectors.toList());
        return BaseDimensions.rank(acceptThis(dimension.getPartitionBy()), orderList,
                dimension.getAlias());
    }

    @Override
    public Dimension visit(FieldDimension dimension) {
        return dimension;
    }

    @Override
    public Dimension visit(ConstantDimension dimension) {
        return dimension;
    }

    @Override
    public Dimension visit(DefineDimension dimension) {
        // Each filter family keeps its null-ness: a missing list or map stays null, and a present
        // one is rebuilt entry by entry through update.
        List<Condition> defFilters = dimension.getEarlierFilters() == null ? null :
                dimension.getEarlierFilters().stream()
                        .map(this::update).collect(Collectors.toList());
        List<Condition> baseFilters = dimension.getBaseFilters() == null ? null :
                dimension.getBaseFilters().stream()
                        .map(this::update).collect(Collectors.toList());
        // The keys are dimension lists and are rewritten too; Collectors.toMap throws
        // IllegalStateException if two rewritten keys come out equal, and NullPointerException if
        // a condition rewrites to null.
        Map<List<Dimension>, Condition> dimensionsFilters = dimension.getSubQueryFilters() == null ? null :
                dimension.getSubQueryFilters().entrySet().stream()
                        .collect(Collectors.toMap(e -> acceptThis(e.getKey()), e -> update(e.getValue())));
        List<Condition> measureFilters = dimension.getHeaderFilters() == null ? null :
                dimension.getHeaderFilters().stream()
                        .map(this::update).collect(Collectors.toList());
        // The auto-earlier flag is copied while its excluded groups are rewritten like any other
        // dimension list; getAutoEarlierContext is used without a null check.
        DefineDimension.AutoEarlierContext context = new DefineDimension.AutoEarlierContext(
                dimension.getAutoEarlierContext().isNeedAutoEarlier(),
                acceptThis(dimension.getAutoEarlierContext().getAutoEarlierExcludeGroups()));
        // The aggregate is cast back to AggDimension, so a subclass must rewrite an AggDimension
        // into an AggDimension or this visit throws ClassCastException.
        return BaseDimensions.fixed(acceptThis(dimension.getGroups()), (AggDimension) acceptThis(dimension.getAgg()),
                defFilters, baseFilters, dimensionsFilters, measureFilters, context,
                dimension.isColumn(), dimension.getDefineType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(FormulaDimension dimension) {
        // Parameter names stay as keys and only their dimensions are rewritten; a parameter
        // rewritten to null makes toMap throw NullPointerException.
        Map<String, Dimension> paras = dimension.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> acceptThis(e.getValue())));
        return BaseDimensions.formula(dimension.getFormula(), paras, dimension.isAggregate(),
                dimension.isBasicField(), dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(CaseWhenDimension dimension) {
        return BaseDimensions.caseWhen(acceptThis(dimension.getDimension()),
                dimension.getCustomGroupColumn(), dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(ConditionDimension dimension) {
        // Each option becomes a new pair of rewritten condition and rewritten result; update lets
        // a null condition through, but acceptThis calls accept on the result dimension directly.
        List<Pair<Condition, Dimension>> list = dimension.getOptions().stream()
                .map(p -> new Pair<>(update(p.getFirst()), acceptThis(p.getSecond())))
                .collect(Collectors.toList());
        return new ConditionDimension(list, dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(FunctionFieldDimension dimension) {
        return new FunctionFieldDimension(acceptThis(dimension.getDimension()),
                dimension.getFunction(), dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(AggDimension dimension) {
        return new AggDimension(acceptThis(dimension.getDimension()),
                update(dimension.getCondition()), dimension.getFunction(), dimension.getParaMap(), dimension.getAlias());
    }

    @Override
    public Dimension visit(TabCalDimension dimension) {
        return BaseDimensions.tableCal(acceptThis(dimension.getGroups()),
                acceptThis(dimension.getDimension()), dimension.getTableCalFunction(), dimension.isSecond());
    }

    @Override
    public Dimension visit(WindowDimension dimension) {
        // The window function is not a Dimension, so WindowFunctionHelper is handed acceptThis as
        // the rewrite to use for it.
        WindowFunction function = WindowFunctionHelper.windowFunctionToDimension(
                dimension.getFunction(), this::acceptThis);
        List<Order> orderList = dimension.getOrderBy() == null ? null :
                dimension.getOrderBy().stream().map(this::update).collect(Collectors.toList());
        return BaseDimensions.window(function,
                acceptThis(dimension.getPartitionBy()), orderList,
                dimension.getFrame(), dimension.isDetail(),
                dimension.getType(), dimension.getAlias());
    }

    @Override
    public Dimension visit(DefineSourceDimension dimension) {
        // Only the out-groups are rewritten; table, groups and aggregate pass through unchanged,
        // and the original dimension itself is also handed to the constructor.
        return new DefineSourceDimension(acceptThis(dimension.getOutGroups()),
                dimension.getTable(), dimension.getGroups(),
                dimension.getAgg(), dimension,
                dimension.getAlias());
    }

    /**
     * Rewrites one dimension by calling accept with no null check, so callers must handle null
     * first, as the list and Condition overloads do.
     */
    protected Dimension acceptThis(Dimension dimension) {
        return dimension.accept(this);
    }

    protected List<Dimension> acceptThis(List<Dimension> list) {
        return list == null ? null : list.stream().map(this::acceptThis).collect(Collectors.toList());
    }

    protected Order update(Order order) {
        // Only OrderImpl is handled: its dimension is rewritten and its sort type copied into a
        // new OrderImpl.
        return order.accept(new OrderVisitor<Order>() {
            @Override
            public Order visit(OrderImpl order) {
                return new OrderImpl(acceptThis(order.getDimension()), order.getType());
            }
        });
    }

    protected Condition update(Condition condition) {
        // A null condition maps to null; otherwise a new ConditionTransformerVisitor wrapping this
        // visitor walks it, so a subclass's dimension rewrites also reach dimensions inside
        // conditions.
        return condition == null ? null : condition.accept(new ConditionTransformerVisitor(this));
    }
}
