/*
 * Built-in timestamp type with type index 12, boxed as java.sql.Timestamp, which reports
 * isTimeStamp and dispatches visitors to visitTimestamp.
 */
package com.lorbenex.polars.spi.data.type;

import java.sql.Timestamp;

public class TimestampDataType extends DataTypeBase {

	protected TimestampDataType() { }

	@Override
	public String getFamilyName() {
		return "Timestamp";
	}

	@Override
	public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
		return visitor.visitTimestamp(this, context);
	}

	@Override
	public Class<?> getTypeClass() {
		return Timestamp.class;
	}

	@Override
	public int getTypeIndex() {
		return 12;
	}

	@Override
	public boolean isTimeStamp() {
		return true;
	}



}
