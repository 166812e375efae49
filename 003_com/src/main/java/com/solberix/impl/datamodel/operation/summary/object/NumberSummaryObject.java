package com.solberix.impl.datamodel.operation.summary.object;

import com.solberix.utils.CastUtils;

/**
 * Field d is public and mutable, so each CastUtils conversion sees its current value.
 */
public class NumberSummaryObject extends AbstractSummaryObject {
	public double d;

	public NumberSummaryObject(double d) {
		this.d = d;
	}

	@Override
	public int getInt() {
		return CastUtils.toInt(d);
	}

	@Override
	public double getDouble() {
		return d;
	}

	@Override
	public float getFloat() {
		return CastUtils.toFloat(d);
	}

	@Override
	public long getLong() {
		return CastUtils.toLong(d);
	}

	@Override
	public Object getObject() {
		return CastUtils.toObject(d);
	}

	/**
	 * This dispatches to visitNumberSummary.
	 */
	@Override
	public <R> R accept(SummaryObjectVisitor<R> visitor) {
		return visitor.visitNumberSummary(this);
	}
}
