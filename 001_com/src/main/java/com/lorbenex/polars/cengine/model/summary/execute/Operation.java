package com.lorbenex.polars.cengine.model.summary.execute;

/**
 * 二元运算，单个值和聚合值(包含)那些运算
 * sum
 * count
 * max
 * min
 *
 */
public interface Operation {
	double operate(double value, double aggregateValue);

	/**
	 * The default seed is the most negative finite double, not negative infinity.
	 */
	default double initialValue() {
		return -Double.MAX_VALUE;
	}
}
