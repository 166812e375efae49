/*
 * Keeps one int per row in an IntList, which grows through addInt and is overwritten by index
 * through setInt. Typed numeric reads take the stored value, test it with NullUtils and then widen
 * it. getString and getObject go through CastUtils boxing, and compare orders two rows by their
 * stored ints.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.base.list.IntList;
import com.solberix.constant.Constants;
import com.solberix.exception.IncorrectTypeException;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * int column backed by a IntList; null is stored as the int null marker. Numeric reads convert
 * between number types, keeping the null marker; boolean and date reads are not supported.
 */
public class IntColumnar implements BaseColumnar {

	/**
	 * The list passed to create is stored as is, with no copy, so later changes made through that
	 * list show in this column.
	 */
	private IntList values;

	private IntColumnar(IntList values) {
		this.values = values;
	}

	public void addInt(int value) {
		values.add(value);
	}

	public void setInt(int index, int value) {
		values.set(index, value);
	}

	public static IntColumnar create(IntList values) {
		return new IntColumnar(values);
	}

	public static IntColumnar create() {
		return new IntColumnar(new IntList());
	}

	@Override
	public boolean getBoolean(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public int getInt(int row) {
		// The raw value is returned, so the int null marker passes through unchanged.
		return values.get(row);
	}

	@Override
	public double getDouble(int row) {
		int v = values.get(row);
		// Every int fits exactly in a double; only the null marker is swapped for the double one.
		return NullUtils.isNull(v) ? Constants.Null.DOUBLE : (double) v;
	}

	@Override
	public long getLong(int row) {
		int v = values.get(row);
		return NullUtils.isNull(v) ? Constants.Null.LONG : (long) v;
	}

	@Override
	public float getFloat(int row) {
		int v = values.get(row);
		// A float holds 24 bits of mantissa, so large ints round: 16777217 reads as 16777216.0f.
		return NullUtils.isNull(v) ? Constants.Null.FLOAT : (float) v;
	}

	@Override
	public String getString(int row) {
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
