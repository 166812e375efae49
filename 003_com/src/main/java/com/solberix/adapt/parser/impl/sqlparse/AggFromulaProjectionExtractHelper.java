/*
 * Splits a criteria into an outer criteria over an inner one when one of its projections is a
 * formula aggregate that has another formula aggregate among its parameters.
 * extractAggFormulaProjection returns the criteria unchanged when no projection has such nesting.
 * Otherwise, select and order projections are rewritten into field references over the inner
 * query, and nested formulas keep their formula but take field parameters. Projections the outer
 * level cannot reference are collected with an inner_ alias. The inner criteria holds those plus
 * the non-nested projections and is processed again with the same counter, so deeper nesting is
 * split level by level.
 */
package com.solberix.adapt.parser.impl.sqlparse;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionAliasVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.criteria.ProjectionUtils;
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
import com.solberix.selector.optimize.visitor.DefaultFalseProjectionVisitor;
import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;

public class AggFromulaProjectionExtractHelper {

    private static final String INNER_PREFIX = "inner_";
    /**
     * Source of inner_ aliases. The two-argument constructor and the recursive call share it, so
     * every level of a split draws from one counter.
     */
    private IndexCounter counter = new IndexCounter();
    private final BaseCriteria baseCriteria;
    /**
     * Projections pushed down into the inner query. They are filled by getFieldProjection while
     * select and order projections are rewritten, and added with CollectionUtils.putIfAbsent.
     */
    private List<Projection> fromInnerAggFormulaProjections = new ArrayList<>();

    /**
     * Set when a nested formula is rewritten; it forces the split at the check below even if
     * nothing was pushed down.
     */
    private boolean forceExtract = false;

    @Deprecated
    public AggFromulaProjectionExtractHelper(BaseCriteria baseCriteria) {
        this.baseCriteria = baseCriteria;
    }

    public AggFromulaProjectionExtractHelper(BaseCriteria baseCriteria, IndexCounter counter) {
        this.baseCriteria = baseCriteria;
        this.counter = counter;
    }

    public BaseCriteria extractAggFormulaProjection() {
        // true when no projection is a formula aggregate with a formula aggregate parameter. A
        // null projection list counts as empty, so in either case the criteria is returned as it
        // is.
        boolean present = Optional.ofNullable(baseCriteria.getProjections()).orElse(new ArrayList<>()).stream().noneMatch(this::containAggregateFormulaProjectionInnerAggregateFormulaProjection);
        if (present) {
            return this.baseCriteria;
        }

        final List<Projection> projections = Optional.ofNullable(baseCriteria.getProjections()).orElse(new ArrayList<>());
        final List<Order> orders = Optional.ofNullable(baseCriteria.getOrders()).orElse(new ArrayList<>());
        final List<Projection> orderProjections = orders.stream().map(Order::getProjection).collect(Collectors.toList());

        // Projections without nesting are kept for the inner query unchanged; nested ones are left
        // out because the outer level computes them from inner fields.
        List<Projection> noWindowProjections =
                projections.stream()
                        .filter(projection -> !containAggregateFormulaProjectionInnerAggregateFormulaProjection(projection))
                        .collect(Collectors.toList());

        // Select projections are matched against themselves, so a plain projection finds itself
        // and becomes a field reference to its own name in the inner query.
        List<Projection> selectProjection = extractProjections(projections, projections);
        // An order projection equal to a select projection, ignoring alias, is referenced by that
        // projection's name; one with no match is pushed into the inner query.
        List<Projection> orderProjection = extractProjections(projections, orderProjections);
        // orderProjection is index-aligned with orders, so each rewritten projection keeps the
        // sort direction of the order at the same position.
        List<Order> newOrder = IntStream.range(0, orders.size()).mapToObj(i -> {
                    Projection projection = orderProjection.get(i);
                    Order order = orders.get(i);
                    return new OrderImpl(projection, order.getType());
                }
        ).collect(Collectors.toList());

        if (!forceExtract && !CollectionUtils.isNotEmpty(fromInnerAggFormulaProjections)) {
            return this.baseCriteria;
        }

        // Pushed-down projections are added to the inner list with putIfAbsent alongside the kept
        // non-nested ones.
        fromInnerAggFormulaProjections.forEach(inner -> CollectionUtils.putIfAbsent(noWindowProjections, inner));

        // The inner query drops orders and the limit; both go on the outer query, where the
        // original limit is restored.
        BaseCriteria innerBaseCriteria =
                new BaseCriteriaBuilder(baseCriteria)
                        .setProjections(noWindowProjections).setOrders(new ArrayList<>())
                        .setLimit(null)
                        .build();
        // The inner criteria may still hold nested formulas that came from parameters, so it is
        // split again with the same counter until no nesting is left.
        innerBaseCriteria = new AggFromulaProjectionExtractHelper(innerBaseCriteria, counter).extractAggFormulaProjection();
        return new BaseCriteriaBuilder()
                .setProjections(selectProjection)
                .setEntity(innerBaseCriteria)
                .setOrders(newOrder)
                .setLimit(baseCriteria.getLimit())
                .build();
    }

    private List<Projection> extractProjections(List<Projection> selectProjections, List<Projection> streamProjection) {
        // Every projection kind other than a nested formula becomes a field reference via
        // getFieldProjection.
        return streamProjection.stream().map(projection -> projection.accept(new ExtendProjectionVisitor<DisaggregateProjection>() {
            @Override
            public DisaggregateProjection visit(WindowProjection projection) {
                return getFieldProjection(projection, selectProjections);
            }

            @Override
            public DisaggregateProjection visit(DateFunctionProjection projection) {
                return getFieldProjection(projection, selectProjections);
            }

            @Override
            public DisaggregateProjection visit(AggregateBasicFunctionProjection projection) {
                return getFieldProjection(projection, selectProjections);
            }

            @Override
            public DisaggregateProjection visit(AggregateFormulaProjection projection) {
                if (containAggregateFormulaProjectionInnerAggregateFormulaProjection(projection)) {
                    forceExtract = true;
                    // Each parameter is visited with this same visitor, so a nested parameter is
                    // rebuilt recursively and the rest become field references. For example, a/b
                    // with a = formula c+d and b = count(z) becomes a/b over two inner fields,
                    // while c+d and count(z) move to the inner query.
                    final Map paras = projection.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(this), (a, b) -> b));
                    return BaseProjections.calculate(projection.getFormula(), paras, projection.getAlias(), projection.getType());
                }
                return getFieldProjection(projection, selectProjections);
            }

            @Override
            public DisaggregateProjection visit(DisaggregateBasicFunctionProjection projection) {
                return getFieldProjection(projection, selectProjections);
            }

            @Override
            public DisaggregateProjection visit(DisaggregateFormulaProjection projection) {
                return getFieldProjection(projection, selectProjections);
            }

            @Override
            public DisaggregateProjection visit(FieldProjection projection) {
                return getFieldProjection(projection, selectProjections);
            }

            @Override
            public DisaggregateProjection visit(ConstantProjection projection) {
                return getFieldProjection(projection, selectProjections);
            }

            @Override
            public DisaggregateProjection visit(CaseWhenProjection projection) {
                return getFieldProjection(projection, selectProjections);
            }
        })).collect(Collectors.toList());
    }

    @NotNull
    private FieldProjection getFieldProjection(Projection projection, List<Projection> selectProjections) {
        FieldProjection field;
        // A match equal to the projection apart from alias, in selectProjections, is used only
        // when the projection is not nested.
        Optional<Projection> innerOpt = getProjectionWithoutAlias(selectProjections, projection);
        if (innerOpt.isPresent() && !containAggregateFormulaProjectionInnerAggregateFormulaProjection(projection)) {
            Projection inner = innerOpt.get();
            // The field takes the matched inner name and type but keeps the projection's own
            // alias, so the output column name does not change.
            field = BaseProjections.field(inner.getName(), inner.getType(), projection.getAlias());
        } else {
            // Anything without a usable match is realiased if needed, recorded for the inner
            // query, and referenced under its inner name and alias.
            final Projection inner = reSetAlias(projection);
            field = BaseProjections.field(inner.getName(), inner.getType(), inner.getAlias());
            CollectionUtils.putIfAbsent(fromInnerAggFormulaProjections, inner);
        }
        return field;
    }

    /**
     * Only a formula aggregate whose parameters include another formula aggregate counts. A null
     * parameter map gives false, and other kinds fall to DefaultFalseProjectionVisitor.
     */
    private boolean containAggregateFormulaProjectionInnerAggregateFormulaProjection(Projection projection) {
        return projection.accept(new DefaultFalseProjectionVisitor() {
            @Override
            public Boolean visit(AggregateFormulaProjection projection) {
                Map<String, AggregateProjection> paras = projection.getParas();
                if (paras != null) {
                    return paras.values().stream().anyMatch(pro -> pro instanceof AggregateFormulaProjection);
                } else {
                    return false;
                }
            }
        });
    }

    private Optional<Projection> getProjectionWithoutAlias(Collection<Projection> projections, Projection projection) {
        // When several projections differ only by alias, the first in list order wins.
        return projections.stream().filter(value -> ProjectionUtils.equalsWithoutAlias(value, projection)).findFirst();
    }

    private Projection reSetAlias(Projection projection) {
        // Aggregates are always realiased, even when they already carry an alias; other
        // projections keep a non-null alias.
        if (projection.getAlias() == null || projection instanceof AggregateProjection) {
            // Aliases are inner_ followed by the value of the shared counter's Count().
            ProjectionAliasVisitor visitor = new ProjectionAliasVisitor(() -> INNER_PREFIX + counter.Count());
            return projection.accept(visitor);
        }
        return projection;
    }

}
