/*
 * A function of three arguments of independent types that returns one result.
 */
package com.solberix.base.lambda;

public interface Func3<T1, T2, T3, R> {

    public R apply(T1 t1, T2 t2, T3 t3);
}
