/*
 * Translates a filter operator into frame conditions. A visitor first simplifies each operator
 * condition, dropping always-true parts and collapsing on constant true or false children. The
 * rest are then converted against the current schema and passed with the dialect to a helper.
 * Conditions that simplify away are removed, and when none remain the frame receives an empty
 * condition list.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.operator.ETLFilterOperator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.handler.helper.ConditionConverter;
import com.solberix.selector.etl.handler.helper.DefaultFalseConditionVisitor;
import com.solberix.selector.etl.handler.helper.FilterWithDefHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class FilterNodeHandler implements NodeHandler<ETLFilterOperator> {

    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLFilterOperator operator) {
        // With no conditions, no filter step is added at all.
        if (CollectionUtils.isEmpty(operator.getConditions())) {
            return queryFrame;
        }
        Function<Schema, List<Condition>> howToGetConditions = currentSchema -> {
            // 优化过滤条件(去除无用的TrueCondition和FalseCondition)
            FilterOptimizer filterOptimizer = new FilterOptimizer();
            List<com.solberix.api.criterion.condition.Condition> optimizedConditions = operator.getConditions();
            optimizedConditions = optimizedConditions.stream()
                    .map(condition -> {
                        // An empty result marks a condition that is always true or has no
                        // children, so it is dropped.
                        Optional<com.solberix.api.criterion.condition.Condition> optional = filterOptimizer.optimize(condition);
                        return optional.orElse(null);
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(optimizedConditions)) {
                // The converter is bound to the schema passed to this function, so field names
                // resolve against the columns present at this point of the flow.
                ConditionConverter converter = new ConditionConverter(currentSchema);
                List<Condition> conditions = optimizedConditions.stream()
                        .map(condition -> condition.accept(converter))
                        .collect(Collectors.toList());
                return FilterWithDefHelper.handlerFilterWithDef(conditions, queryFrame.getDialect());
            }
            return Collections.emptyList();
        };
        return queryFrame.filter(howToGetConditions);
    }

    /**
     * Returns a possibly reduced condition together with a classification of TRUE_CONDITION,
     * FALSE_CONDITION or OTHER_CONDITION. A single condition is classified TRUE or FALSE directly,
     * and an AND is classified FALSE when a child is false. A combined condition that is neither
     * AND nor OR comes back unchanged.
     */
    private static class FilterOptimizer implements ConditionVisitor<Pair<Optional<com.solberix.api.criterion.condition.Condition>, Integer>> {
        /**
         * Answers true for a TrueCondition; every other kind gets the base visitor's answer.
         */
        private final DefaultFalseConditionVisitor isTrueCondition = new DefaultFalseConditionVisitor() {
            @Override
            public Boolean visit(TrueCondition trueCondition) {
                return true;
            }
        };
        private final DefaultFalseConditionVisitor isFalseCondition = new DefaultFalseConditionVisitor() {
            @Override
            public Boolean visit(FalseCondition falseCondition) {
                return true;
            }
        };
        private static final int TRUE_CONDITION = 1;
        private static final int FALSE_CONDITION = 2;
        private static final int OTHER_CONDITION = 3;

        public Optional<com.solberix.api.criterion.condition.Condition> optimize(com.solberix.api.criterion.condition.Condition condition) {
            if (condition != null) {
                Pair<Optional<com.solberix.api.criterion.condition.Condition>, Integer> pair = condition.accept(this);
                // A top-level condition classified TRUE is dropped; otherwise the reduced form is
                // returned, and it may itself be empty.
                if (pair.getSecond() == TRUE_CONDITION) {
                    return Optional.empty();
                }
                return pair.getFirst();
            }
            // Reached only for null input, so this yields Optional.empty().
            return Optional.ofNullable(condition);
        }

        @Override
        public Pair<Optional<com.solberix.api.criterion.condition.Condition>, Integer> visit(CombinedCondition combinedCondition) {
            // For example, AND(x > 1, TRUE) becomes AND(x > 1), AND(TRUE, TRUE) becomes empty, and
            // AND(x > 1, FALSE) becomes the FALSE child.
            if (combinedCondition.isAnd()) {
                List<com.solberix.api.criterion.condition.Condition> originalConditions = new ArrayList<>(combinedCondition.getConditions());
                // An AND without children restricts nothing, so it reduces to empty.
                if (!CollectionUtils.isNotEmpty(originalConditions)) {
                    return new Pair<>(Optional.empty(), OTHER_CONDITION);
                }
                Optional<com.solberix.api.criterion.condition.Condition> falseConditionOptional =
                        originalConditions.stream().filter(condition -> condition.accept(isFalseCondition)).findFirst();
                if (falseConditionOptional.isPresent()) {
                    return new Pair<>(falseConditionOptional, FALSE_CONDITION);
                } else {
                    List<com.solberix.api.criterion.condition.Condition> newConditions = new ArrayList<>();
                    // Children are only classified here and kept in their given form, so a nested
                    // combined condition is not itself rewritten.
                    originalConditions.forEach(condition -> {
                        Pair<Optional<com.solberix.api.criterion.condition.Condition>, Integer> pair = condition.accept(this);
                        if (pair.getSecond() != TRUE_CONDITION) {
                            newConditions.add(condition);
                        }
                    });
                    if (CollectionUtils.isNotEmpty(newConditions)) {
                        return new Pair<>(Optional.of(CombinedCondition.and(newConditions)), OTHER_CONDITION);
                    } else {
                        return new Pair<>(Optional.empty(), OTHER_CONDITION);
                    }
                }
            } else if (combinedCondition.isOr()) {
                List<com.solberix.api.criterion.condition.Condition> originalConditions = new ArrayList<>(combinedCondition.getConditions());
                if (!CollectionUtils.isNotEmpty(originalConditions)) {
                    return new Pair<>(Optional.empty(), OTHER_CONDITION);
                }
                Optional<com.solberix.api.criterion.condition.Condition> trueConditionOptional =
                        originalConditions.stream().filter(condition -> condition.accept(isTrueCondition)).findFirst();
                // Any TrueCondition child makes the whole OR always true, so it reduces to empty
                // and optimize drops it.
                if (trueConditionOptional.isPresent()) {
                    return new Pair<>(Optional.empty(), OTHER_CONDITION);
                } else {
                    List<com.solberix.api.criterion.condition.Condition> newConditions = new ArrayList<>();
                    List<com.solberix.api.criterion.condition.Condition> falseConditions = new ArrayList<>();
                    // For example, OR(FALSE, y = 2) becomes OR(y = 2), and OR(FALSE, FALSE)
                    // becomes its first FALSE child.
                    originalConditions.forEach(condition -> {
                        Pair<Optional<com.solberix.api.criterion.condition.Condition>, Integer> pair = condition.accept(this);
                        if (pair.getSecond() == FALSE_CONDITION) {
                            falseConditions.add(condition);
                        } else {
                            newConditions.add(condition);
                        }
                    });
                    if (CollectionUtils.isNotEmpty(newConditions)) {
                        return new Pair<>(Optional.of(CombinedCondition.or(newConditions)), OTHER_CONDITION);
                    } else if (CollectionUtils.isNotEmpty(falseConditions)) {
                        // With only false children the OR can never match, so one false child
                        // stands in for all of them; it is marked OTHER, so optimize keeps it.
                        return new Pair<>(Optional.of(falseConditions.get(0)), OTHER_CONDITION);
                    }
                }
            }
            // Combined conditions that are neither AND nor OR are returned unchanged.
            return new Pair<>(Optional.of(combinedCondition), OTHER_CONDITION);
        }

        @Override
        public Pair<Optional<com.solberix.api.criterion.condition.Condition>, Integer> visit(SingleCondition singleCondition) {
            // The condition itself is kept; only its classification depends on whether it is a
            // constant true or false.
            return new Pair<>(Optional.of(singleCondition), wrapConditionType(singleCondition));
        }

        private int wrapConditionType(SingleCondition singleCondition) {
            // The casts pick the SingleConditionVisitor overload of accept, and TRUE is tested
            // before FALSE.
            if (singleCondition.accept((SingleConditionVisitor<Boolean>) isTrueCondition)) {
                return TRUE_CONDITION;
            }
            if (singleCondition.accept((SingleConditionVisitor<Boolean>) isFalseCondition)) {
                return FALSE_CONDITION;
            }
            return OTHER_CONDITION;
        }
    }

}
