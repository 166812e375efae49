package com.solberix.adapt.polars.impl.write.etl.strategy;

/**
 * <p>
 * Engine retry validator definition,In strategy you are allowed to add validators to determine whether and how to retry.
 *
 */
public interface EngineRoutingRetryValidator {
    /**
     * Returns true when this validator recognises the failure as one worth retrying.
     */
    boolean valid(Throwable throwable);
}
