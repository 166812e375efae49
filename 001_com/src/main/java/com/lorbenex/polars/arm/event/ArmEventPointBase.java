/*
 * Holds the calls of one point in a map keyed by call identity, rejecting duplicate identities.
 * The point's type fixes which concrete class unwrap will hand back. ArmEventCallCenter performs
 * all access to a point under its own lock.
 */
package com.lorbenex.polars.arm.event;

import com.lorbenex.polars.execution.aspect.CallIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * ArmEventPoint基类的扩展类，所有的切面点都需要继承该基类，
 * 不建议使用该类的泛型功能，使用者倾向于明显的注册切面，而不是使用泛型擦除这种不明显的注册
 *
 */
@NotThreadSafe
public class ArmEventPointBase<T> implements ArmEventPoint<T> {
    /**
     * 点类型
     */
    private final ArmEventPointType pointType;

    /**
     * 存储该点注册的所有切面Call
     */
    private final Map<CallIdentity, EventCall<T>> calls = new ConcurrentHashMap<>();

    public ArmEventPointBase(ArmEventPointType pointType) {
        this.pointType = pointType;
    }

    @Override
    public ArmEventPointType getType() {
        return pointType;
    }

    @Override
    public Map<CallIdentity, EventCall<T>> getCalls() {
        return ImmutableMap.copyOf(calls);
    }

    @Override
    public Optional<EventCall<T>> getCall(CallIdentity identity) {
        return Optional.ofNullable(this.calls.get(identity));
    }

    @Override
    public Optional<EventCall<T>> deleteCall(CallIdentity identity) {
        return Optional.ofNullable(calls.remove(identity));
    }

    /**
     * Compares classes by identity, so only the exact class stored in the point type passes; a
     * superclass such as ArmEventPointBase.class fails. After the check the cast is unchecked and
     * returns this instance typed as P.
     */
    @Override
    public <P> P unwrap(Class<P> expect) {
        Preconditions.checkArgument(expect == this.pointType.getEventPointClass(), "expect:[%s],but is:[%s]", expect.getName(), this.pointType.getEventPointClass().getName());
        return (P) this;
    }

    /**
     * A duplicate identity fails the precondition before anything is stored. The call's own
     * getCallName value becomes the key later used by getCall and deleteCall.
     */
    @Override
    public void addCall(EventCall<T> call) {
        CallIdentity callName = call.getCallName();
        Preconditions.checkArgument(!this.calls.containsKey(callName), "The aspect call:[%s] exist in point:[%s]", callName, this.getType().name());
        this.calls.put(callName, call);
    }
}
