package com.solberix.procedure.operation;

/**
 * The work of one pipe stage: combines the stage's criteria with the next stage's result.
 */
@FunctionalInterface
public interface Operation<C, R2, R> {

    R operate(C criteria, R2 result);
}
