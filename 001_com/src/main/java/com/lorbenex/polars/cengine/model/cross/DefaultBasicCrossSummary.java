/*
 * Numeric cross summary whose combining step and starting value both come from one Operation,
 * plugged into AbstractBasicCrossSummary through operate and initialRootValue.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.summary.execute.Operation;

public class DefaultBasicCrossSummary extends AbstractBasicCrossSummary {

	private Operation operation;

	private DefaultBasicCrossSummary() {
	}

	/**
	 * Fills the crossInfo and colOfDataModel fields inherited from the base class.
	 */
	public DefaultBasicCrossSummary(CrossInfo crossInfo, int colOfDataModel, Operation operation) {
		this.crossInfo = crossInfo;
		this.colOfDataModel = colOfDataModel;
		this.operation = operation;
	}

	@Override
	protected double operate(double d1, double d2) {
		return operation.operate(d1, d2);
	}

	@Override
	protected double initialRootValue() {
		return operation.initialValue();
	}
}
