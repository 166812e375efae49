/*
 * Rebuilds a projection tree by walking it as a visitor. Each composite projection has its
 * children passed back through this same visitor and is then reassembled with its own formula or
 * function, type and alias, while constants and fields come back as they are. Only subclasses can
 * be created, so any actual change comes from the visit methods a subclass overrides, and every
 * parent above a replaced node is rebuilt around the result. Aggregate functions go through
 * TransformAggregateFunctionProjectionVisitor, which also transforms the aggregate's condition,
 * and window functions go through WindowFunctionProjectionReplaceVisitor with a callback into this
 * visitor.
 */
package com.solberix.api.criterion.visitor;

import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionProjectionReplaceVisitor;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractProjectionTransformerVisitor implements ExtendProjectionVisitor<Projection> {
    @Override
    public Projection visit(AggregateBasicFunctionProjection projection) {
        // The helper transforms both the inner projection and the aggregate's condition when it is
        // constructed. acceptAggregate then calls its visit method for this aggregate's function,
        // such as visitSum, which rebuilds the function with the same alias and type.
        return projection.acceptAggregate(new TransformAggregateFunctionProjectionVisitor(projection, this));
    }

    @Override
    public Projection visit(AggregateFormulaProjection projection) {
        // Each parameter value is rebuilt under its own key, and the keys come from an existing
        // map, so toMap meets no duplicates. For paras {a: sum(x)}, the result is {a: visited
        // sum(x)}, which is then wrapped with the same formula.
        Map<String, AggregateProjection> paras = projection.getParas()
                .entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> updateProjection(entry.getValue())));
        return new AggregateFormulaProjection(projection.getFormula(), paras, projection.getType(), projection.getAlias());
    }

    @Override
    public Projection visit(DisaggregateBasicFunctionProjection projection) {
        // The inner projection is transformed first. ReplaceDisaggregateFunctionProjectionVisitor
        // then rebuilds the same function kind around it.
        DisaggregateProjection subProjection = updateProjection(projection.getProjection());
        return projection.acceptDisaggregate(new ReplaceDisaggregateFunctionProjectionVisitor(projection, subProjection));
    }

    @Override
    public Projection visit(DisaggregateFormulaProjection projection) {
        Map<String, DisaggregateProjection> paras = projection.getParas()
                .entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> updateProjection(entry.getValue())));
        return new DisaggregateFormulaProjection(projection.getFormula(), paras, projection.getType(), projection.getAlias());
    }

    @Override
    public Projection visit(ConstantProjection projection) {
        // This is a leaf node and is returned unchanged, so recursion stops here unless a subclass
        // overrides this method.
        return projection;
    }

    @Override
    public Projection visit(CaseWhenProjection projection) {
        // Only the wrapped projection is transformed; the case-when part is passed along
        // unchanged.
        return new CaseWhenProjection(updateProjection(projection.getProjection()), projection.getCaseWhen(), projection.getType(), projection.getAlias());
    }

    @Override
    public Projection visit(WindowProjection windowProjection) {
        // A null partition list stays null rather than becoming empty. Partition entries are
        // visited directly, without the kind check that updateProjection applies.
        List<Projection> projectionList = windowProjection.getPartitionBy() == null ? null : windowProjection.getPartitionBy()
                .stream().map(p -> p.accept(this)).collect(Collectors.toList());
        // Each order is rebuilt through BaseCriteriaTransformUtils with this visitor, so orderings
        // inside the window see the same replacements as the rest of the tree.
        List<Order> orderList = windowProjection.getOrderBy() == null ? null : windowProjection.getOrderBy()
                .stream().map(order -> BaseCriteriaTransformUtils.transform(order, this)).collect(Collectors.toList());
        // The frame is kept as is, and projections inside the window function are replaced through
        // updateWindowFunction.
        return new WindowProjection(updateWindowFunction(windowProjection.getFunction()),
                projectionList, orderList, windowProjection.getFrame(), windowProjection.getType(), windowProjection.getAlias());
    }

    @Override
    public Projection visit(DateFunctionProjection dateFunctionProjection) {
        // The inner projection is visited directly, while the date function, type and alias are
        // copied.
        return new DateFunctionProjection(dateFunctionProjection.getFunction(),
                dateFunctionProjection.getProjection().accept(this),
                dateFunctionProjection.getType(), dateFunctionProjection.getAlias());
    }

    @Override
    public Projection visit(FieldProjection projection) {
        // Field leaves are returned unchanged. Every composite above reaches its fields through
        // this visitor, so overriding this method replaces fields throughout the tree.
        return projection;
    }

    private WindowFunction updateWindowFunction(WindowFunction windowFunction) {
        // The lambda sends each projection found inside the window function back through this
        // visitor.
        return windowFunction.accept(new WindowFunctionProjectionReplaceVisitor(p -> p.accept(this)));
    }

    /**
     * A null input returns null so that an absent child stays absent. The assert states that a
     * disaggregate node must come back as a disaggregate; with assertions off, a wrong kind shows
     * up as a ClassCastException at the cast.
     */
    private DisaggregateProjection updateProjection(DisaggregateProjection projection) {
        if (projection == null) {
            return null;
        }
        Projection updatedProjection = projection.accept(this);
        assert updatedProjection instanceof DisaggregateProjection;
        return (DisaggregateProjection) updatedProjection;
    }

    /**
     * The same contract holds for aggregate nodes: an override must return an aggregate here, or
     * the cast fails.
     */
    private AggregateProjection updateProjection(AggregateProjection projection) {
        if (projection == null) {
            return null;
        }
        Projection updatedProjection = projection.accept(this);
        assert updatedProjection instanceof AggregateProjection;
        return (AggregateProjection) updatedProjection;
    }
}
