/*
 * Computes the set of field names a dimension reads by walking its tree. A FieldDimension
 * contributes its own name and a constant contributes nothing. Composite dimensions union what
 * recursion finds in their child dimensions, partitions, orderings, groups and filters. Conditions
 * and window functions are first turned into dimensions by helper visitors, and those dimensions
 * are fed back through this visitor. Results are gathered in sets, so a field used in several
 * places appears once.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.base.tuple.Pair;
import com.solberix.selector.api.condition.Condition;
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
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class DimensionFieldVisitor implements ExtendDimensionVisitor<Set<String>> {


    @Override
    public Set<String> visit(AllValueDimension dimension) {
        // Unions the wrapped dimension, the partition-by dimensions and the dimension of each
        // order. For example, a rank over amount, partitioned by region and ordered by amount,
        // yields {amount, region}; the repeated amount collapses in the set.
        Set<String> set = new HashSet<>();
        set.addAll(dimension.getDimension().accept(this));
        set.addAll(getFields(dimension.getPartitionBy()));
        set.addAll(getFields(dimension.getOrderBy().stream().map(Order::getDimension).collect(Collectors.toList())));
        return set;
    }

    @Override
    public Set<String> visit(TotalDimension dimension) {
        Set<String> set = new HashSet<>();
        set.addAll(dimension.getDimension().accept(this));
        set.addAll(getFields(dimension.getPartitionBy()));
        set.addAll(getFields(dimension.getOrderBy().stream().map(Order::getDimension).collect(Collectors.toList())));
        return set;
    }

    @Override
    public Set<String> visit(RankDimension dimension) {
        Set<String> set = new HashSet<>();
        set.addAll(dimension.getDimension().accept(this));
        set.addAll(getFields(dimension.getPartitionBy()));
        set.addAll(getFields(dimension.getOrderBy().stream().map(Order::getDimension).collect(Collectors.toList())));
        return set;
    }

    @Override
    public Set<String> visit(FieldDimension dimension) {
        // Leaf case, and the only branch in this class that puts a field name into a result.
        return CollectionUtils.set(dimension.getName());
    }

    @Override
    public Set<String> visit(ConstantDimension dimension) {
        // A constant reads no field, so it adds nothing to any union that contains it.
        return new HashSet<>();
    }

    @Override
    public Set<String> visit(DefineDimension dimension) {
        Set<String> set = new HashSet<>();
        //返回所有的field。
        set.addAll(dimension.getAgg().accept(this));
        // Besides the aggregate, the groups and the earlier, base and header filter lists each add
        // their fields. Each filter element is resolved through the getFields overload that
        // matches its type.
        set.addAll(getFields(dimension.getGroups()));
        set.addAll(dimension.getEarlierFilters().stream().map(this::getFields).flatMap(Collection::stream).collect(Collectors.toSet()));
        set.addAll(dimension.getBaseFilters().stream().map(this::getFields).flatMap(Collection::stream).collect(Collectors.toSet()));
        set.addAll(dimension.getHeaderFilters().stream().map(this::getFields).flatMap(Collection::stream).collect(Collectors.toSet()));
        // Sub-query filter keys are collections of dimensions, flattened into one set before
        // walking; the map values are walked separately on the next line.
        set.addAll(getFields(dimension.getSubQueryFilters().keySet().stream().flatMap(Collection::stream).collect(Collectors.toSet())));
        set.addAll(dimension.getSubQueryFilters().values().stream().map(this::getFields).flatMap(Collection::stream).collect(Collectors.toSet()));
        return set;
    }

    @Override
    public Set<String> visit(FormulaDimension dimension) {
        // Walks only the parameter dimensions, which are the map's values; the map keys are never
        // read.
        return getFields(dimension.getParas().values());
    }

    @Override
    public Set<String> visit(CaseWhenDimension dimension) {
        // Walks only the wrapped dimension.
        return dimension.getDimension().accept(this);
    }

    @Override
    public Set<String> visit(ConditionDimension dimension) {
        Set<String> set = new HashSet<>();
        // Each option pairs a first part, which is walked through getFields, with a second part
        // that is a dimension. Both halves of every option go into the result.
        set.addAll(dimension.getOptions().stream().map(Pair::getFirst).map(this::getFields).flatMap(Collection::stream)
                .collect(Collectors.toSet()));
        set.addAll(getFields(dimension.getOptions().stream().map(Pair::getSecond).collect(Collectors.toSet())));
        return set;
    }

    @Override
    public Set<String> visit(FunctionFieldDimension dimension) {
        return dimension.getDimension().accept(this);
    }

    @Override
    public Set<String> visit(AggDimension dimension) {
        Set<String> set = new HashSet<>();
        set.addAll(dimension.getDimension().accept(this));
        // The condition may be null, which getFields turns into an empty set, so an aggregate
        // without a condition reports only its inner dimension's fields.
        set.addAll(getFields(dimension.getCondition()));
        return set;
    }

    @Override
    public Set<String> visit(TabCalDimension dimension) {
        Set<String> set = new HashSet<>();
        set.addAll(dimension.getDimension().accept(this));
        set.addAll(getFields(dimension.getGroups()));
        return set;
    }

    @Override
    public Set<String> visit(WindowDimension dimension) {
        Set<String> set = new HashSet<>();
        // The function is not itself a dimension, so its fields come from first converting it with
        // WindowFunctionDimensionVisitor.
        set.addAll(getFields(dimension.getFunction()));
        set.addAll(getFields(dimension.getPartitionBy()));
        set.addAll(getFields(dimension.getOrderBy().stream().map(Order::getDimension).collect(Collectors.toList())));
        return set;
    }

    private Set<String> getFields(Collection<Dimension> dimensions) {
        // Flattens the per-dimension sets into one; an empty collection gives an empty set, and
        // the collection must not be null.
        return dimensions.stream().map(d -> d.accept(this)).flatMap(Collection::stream).collect(Collectors.toSet());
    }

    private Set<String> getFields(Condition condition) {
        // A missing condition means no fields rather than a failure.
        if (condition == null) {
            return new HashSet<>();
        }
        // ConditionDimensionVisitor turns the condition into dimensions, which this visitor then
        // walks, so dimensions nested inside conditions are expanded fully.
        return getFields(condition.accept(new ConditionDimensionVisitor()));
    }

    private Set<String> getFields(WindowFunction function) {
        // Expects a non-null function; the dimensions it converts to are walked the same way as a
        // condition's.
        return getFields(function.accept( new WindowFunctionDimensionVisitor()));
    }
}
