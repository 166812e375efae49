/*
 * A column of rowSize rows sharing one java.sql.Date, which may be null. The row argument is never
 * read. The date is exposed as epoch milliseconds through getLong, as text, and converted to Time
 * or Timestamp on request, while boolean and numeric getters throw IncorrectTypeException.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.exception.IncorrectTypeException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ConstantDateColumnar implements BaseColumnar {
	private final int rowSize;
	private final Date value;
	/**
	 * Built on the first getTime call and returned on later calls, so one Time object serves every
	 * row; timestamp is cached the same way.
	 */
	private Time time;
	private Timestamp timestamp;

	private ConstantDateColumnar(int rowSize, Date value) {
		this.rowSize = rowSize;
		this.value = value;
	}

	public static ConstantDateColumnar create(Date value, int rowSize) {
		return new ConstantDateColumnar(rowSize, value);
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
		// A null date gives a null string rather than the text "null".
		return value == null ? null : value.toString();
	}

	@Override
	public Date getDate(int row) {
		return value;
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
		// One shared value means every pair of rows is equal.
		return 0;
	}
}
