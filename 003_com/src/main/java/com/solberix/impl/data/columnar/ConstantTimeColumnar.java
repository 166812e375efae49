/*
 * A column of rowSize rows that all hold one java.sql.Time or null, with the row argument never
 * consulted. getLong gives its milliseconds and getString its text. getDate and getTimestamp build
 * the matching type from the same milliseconds, while boolean and numeric getters throw
 * IncorrectTypeException.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.exception.IncorrectTypeException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ConstantTimeColumnar implements BaseColumnar {
	private final int rowSize;
	private final Time value;
	/**
	 * The Date and Timestamp views are created lazily on first request and then reused, so callers
	 * share one instance of each.
	 */
	private Date date;
	private Timestamp timestamp;

	private ConstantTimeColumnar(int rowSize, Time value) {
		this.rowSize = rowSize;
		this.value = value;
	}

	public static ConstantTimeColumnar create(Time value, int rowSize) {
		return new ConstantTimeColumnar(rowSize, value);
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
		// null values are marked with a reserved long
		return value == null ? -9223372036854775801L : value.getTime();
	}

	@Override
	public float getFloat(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public String getString(int row) {
		// Null stays null instead of becoming the text "null".
		return value == null ? null : value.toString();
	}

	@Override
	public Date getDate(int row) {
		if (value == null) {
			return null;
		}
		if (date == null) {
			date = new Date(value.getTime());
		}
		return date;
	}

	@Override
	public Time getTime(int row) {
		return value;
	}

	@Override
	public Timestamp getTimestamp(int row) {
		if (value == null) {
			return null;
		}
		if (timestamp == null) {
			timestamp = new Timestamp(value.getTime());
		}
		return timestamp;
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
		// Every row carries the same time, so the comparison is always 0.
		return 0;
	}
}
