/*
 * Wrapper with type index 21 that marks its main type as nullable, using a NullDataType as its
 * single noise type. It takes its boxed class and its category checks from the main type.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Objects;

public class NullableDataType extends ImpureDataType {

	protected NullableDataType(DataType pure) {
		super(pure, new DataType[]{new NullDataType()});
		// User-defined types are refused as the main type, which means isUserDefine below returns
		// false on any instance built through this constructor.
		Preconditions.checkArgument(!pure.isUserDefine(),
				"nullable inner type unsupported " + pure.getName());
	}

	@Override
	public String getFamilyName() {
		return "Nullable";
	}

	@Override
	public int getTypeIndex() {
		return 21;
	}

	@Override
	public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
		return visitor.visitNullable(this, context);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		NullableDataType that = (NullableDataType) o;
		return mainType.equals(that.mainType);
	}

	@Override
	public Class<?> getTypeClass() {
		return mainType.getTypeClass();
	}

	@Override
	public int hashCode() {
		// Mixing in index 21 separates this hash from that of a LineArrayDataType over the same
		// inner type.
		return Objects.hash(mainType) * 31 + getTypeIndex();
	}

	@Override
	public boolean isNullable() {
		return true;
	}

	@Override
	public boolean isUserDefine() {
		return this.getInnerDataType().isUserDefine();
	}
}
