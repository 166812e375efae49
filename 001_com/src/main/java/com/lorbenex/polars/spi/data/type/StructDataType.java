/*
 * Record type built from parallel arrays of field names and field types, where position i of each
 * array describes the same field. Equality and hashing compare both arrays element by element, in
 * order.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Arrays;
import java.util.Objects;

public class StructDataType extends DataTypeBase {

	/**
	 * The array is held as passed and returned directly by getNames, so changing it afterwards
	 * changes equals and hashCode.
	 */
	private String[] names;

	private DataType[] dataTypes;

	/**
	 * Arrays of different lengths are rejected, which keeps getNameAt and getDataTypeAt valid for
	 * every index below getLength. A null array fails on the length read.
	 */
	public StructDataType(String[] names, DataType[] dataTypes) {
		Preconditions.checkArgument(names.length == dataTypes.length,
				"Name's length : %s, data types length :%s, they should be equals",
				names.length, dataTypes.length);

		this.names = names;
		this.dataTypes = dataTypes;
	}

	@Override
	public String getFamilyName() {
		return "Struct";
	}

	public String[] getNames() {
		return this.names;
	}

	public DataType[] getDataTypes() {
		return this.dataTypes;
	}

	public String getNameAt(int i) {
		return names[i];
	}

	public DataType getDataTypeAt(int i) {
		return dataTypes[i];
	}

	/**
	 * The count is taken from names, which is safe because the constructor makes both arrays the
	 * same length.
	 */
	public int getLength() {
		return this.names.length;
	}

	@Override
	public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
		return visitor.visitStruct(this, context);
	}

	@Override
	public int hashCode() {
		return Objects.hash(Arrays.hashCode(names), Arrays.hashCode(dataTypes));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		StructDataType that = (StructDataType) obj;
		// Order matters: the same fields listed in a different order are not equal.
		return Arrays.equals(names, that.names) && Arrays.equals(dataTypes, that.dataTypes);
	}
}
