/*
 * Built-in float type with type index 6, boxed as Float, which reports itself as both a number and
 * a float and dispatches visitors to visitFloat.
 */
package com.lorbenex.polars.spi.data.type;

public class FloatDataType extends DataTypeBase {

	protected FloatDataType() { }

	public String getFamilyName() {
		return "Float";
	}

	public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
		return visitor.visitFloat(this, context);
	}

	@Override
	public Class<?> getTypeClass() {
		return Float.class;
	}

	@Override
	public int getTypeIndex() {
		return 6;
	}

	@Override
	public boolean isNumber() {
		return true;
	}

	@Override
	public boolean isFloat() {
		return true;
	}
}
