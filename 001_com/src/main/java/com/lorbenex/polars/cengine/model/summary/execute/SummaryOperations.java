/*
 * Factory methods that each return a new anonymous Operation. sum and count both combine through
 * AggUtils.sum, and count differs only by overriding initialValue to 0. sum, min and max keep the
 * interface default of -Double.MAX_VALUE. min and max delegate to AggUtils.min and AggUtils.max.
 */
package com.lorbenex.polars.cengine.model.summary.execute;

import com.lorbenex.polars.cengine.model.utils.AggUtils;

public class SummaryOperations {
	public static Operation sum() {
		return new Operation() {
			@Override
			public double operate(double value, double aggregateValue) {
				return AggUtils.sum(value, aggregateValue);
			}
		};
	}

	public static Operation min() {
		return new Operation() {
			@Override
			public double operate(double value, double aggregateValue) {
				return AggUtils.min(value, aggregateValue);
			}
		};
	}

	public static Operation max() {
		return new Operation() {
			@Override
			public double operate(double value, double aggregateValue) {
				return AggUtils.max(value, aggregateValue);
			}
		};
	}

	public static Operation count() {
		return new Operation() {
			@Override
			public double operate(double value, double aggregateValue) {
				return AggUtils.sum(value, aggregateValue);
			}

			@Override
			public double initialValue() {
				return 0;
			}
		};
	}
}
