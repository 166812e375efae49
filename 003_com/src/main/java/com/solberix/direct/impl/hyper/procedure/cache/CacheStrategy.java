/*
 * Pairs a match test with an action over a real value and its cached counterpart.
 */
package com.solberix.direct.impl.hyper.procedure.cache;

public interface CacheStrategy<T, C> {


    boolean match(T real, C cache);

    void apply(T real, C cache);
}
