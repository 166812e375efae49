/*
 * Holds one point's calls keyed by identity and checks that the point is requested as the class
 * its type declares. Adding rejects a duplicate identity; lookup and delete return empty when the
 * identity is absent.
 */
package com.lorbenex.polars.execution.aspect.point;

import com.lorbenex.polars.execution.aspect.AspectCall;
import com.lorbenex.polars.execution.aspect.AspectPoint;
import com.lorbenex.polars.execution.aspect.AspectPointType;
import com.lorbenex.polars.execution.aspect.CallIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Description: this is base aspect point,It can be inherited by all aspect points.
 */
@NotThreadSafe
public class AspectPointBase<T> implements AspectPoint<T> {

    private final AspectPointType pointType;
    private final Map<CallIdentity, AspectCall<T>> calls;

    public AspectPointBase(AspectPointType pointType) {
        this.pointType = pointType;
        this.calls = new ConcurrentHashMap<>();
    }

    @Override
    public AspectPointType getType() {
        return pointType;
    }

    @Override
    public Map<CallIdentity, AspectCall<T>> getCalls() {
        // Callers get the result of ImmutableMap.copyOf, not the backing map.
        return ImmutableMap.copyOf(calls);
    }

    @Override
    public Optional<AspectCall<T>> getCall(CallIdentity callIdentity) {
        return Optional.ofNullable(calls.get(callIdentity));
    }

    @Override
    public Optional<AspectCall<T>> deleteCall(CallIdentity callIdentity) {
        // Returns the removed call, or empty if none was present.
        return Optional.ofNullable(calls.remove(callIdentity));
    }

    @Override
    public <P> P unwrap(Class<P> expect) {
        // Compares classes by identity, not assignability: unwrap(QueryModuleStart.class) on a
        // QUERY_MODULE_START point passes, while asking for AspectPointBase fails.
        Preconditions.checkArgument(expect == pointType.getPointClass(),
                "expect:[%s],but is:[%s]", expect.getName(), pointType.getPointClass().getName());
        // Unchecked cast, backed by the class check above.
        return (P) this;
    }

	@Override
	public void addCall(AspectCall<T> call) {
		CallIdentity callName = call.getCallName();
		// A duplicate identity throws here, before the map changes.
		Preconditions.checkArgument(!calls.containsKey(callName), "The aspect call:[%s] exist in point:[%s]",callName,getType().name());
		calls.put(callName, call);
	}
}
