/*
 * Built-in time-of-day type with type index 11, boxed as java.sql.Time, which reports isTime and
 * dispatches visitors to visitTime.
 */
package com.lorbenex.polars.spi.data.type;

import java.sql.Time;

public class TimeDataType extends DataTypeBase {

	protected TimeDataType() { }

	@Override
	public String getFamilyName() {
		return "Time";
	}

	@Override
	public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
		return visitor.visitTime(this, context);
	}

	@Override
	public Class<?> getTypeClass() {
		return Time.class;
	}

	@Override
	public int getTypeIndex() {
		return 11;
	}

	@Override
	public boolean isTime() {
		return true;
	}
}
