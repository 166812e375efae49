package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.optimizer.Rule;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Rules that modules register to push work down into the data sources.
 */
public final class CoreRules {
    private static final Set<Rule<?>> PUSH_DOWN_RULES = new LinkedHashSet<>();

    private CoreRules() {
    }

    public static synchronized void addRule(Rule<?> rule) {
        PUSH_DOWN_RULES.add(rule);
    }

    /**
     * A copy of the registered rules; changing it does not change the registration.
     */
    public static synchronized Set<Rule<?>> getPushDownPredicate() {
        return new LinkedHashSet<>(PUSH_DOWN_RULES);
    }
}
