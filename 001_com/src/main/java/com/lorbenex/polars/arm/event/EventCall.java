/*
 * A consumer of events that also reports the identity it is registered under.
 */
package com.lorbenex.polars.arm.event;

import com.lorbenex.polars.execution.aspect.CallIdentity;

import java.util.function.Consumer;

/**
 * 描述切面方法的接口，增加、删减、扩充切面也需要实现该接口
 *
 */
public interface EventCall<R> extends Consumer<R> {
    CallIdentity getCallName();
}
