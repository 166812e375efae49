/*
 * Stores registered aspect calls in one point per type and records which type each call identity
 * was registered under. Registration checks that the identity is unused, adds the call to its
 * point, then records the type; unregister and getAspectCall go through that record to find the
 * point. Points are created on first access through AspectPoints. Every public method except
 * getRegisterType holds one lock, so registering, removing and reading don't interleave.
 */
package com.lorbenex.polars.execution.aspect;

import com.lorbenex.polars.arm.ArmTrigger;
import com.lorbenex.polars.execution.aspect.point.AspectPoints;
import com.lorbenex.polars.execution.aspect.point.DataFlowModuleStart;
import com.lorbenex.polars.execution.aspect.point.QueryModuleStart;
import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.report.common.base.Strings;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: this class is used to store the calls.
 */
public class ExecutionAspectCallCenter implements ExecutionAspectRegisters, ExecutionAspectCalls {

    private static final Logger LOGGER = LoggerFactory.getLogger(ArmTrigger.class);
    
	/**
	 * Index from identity to the point holding it; checkNotExist keeps each identity under at most
	 * one type.
	 */
	private final Map<CallIdentity, AspectPointType> callTypes;
    /**
     * One point per type, filled in on demand by get.
     */
    private final Map<AspectPointType, AspectPoint<?>> aspectPoints;
    /**
     * Guards updates that touch both callTypes and a point, keeping them consistent.
     */
    private final Lock lock;

    public ExecutionAspectCallCenter() {
        this.callTypes = new ConcurrentHashMap<>();
        this.aspectPoints = new ConcurrentHashMap<>();
        this.lock = new ReentrantLock();
    }

    /**
     * computeIfAbsent creates a point once per type; later calls return that same instance.
     */
    private AspectPoint<?> get(AspectPointType type) {
        return aspectPoints.computeIfAbsent(type, AspectPoints::create);
    }

    @Override
    public Optional<? extends AspectCall<?>> unregister(CallIdentity callIdentity) {
        lock.lock();
        try {
            // Removing from the index first lets an unknown identity return empty without reaching
            // any point.
            AspectPointType remove = callTypes.remove(callIdentity);
            if (remove == null) {
                return Optional.empty();
            }
            AspectPoint<?> aspectPoint = get(remove);
            return aspectPoint.deleteCall(callIdentity);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<AspectPointType> getRegisterType(CallIdentity callIdentity) {
        // Reads only the index, without taking the lock.
        return Optional.ofNullable(callTypes.get(callIdentity));
    }

    @Override
    public Optional<? extends AspectCall<?>> getAspectCall(CallIdentity callIdentity) {
        lock.lock();
        try {
            AspectPointType aspectPointType = callTypes.get(callIdentity);
            if (aspectPointType != null) {
                return get(aspectPointType).getCall(callIdentity);
            }
            return Optional.empty();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Map<CallIdentity, AspectCall<QueryStatement>> getQueryModuleCalls() {
        lock.lock();
        try {
            // unwrap returns this same point typed as QueryModuleStart; the result of getCalls is
            // read under the lock.
            AspectPoint<QueryStatement> aspectPoint = get(AspectPointType.QUERY_MODULE_START).unwrap(QueryModuleStart.class);
            return aspectPoint.getCalls();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void registerQueryModule(AspectCall<QueryStatement> call) {
        lock.lock();
        try {
        	// Rejects an identity already registered under any type, before the point is touched.
        	checkNotExist(call);
            AspectPoint<QueryStatement> aspectPoint = get(AspectPointType.QUERY_MODULE_START).unwrap(QueryModuleStart.class);
            aspectPoint.addCall(call);
            // The index is written only after addCall succeeds, so a rejected add leaves no entry.
            callTypes.put(call.getCallName(), AspectPointType.QUERY_MODULE_START);
        } finally {
            lock.unlock();
        }
    }

	/**
	 * Throws IllegalArgumentException naming the existing type, e.g. registering a data flow call
	 * whose identity already sits under QUERY_MODULE_START.
	 */
	private void checkNotExist(AspectCall<?> call) {
		CallIdentity callName = call.getCallName();
		AspectPointType aspectPointType = callTypes.get(callName);
		if(aspectPointType!=null) {
			throw new IllegalArgumentException(Strings.lenientFormat("The aspect call:[%s] exist in aspect point:[%s]", callName,aspectPointType.name()));
		}
	}


    @Override
    public void registerDataFlowModule(AspectCall<DataFlowStatement> call) {
        lock.lock();
        try {
        	checkNotExist(call);
            AspectPoint<DataFlowStatement> aspectPoint = get(AspectPointType.DATA_FLOW_MODULE_START).unwrap(DataFlowModuleStart.class);
            aspectPoint.addCall(call);
            callTypes.put(call.getCallName(), AspectPointType.DATA_FLOW_MODULE_START);
        } finally {
            lock.unlock();
        }
    }
}
