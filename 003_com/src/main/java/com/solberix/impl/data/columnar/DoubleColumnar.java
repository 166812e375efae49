/*
 * Keeps one double per row in a DoubleList, which grows through addDouble and is overwritten by
 * index through setDouble. Typed numeric reads take the stored value, test it with NullUtils and
 * then cast it. getString and getObject both go through CastUtils boxing, and compare orders two
 * rows by their stored doubles.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.base.list.DoubleList;
import com.solberix.constant.Constants;
import com.solberix.exception.IncorrectTypeException;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * double column backed by a DoubleList; null is stored as the double null marker. Numeric reads convert
 * between number types, keeping the null marker; boolean and date reads are not supported.
 */
public class DoubleColumnar implements BaseColumnar {

	/**
	 * The list passed to create is stored as is, with no copy, so later changes made through that
	 * list show in this column.
	 */
	private DoubleList values;

	private DoubleColumnar(DoubleList values) {
		this.values = values;
	}

	public void addDouble(double value) {
		values.add(value);
	}

	public void setDouble(int index, double value) {
		values.set(index, value);
	}

	public static DoubleColumnar create(DoubleList values) {
		return new DoubleColumnar(values);
	}

	public static DoubleColumnar create() {
		return new DoubleColumnar(new DoubleList());
	}

	@Override
	public boolean getBoolean(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public int getInt(int row) {
		double v = values.get(row);
		// The cast truncates toward zero and clamps to the int range: 3.9 reads as 3, -3.9 as -3
		// and 1e12 as Integer.MAX_VALUE. A NaN that NullUtils does not flag reads as 0.
		return NullUtils.isNull(v) ? Constants.Null.INT : (int) v;
	}

	@Override
	public double getDouble(int row) {
		// The raw value is returned, so the null marker passes through unchanged.
		return values.get(row);
	}

	@Override
	public long getLong(int row) {
		double v = values.get(row);
		return NullUtils.isNull(v) ? Constants.Null.LONG : (long) v;
	}

	@Override
	public float getFloat(int row) {
		double v = values.get(row);
		return NullUtils.isNull(v) ? Constants.Null.FLOAT : (float) v;
	}

	@Override
	public String getString(int row) {
		// getString formats the boxed value from getObject, so both reads start from the same
		// CastUtils conversion.
		return CastUtils.toString(getObject(row));
	}

	@Override
	public Date getDate(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public Time getTime(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public Timestamp getTimestamp(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public Object getObject(int row) {
		return CastUtils.toObject(values.get(row));
	}

	@Override
	public int size() {
		return values == null ? 0 : values.size();
	}

	@Override
	public int compare(int row1, int row2) {
		return CompareUtils.compare(values.get(row1), values.get(row2));
	}
}
