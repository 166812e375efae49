/*
 * Base class for rules that turn a logical node into a physical one. It passes the rule type and
 * match pattern up to Rule and gives every subclass the same fixed priority, which none of the
 * subclasses here override.
 */
package com.lorbenex.polars.mpp.planner.rule.implementation;

import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.Rule;
import com.lorbenex.polars.mpp.planner.rule.RuleType;

/**
 * 实现规则定义
 */
public abstract class ImplementationRule extends Rule {
    protected ImplementationRule(RuleType type, Pattern pattern) {
        super(type, pattern);
    }

    /**
     * 实现规则的优先级
     *
     * @return 优先级
     */
    @Override
    public int promise() {
        return 2;
    }
}
