/*
 * Base type for the transformation rules, which only passes the rule type and match pattern to
 * Rule.
 */
package com.lorbenex.polars.mpp.planner.rule.transformation;

import com.lorbenex.polars.mpp.planner.rule.Pattern;
import com.lorbenex.polars.mpp.planner.rule.Rule;
import com.lorbenex.polars.mpp.planner.rule.RuleType;

public abstract class TransformationRule extends Rule {
    protected TransformationRule(RuleType type, Pattern pattern) {
        super(type, pattern);
    }
}
