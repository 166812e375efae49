package com.lorbenex.polars.block.operator.aggregation;

/**
 * 需要在Aggregator里面关闭的，比如StringOrderedDistinctConcator的columnSet
 */
public interface WithCloser {
}
