/*
 * Splits an aggregating criteria into two layers when it has having conditions, or a projection
 * built over aggregates, meaning an aggregate formula or a window over a target. The inner layer,
 * named AGG_INNER_QUERY, keeps the source and groups. It selects the dimensions, the simple
 * targets, and the plain targets found inside formulas, windows and having conditions, each
 * renamed P1, P2 and so on in the order collected. The outer layer reads those columns by alias,
 * rebuilds formulas and windows on top of them, and turns having conditions into plain conditions.
 * All the work runs in the constructor, so callers then take the inner criteria, change it, and
 * re-wrap it with buildBaseCriteria.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.api.criterion.visitor.ConditionTransformerVisitor;
import com.solberix.direct.impl.criteria.ProjectionAliasUpdater;
import com.solberix.impl.criterion.condition.ConditionProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionProjectionReplaceVisitor;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.selector.optimize.visitor.DefaultHandleProjectionVisitor;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * @description 针对聚合数据源做cte优化
 *
 * select  sum(sal),name from XX group by name
 * 聚合完成后在聚合，需要用cte拆分出来单独聚合
 *
 * select  sum(sum_sal),name from (
 *      select  sum(sal) as sum_sal,name from XX group by name
 * ) as T group by name
 *
 * case sal > 15000 then -1 else sql
 *
 * case sum_sal > 15000 then -1 else sql
 */
public class ModelCriteriaAggHandler {
    private final BaseCriteria baseCriteria;

    /**
     * Set once in init. When false, the handler only passes criteria through.
     */
    private boolean needSimplify = false;

    /**
     * Numbers the inner aliases. Because it starts at 0 and increments before use, the first alias
     * is P1.
     */
    private final AtomicInteger count = new AtomicInteger(0);

    private List<Projection> projectionList;
    private List<Projection> dimensions;
    /**
     * Targets that need no rewriting, which excludes aggregate formulas and windows over targets.
     */
    private List<Projection> simpleTargets;

    /**
     * The select list of the inner layer, in the order projections were first collected.
     */
    private final List<Projection> simpleProjections = new ArrayList<>();
    /**
     * Maps each original projection to its renamed inner copy. Keys match by Projection.equals and
     * hashCode, so equal projections share one inner column.
     */
    private final Map<Projection, Projection> map = new HashMap<>();
    /**
     * The outer criteria. It stays null when needSimplify is false, and every reader checks the
     * flag first.
     */
    private BaseCriteria result;

    public ModelCriteriaAggHandler(BaseCriteria baseCriteria) {
        this.baseCriteria = baseCriteria;
        init();
        doHandle();
    }

    public BaseCriteria getInnerBaseCriteria() {
        if (!needSimplify) {
            return baseCriteria;
        } else {
            // The inner layer is the entity of the outer result, so the cast is needed.
            return (BaseCriteria) result.getEntity();
        }
    }


    public BaseCriteria buildBaseCriteria(BaseCriteria innerBaseCriteria) {
        if (!needSimplify) {
            return innerBaseCriteria;
        } else {
            // Copies the outer layer and swaps in the given inner criteria, leaving the outer
            // projections, conditions and limit as they were.
            return new BaseCriteriaBuilder(result).setEntity(innerBaseCriteria).build();
        }
    }


    private void init() {
        needSimplify = needSimplify();
        // Works on a copy, so the original criteria's projection list is left untouched.
        projectionList = CollectionUtils.copy(baseCriteria.getProjections());
        dimensions = projectionList.stream().filter(ModelHandleUtils::isDimension).collect(Collectors.toList());
        simpleTargets = projectionList.stream().filter(t -> ModelHandleUtils.isTarget(t) && !isNeedSimplifyProjection(t)).collect(Collectors.toList());
    }

    private void doHandle() {
        if (!needSimplify) {
            return;
        }
        // This order sets the alias numbers: dimensions, then simple targets, then window
        // arguments, then formula arguments, then having-only targets. For example, name (a
        // dimension) becomes P1 and sum(sal) becomes P2.
        handleDefaultProjection();
        handleWindowsProjection();
        handleAggFormula();
        handleHavingCondition();
        buildCriteria();
    }


    private void handleDefaultProjection() {
        dimensions.forEach(this::putProjection);
        simpleTargets.forEach(this::putProjection);
    }

    private void handleAggFormula() {
        // Each aggregate formula is broken into its non-constant arguments, so that each argument
        // is computed once in the inner layer.
        projectionList.stream().filter(p -> p instanceof AggregateFormulaProjection)
                .map(this::getAggFormulaInnerTarget)
                .flatMap(Collection::stream)
                .forEach(this::putProjection);

    }


    private void handleWindowsProjection() {
        // Windows with an aggregate or period function contribute their argument. Other window
        // kinds are pushed whole.
        projectionList.stream().filter(p -> p instanceof WindowProjection)
                .map(this::getWindowProjectionInnerTarget)
                .flatMap(Collection::stream)
                .forEach(this::putProjection);

    }

    private void handleHavingCondition() {
        List<Projection> extraTarget = CollectionUtils.ensureNotNull(baseCriteria.getHavingConditions())
                .stream()
                .map(c -> c.accept(new ConditionProjectionVisitor()))
                .flatMap(Collection::stream)
                .filter(p -> !projectionList.contains(p))
                .filter(ModelHandleUtils::isTarget)
                .collect(Collectors.toList());

        extraTarget.stream().filter(ModelHandleUtils::isSimpleTarget).forEach(this::putProjection);

        // For a plain target this yields the target itself, which the line above already added.
        // putProjection's map check drops that repeat, so only formula arguments are new here.
        extraTarget.stream().map(this::getAggFormulaInnerTarget)
                .flatMap(Collection::stream)
                .forEach(this::putProjection);
    }

    private void buildCriteria() {
        List<Projection> modelProjections = refreshProjection();
        List<Condition> conditions = refreshHavingCondition();
        BaseCriteria innerBaseCriteria = buildInnerBaseCriteria();

        // The outer layer sets no groups. Its conditions come from the original having conditions,
        // and it keeps the original table name and limit.
        result = new BaseCriteriaBuilder()
                .setEntity(innerBaseCriteria)
                .setTableName(baseCriteria.getTableName())
                .setLimit(baseCriteria.getLimit())
                .setProjections(modelProjections)
                .setConditions(conditions)
                .build();
    }

    private List<Condition> refreshHavingCondition() {
        return CollectionUtils.ensureNotNull(baseCriteria.getHavingConditions()).stream()
                .map(condition -> condition.<Condition>accept(new ConditionTransformerVisitor(refreshProjectionVisitor())))
                .collect(Collectors.toList());
    }

    private ProjectionVisitor<Projection> refreshProjectionVisitor() {
        return new DefaultHandleProjectionVisitor<Projection>() {
            @Override
            public Projection defaultHandle(Projection projection) {
                return refreshProjection(projection);
            }
        };
    }

    private List<Projection> refreshProjection() {
        return projectionList.stream()
                .map(this::refreshProjection)
                .collect(Collectors.toList());
    }


    private BaseCriteria buildInnerBaseCriteria() {
        ProjectionVisitor<Projection> projectionVisitor = new DefaultHandleProjectionVisitor<Projection>() {
            @Override
            public Projection defaultHandle(Projection projection) {
                return map.getOrDefault(projection, projection);
            }
        };
        // Group projections are swapped for their renamed inner copies so they match the inner
        // select list. A null group list stays null.
        List<Group> groupList = baseCriteria.getGroups() == null ? null : baseCriteria.getGroups().stream().map(g -> BaseCriteriaTransformUtils.transform(g, projectionVisitor)).collect(Collectors.toList());
        // The inner layer has no having conditions and no limit, because both are applied by the
        // outer layer.
        return new BaseCriteriaBuilder(baseCriteria)
                .setTableName("AGG_INNER_QUERY")
                .setProjections(simpleProjections)
                .setGroups(groupList)
                .setHavingConditions(new ArrayList<>())
                .setLimit(null)
                .build();
    }

    /**
     * @description 找到agg formula 公式中除常量外的参数
     */
    private List<Projection> getAggFormulaInnerTarget(Projection projection) {
        return projection.accept(new DefaultHandleProjectionVisitor<List<Projection>>() {
            @Override
            public List<Projection> visit(AggregateFormulaProjection projection) {
                // Nested aggregate formulas are flattened, so the result holds only the leaf
                // arguments.
                return projection.getParas().values().stream().map(t -> t.accept(this)).flatMap(Collection::stream).collect(Collectors.toList());
            }

            @Override
            public List<Projection> defaultHandle(Projection projection) {
                // Constants are dropped because they need no inner column.
                return ModelHandleUtils.isDisAggConstant(projection) ? new ArrayList<>() : CollectionUtils.list(projection);
            }
        });
    }


    private List<Projection> getWindowProjectionInnerTarget(Projection projection) {
        return projection.accept(new DefaultHandleProjectionVisitor<List<Projection>>() {

            @Override
            public List<Projection> visit(WindowProjection projection) {
                if (projection.getFunction() instanceof AggregateBasicFunction) {
                    // Descends into the function's argument, which may itself be a formula or a
                    // plain target.
                    return ((AggregateBasicFunction) projection.getFunction()).getProjection().accept(this);
                } else if (projection.getFunction() instanceof PeriodComputeFunction) {
                    return ((PeriodComputeFunction) projection.getFunction()).getProjection().accept(this);
                } else {
                    // Other window functions, such as rank or fetch, are kept whole as a single
                    // inner column.
                    return CollectionUtils.list(projection);
                }
            }

            @Override
            public List<Projection> visit(AggregateFormulaProjection projection) {
                return getAggFormulaInnerTarget(projection);
            }

            @Override
            public List<Projection> defaultHandle(Projection projection) {
                return ModelHandleUtils.isDisAggConstant(projection) ? new ArrayList<>() : CollectionUtils.list(projection);
            }
        });
    }

    private Projection refreshProjection(Projection p) {
        if (map.containsKey(p)) {
            // A projection computed in the inner layer becomes a field read of the inner alias,
            // with the original type and outer alias. For example, sum(sal) as total becomes field
            // P2 as total.
            return BaseProjections.field(map.get(p).getAlias(), p.getType(), p.getAlias());
        } else if (isNeedSimplifyProjection(p)) {
            return p.accept(new DefaultHandleProjectionVisitor<Projection>() {
                @Override
                public Projection visit(WindowProjection projection) {
                    if (projection.getFunction() instanceof AggregateBasicFunction || projection.getFunction() instanceof PeriodComputeFunction) {
                        // Only the function's argument is rewritten. Partition, order and frame
                        // are carried over as they are.
                        WindowFunction function = projection.getFunction().accept(new WindowFunctionProjectionReplaceVisitor(p -> p.accept(this)));
                        return new WindowProjection(function, projection.getPartitionBy(), projection.getOrderBy(), projection.getFrame(), projection.getType(), projection.getAlias());
                    } else {
                        if (map.containsKey(projection)) {
                            return BaseProjections.field(map.get(projection).getAlias(), projection.getType(), projection.getAlias());
                        } else {
                            return projection;
                        }
                    }
                }

                @Override
                public Projection visit(AggregateFormulaProjection projection) {
                    // The formula is kept, but each argument now reads an inner column, so the
                    // formula turns into a disaggregate one. The cast requires every rewritten
                    // argument to be a disaggregate projection.
                    return new DisaggregateFormulaProjection(projection.getFormula(),
                            projection.getParas().entrySet().stream()
                                    .collect(Collectors.toMap(Map.Entry::getKey, e -> (DisaggregateProjection) e.getValue().accept(this))),
                            projection.getType(), projection.getAlias());
                }

                @Override
                public Projection defaultHandle(Projection projection) {
                    if (map.containsKey(projection)) {
                        return BaseProjections.field(map.get(projection).getAlias(), projection.getType(), projection.getAlias());
                    } else {
                        // Unmapped leaves, such as constants, are returned as they are.
                        return projection;
                    }
                }
            });
        } else {
            return p;
        }
    }

    private void putProjection(Projection projection) {
        if (map.containsKey(projection)) {
            return;
        }
        // Renames the copy to the next P alias, while the original stays as the map key.
        Projection newProjection = new ProjectionAliasUpdater(projection, "P" + count.incrementAndGet(), false).update();
        simpleProjections.add(newProjection);
        map.put(projection, newProjection);
    }

    private boolean needSimplify() {
        // The second check reads the original projections, because init calls this before
        // projectionList is set.
        return CollectionUtils.isNotEmpty(baseCriteria.getHavingConditions()) ||
                baseCriteria.getProjections().stream().anyMatch(this::isNeedSimplifyProjection);
    }

    private boolean isNeedSimplifyProjection(Projection projection) {
        return projection instanceof AggregateFormulaProjection ||
                (projection instanceof WindowProjection && isNeedSimplifyProjection((WindowProjection) projection));
    }

    private boolean isNeedSimplifyProjection(WindowProjection projection) {
        return projection.getFunction().accept(new WindowFunctionVisitor<Boolean>() {
            @Override
            public Boolean visit(AggregateBasicFunction function) {
                // An aggregate or period window needs the split only when its argument is a
                // target. Rank and fetch functions never do.
                return ModelHandleUtils.isTarget(function.getProjection());
            }

            @Override
            public Boolean visit(RankFunction function) {
                return false;
            }

            @Override
            public Boolean visit(FetchValueFunction function) {
                return false;
            }

            @Override
            public Boolean visit(PeriodComputeFunction function) {
                return ModelHandleUtils.isTarget(function.getProjection());
            }
        });
    }


}
