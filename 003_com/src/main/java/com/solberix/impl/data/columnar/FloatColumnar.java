/*
 * Keeps one float per row in a FloatList, which grows through addFloat and is overwritten by index
 * through setFloat. Typed numeric reads take the stored value, test it with NullUtils and then
 * cast it. getString and getObject go through CastUtils boxing, and compare orders two rows by
 * their stored floats.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.base.list.FloatList;
import com.solberix.constant.Constants;
import com.solberix.exception.IncorrectTypeException;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * float column backed by a FloatList; null is stored as the float null marker. Numeric reads convert
 * between number types, keeping the null marker; boolean and date reads are not supported.
 */
public class FloatColumnar implements BaseColumnar {

	/**
	 * The list passed to create is stored as is, with no copy, so later changes made through that
	 * list show in this column.
	 */
	private FloatList values;

	private FloatColumnar(FloatList values) {
		this.values = values;
	}

	public void addFloat(float value) {
		values.add(value);
	}

	public void setFloat(int index, float value) {
		values.set(index, value);
	}

	public static FloatColumnar create(FloatList values) {
		return new FloatColumnar(values);
	}

	public static FloatColumnar create() {
		return new FloatColumnar(new FloatList());
	}

	@Override
	public boolean getBoolean(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public int getInt(int row) {
		float v = values.get(row);
		// The cast truncates toward zero and clamps to the int range: 2.5f reads as 2, and 1e20f
		// as Integer.MAX_VALUE.
		return NullUtils.isNull(v) ? Constants.Null.INT : (int) v;
	}

	@Override
	public double getDouble(int row) {
		float v = values.get(row);
		// Widening float to double keeps every value exactly; only the null marker is replaced, by
		// the double one.
		return NullUtils.isNull(v) ? Constants.Null.DOUBLE : (double) v;
	}

	@Override
	public long getLong(int row) {
		float v = values.get(row);
		return NullUtils.isNull(v) ? Constants.Null.LONG : (long) v;
	}

	@Override
	public float getFloat(int row) {
		// The raw value is returned, so the float null marker passes through unchanged.
		return values.get(row);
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
		// A null backing list reports zero rows.
		return values == null ? 0 : values.size();
	}

	@Override
	public int compare(int row1, int row2) {
		return CompareUtils.compare(values.get(row1), values.get(row2));
	}
}
