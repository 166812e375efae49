/*
 * A column of rowSize rows sharing one java.sql.Timestamp or null, whatever row index is passed
 * in. getTimestamp and getObject return the timestamp as is, and getLong returns it as
 * milliseconds. Date and Time views are built from those milliseconds, while boolean and numeric
 * getters throw IncorrectTypeException.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.exception.IncorrectTypeException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ConstantTimeStampColumnar implements BaseColumnar {
	private final int rowSize;
	private final Timestamp value;
	/**
	 * The Time and Date conversions are cached here after the first call and returned for later
	 * rows as the same objects.
	 */
	private Time time;
	private Date date;

	private ConstantTimeStampColumnar(int rowSize, Timestamp value) {
		this.rowSize = rowSize;
		this.value = value;
	}

	public static ConstantTimeStampColumnar create(Timestamp value, int rowSize) {
		return new ConstantTimeStampColumnar(rowSize, value);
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
		return value == null ? null : value.toString();
	}

	@Override
	public Date getDate(int row) {
		if (value == null) {
			return null;
		}
		// Built from getTime milliseconds, so nanoseconds below a millisecond are not carried
		// over.
		if (date == null) {
			date = new Date(value.getTime());
		}
		return date;
	}

	@Override
	public Time getTime(int row) {
		if (value == null) {
			return null;
		}
		if (time == null) {
			time = new Time(value.getTime());
		}
		return time;
	}

	@Override
	public Timestamp getTimestamp(int row) {
		return value;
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
		// The content is constant, so any two rows are equal.
		return 0;
	}
}
