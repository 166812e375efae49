package com.solberix.api.dsl;

/**
 * The step of a join query that takes the join condition.
 */
public interface OnStep {
}
