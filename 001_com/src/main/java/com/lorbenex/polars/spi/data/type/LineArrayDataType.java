/*
 * Array type over a single element type, with type index 24, which is nullable and is treated as
 * an inner-type wrapper by the encoding chain. Equality and hashing depend only on the element
 * type.
 */
package com.lorbenex.polars.spi.data.type;

import java.util.Objects;

public class LineArrayDataType extends DataTypeBase {

	private final DataType inner;

	/**
	 * A null element type is rejected here, so equals and hashCode can dereference inner without a
	 * check.
	 */
	protected LineArrayDataType(DataType inner) {
		Objects.requireNonNull(inner);
		this.inner = inner;
	}

	@Override
	public String getFamilyName() {
		return "LineArray";
	}

	@Override
	public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
		return visitor.visitLineArray(this, context);
	}

	@Override
	public DataType getInnerDataType() {
		return inner;
	}

	@Override
	public boolean hasInnerDataType() {
		return true;
	}

	@Override
	public int getTypeIndex() {
		return 24;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		LineArrayDataType that = (LineArrayDataType) o;
		return inner.equals(that.inner);
	}

	@Override
	public int hashCode() {
		// Mixing in the type index keeps the hash different from that of a Nullable wrapper over
		// the same inner type, which uses index 21 instead of 24.
		return Objects.hash(inner) * 31 + getTypeIndex();
	}

	@Override
	public boolean isArray() {
		return true;
	}

	@Override
	public boolean isNullable() {
		return true;
	}
}
