/*
 * Holds one String per row in a List. Only getString and getObject succeed, and both return the
 * stored reference. Every other typed read throws IncorrectTypeException, even for text that looks
 * numeric. compare passes the two stored strings to CompareUtils.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.exception.IncorrectTypeException;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CommonUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * List-backed text column whose entries may be null. Only string and object reads are supported.
 */
public class StringColumnar implements BaseColumnar {

	/**
	 * The list passed to create is stored as is, with no copy, so later changes made through that
	 * list show in this column.
	 */
	private List<String> values;

	private StringColumnar(List<String> values) {
		this.values = values;
	}

	public void addString(String value) {
		values.add(value);
	}

	public void setString(int index, String value) {
		values.set(index, value);
	}

	public static StringColumnar create(List<String> values) {
		return new StringColumnar(values);
	}

	public static StringColumnar create() {
		// Starts empty and grows row by row through addString.
		return new StringColumnar(new ArrayList<>());
	}

	public static StringColumnar create(int size) {
		// The backing list comes from CommonUtils.initFixedSizeList with the given size; rows are
		// then written by index through setString.
		return new StringColumnar(CommonUtils.initFixedSizeList(size));
	}

	@Override
	public boolean getBoolean(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public int getInt(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public double getDouble(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public long getLong(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public float getFloat(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public String getString(int row) {
		// A null entry comes back as null, with no marker value in its place.
		return values.get(row);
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
		return values.get(row);
	}

	@Override
	public int size() {
		return values == null ? 0 : values.size();
	}

	@Override
	public int compare(int row1, int row2) {
		// Null entries reach CompareUtils as null, so their place in the order is set there.
		return CompareUtils.compare(values.get(row1), values.get(row2));
	}
}
