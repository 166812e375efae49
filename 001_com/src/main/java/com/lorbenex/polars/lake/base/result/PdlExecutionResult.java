/*
 * Contract for an execution outcome: a success flag, a payload object and an optional throwable.
 */
package com.lorbenex.polars.lake.base.result;

import java.util.Optional;

public interface PdlExecutionResult {
    boolean isOk();
    Object result();
    Optional<Throwable> exception();
}
