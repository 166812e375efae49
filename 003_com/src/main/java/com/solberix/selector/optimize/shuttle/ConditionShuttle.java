/*
 * Rebuilds a condition tree with every projection passed through a projection shuttle and every
 * sub-query table through a table function, keeping operators, comparators, values and bounds.
 * Combined conditions recurse through this same visitor. Field conditions are recreated as the
 * same condition type around the rewritten projection, and sub-query conditions also swap in the
 * rewritten table. For EXISTS sub-queries the rewritten table may carry new field names, so the
 * correlation condition is renamed position by position to match. Each visit builds and returns a
 * new condition object.
 */
package com.solberix.selector.optimize.shuttle;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.condition.SubQueryConditionVisitor;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.SubQueryRelationCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.CompareSubQueryCondition;
import com.solberix.impl.criterion.condition.ExistsSubQueryCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.InSubQueryCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.criterion.entity.condition.DefaultUnsupportedJoinOnConditionVisitor;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ConditionShuttle implements ConditionVisitor<Condition> {
    /**
     * Applied to every projection found in the conditions, including projection-valued comparison
     * operands.
     */
    private ProjectionShuttle projectionShuttle;
    /**
     * Rewrites the table of a sub-query condition; the one-argument constructor sets it to return
     * the table unchanged.
     */
    private Function<Table, Table> subQueryShuttle;

    public ConditionShuttle(ProjectionShuttle projectionShuttle) {
        this.projectionShuttle = projectionShuttle;
        this.subQueryShuttle = table -> table;
    }

    public ConditionShuttle(ProjectionShuttle projectionShuttle, Function<Table, Table> subQueryShuttle) {
        this.projectionShuttle = projectionShuttle;
        this.subQueryShuttle = subQueryShuttle;
    }

    @Override
    public Condition visit(CombinedCondition condition) {
        // Child conditions go back through this visitor, so nesting of any depth is rewritten with
        // the same shuttles, and the combining operator is kept.
        List<Condition> conditions = ShuttleHelper.shuttleConditions(condition.getConditions(), this);
        return new CombinedCondition(conditions, condition.getOperator());
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // Single conditions are dispatched a second time to tell field conditions from sub-query
        // conditions.
        return condition.accept(new SingleConditionVisitor<Condition>() {
            @Override
            public Condition visit(FieldCondition condition) {
                return condition.accept(new FieldConditionVisitor<Condition>() {
                    @Override
                    public Condition visit(NullCondition condition) {
                        return new NullCondition(ShuttleHelper.shuttleProjection(
                                condition.getProjection(), projectionShuttle));
                    }

                    @Override
                    public Condition visit(NotNullCondition condition) {
                        return new NotNullCondition(ShuttleHelper.shuttleProjection(
                                condition.getProjection(), projectionShuttle));
                    }

                    @Override
                    public Condition visit(InCondition condition) {
                        // The value lists of IN and NOT IN are carried over as they are; only the
                        // tested projection changes.
                        return new InCondition(ShuttleHelper.shuttleProjection(
                                condition.getProjection(), projectionShuttle), condition.getValues());
                    }

                    @Override
                    public Condition visit(NotInCondition condition) {
                        return new NotInCondition(ShuttleHelper.shuttleProjection(
                                condition.getProjection(), projectionShuttle), condition.getValues());
                    }

                    @Override
                    public Condition visit(CompareCondition condition) {
                        return new CompareCondition(ShuttleHelper.shuttleProjection(
                                condition.getProjection(), projectionShuttle),
                                condition.getComparator(), parseValue(condition.getValue()));
                    }

                    @Override
                    public Condition visit(CompareAvgCondition condition) {
                        return new CompareAvgCondition(ShuttleHelper.shuttleProjection(
                                condition.getProjection(), projectionShuttle), condition.getComparator());
                    }

                    @Override
                    public Condition visit(BetweenCondition condition) {
                        return new BetweenCondition(ShuttleHelper.shuttleProjection(
                                condition.getProjection(), projectionShuttle), condition.getMinValue(), condition.getMaxValue());
                    }

                    @Override
                    public Condition visit(NotBetweenCondition condition) {
                        return new NotBetweenCondition(ShuttleHelper.shuttleProjection(
                                condition.getProjection(), projectionShuttle), condition.getMinValue(), condition.getMaxValue());
                    }

                    @Override
                    public Condition visit(TrueCondition condition) {
                        return new TrueCondition(ShuttleHelper.shuttleProjection(
                                condition.getProjection(), projectionShuttle));
                    }

                    @Override
                    public Condition visit(FalseCondition condition) {
                        return new FalseCondition(ShuttleHelper.shuttleProjection(
                                condition.getProjection(), projectionShuttle));
                    }

                    @Override
                    public Condition visit(TopBottomNCondition condition) {
                        // The count and the top or bottom flag are kept; only the ranked
                        // projection is rewritten.
                        return new TopBottomNCondition(ShuttleHelper.shuttleProjection(
                                condition.getProjection(), projectionShuttle), condition.getN(), condition.isTop());
                    }
                });
            }

            @Override
            public Condition visit(SubQueryCondition condition) {
                return condition.accept(new SubQueryConditionVisitor<Condition>() {
                    @Override
                    public Condition visit(CompareSubQueryCondition condition) {
                        // The outer projection and the sub-query table are rewritten
                        // independently, and the comparator is kept.
                        Projection projection = ShuttleHelper.shuttleProjection(condition.getProjection(), projectionShuttle);
                        Table newTable = subQueryShuttle.apply(condition.getTable());
                        return new CompareSubQueryCondition(projection, condition.getComparator(), newTable);
                    }

                    @Override
                    public Condition visit(InSubQueryCondition condition) {
                        Projection projection = ShuttleHelper.shuttleProjection(condition.getProjection(), projectionShuttle);
                        Table newTable = subQueryShuttle.apply(condition.getTable());
                        return new InSubQueryCondition(projection, newTable);
                    }

                    @Override
                    public Condition visit(ExistsSubQueryCondition condition) {
                        Table table = condition.getTable();
                        // The original field list is read before the table is rewritten so that
                        // old and new names can be paired.
                        List<Field> originFields = table.getFields();
                        Table newTable = subQueryShuttle.apply(table);
                        List<Field> newFields = newTable.getFields();
                        Map<String, String> fieldNameMap = new HashMap<>();
                        // Fields are paired by position, so the rewritten table must list its
                        // fields in the same order and have at least as many as the original. For
                        // example, original fields a, b and rewritten fields f0, f1 give a→f0 and
                        // b→f1. If two original fields share a name, the later pairing wins.
                        for (int i = 0; i < originFields.size(); i++) {
                            fieldNameMap.put(originFields.get(i).getName(), newFields.get(i).getName());
                        }
                        // Only relation and combined join-on conditions are handled here; other
                        // kinds are left to the default visitor's handling.
                        JoinOnCondition newCondition = condition.getCondition().accept(new DefaultUnsupportedJoinOnConditionVisitor<JoinOnCondition>() {
                            @Override
                            public JoinOnCondition visit(SubQueryRelationCondition condition) {
                                FieldProjection subProjection = condition.getSubProjection();
                                // The main side belongs to the outer query and goes through the
                                // projection shuttle. The sub side names a sub-query field and is
                                // renamed through the map, keeping its type. A name absent from
                                // the map, such as c in the example above, stays as it is.
                                return new SubQueryRelationCondition(ShuttleHelper.shuttleProjection(condition.getMainProjection(), projectionShuttle),
                                        BaseProjections.field(fieldNameMap.getOrDefault(subProjection.getName(), subProjection.getName()),
                                                subProjection.getType()), condition.getComparator());
                            }

                            @Override
                            public JoinOnCondition visit(CombinedJoinOnCondition condition) {
                                // Nested join-on conditions recurse through this same visitor, so
                                // every relation inside is renamed.
                                return new CombinedJoinOnCondition(condition.getConditions().stream().map(c -> c.accept(this)).collect(Collectors.toList()),
                                        condition.getOperator());
                            }
                        });
                        // The NOT flag is carried over so a NOT EXISTS stays negated.
                        return new ExistsSubQueryCondition(newCondition, newTable, condition.isNot());
                    }
                });
            }
        });
    }

    /**
     * Values that are not projections, such as literals, are returned unchanged.
     */
    private Object parseValue(Object value) {
        if (value instanceof Projection) {
            return ShuttleHelper.shuttleProjection(((Projection) value), projectionShuttle);
        }
        return value;
    }
}
