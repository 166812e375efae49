/*
 * Built-in string type with type index 9, boxed as String, which reports isString and dispatches
 * visitors to visitString.
 */
package com.lorbenex.polars.spi.data.type;

public class StringDataType extends DataTypeBase {

	protected StringDataType() { }

	public String getFamilyName() {
		return "String";
	}

	public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
		return visitor.visitString(this, context);
	}

	@Override
	public Class<?> getTypeClass() {
		return String.class;
	}

	@Override
	public int getTypeIndex() {
		return 9;
	}

	@Override
	public boolean isString() {
		return true;
	}
}
