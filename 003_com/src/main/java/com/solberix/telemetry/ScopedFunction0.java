/*
 * Like ScopedAction0, except that the work run in the scope returns a value.
 */
package com.solberix.telemetry;

@FunctionalInterface
public interface ScopedFunction0<T> {

    T apply(ScopeContext context);
}
