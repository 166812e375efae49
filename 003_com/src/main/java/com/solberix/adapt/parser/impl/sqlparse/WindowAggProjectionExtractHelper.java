/*
 * Splits a query whose select list applies window functions to aggregated values into two levels:
 * an inner criteria that computes plain and aggregated columns, and an outer criteria that applies
 * the windows to those columns as field references. extractWindow drives the work and rewrites
 * select items and order items through extractProjections, whose visitor turns each operand into a
 * field via getFieldProjection. getFieldProjection either reuses a matching select item or
 * realiases the operand and records it in fromInnerWindowProjections, which then joins the inner
 * select list. The inner criteria is run through a fresh helper that shares the alias counter, so
 * nested window aggregates are split one level at a time.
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
import com.solberix.api.criterion.visitor.AbstractProjectionTransformerVisitor;
import com.solberix.impl.criterion.order.OrderImpl;
import com.solberix.impl.criterion.order.OrderProjectionVisitor;
import com.solberix.impl.criterion.projection.AbstractExtendProjectionVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.WindowProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;

public class WindowAggProjectionExtractHelper {
    private static final String INNER_PREFIX = "inner_";
    /**
     * Source of the numbers in generated inner_ aliases; the two-argument constructor lets
     * recursive helpers share one counter so aliases stay distinct across nesting levels.
     */
    private IndexCounter counter = new IndexCounter();
    private final BaseCriteria baseCriteria;
    /**
     * Operands that must be computed by the inner query, filled by getFieldProjection during
     * extractProjections and never cleared, so one helper instance should run extractWindow only
     * once.
     */
    private List<Projection> fromInnerWindowProjections = new ArrayList<>();

    /**
     * Creates its own counter, so aliases it generates are not coordinated with any other helper.
     */
    @Deprecated
    public WindowAggProjectionExtractHelper(BaseCriteria baseCriteria) {
        this.baseCriteria = baseCriteria;
    }

    public WindowAggProjectionExtractHelper(BaseCriteria baseCriteria, IndexCounter counter) {
        this.baseCriteria = baseCriteria;
        this.counter = counter;
    }

    /**
     * Example: select SUM(amount) alias s and SUM(SUM(amount)) OVER (PARTITION BY region) alias w,
     * where region has no alias. The item s matches itself and becomes a field aliased s; inside
     * the window, SUM(amount) and region match nothing in the filtered list, so they are realiased
     * (inner_1 and inner_2 if the counter yields 1 and 2) and pushed inward. The outer query then
     * computes the window over fields that refer to those realiased columns.
     */
    public BaseCriteria extractWindow() {
        // Only windows that aggregate, order by an aggregate, or rank over a grouped query force a
        // split; otherwise the criteria is returned unchanged.
        if (baseCriteria.getProjections().stream().noneMatch(this::containWindowAgg)) {
            return baseCriteria;
        }
        List<Projection> projections = Optional.ofNullable(baseCriteria.getProjections()).orElse(new ArrayList<>());
        List<Order> orders = Optional.ofNullable(baseCriteria.getOrders()).orElse(new ArrayList<>());
        List<Projection> orderProjections = orders.stream()
                .map(Order::getProjection)
                .collect(Collectors.toList());
        // Starting inner select list: every item with no window anywhere inside it, so the inner
        // query keeps the grouped columns the outer fields refer to.
        List<Projection> noWindowProjections = projections.stream()
                .filter(projection -> !ProjectionUtils.hasWindowProjection(projection))
                .collect(Collectors.toList());
        // Each select item is resolved against the full select list, so a non-window item that
        // matches itself becomes a field carrying its own alias.
        List<Projection> selectProjection = extractProjections(projections, projections);
        // Order items are resolved against the select list too, which lets ORDER BY on a selected
        // expression reuse that column instead of pushing a new one inward.
        List<Projection> orderProjection = extractProjections(projections, orderProjections);

        // extractProjections maps one to one, so orderProjection lines up by index with orders and
        // each rewritten projection keeps its original sort direction.
        List<Order> newOrder = IntStream.range(0, orders.size())
                .mapToObj(i -> {
                    Projection projection = orderProjection.get(i);
                    Order order = orders.get(i);
                    return new OrderImpl(projection, order.getType());
                })
                .collect(Collectors.toList());


        // Must come after both extractProjections calls, since only they fill this list; if
        // nothing needs to be pushed inward, the rewritten projections are dropped and the
        // original criteria is kept.
        if (CollectionUtils.isEmpty(fromInnerWindowProjections)) {
            return baseCriteria;
        }
        // Each pushed operand is added to the inner select list through putIfAbsent, after the
        // window-free items already there.
        fromInnerWindowProjections.forEach(inner -> CollectionUtils.putIfAbsent(noWindowProjections, inner));
        // The inner criteria is built from the original, but with orders and limit cleared,
        // because sorting and limiting refer to window results and must act on the outer query.
        BaseCriteria innerBaseCriteria = new BaseCriteriaBuilder(baseCriteria)
                .setProjections(noWindowProjections)
                .setOrders(new ArrayList<>())
                .setLimit(null)
                .build();
        // The inner query may still hold window aggregates among its pushed operands, so it is
        // split again by a new helper with an empty pushed list and the same counter.
        innerBaseCriteria = new WindowAggProjectionExtractHelper(innerBaseCriteria, counter).extractWindow();
        // The outer criteria reads from the inner one as its entity and restores the original
        // orders, rewritten as fields, and the original limit.
        return new BaseCriteriaBuilder()
                .setProjections(selectProjection)
                .setEntity(innerBaseCriteria)
                .setOrders(newOrder)
                .setLimit(baseCriteria.getLimit())
                .build();
    }

    public List<Projection> extractProjections(List<Projection> selectProjections, List<Projection> streamProjection) {
        return streamProjection.stream()
                .map(projection -> projection.accept(new ExtendProjectionVisitor<DisaggregateProjection>() {
                    @Override
                    public DisaggregateProjection visit(WindowProjection projection) {
                        // Window operands are matched only against select items that are neither
                        // aggregates nor aggregate windows, so an aggregate used inside a window
                        // never reuses a select item and is pushed inward with its own alias.
                        List<Projection> noTargetProjections = selectProjections.stream()
                                .filter(p -> !isTarget(p))
                                .collect(Collectors.toList());
                        // Aggregate and period-compute functions get their operand replaced by a
                        // field; rank and fetch-value functions are kept as they are.
                        WindowFunction windowFunction = projection.getFunction().accept(new WindowFunctionVisitor<WindowFunction>() {
                            @Override
                            public WindowFunction visit(AggregateBasicFunction function) {
                                return new AggregateBasicFunction(function.getFunction(), getFieldProjection(function.getProjection(), noTargetProjections));
                            }

                            @Override
                            public WindowFunction visit(RankFunction function) {
                                return function;
                            }

                            @Override
                            public WindowFunction visit(FetchValueFunction function) {
                                return function;
                            }

                            @Override
                            public WindowFunction visit(PeriodComputeFunction function) {
                                return new PeriodComputeFunction(getFieldProjection(function.getProjection(), noTargetProjections), function.getComputeMode(), function.getPeriodTimeLevel(), function.getDateGroupInfo());
                            }
                        });
                        List<Projection> partitionBy = Optional.ofNullable(projection.getPartitionBy()).orElse(new ArrayList<>()).stream()
                                .map(partition -> getFieldProjection(partition, noTargetProjections))
                                .collect(Collectors.toList());
                        List<Order> orders = Optional.ofNullable(projection.getOrderBy()).orElse(new ArrayList<>()).stream()
                                .map(order -> new OrderImpl(getFieldProjection(order.getProjection(), noTargetProjections), order.getType()))
                                .collect(Collectors.toList());
                        // Frame, type and alias are copied unchanged, so the outer window keeps
                        // the name it had in the original select list.
                        return new WindowProjection(windowFunction, partitionBy, orders, projection.getFrame(), projection.getType(), projection.getAlias());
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
                        // A formula that contains a window is rebuilt with each parameter
                        // rewritten by this same visitor, so windows inside it are rewritten while
                        // the formula itself stays in the outer query.
                        if (ProjectionUtils.hasWindowProjection(projection)) {
                            Map paras = projection.getParas().entrySet().stream()
                                    .collect(Collectors.toMap(Map.Entry::getKey,
                                            entry -> entry.getValue().accept(this),
                                            (key, value) -> value));
                            return BaseProjections.calculate(projection.getFormula(), paras, projection.getAlias(), projection.getType());

                        } else {
                            return getFieldProjection(projection, selectProjections);
                        }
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
                }))
                .collect(Collectors.toList());
    }

    /**
     * Returns a field naming a column of the inner query: a matching select item's name with the
     * caller's alias, or the operand's own name and alias after realiasing.
     */
    @NotNull
    public FieldProjection getFieldProjection(Projection projection, List<Projection> selectProjections) {
        Optional<Projection> innerOpt = getProjectionWithoutAlias(selectProjections, projection);
        FieldProjection field;
        // Even when a match exists, an operand that itself contains a window aggregate is pushed
        // inward, since it cannot be read as a plain column.
        if (innerOpt.isPresent() && !containWindowAgg(projection)) {
            Projection inner = innerOpt.get();
            field = BaseProjections.field(inner.getName(), inner.getType(), projection.getAlias());
        } else {
            Projection inner = reSetAlias(projection);
            field = BaseProjections.field(inner.getName(), inner.getType(), inner.getAlias());
            // Recording the realiased operand is what makes extractWindow build an inner query at
            // all.
            CollectionUtils.putIfAbsent(fromInnerWindowProjections, inner);
        }
        return field;
    }

    /**
     * Walks the whole projection tree and counts windows that qualify; any count above zero means
     * the projection needs splitting.
     */
    private boolean containWindowAgg(Projection projection) {
        AtomicInteger count = new AtomicInteger(0);
        projection.accept(new AbstractProjectionTransformerVisitor() {
            @Override
            public Projection visit(WindowProjection windowProjection) {
                if (isAggWindow(windowProjection) || isAggOrderWindow(windowProjection) || isAggRank(windowProjection)) {
                    count.incrementAndGet();
                }
                // Calling super keeps the traversal going into the window's children, so nested
                // windows are counted too.
                return super.visit(windowProjection);
            }
        });
        return count.get() > 0;
    }

    private boolean isAggRank(WindowProjection windowProjection) {
        // A rank counts whenever the criteria has a group list, even an empty one, because only
        // null is tested.
        return hasRankFunction(windowProjection.getFunction()) && baseCriteria.getGroups() != null;
    }

    /**
     * True when any projection used in the window's ORDER BY holds an aggregate, directly or
     * through a nested aggregate window.
     */
    boolean isAggOrderWindow(WindowProjection windowProjection) {
        return CollectionUtils.ensureNotNull(windowProjection.getOrderBy()).stream()
                .map(o -> o.accept(new OrderProjectionVisitor()))
                .flatMap(Collection::stream)
                .anyMatch(WindowAggProjectionExtractHelper::hasAgg);
    }

    private Optional<Projection> getProjectionWithoutAlias(Collection<Projection> projections, Projection projection) {
        // Alias is ignored in the comparison, so SUM(x) alias a matches SUM(x) alias b; the first
        // match in list order wins.
        return projections.stream().filter(value -> ProjectionUtils.equalsWithoutAlias(value, projection)).findFirst();
    }

    /**
     * Items treated as aggregates, which window operands must not be resolved against.
     */
    private static boolean isTarget(Projection projection) {
        return projection instanceof AggregateBasicFunctionProjection ||
                projection instanceof AggregateFormulaProjection ||
                (projection instanceof WindowProjection && isAggWindow((WindowProjection) projection));
    }

    /**
     * True when any projection taken from the window function's operands holds an aggregate.
     */
    private static boolean isAggWindow(WindowProjection projection) {
        return projection.getFunction().accept(new WindowProjectionVisitor()).stream()
                .anyMatch(WindowAggProjectionExtractHelper::hasAgg);
    }

    private static boolean hasAgg(Projection projection) {
        // Aggregate functions and formulas count directly, a nested window counts when it is
        // itself an aggregate window, and other kinds fall to the base visitor's result.
        return projection.accept(new AbstractExtendProjectionVisitor() {
            @Override
            public Boolean visit(WindowProjection projection) {
                return isAggWindow(projection);
            }

            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                return true;
            }

            @Override
            public Boolean visit(AggregateFormulaProjection projection) {
                return true;
            }
        });
    }

    private boolean hasRankFunction(WindowFunction function) {
        // Only a rank function answers true; the other three function kinds answer false.
        return function.accept(new WindowFunctionVisitor<Boolean>() {
            @Override
            public Boolean visit(AggregateBasicFunction function) {
                return false;
            }

            @Override
            public Boolean visit(RankFunction function) {
                return true;
            }

            @Override
            public Boolean visit(FetchValueFunction function) {
                return false;
            }

            @Override
            public Boolean visit(PeriodComputeFunction function) {
                return false;
            }
        });
    }

    /**
     * Aggregates are always given a new alias, and other projections only when they have none; an
     * aliased non-aggregate keeps its name. If the counter yields 3, the new alias is inner_3.
     */
    private Projection reSetAlias(Projection projection) {
        if (projection.getAlias() == null || projection instanceof AggregateProjection) {
            ProjectionAliasVisitor visitor = new ProjectionAliasVisitor(() -> INNER_PREFIX + counter.Count());
            return projection.accept(visitor);
        } else {
            return projection;
        }
    }

}
