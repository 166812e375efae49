package com.solberix.procedure;

/**
 * One processing step: turns criteria into a result.
 */
@FunctionalInterface
public interface Procedure<C, R> {

    R process(C criteria);
}
