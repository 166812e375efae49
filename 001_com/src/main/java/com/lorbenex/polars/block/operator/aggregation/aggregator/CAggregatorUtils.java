/*
 * Declares an empty helper class whose single method does nothing.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator;

public class CAggregatorUtils {
    public void test(){}
}
