/*
 * A column of rowSize rows that all hold one String, possibly null, and each getter ignores the
 * row index. Only getString and getObject return the value, both unchanged. Every other typed
 * getter throws IncorrectTypeException, since no conversion from the string is done here.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.exception.IncorrectTypeException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ConstantStringColumnar implements BaseColumnar {
	private final int rowSize;
	private final String value;

	private ConstantStringColumnar(int rowSize, String value) {
		this.rowSize = rowSize;
		this.value = value;
	}

	/**
	 * Takes the value first and rowSize second, the reverse of the private constructor.
	 */
	public static ConstantStringColumnar create(String value, int rowSize) {
		return new ConstantStringColumnar(rowSize, value);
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
		return value;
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
		return value;
	}

	@Override
	public int size() {
		return rowSize;
	}

	@Override
	public int compare(int row1, int row2) {
		// The content is constant, so every pair of rows compares equal without reading the value.
		return 0;
	}
}
