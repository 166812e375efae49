/*
 * Built-in long type with type index 7, boxed as Long, which reports itself as both a number and a
 * long and dispatches visitors to visitLong.
 */
package com.lorbenex.polars.spi.data.type;

public class LongDataType extends DataTypeBase {

	protected LongDataType() { }

	public String getFamilyName() {
		return "Long";
	}

	public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
		return visitor.visitLong(this, context);
	}

	public Class<?> getTypeClass() {
		return Long.class;
	}

	@Override
	public int getTypeIndex() {
		return 7;
	}

	@Override
	public boolean isNumber() {
		return true;
	}

	@Override
	public boolean isLong() {
		return true;
	}

}
