/*
 * Classifies an exception message into a recovery action by testing registered match conditions
 * and returning the first action that any condition hits. The static block creates one empty set
 * per action before registering conditions, because register only adds to a set that already
 * exists. The only action is UPDATE_RETRY, fed by an optimizer-timeout condition and a
 * cleaner-conflict condition.
 */
package com.solberix.adapt.polars.exception.deal;

import com.lorbenex.polars.block.planner.optimizer.Optimizer;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.solberix.adapt.polars.exception.deal.condition.ClassMethodCondition;
import com.solberix.adapt.polars.exception.deal.condition.ErrorCodeCondition;
import com.solberix.adapt.polars.exception.deal.condition.MatchCondition;
import com.solberix.adapt.polars.exception.deal.condition.StringCondition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class PolarsExceptionMatcher {

    // 0是重试执行
    public enum Transformer {
        UPDATE_RETRY,
        ;
    }

    /**
     * Filled once during class loading and only read afterwards by match; the conditions in one
     * set are alternatives, so any single one matching selects its action.
     */
    private static final Map<Transformer, Set<MatchCondition>> matchers = new HashMap<>();

    static {
        for (Transformer transformer : Transformer.values()) {
            matchers.put(transformer, new HashSet<>());
        }

        MatchCondition optimizerTimeoutCondition = optimizerTimeoutCondition();
        register(Transformer.UPDATE_RETRY, optimizerTimeoutCondition);

        MatchCondition gcConflictCondition = gcConflictCondition();
        register(Transformer.UPDATE_RETRY, gcConflictCondition);
    }

    private static MatchCondition optimizerTimeoutCondition() {
        // Matches a line that carries the timeout error code and also names the Optimizer class;
        // passing false means no particular method of that class is required.
        ErrorCodeCondition timeoutErrorCodeCondition = ErrorCodeCondition.create(ErrorCode.TIMEOUT_ERROR_CODE);
        ClassMethodCondition optimizerClassMethodCondition = ClassMethodCondition.create(Optimizer.class, false);
        return MatchCondition.and(timeoutErrorCodeCondition, optimizerClassMethodCondition);
    }

    /**
     * gc时出现仍被table hold住的冲突,需要重新执行
     */
    private static MatchCondition gcConflictCondition() {
        // Both fragments must appear in the same line, because match feeds conditions one line at
        // a time.
        MatchCondition matchCondition = MatchCondition.and(StringCondition.create("CLEANER"),
                StringCondition.create("hold by table"));
        return matchCondition;
    }

    private static void register(Transformer transformer, MatchCondition matchCondition){
        // computeIfPresent does nothing for an action without a set, so the set must be created
        // first, as the static block does.
        matchers.computeIfPresent(transformer, (t, matchConditions)->{
            matchConditions.add(matchCondition);
            return matchConditions;
        });
    }

    /**
     * 校验，只能满足当前规则
     */
    public static Optional<Transformer> match(String exceptionMessage) {
        // Splitting on the platform separator means every condition, AND-combined ones included,
        // is tested against one line at a time and never across lines; a null message throws
        // NullPointerException here.
        String[] lines = exceptionMessage.split(System.lineSeparator());
        // Actions are tried in declaration order, and the first condition that matches any line
        // wins; with no hit the result is empty.
        for (Transformer transformer : Transformer.values()) {
            Set<MatchCondition> matchConditions = matchers.get(transformer);
            for (MatchCondition matchCondition : matchConditions) {
                for (String line : lines) {
                    if (matchCondition.match(line)) {
                        return Optional.of(transformer);
                    }
                }
            }
        }
        return Optional.empty();
    }

}
