package com.lorbenex.polars.execution.aspect;

import java.util.Map;
import java.util.Optional;

/**
 * Description: this is a base aspect point,It registers and manages the call.
 */
public interface AspectPoint<T> {
	
    /**
     * Each type is served by exactly one point.
     */
    AspectPointType getType();

    /**
     * Duplicate identities are rejected here, and a missing identity gives an empty result.
     */
    Map<CallIdentity, AspectCall<T>> getCalls();

    Optional<AspectCall<T>> getCall(CallIdentity callIdentity);

    Optional<AspectCall<T>> deleteCall(CallIdentity callIdentity);

    void addCall(AspectCall<T> call);

    <P> P unwrap(Class<P> type);
    
}
