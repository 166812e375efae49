/*
 * Walks a dimension tree and folds one value of type T out of it, so that a subclass can pull the
 * basic fields out of a compound dimension. Each compound visit gathers its child dimensions into
 * a list, sends each child back through this same visitor, and joins the results pairwise with
 * merge, falling back to getDefault when no child was gathered. Conditions met along the way are
 * first turned into dimension lists by ConditionDimensionVisitor, so they join the same walk.
 * Field and constant dimensions end the recursion, so a subclass supplies results by overriding
 * those leaves, merge and getDefault.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.order.Order;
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
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 维度抽取解释器，用于从字段(复杂)中抽取出最基本的字段
 *
 */
public abstract class AbstractDimensionExtractVisitor<T> implements ExtendDimensionVisitor<T> {


    /**
     * For a table calculation the wrapped dimension comes first and its group dimensions follow;
     * this list order is the order in which merge later sees the results.
     */
    @Override
    public T visit(TabCalDimension dimension) {
        List<Dimension> dimensionList = new ArrayList<Dimension>();
        CollectionUtils.putIfNotNull(dimensionList, dimension.getDimension());
        CollectionUtils.putAllIfNotNull(dimensionList, dimension.getGroups());
        // Results are joined left to right: children giving a, b and c yield merge(merge(a, b),
        // c), and a single child's result is returned without calling merge. If nothing was
        // gathered, reduce yields an empty Optional and getDefault is returned.
        return dimensionList.stream().map(d -> d.accept(this)).reduce(this::merge).orElse(getDefault());
    }

    @Override
    public T visit(WindowDimension dimension) {
        List<Dimension> dimensionList = new ArrayList<Dimension>();
        // The window function is not a Dimension, so WindowFunctionDimensionVisitor turns it into
        // the dimension list it reads; getFunction is used without a null check, so a window
        // dimension must carry a function.
        CollectionUtils.putAllIfNotNull(dimensionList, dimension.getFunction().accept(new WindowFunctionDimensionVisitor()));
        CollectionUtils.putAllIfNotNull(dimensionList, dimension.getPartitionBy());
        // Only the dimension of each order item is kept; its sort direction plays no part in
        // extraction.
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream().map(Order::getDimension).collect(Collectors.toList()));
        return dimensionList.stream().map(d -> d.accept(this)).reduce(this::merge).orElse(getDefault());
    }

    /**
     * All-value, total and rank dimensions share one shape: the measured dimension, then the
     * partition dimensions, then the order dimensions, visited and merged in that order.
     */
    @Override
    public T visit(AllValueDimension dimension) {
        List<Dimension> dimensionList = new ArrayList<Dimension>();
        CollectionUtils.putIfNotNull(dimensionList, dimension.getDimension());
        CollectionUtils.putAllIfNotNull(dimensionList, dimension.getPartitionBy());
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream().map(Order::getDimension).collect(Collectors.toList()));
        return dimensionList.stream().map(d -> d.accept(this)).reduce(this::merge).orElse(getDefault());
    }

    @Override
    public T visit(TotalDimension dimension) {
        List<Dimension> dimensionList = new ArrayList<Dimension>();
        CollectionUtils.putIfNotNull(dimensionList, dimension.getDimension());
        CollectionUtils.putAllIfNotNull(dimensionList, dimension.getPartitionBy());
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream().map(Order::getDimension).collect(Collectors.toList()));
        return dimensionList.stream().map(d -> d.accept(this)).reduce(this::merge).orElse(getDefault());
    }

    @Override
    public T visit(RankDimension dimension) {
        List<Dimension> dimensionList = new ArrayList<Dimension>();
        CollectionUtils.putIfNotNull(dimensionList, dimension.getDimension());
        CollectionUtils.putAllIfNotNull(dimensionList, dimension.getPartitionBy());
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream().map(Order::getDimension).collect(Collectors.toList()));
        return dimensionList.stream().map(d -> d.accept(this)).reduce(this::merge).orElse(getDefault());
    }

    /**
     * Gathers the aggregate, the group dimensions and the dimensions read by each of the five
     * filter families, so a field used only inside a filter still shows up in the result.
     */
    @Override
    public T visit(DefineDimension dimension) {
        List<Dimension> dimensionList = new ArrayList<Dimension>();
        CollectionUtils.putIfNotNull(dimensionList, dimension.getAgg());
        CollectionUtils.putAllIfNotNull(dimensionList, dimension.getGroups());
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getEarlierFilters()).stream()
                        .flatMap(c -> c.accept(new ConditionDimensionVisitor()).stream()).collect(Collectors.toList()));
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getBaseFilters()).stream()
                        .flatMap(c -> c.accept(new ConditionDimensionVisitor()).stream()).collect(Collectors.toList()));
        // Sub-query filters are keyed by lists of dimensions: the keys are flattened here and the
        // conditions held as values are read in the next step, so both sides of each entry are
        // covered.
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNullMap(dimension.getSubQueryFilters()).keySet().stream().flatMap(Collection::stream).collect(Collectors.toList()));
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNullMap(dimension.getSubQueryFilters()).values().stream()
                        .flatMap(c -> c.accept(new ConditionDimensionVisitor()).stream()).collect(Collectors.toList()));
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getHeaderFilters()).stream()
                        .flatMap(c -> c.accept(new ConditionDimensionVisitor()).stream()).collect(Collectors.toList()));
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getTableCalFilters()).stream()
                        .flatMap(c -> c.accept(new ConditionDimensionVisitor()).stream()).collect(Collectors.toList()));
        return dimensionList.stream().map(d -> d.accept(this)).reduce(this::merge).orElse(getDefault());
    }

    /**
     * Gathers the same parts in the same order as the DefineDimension visit, so both kinds extract
     * alike.
     */
    @Override
    public T visit(DefineSourceDimension dimension) {
        List<Dimension> dimensionList = new ArrayList<Dimension>();
        CollectionUtils.putIfNotNull(dimensionList, dimension.getAgg());
        CollectionUtils.putAllIfNotNull(dimensionList, dimension.getGroups());
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getEarlierFilters()).stream()
                        .flatMap(c -> c.accept(new ConditionDimensionVisitor()).stream()).collect(Collectors.toList()));
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getBaseFilters()).stream()
                        .flatMap(c -> c.accept(new ConditionDimensionVisitor()).stream()).collect(Collectors.toList()));
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNullMap(dimension.getSubQueryFilters()).keySet().stream().flatMap(Collection::stream).collect(Collectors.toList()));
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNullMap(dimension.getSubQueryFilters()).values().stream()
                        .flatMap(c -> c.accept(new ConditionDimensionVisitor()).stream()).collect(Collectors.toList()));
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getHeaderFilters()).stream()
                        .flatMap(c -> c.accept(new ConditionDimensionVisitor()).stream()).collect(Collectors.toList()));
        CollectionUtils.putAllIfNotNull(dimensionList,
                CollectionUtils.ensureNotNull(dimension.getTableCalFilters()).stream()
                        .flatMap(c -> c.accept(new ConditionDimensionVisitor()).stream()).collect(Collectors.toList()));
        return dimensionList.stream().map(d -> d.accept(this)).reduce(this::merge).orElse(getDefault());
    }

    /**
     * Only the parameter dimensions of the formula are visited, not the formula text; results
     * follow the iteration order of the parameter map, and getParas is used without a null check.
     */
    @Override
    public T visit(FormulaDimension dimension) {
        return dimension.getParas().values().stream().map(d -> d.accept(this)).reduce(this::merge).orElse(getDefault());
    }

    /**
     * Only the wrapped dimension is visited, and its result is returned as is, without merge.
     */
    @Override
    public T visit(CaseWhenDimension dimension) {
        return dimension.getDimension().accept(this);
    }

    /**
     * Each option pairs a condition with a result dimension; per option the result dimension comes
     * first and the condition's dimensions follow, and all options are flattened into one stream
     * before merging.
     */
    @Override
    public T visit(ConditionDimension dimension) {
        return dimension.getOptions().stream()
                .flatMap(p -> {
                    List<Dimension> dimensionList = new ArrayList<Dimension>();
                    CollectionUtils.putIfNotNull(dimensionList, p.getSecond());
                    // The null check keeps accept from being called on an option without a
                    // condition; the null is then handed to putAllIfNotNull.
                    CollectionUtils.putAllIfNotNull(dimensionList, p.getFirst() == null ? null : p.getFirst().accept(new ConditionDimensionVisitor()));
                    return dimensionList.stream();
                }).map(d -> d.accept(this)).reduce(this::merge).orElse(getDefault());
    }

    /**
     * As in the case-when visit, the function is ignored and only the inner dimension is walked,
     * with no null check on it.
     */
    @Override
    public T visit(FunctionFieldDimension dimension) {
        return dimension.getDimension().accept(this);
    }

    /**
     * An aggregate contributes the dimension it aggregates plus the dimensions its optional
     * condition reads; the aggregate function itself is not visited.
     */
    @Override
    public T visit(AggDimension dimension) {
        List<Dimension> dimensionList = new ArrayList<Dimension>();
        CollectionUtils.putIfNotNull(dimensionList, dimension.getDimension());
        CollectionUtils.putAllIfNotNull(dimensionList, dimension.getCondition() == null ? null : dimension.getCondition().accept(new ConditionDimensionVisitor()));
        return dimensionList.stream().map(d -> d.accept(this)).reduce(this::merge).orElse(getDefault());
    }

    /**
     * Joins two partial results; reduce passes earlier children on the left, so a subclass
     * building lists keeps the traversal order.
     */
    protected abstract T merge(T left, T right);

    /**
     * Leaves end the recursion and here return getDefault, so a subclass that wants fields
     * collected must override this visit.
     */
    @Override
    public T visit(FieldDimension dimension) {
        return getDefault();
    }

    @Override
    public T visit(ConstantDimension dimension) {
        return getDefault();
    }

    /**
     * This null only works when no reduction runs: Stream.reduce throws NullPointerException when
     * the reduced value is null, so once a compound has children, a subclass must make its leaf
     * visits, getDefault and merge return non-null values.
     */
    protected T getDefault() {
        return null;
    }
}
