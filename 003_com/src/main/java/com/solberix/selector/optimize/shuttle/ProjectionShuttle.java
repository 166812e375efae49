/*
 * Copies a projection tree bottom-up. Each visit rebuilds its child projections by calling back
 * into this same instance, then builds a new node of the same kind with the alias chosen by
 * aliasReplace. Conditions, orders and window functions found inside projections go to the
 * companion shuttles held in fields, and each companion is constructed with this instance. Because
 * children in this class are revisited through this, a subclass that overrides one visit, such as
 * the field case, changes that node wherever it sits in the projection tree. Types, functions,
 * formulas, frames and parameter maps are carried over unchanged.
 */
package com.solberix.selector.optimize.shuttle;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;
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
import com.solberix.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Rebuilds a projection tree node by node, giving each node the alias produced by {@code aliasReplace}.
 */
public class ProjectionShuttle implements ExtendProjectionVisitor<Projection> {
    /**
     * Each companion gets this instance while the field initializers run, which is before the
     * constructor body assigns aliasReplace, so visiting a projection from inside their
     * constructors would see aliasReplace as null.
     */
    private OrderShuttle orderShuttle = new OrderShuttle(this);
    private ConditionShuttle conditionShuttle = new ConditionShuttle(this);
    private WindowFunctionShuttle windowFunctionShuttle = new WindowFunctionShuttle(this);

    /**
     * Maps an original node to the alias its copy gets; it receives the old node, not the rebuilt
     * one.
     */
    private Function<Projection, String> aliasReplace;

    public ProjectionShuttle() {
        // The default keeps each node's existing alias, so the result differs from the input only
        // in being newly built.
        this.aliasReplace = Projection::getAlias;
    }

    public ProjectionShuttle(Function<Projection, String> aliasReplace) {
        this.aliasReplace = aliasReplace;
    }

    @Override
    public Projection visit(WindowProjection projection) {
        //partition by
        List<Projection> partitionBy = projection.getPartitionBy();
        // Partition and order lists that are null or empty are passed on as they are; otherwise
        // each entry is rebuilt, partitions through this shuttle and orders through orderShuttle.
        if (CollectionUtils.isNotEmpty(partitionBy)) {
            partitionBy = partitionBy.stream().map(p -> p.accept(this)).collect(Collectors.toList());
        }
        //order by
        List<Order> orderBy = projection.getOrderBy();
        if (CollectionUtils.isNotEmpty(orderBy)) {
            orderBy = orderBy.stream().map(order -> order.accept(orderShuttle)).collect(Collectors.toList());
        }

        WindowFunction function = ShuttleHelper.shuttleWindowFunction(projection.getFunction(), windowFunctionShuttle);
        // Frame and type are taken from the original node without being visited.
        return new WindowProjection(function, partitionBy, orderBy, projection.getFrame(), projection.getType(), aliasReplace.apply(projection));
    }

    @Override
    public Projection visit(DateFunctionProjection projection) {
        // ShuttleHelper returns null for a null child, so a missing inner projection stays missing
        // in the copy.
        Projection shuttleProjection = ShuttleHelper.shuttleProjection(projection.getProjection(), this);
        return new DateFunctionProjection(projection.getFunction(),
                shuttleProjection,
                projection.getType(),
                aliasReplace.apply(projection));
    }

    @Override
    public Projection visit(AggregateBasicFunctionProjection projection) {
        Condition shuttleCondition = ShuttleHelper.shuttleCondition(projection.getCondition(), conditionShuttle);
        // The cast requires the rebuilt child to still be a DisaggregateProjection; an overriding
        // visit that returns another kind fails here with ClassCastException.
        DisaggregateProjection shuttleProjection = (DisaggregateProjection) ShuttleHelper.shuttleProjection(projection.getProjection(), this);
        // The map from getParaMap is handed over without being visited, unlike the condition
        // rebuilt above.
        return new AggregateBasicFunctionProjection(projection.getFunction(),
                shuttleProjection,
                projection.getType(),
                aliasReplace.apply(projection),
                shuttleCondition,
                projection.getParaMap());
    }

    @Override
    public Projection visit(AggregateFormulaProjection projection) {
        Map<String, AggregateProjection> paras = projection.getParas();
        // A fresh HashMap is built in every case, so the copy gets an empty map when isNotEmptyMap
        // is false, and the entry order of the source map is not kept.
        Map<String, AggregateProjection> newParas = new HashMap<>();
        if (CollectionUtils.isNotEmptyMap(paras)) {
            for (Map.Entry<String, AggregateProjection> entry : paras.entrySet()) {
                AggregateProjection shuttleProjection = (AggregateProjection) ShuttleHelper.shuttleProjection(entry.getValue(), this);
                // Keys are kept while each value is rebuilt, so {"a" -> sum(x)} becomes {"a" ->
                // rebuilt sum(x)} and getFormula stays paired with the same names.
                newParas.put(entry.getKey(), shuttleProjection);
            }
        }
        return new AggregateFormulaProjection(projection.getFormula(), newParas, projection.getType(), aliasReplace.apply(projection));
    }

    @Override
    public Projection visit(DisaggregateBasicFunctionProjection projection) {
        DisaggregateProjection shuttleProjection = (DisaggregateProjection) ShuttleHelper.shuttleProjection(projection.getProjection(), this);
        return new DisaggregateBasicFunctionProjection(projection.getFunction(),
                shuttleProjection,
                projection.getType(),
                aliasReplace.apply(projection));
    }

    @Override
    public Projection visit(DisaggregateFormulaProjection projection) {
        Map<String, DisaggregateProjection> paras = projection.getParas();
        // This follows the same steps as the aggregate formula, but each rebuilt parameter is cast
        // back to DisaggregateProjection.
        Map<String, DisaggregateProjection> newParas = new HashMap<>();
        if (CollectionUtils.isNotEmptyMap(paras)) {
            for (Map.Entry<String, DisaggregateProjection> entry : paras.entrySet()) {
                DisaggregateProjection shuttleProjection = (DisaggregateProjection) ShuttleHelper.shuttleProjection(entry.getValue(), this);
                newParas.put(entry.getKey(), shuttleProjection);
            }
        }
        return new DisaggregateFormulaProjection(projection.getFormula(), newParas, projection.getType(), aliasReplace.apply(projection));
    }

    @Override
    public Projection visit(FieldProjection projection) {
        // This is a leaf node: only the alias can change, and the field name and type are copied.
        return new FieldProjection(projection.getFieldName(), projection.getType(), aliasReplace.apply(projection));
    }

    @Override
    public Projection visit(ConstantProjection projection) {
        return new ConstantProjection(projection.getValue(), projection.getType(), aliasReplace.apply(projection));
    }

    @Override
    public Projection visit(CaseWhenProjection projection) {
        // A node with at least one option is rebuilt option by option. A null or empty option list
        // selects the other constructor, which copies the subject projection and reuses
        // getCaseWhen unchanged.
        if (projection.getOptions() != null && projection.getOptions().size() > 0) {
            List<Pair<Condition, DisaggregateProjection>> options = projection.getOptions().stream()
                    .map(option -> {
                        // Each pair keeps its position in the list, and its condition and result
                        // are rebuilt independently.
                        Condition condition = ShuttleHelper.shuttleCondition(option.getFirst(), conditionShuttle);
                        DisaggregateProjection projection1 = (DisaggregateProjection) ShuttleHelper.shuttleProjection(option.getSecond(), this);
                        return new Pair<>(condition, projection1);
                    })
                    .collect(Collectors.toList());
            return new CaseWhenProjection(options, projection.getType(), aliasReplace.apply(projection));
        } else {
            DisaggregateProjection shuttleProjection = (DisaggregateProjection) ShuttleHelper.shuttleProjection(projection.getProjection(), this);
            return new CaseWhenProjection(shuttleProjection, projection.getCaseWhen(), projection.getType(), aliasReplace.apply(projection));
        }
    }
}
