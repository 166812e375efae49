/*
 * A column of rowSize rows that all hold one boolean, stored once rather than per row. Each getter
 * ignores its row argument, so reads never depend on the index. Only the boolean, String and
 * Object views work; the rest throw IncorrectTypeException.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.exception.IncorrectTypeException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ConstantBoolColumnar implements BaseColumnar {
	private final int rowSize;
	private final boolean value;

	private ConstantBoolColumnar(int rowSize, boolean value) {
		this.rowSize = rowSize;
		this.value = value;
	}

	/**
	 * The factory takes the value first and rowSize second, the reverse of the private
	 * constructor's order.
	 */
	public static ConstantBoolColumnar create(boolean value, int rowSize) {
		return new ConstantBoolColumnar(rowSize, value);
	}

	@Override
	public boolean getBoolean(int row) {
		return value;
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
		return String.valueOf(value);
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
		// All rows hold the same value, so any two rows rank equal.
		return 0;
	}
}
