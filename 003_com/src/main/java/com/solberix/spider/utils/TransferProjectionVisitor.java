/*
 * Rebuilds a projection tree with every field leaf replaced by what the supplied function returns
 * for it. Each visit rewrites a node's child projections through this same visitor, copies the
 * node's function, type, alias and other settings, and returns a new node instead of changing the
 * visited one. Window functions go through WindowFunctionUpdater and filter conditions through
 * ConditionUpdater. Both are handed this visitor, so fields nested inside them get the same
 * replacement. Constants come back as the same instance.
 */
package com.solberix.spider.utils;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.order.OrderImpl;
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

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TransferProjectionVisitor implements ExtendProjectionVisitor<Projection> {
    /**
     * Supplies the replacement for each FieldProjection, and is the only point where leaves
     * change. Under basic function, formula and case-when nodes the rewritten child is cast to
     * DisaggregateProjection. For fields placed directly there, the function must return that
     * kind, or a ClassCastException follows.
     */
    private Function<FieldProjection, Projection> projectionFunction;

    public TransferProjectionVisitor(Function<FieldProjection, Projection> projectionFunction) {
        this.projectionFunction = projectionFunction;
    }

    @Override
    public Projection visit(WindowProjection windowProjection) {
        // Partition, order and function parts that are null stay null in the rebuilt window; only
        // non-null parts are rewritten.
        List<Projection> projections = windowProjection.getPartitionBy();
        if (projections != null) {
            projections = windowProjection.getPartitionBy().stream()
                    .map(projection -> projection.accept(this))
                    .collect(Collectors.toList());
        }
        List<Order> orders = windowProjection.getOrderBy();
        if (orders != null) {
            // Each order becomes an OrderImpl holding the rewritten projection and the original
            // sort type. For example, descending order on field b becomes descending order on the
            // replacement for b.
            orders = windowProjection.getOrderBy().stream()
                    .map(order -> order.accept(o -> new OrderImpl(order.getProjection().accept(this), o.getType())))
                    .collect(Collectors.toList());
        }
        WindowFunction windowFunction = windowProjection.getFunction();
        if (windowFunction != null) {
            // WindowFunctionUpdater receives this visitor, so the projection inside the window
            // function gets the same field replacement.
            windowFunction = windowProjection.getFunction().accept(new WindowFunctionUpdater(this));
        }
        // Frame, type and alias are carried over unchanged.
        return new WindowProjection(
                windowFunction,
                projections,
                orders, windowProjection.getFrame(),
                windowProjection.getType(),
                windowProjection.getAlias()
        );
    }

    @Override
    public Projection visit(DateFunctionProjection dateFunctionProjection) {
        Projection projection = dateFunctionProjection.getProjection();
        if (projection != null) {
            projection = dateFunctionProjection.getProjection().accept(this);
        }
        return new DateFunctionProjection(
                dateFunctionProjection.getFunction(),
                projection,
                dateFunctionProjection.getType(),
                dateFunctionProjection.getAlias()
        );
    }

    @Override
    public Projection visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        DisaggregateProjection projection = aggregateBasicFunctionProjection.getProjection();
        if (projection != null) {
            // A null inner projection is kept null, as with the other optional parts here.
            projection = (DisaggregateProjection) aggregateBasicFunctionProjection.getProjection().accept(this);
        }
        Condition condition = aggregateBasicFunctionProjection.getCondition();
        if (condition != null) {
            // The filter condition is rewritten through ConditionUpdater with this visitor, so
            // fields it references are replaced too. The function and parameter map are passed
            // along as they are.
            condition = aggregateBasicFunctionProjection.getCondition().accept(new ConditionUpdater(this));
        }
        return new AggregateBasicFunctionProjection(
                aggregateBasicFunctionProjection.getFunction(),
                projection,
                aggregateBasicFunctionProjection.getType(),
                aggregateBasicFunctionProjection.getAlias(),
                condition,
                aggregateBasicFunctionProjection.getParaMap()
        );
    }

    @Override
    public Projection visit(AggregateFormulaProjection aggregateFormulaProjection) {
        Map<String, AggregateProjection> paras = aggregateFormulaProjection.getParas();
        if (paras != null) {
            // Only the parameter projections are rewritten; the formula text is kept. For example,
            // parameters {x: field a, y: a constant} become {x: f(a), y: the same constant}.
            // Collectors.toMap builds a new map and throws NullPointerException if a rewritten
            // value is null.
            paras = paras.entrySet()
                    .stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> (AggregateProjection) (entry.getValue()).accept(this)));
        }

        // Built through the BaseProjections.aggFormula factory, which takes alias before type.
        return BaseProjections.aggFormula(
                aggregateFormulaProjection.getFormula(),
                paras,
                aggregateFormulaProjection.getAlias(),
                aggregateFormulaProjection.getType()
        );
    }

    @Override
    public Projection visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        DisaggregateProjection projection = disaggregateBasicFunctionProjection.getProjection();
        if (projection != null) {
            projection = (DisaggregateProjection) disaggregateBasicFunctionProjection.getProjection().accept(this);
        }
        return new DisaggregateBasicFunctionProjection(
                disaggregateBasicFunctionProjection.getFunction(),
                projection,
                disaggregateBasicFunctionProjection.getType(),
                disaggregateBasicFunctionProjection.getAlias()
        );
    }

    @Override
    public Projection visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
        Map<String, DisaggregateProjection> paras = disaggregateFormulaProjection.getParas();
        if (paras != null) {
            // Same parameter rewrite as for aggregate formulas, here with each value cast to
            // DisaggregateProjection.
            paras = paras.entrySet()
                    .stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> (DisaggregateProjection) (entry.getValue()).accept(this)));
        }
        return BaseProjections.calculate(
                disaggregateFormulaProjection.getFormula(),
                paras,
                disaggregateFormulaProjection.getAlias(),
                disaggregateFormulaProjection.getType());
    }

    @Override
    public Projection visit(FieldProjection fieldProjection) {
        // The function's result is returned as it is, whether it is a new node or the same field.
        return this.projectionFunction.apply(fieldProjection);
    }

    @Override
    public Projection visit(ConstantProjection constantProjection) {
        // Constants have no children to rewrite, so the same instance is shared by the old and new
        // trees.
        return constantProjection;
    }

    @Override
    public Projection visit(CaseWhenProjection caseWhenProjection) {
        // The inner projection is rewritten and cast to DisaggregateProjection for
        // BaseProjections.caseWhen. The case-when branches from getCaseWhen are passed along
        // unchanged, so this visitor does not rewrite fields inside them.
        Projection projection = caseWhenProjection.getProjection().accept(this);
        return BaseProjections.caseWhen(
                (DisaggregateProjection) projection,
                caseWhenProjection.getCaseWhen(),
                caseWhenProjection.getAlias()
        );
    }
}
