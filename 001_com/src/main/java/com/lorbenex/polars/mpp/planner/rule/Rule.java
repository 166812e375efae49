package com.lorbenex.polars.mpp.planner.rule;

import com.lorbenex.polars.mpp.planner.NodeExpression;
import com.lorbenex.polars.mpp.planner.OptimizerContext;

import java.util.List;

/**
 * A rewrite of the plan: applies to the expressions that match its pattern and pass check, and
 * gives the expressions transform builds from them.
 */
public abstract class Rule {
    private final RuleType type;
    private final Pattern pattern;

    protected Rule(RuleType type, Pattern pattern) {
        this.type = type;
        this.pattern = pattern;
    }

    public RuleType getType() {
        return type;
    }

    public Pattern getPattern() {
        return pattern;
    }

    /**
     * Priority of the rule; higher runs first.
     */
    public int promise() {
        return 1;
    }

    public boolean check(NodeExpression input, OptimizerContext context) {
        return true;
    }

    public abstract List<NodeExpression> transform(NodeExpression input, OptimizerContext context);

    @Override
    public String toString() {
        return type.name();
    }
}
