/*
 * Holds one java.sql.Time per row in a List. getLong gives the epoch milliseconds. getDate and
 * getTimestamp build new objects from those milliseconds on each call, while getTime and getObject
 * return the stored object itself. The other numeric reads and getBoolean throw
 * IncorrectTypeException.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.constant.Constants;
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
 * List-backed time column whose entries may be null.
 */
public class TimeColumnar implements BaseColumnar {

	/**
	 * The list passed to create is stored as is, with no copy, so later changes made through that
	 * list show in this column.
	 */
	private List<Time> values;

	private TimeColumnar(List<Time> values) {
		this.values = values;
	}

	public void addTime(Time value) {
		values.add(value);
	}

	public void setTime(int index, Time value) {
		values.set(index, value);
	}

	public static TimeColumnar create(List<Time> values) {
		return new TimeColumnar(values);
	}

	public static TimeColumnar create() {
		return new TimeColumnar(new ArrayList<>());
	}

	public static TimeColumnar create(int size) {
		return new TimeColumnar(CommonUtils.initFixedSizeList(size));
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
		// A null entry reads as the reserved null long.
		return values.get(row) == null ? Constants.Null.LONG : values.get(row).getTime();
	}

	@Override
	public float getFloat(int row) {
		throw new IncorrectTypeException();
	}

	@Override
	public String getString(int row) {
		// Time.toString formats as hh:mm:ss, so both the date part and the milliseconds are left
		// out of the text.
		return values.get(row) == null ? null : values.get(row).toString();
	}

	@Override
	public Date getDate(int row) {
		// Each call builds a fresh Date from the milliseconds, so changing the result leaves the
		// column untouched.
		return values.get(row) == null ? null : new Date(values.get(row).getTime());
	}

	@Override
	public Time getTime(int row) {
		// Returns the stored object itself, so calling setTime on it changes the value held in the
		// column.
		return values.get(row);
	}

	@Override
	public Timestamp getTimestamp(int row) {
		// The Timestamp gets the same milliseconds, and its nanos come only from their millisecond
		// part.
		return values.get(row) == null ? null : new Timestamp(values.get(row).getTime());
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
		return CompareUtils.compare(values.get(row1), values.get(row2));
	}
}
