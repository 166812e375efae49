/*
 * Function from a value to a same-typed value, carrying its CallIdentity.
 */
package com.lorbenex.polars.execution.aspect;

import java.util.function.Function;

public interface AspectCall<R> extends Function<R, R> {

    CallIdentity getCallName();

}
