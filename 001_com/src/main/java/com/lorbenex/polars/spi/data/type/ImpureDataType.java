/*
 * Base for wrapper types that pair a main type with extra noise types. The category checks it
 * overrides (number, array, date, time, string and so on) are all forwarded to the main type. The
 * main type is also reported as the inner type, so FieldTypeEncoding writes the wrapper's index,
 * flagged, ahead of the main type's chain.
 */
package com.lorbenex.polars.spi.data.type;

/**
 * <p>
 * ImpureType is redundant type, which provide main DataType for
 * basic implement necessary method.
 */
public abstract class ImpureDataType extends DataTypeBase {

	/**
	 * The wrapped type; getInnerDataType, unwrap and all the forwarded checks read from this
	 * field.
	 */
	protected final DataType mainType;
	/**
	 * Extra types held alongside the main one; NullableDataType supplies a single NullDataType
	 * here.
	 */
	protected final DataType[] noiseTypes;

	public ImpureDataType(DataType mainType, DataType[] noiseTypes) {
		this.mainType = mainType;
		this.noiseTypes = noiseTypes;
	}

	@Override
	public boolean hasInnerDataType() {
		return true;
	}

	@Override
	public DataType getInnerDataType() {
		return mainType;
	}

	/**
	 * The call recurses, so nested wrappers unwrap all the way down to the innermost non-wrapper
	 * type.
	 */
	@Override
	public DataType unwrap() {
		return mainType.unwrap();
	}

	@Override
	public boolean isNumber() {
		return mainType.isNumber();
	}

	@Override
	public boolean isArray() {
		return mainType.isArray();
	}

	@Override
	public boolean isDate() {
		return mainType.isDate();
	}

	@Override
	public boolean isTime() {
		return mainType.isTime();
	}

	@Override
	public boolean isTimeStamp() {
		return mainType.isTimeStamp();
	}

	@Override
	public boolean isString() {
		return mainType.isString();
	}

	@Override
	public boolean isInt() {
		return mainType.isInt();
	}

	@Override
	public boolean isLong() {
		return mainType.isLong();
	}

	@Override
	public boolean isFloat() {
		return mainType.isFloat();
	}

	@Override
	public boolean isDouble() {
		return mainType.isDouble();
	}

	@Override
	public boolean isBool() {
		return mainType.isBool();
	}

	@Override
	public boolean isByte() {
		return mainType.isByte();
	}

	@Override
	public boolean isNull() {
		return mainType.isNull();
	}

}
