/*
 * Rebuilds a condition tree with each outer projection passed through a caller-supplied function,
 * keeping values, comparators, operators and sub-query tables as they were. The visitor recurses
 * through combined conditions, then dispatches single conditions twice: first on field versus
 * sub-query kind, then on the concrete class. Each branch rebuilds its node with the static
 * factories from BaseRestrictions, while exists sub-queries get their join-on condition rewritten
 * by a nested visitor. For example, with a function mapping projection A to B, and(isNull(A),
 * in(A, [1, 2])) comes back as and(isNull(B), in(B, [1, 2])).
 */
package com.solberix.impl.criterion.condition;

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
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.entity.condition.DefaultUnsupportedJoinOnConditionVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.solberix.api.criterion.BaseRestrictions.*;

public class ConditionProjectionReplaceVisitor implements ConditionVisitor<Condition> {
    /**
     * Mapping applied to each outer projection the visitor meets; whatever it returns, null
     * included, goes straight into the rebuilt condition.
     */
    private Function<Projection, Projection> function;

    public ConditionProjectionReplaceVisitor(Function<Projection, Projection> function) {
        this.function = function;
    }

    @Override
    public Condition visit(CombinedCondition condition) {
        // Sub-conditions are rewritten in their original order, so the rebuilt combination keeps
        // its operand order; the and/or flag then picks the factory.
        List<Condition> list = new ArrayList<>();
        for (Condition subCondition : condition.getConditions()) {
            list.add(subCondition.accept(this));
        }
        if (condition.isAnd()) {
            return and(list);
        }
        return or(list);
    }

    @Override
    public Condition visit(SingleCondition condition) {
        return condition.accept(new SingleConditionVisitor<Condition>() {
            @Override
            public Condition visit(FieldCondition fieldCondition) {
                // The replacement is computed once, before the kind of field condition is known,
                // and every branch below reuses it.
                Projection projection = fieldCondition.getProjection();
                Projection replaceProjection = function.apply(projection);
                // Second dispatch on the concrete field-condition class; each branch keeps the
                // node's own operands and swaps only the projection. In and NotIn values come
                // through getValues, which returns a copy, so the new condition does not share the
                // original's array.
                return fieldCondition.accept(new FieldConditionVisitor<Condition>() {
                    @Override
                    public Condition visit(NullCondition condition) {
                        return isNull(replaceProjection);
                    }

                    @Override
                    public Condition visit(NotNullCondition condition) {
                        return isNotNull(replaceProjection);
                    }

                    @Override
                    public Condition visit(InCondition condition) {
                        return in(replaceProjection, condition.getValues());
                    }

                    @Override
                    public Condition visit(NotInCondition condition) {
                        return notIn(replaceProjection, condition.getValues());
                    }

                    @Override
                    public Condition visit(CompareCondition condition) {
                        return compare(replaceProjection, condition.getComparator(), condition.getValue());
                    }

                    @Override
                    public Condition visit(CompareAvgCondition condition) {
                        // Only the comparator is carried over, since this condition kind holds no
                        // compared value.
                        return compareAvg(replaceProjection, condition.getComparator());
                    }

                    @Override
                    public Condition visit(BetweenCondition condition) {
                        return between(replaceProjection, condition.getMinValue(), condition.getMaxValue());
                    }

                    @Override
                    public Condition visit(NotBetweenCondition condition) {
                        return notBetween(replaceProjection, condition.getMinValue(), condition.getMaxValue());
                    }

                    @Override
                    public Condition visit(TrueCondition trueCondition) {
                        return isTrue(replaceProjection);
                    }

                    @Override
                    public Condition visit(FalseCondition falseCondition) {
                        return isFalse(replaceProjection);
                    }

                    @Override
                    public Condition visit(TopBottomNCondition condition) {
                        // The count and the top or bottom direction are copied unchanged.
                        return topOrBottomN(replaceProjection, condition.getN(), condition.isTop());
                    }
                });
            }

            @Override
            public Condition visit(SubQueryCondition subQueryCondition) {
                return subQueryCondition.accept(new SubQueryConditionVisitor<Condition>() {
                    @Override
                    public Condition visit(CompareSubQueryCondition condition) {
                        // Only the outer projection is replaced; the sub-query table is passed on
                        // as is, so projections inside it are not rewritten.
                        Projection projection = condition.getProjection();
                        Projection replaceProjection = function.apply(projection);
                        return compareSubQuery(replaceProjection, condition.getComparator(), condition.getTable());
                    }

                    @Override
                    public Condition visit(InSubQueryCondition inSubQueryCondition) {
                        Projection projection = inSubQueryCondition.getProjection();
                        Projection replaceProjection = function.apply(projection);
                        return inSubQuery(replaceProjection, inSubQueryCondition.getTable());
                    }

                    @Override
                    public Condition visit(ExistsSubQueryCondition existsSubQueryCondition) {
                        // An exists condition has no outer projection of its own, so its join-on
                        // condition is rebuilt instead; any join-on kind besides the two
                        // overridden here is left to the default visitor's inherited behaviour.
                        JoinOnCondition newCondition = existsSubQueryCondition.getCondition().accept(new DefaultUnsupportedJoinOnConditionVisitor<JoinOnCondition>() {
                            @Override
                            public JoinOnCondition visit(SubQueryRelationCondition condition) {
                                // Only the main-query side of the relation goes through the
                                // function; the sub-query side and the comparator stay as they
                                // were.
                                return new SubQueryRelationCondition(function.apply(condition.getMainProjection()), condition.getSubProjection(), condition.getComparator());
                            }

                            @Override
                            public JoinOnCondition visit(CombinedJoinOnCondition condition) {
                                // Inside this anonymous class, this is the join-on visitor itself,
                                // so nested combined join-on conditions recurse through the same
                                // rewrite and keep their operator.
                                return new CombinedJoinOnCondition(condition.getConditions().stream().map(c -> c.accept(this)).collect(Collectors.toList()), condition.getOperator());
                            }
                        });
                        // The negation flag picks the factory, so a not-exists condition stays a
                        // not-exists condition.
                        return existsSubQueryCondition.isNot() ?
                                notExistsSubQuery(newCondition, existsSubQueryCondition.getTable()) :
                                existsSubQuery(newCondition, existsSubQueryCondition.getTable());
                    }
                });
            }
        });
    }
}
