/*
 * Rebuilds a criteria object so that its projections, group-by projections and order-by
 * projections carry no alias. apply runs each top-level projection through removeAlias, rebuilds
 * the group and order lists the same way, and hands all three to a BaseCriteriaBuilder seeded from
 * the input so its other settings are copied. removeAlias is a visitor that recurses into nested
 * projections (function arguments, formula parameters, case-when input). It builds a new node for
 * each one, passing null where the constructor takes an alias, and does not change the existing
 * nodes.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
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
import com.solberix.utils.EmptyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

@Deprecated
public class RemoveAliasFunction implements Function<BaseCriteria, BaseCriteria> {
    @Override
    public BaseCriteria apply(BaseCriteria baseCriteria) {
        // With no projections, the same criteria instance is returned as it is, so any aliases
        // inside its groups or orders are left in place too.
        if (EmptyUtils.isEmpty(baseCriteria.getProjections())) {
            return baseCriteria;
        }
        List<Projection> aliasRemovedProjections = baseCriteria.getProjections().stream().map(this::removeAlias).collect(Collectors.toList());
        // Groups and orders are rebuilt on their own rather than matched against the projection
        // list, so an aliased projection that appears only in an order still loses its alias.
        List<Group> aliasRemovedGroups = removeAliasOfGroups(baseCriteria);
        List<Order> aliasRemovedOrders = removeAliasOfOrders(baseCriteria);
        return new BaseCriteriaBuilder(baseCriteria)
                .setProjections(aliasRemovedProjections)
                .setGroups(aliasRemovedGroups)
                .setOrders(aliasRemovedOrders)
                .build();
    }

    private List<Group> removeAliasOfGroups(BaseCriteria baseCriteria) {
        // A null group list stays null instead of becoming an empty list, so the builder receives
        // exactly what the input had.
        if (baseCriteria.getGroups() == null) {
            return null;
        }
        // Only the projection of each Group reaches BaseRestrictions.groupBy, so the rebuilt group
        // holds nothing else from the old Group object.
        return baseCriteria.getGroups().stream()
                .map(Group::getProjection)
                .map(this::removeAlias)
                .map(BaseRestrictions::groupBy)
                .collect(Collectors.toList());
    }

    private List<Order> removeAliasOfOrders(BaseCriteria baseCriteria) {
        if (baseCriteria.getOrders() == null) {
            return null;
        }
        return baseCriteria.getOrders().stream()
                .map(order -> order.accept(new Function<OrderImpl, Order>() {
                    @Override
                    public Order apply(OrderImpl o) {
                        return BaseRestrictions.orderBy(removeAlias(o.getProjection()), o.getType());
                    }
                })).collect(Collectors.toList());
    }

    private Projection removeAlias(Projection projection) {
        // Each visit returns a new node of the same class it received, which is what makes the
        // DisaggregateProjection and AggregateProjection casts below hold for nested results.
        return projection.accept(new ProjectionVisitor<Projection>() {
                    @Override
                    public Projection visit(AggregateBasicFunctionProjection projection) {
                        // The inner argument is recursed into, the alias argument is null, and the
                        // filter condition is kept as it is.
                        return new AggregateBasicFunctionProjection(projection.getFunction(), (DisaggregateProjection) removeAlias(projection.getProjection()), projection.getType(), null, projection.getCondition());
                    }

                    @Override
                    public Projection visit(AggregateFormulaProjection projection) {
                        Map<String, AggregateProjection> paras = projection.getParas();
                        // The parameters are copied into a new map under the same keys, with each
                        // value stripped recursively, so the formula text still finds every
                        // parameter by its name.
                        Map<String, AggregateProjection> removeAliasParas = new HashMap<>();
                        paras.forEach(((s, p) -> {
                            AggregateProjection projection1 = removeAliasParas.put(s, (AggregateProjection) removeAlias(p));
                        }));
                        return new AggregateFormulaProjection(projection.getFormula(), removeAliasParas, projection.getType(), null);
                    }

                    @Override
                    public Projection visit(DisaggregateBasicFunctionProjection projection) {
                        return new DisaggregateBasicFunctionProjection(projection.getFunction(), (DisaggregateProjection) removeAlias(projection.getProjection()), projection.getType(), null);
                    }

                    @Override
                    public Projection visit(DisaggregateFormulaProjection projection) {
                        Map<String, DisaggregateProjection> paras = projection.getParas();
                        Map<String, DisaggregateProjection> removeAliasParas = new HashMap<>();
                        paras.forEach(((s, p) -> {
                            DisaggregateProjection projection1 = removeAliasParas.put(s, (DisaggregateProjection) removeAlias(p));
                        }));
                        return new DisaggregateFormulaProjection(projection.getFormula(), removeAliasParas, projection.getType(), null);
                    }

                    @Override
                    public Projection visit(FieldProjection projection) {
                        // The two-argument constructor takes only name and type, so no alias is
                        // carried over.
                        return new FieldProjection(projection.getFieldName(), projection.getType());
                    }

                    @Override
                    public Projection visit(ConstantProjection projection) {
                        return new ConstantProjection(projection.getValue(), projection.getType(), null);
                    }

                    @Override
                    public Projection visit(CaseWhenProjection projection) {
                        // Only the input projection is recursed into; the case-when rules are
                        // reused as they are.
                        return new CaseWhenProjection((DisaggregateProjection) removeAlias(projection.getProjection()), projection.getCaseWhen(), projection.getType(), null);
                    }
                }
        );
    }
}
