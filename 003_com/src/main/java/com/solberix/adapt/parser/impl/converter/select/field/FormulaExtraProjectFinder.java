/*
 * Walks a projection tree as a visitor and records into the inherited Item set the sub-projections
 * that need their own project step, each tagged with a priority. find stores the needProject flag
 * and the starting priority in fields, then dispatches through accept. Each visit method may add
 * the visited node itself and then recurses into children through find. addExtraExps
 * post-increments the shared priority counter, so nodes recorded deeper in one descent get higher
 * numbers. Visit methods save and restore the counter between siblings, so each sibling subtree
 * starts again at the same priority.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.selector.optimize.visitor.DefaultFalseProjectionVisitor;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class FormulaExtraProjectFinder extends ExtraProjectFinder implements ExtendProjectionVisitor<Void> {


    /**
     * Whether the node being visited should record itself; every find call overwrites it,
     * recursive calls included.
     */
    private boolean needProject;

    /**
     * Next priority to hand out; addExtraExps advances it and visit methods reset it after each
     * child.
     */
    private int priority;

    public FormulaExtraProjectFinder(Set<Item> extraProjects) {
        super(extraProjects);
    }


    /**
     * Derives the flag from the projection's own type, using needProject below.
     */
    public FormulaExtraProjectFinder find(Projection projection, int priority) {
        return find(projection, priority, this.needProject(projection));
    }

    public FormulaExtraProjectFinder find(Projection projection, int priority, boolean needProject) {
        this.needProject = needProject;
        this.priority = priority;
        // The fields must be set before dispatch because the visit methods read them instead of
        // taking parameters.
        projection.accept(this);
        return this;
    }

    private void addExtraExps(Projection projection) {
        // Post-increment: with priority 3 this item gets 3 and the next one gets 4.
        extraProjects.add(new Item(priority++, projection));
    }

    /**
     * Only aggregate and disaggregate formula projections are overridden to answer true; every
     * other type gets the base visitor's answer.
     */
    protected boolean needProject(Projection projection) {
        return projection.accept(
                new DefaultFalseProjectionVisitor() {
                    @Override
                    public Boolean visit(AggregateFormulaProjection projection) {
                        return true;
                    }

                    @Override
                    public Boolean visit(DisaggregateFormulaProjection projection) {
                        return true;
                    }
                });
    }


    @Override
    public Void visit(WindowProjection windowProjection) {
        if (needProject) {
            addExtraExps(windowProjection);
        }

        // Snapshot taken after the window itself may have used one number. For example, if the
        // window is recorded at 0, priority becomes 1, and every partition, function-target and
        // order child then starts at 1, however deep the previous sibling went.
        int tmpPriority = priority;

        List<Projection> partitionBy = windowProjection.getPartitionBy();
        if (CollectionUtils.isNotEmpty(partitionBy)) {
            for (Projection projection : partitionBy) {
                // Plain field references are not recorded here; find still runs on them with the
                // flag false, which adds nothing for a field.
                if (!isFieldProjection(projection)) {
                    addExtraExps(projection);
                }
                // Children are searched with needProject false so they are not added a second
                // time, but their nested parts can still be recorded.
                find(projection, priority, false);
                priority = tmpPriority;

            }
        }

        // Only an aggregate window function exposes an input projection; rank, fetch and period
        // functions yield null, and the block below skips them.
        Projection functionTarget = windowProjection.getFunction().accept(new WindowFunctionVisitor<Projection>() {
            @Override
            public Projection visit(AggregateBasicFunction aggregateBasicFunction) {
                return aggregateBasicFunction.getProjection();
            }

            @Override
            public Projection visit(RankFunction rankFunction) {
                return null;
            }

            @Override
            public Projection visit(FetchValueFunction fetchValueFunction) {
                return null;
            }

            @Override
            public Projection visit(PeriodComputeFunction function) {
                return null;
            }
        });
        if (functionTarget != null) {

            if (!isFieldProjection(functionTarget)) {
                addExtraExps(functionTarget);
            }
            find(functionTarget, priority, false);
            priority = tmpPriority;

        }

        // Order-by keys get the same treatment as partition keys: non-field keys are recorded and
        // then searched, and the priority is restored after each key.
        List<Order> orderBy = windowProjection.getOrderBy();
        if (CollectionUtils.isNotEmpty(orderBy)) {
            for (Order order : orderBy) {
                Projection projection = order.getProjection();
                if (!isFieldProjection(projection)) {
                    addExtraExps(projection);
                }
                find(projection, priority, false);
                priority = tmpPriority;

            }
        }

        return null;
    }

    @Override
    public Void visit(DateFunctionProjection dateFunctionProjection) {
        if (needProject) {
            addExtraExps(dateFunctionProjection);
        }
        Projection projection = dateFunctionProjection.getProjection();
        // The argument's flag comes from its own type, not from the outer flag. Priority is not
        // restored because there is no sibling to protect.
        find(projection, priority, needProject(projection));
        return null;
    }

    @Override
    public Void visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        if (needProject) {
            addExtraExps(aggregateBasicFunctionProjection);
        }
        // Snapshot so that the condition projections start from the same priority as the
        // aggregated input.
        int tmpPriority = priority;

        DisaggregateProjection projection = aggregateBasicFunctionProjection.getProjection();
        // The aggregated input records itself only if it is a formula projection.
        find(projection, priority, needProject(projection));

        Condition condition = aggregateBasicFunctionProjection.getCondition();
        if (condition != null) {
            // Undoes any numbers used while searching the input before the conditions are walked.
            priority = tmpPriority;
            condition.accept(new ConditionVisitor<Void>() {
                @Override
                public Void visit(CombinedCondition combinedCondition) {
                    // Nested combined conditions are flattened by passing this same visitor to
                    // each sub-condition.
                    combinedCondition.getConditions().forEach(subCondition -> {
                        subCondition.accept(this);
                    });
                    return null;
                }

                @Override
                public Void visit(SingleCondition singleCondition) {
                    return singleCondition.accept(new SingleConditionVisitor<Void>() {
                        @Override
                        public Void visit(FieldCondition fieldCondition) {
                            Projection projection = fieldCondition.getProjection();
                            // Each field condition's projection is searched with its own flag,
                            // then priority is reset so the next condition starts at the same
                            // number.
                            find(projection, priority, needProject(projection));
                            priority = tmpPriority;
                            return null;
                        }
                    });
                }
            });
        }
        return null;
    }

    @Override
    public Void visit(AggregateFormulaProjection aggregateFormulaProjection) {
        if (needProject) {
            addExtraExps(aggregateFormulaProjection);
        }

        // Every aggregate parameter is recorded unconditionally and then searched with the flag
        // false, so it is not added twice.
        Collection<AggregateProjection> values = aggregateFormulaProjection.getParas().values();
        if (CollectionUtils.isNotEmpty(values)) {
            int tmpPriority = priority;
            for (Projection projection : values) {
                addExtraExps(projection);
                find(projection, priority, false);
                priority = tmpPriority;

            }
        }
        return null;
    }

    @Override
    public Void visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        if (needProject) {
            addExtraExps(disaggregateBasicFunctionProjection);
        }

        DisaggregateProjection projection = disaggregateBasicFunctionProjection.getProjection();
        // The function argument records itself only if its own type is a formula projection.
        find(projection, priority, needProject(projection));
        return null;
    }

    @Override
    public Void visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
        if (needProject) {
            addExtraExps(disaggregateFormulaProjection);
        }

        Collection<DisaggregateProjection> values = disaggregateFormulaProjection.getParas().values();
        if (CollectionUtils.isNotEmpty(values)) {
            int tmpPriority = priority;
            for (Projection projection : values) {
                // Field and constant parameters are skipped; every other parameter is recorded
                // before its subtree is searched.
                if (!isFieldProjection(projection) && !isConstantProjection(projection)) {
                    addExtraExps(projection);
                }
                find(projection, priority, false);
                priority = tmpPriority;
            }
        }

        return null;
    }

    @Override
    public Void visit(FieldProjection fieldProjection) {
        // A field has no children, so recording it when asked is the whole visit.
        if (needProject) {
            addExtraExps(fieldProjection);
        }
        return null;
    }

    @Override
    public Void visit(ConstantProjection constantProjection) {
        // A constant likewise has no children, so recording it when asked is all this visit does.
        if (needProject) {
            addExtraExps(constantProjection);
        }
        return null;
    }

    @Override
    public Void visit(CaseWhenProjection caseWhenProjection) {
        if (needProject) {
            addExtraExps(caseWhenProjection);
        }
        DisaggregateProjection projection = caseWhenProjection.getProjection();
        // The projection may be absent, and the null check keeps find from being called on null.
        if (projection != null) {
            find(projection, priority, needProject(projection));
        }
        return null;
    }

    /**
     * Used by the visit methods to keep plain field references out of the set.
     */
    private boolean isFieldProjection(Projection projection) {
        return projection.accept(new DefaultFalseProjectionVisitor() {
            @Override
            public Boolean visit(FieldProjection projection) {
                return true;
            }
        });
    }

    private boolean isConstantProjection(Projection projection) {
        return projection.accept(new DefaultFalseProjectionVisitor() {
            @Override
            public Boolean visit(ConstantProjection projection) {
                return true;
            }
        });
    }
}
