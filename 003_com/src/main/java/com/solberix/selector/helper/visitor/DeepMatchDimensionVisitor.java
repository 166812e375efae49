/*
 * Reports whether the predicate holds for a dimension or for any dimension reachable inside it.
 * Each visit method tests the node itself first and returns true at once on a match, then searches
 * its children in a fixed order, stopping at the first hit through short-circuit ||. Conditions
 * are searched by collecting their dimensions with a default ConditionDimensionVisitor and
 * searching each of those. Window functions are searched through the dimensions a
 * WindowFunctionDimensionVisitor extracts from them.
 */
package com.solberix.selector.helper.visitor;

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
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class DeepMatchDimensionVisitor implements ExtendDimensionVisitor<Boolean> {

    /**
     * Tested on every node visited, parents before their children.
     */
    private final Predicate<Dimension> predicate;

    public DeepMatchDimensionVisitor(Predicate<Dimension> predicate) {
        this.predicate = predicate;
    }

    @Override
    public Boolean visit(FieldDimension dimension) {
        // No nested dimension is searched, so only the predicate decides.
        return match(dimension);
    }

    @Override
    public Boolean visit(ConstantDimension dimension) {
        return match(dimension);
    }

    @Override
    public Boolean visit(DefineDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        // Search order: aggregate, group dimensions, base filters, then each sub-query entry (its
        // key dimensions, then its single condition value), then header filters and finally
        // earlier filters.
        return dimension.getAgg().accept(this)
                || visitDimensions(dimension.getGroups())
                || visitConditions(dimension.getBaseFilters())
                || dimension.getSubQueryFilters().entrySet().stream().anyMatch(e -> visitDimensions(e.getKey())
                || visitConditions(CollectionUtils.list(e.getValue())))
                || visitConditions(dimension.getHeaderFilters())
                || visitConditions(dimension.getEarlierFilters());
    }

    @Override
    public Boolean visit(DefineSourceDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        // After the dimension itself, only its group dimensions are searched.
        return visitDimensions(dimension.getGroups());
    }

    @Override
    public Boolean visit(FormulaDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        // Only the values of the parameter map are searched; its keys are ignored.
        return visitDimensions(dimension.getParas().values());
    }

    @Override
    public Boolean visit(CaseWhenDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        // Only the wrapped dimension is searched.
        return dimension.getDimension().accept(this);
    }

    @Override
    public Boolean visit(ConditionDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        // Each option pairs a condition with a dimension; the condition is searched first, and any
        // option with a hit ends the search.
        return dimension.getOptions().stream()
                .anyMatch(p -> visitCondition(p.getFirst()) || visitDimension(p.getSecond()));
    }

    @Override
    public Boolean visit(FunctionFieldDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        return visitDimension(dimension.getDimension());
    }

    @Override
    public Boolean visit(AggDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        // The wrapped dimension is searched before the aggregate's condition.
        return visitDimension(dimension.getDimension()) || visitCondition(dimension.getCondition());
    }

    @Override
    public Boolean visit(TabCalDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        return visitDimension(dimension.getDimension());
    }

    @Override
    public Boolean visit(WindowDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        // The dimensions used by the window function are searched first, then partition-by, then
        // the dimensions of the order-by entries; ensureNotNull lets a null order-by count as no
        // entries.
        return visitDimensions(dimension.getFunction().accept(new WindowFunctionDimensionVisitor()))
                || visitDimensions(dimension.getPartitionBy())
                || visitDimensions(CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream()
                .map(Order::getDimension).collect(Collectors.toList()));
    }

    @Override
    public Boolean visit(RankDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        // Rank, all-value and total dimensions share the same order: wrapped dimension,
        // partition-by, then order-by dimensions.
        return visitDimension(dimension.getDimension())
                || visitDimensions(dimension.getPartitionBy())
                || visitDimensions(CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream()
                .map(Order::getDimension).collect(Collectors.toList()));
    }

    @Override
    public Boolean visit(AllValueDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        return visitDimension(dimension.getDimension())
                || visitDimensions(dimension.getPartitionBy())
                || visitDimensions(CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream()
                .map(Order::getDimension).collect(Collectors.toList()));
    }

    @Override
    public Boolean visit(TotalDimension dimension) {
        if (match(dimension)) {
            return true;
        }
        return visitDimension(dimension.getDimension())
                || visitDimensions(dimension.getPartitionBy())
                || visitDimensions(CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream()
                .map(Order::getDimension).collect(Collectors.toList()));
    }

    /**
     * Protected so a subclass can change what counts as a match without rewriting the traversal.
     */
    protected boolean match(Dimension dimension) {
        return predicate.test(dimension);
    }

    private boolean visitDimension(Dimension dimension) {
        // A null child counts as no match.
        return dimension != null && dimension.accept(this);
    }

    private boolean visitDimensions(Collection<Dimension> dimensions) {
        // A null or empty collection yields false; anyMatch stops at the first matching element.
        return dimensions != null && dimensions.stream().anyMatch(this::visitDimension);
    }

    private boolean visitConditions(Collection<Condition> conditions) {
        if (conditions == null) {
            return false;
        }
        return conditions.stream().anyMatch(this::visitCondition);
    }

    private boolean visitCondition(Condition condition) {
        if (condition == null) {
            return false;
        }
        // A condition is searched through the dimensions it references; an earlier comparison
        // contributes only its compared dimension.
        return visitDimensions(condition.accept(new ConditionDimensionVisitor()));
    }

}
