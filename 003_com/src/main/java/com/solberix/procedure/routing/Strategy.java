package com.solberix.procedure.routing;

/**
 * Decides whether a route handles the criteria.
 */
@FunctionalInterface
public interface Strategy<C> {

    boolean match(C criteria);
}
