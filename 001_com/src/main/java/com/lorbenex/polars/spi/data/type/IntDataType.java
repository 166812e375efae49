/*
 * Built-in int type with type index 5, boxed as Integer, which reports itself as both a number and
 * an int and dispatches visitors to visitInt.
 */
package com.lorbenex.polars.spi.data.type;

public class IntDataType extends DataTypeBase {

	protected IntDataType() {

	}

	@Override
	public String getFamilyName() {
		return "Int";
	}

	public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
		return visitor.visitInt(this, context);
	}

	public Class<?> getTypeClass() {
		return Integer.class;
	}

	@Override
	public int getTypeIndex() {
		return 5;
	}

	@Override
	public boolean isNumber() {
		return true;
	}

	@Override
	public boolean isInt() {
		return true;
	}
}
