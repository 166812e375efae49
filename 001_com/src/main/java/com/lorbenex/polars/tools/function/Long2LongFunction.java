/*
 * Maps one primitive long to another without boxing, unlike Function<Long, Long>.
 */
package com.lorbenex.polars.tools.function;

public interface Long2LongFunction {
    long apply(long k);
}
