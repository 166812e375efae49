package com.solberix.telemetry;

/**
 * when implement, you may use the context as follows
 * <pre>
 * ScopeContext context;
 * Optional.ofNullable(context).ifPresent(c -> c.putAttribute().accept(name, value));
 * </pre>
 */
@FunctionalInterface
public interface ScopedAction0 {

    /**
     * Runs inside a named scope and receives that scope's context.
     */
    void apply(ScopeContext context);
}
