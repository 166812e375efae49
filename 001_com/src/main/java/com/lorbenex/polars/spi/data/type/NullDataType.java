/*
 * Built-in type with index 23 for values that are always null; it reports isNull and dispatches
 * visitors to visitNull.
 */
package com.lorbenex.polars.spi.data.type;

public class NullDataType extends DataTypeBase {

	@Override
	public String getFamilyName() {
		return "Null";
	}

	public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
		return visitor.visitNull(this, context);
	}

	@Override
	public int getTypeIndex() {
		return 23;
	}

	@Override
	public boolean isNull() {
		return true;
	}
}
