package com.solberix.selector.optimize.plan;

/**
 * How an operand's child operands match the inputs of the node it matched.
 */
public enum QueryRuleOperandChildPolicy {
    /**
     * The inputs are not matched; any inputs are fine.
     */
    ANY,
    /**
     * The child operands match the first inputs in order; the node needs at least that many.
     */
    SOME
}
