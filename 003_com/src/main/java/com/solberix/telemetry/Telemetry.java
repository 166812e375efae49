/*
 * Tracer contract: creates child tracers, runs or calls work in a named scope that receives a
 * ScopeContext, and records key/value attributes.
 */
package com.solberix.telemetry;

import java.io.Serializable;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public interface Telemetry extends Serializable {

    <CHILD extends Telemetry> CHILD createChild(String tracerName, Supplier<CHILD> child);

    void scopedRun(String name, @NotNull ScopedAction0 action);

    <RESULT> RESULT scopedCall(String name, @NotNull ScopedFunction0<RESULT> function);

    void putAttribute(@NotNull String key, @NotNull String value);
}
