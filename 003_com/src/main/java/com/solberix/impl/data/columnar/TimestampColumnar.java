/*
 * Holds one java.sql.Timestamp per row in a List. getLong gives the epoch milliseconds. getDate
 * and getTime build new objects from those milliseconds on each call, while getTimestamp and
 * getObject return the stored object itself. The other numeric reads and getBoolean throw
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
 * List-backed timestamp column whose entries may be null.
 */
public class TimestampColumnar implements BaseColumnar {

	/**
	 * The list passed to create is stored as is, with no copy, so later changes made through that
	 * list show in this column.
	 */
	private List<Timestamp> values;

	private TimestampColumnar(List<Timestamp> values) {
		this.values = values;
	}

	public void addTimestamp(Timestamp value) {
		values.add(value);
	}

	public void setTimestamp(int index, Timestamp value) {
		values.set(index, value);
	}

	public static TimestampColumnar create(List<Timestamp> values) {
		return new TimestampColumnar(values);
	}

	public static TimestampColumnar create() {
		return new TimestampColumnar(new ArrayList<>());
	}

	public static TimestampColumnar create(int size) {
		return new TimestampColumnar(CommonUtils.initFixedSizeList(size));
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

	/**
	 * getTime counts only whole milliseconds, so 10:00:00.123456789 gives a count ending in 123,
	 * and the finer nanos are lost.
	 */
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
		// Timestamp.toString prints yyyy-mm-dd hh:mm:ss.fffffffff, so the text keeps the nanos
		// that the numeric and Date reads drop.
		return values.get(row) == null ? null : values.get(row).toString();
	}

	@Override
	public Date getDate(int row) {
		// The java.sql.Date constructor keeps the milliseconds as given, including the time of
		// day; only the part below a millisecond is lost.
		return values.get(row) == null ? null : new Date(values.get(row).getTime());
	}

	@Override
	public Time getTime(int row) {
		// Each call builds a fresh Time from the milliseconds, so 12:00:00.123456789 becomes a
		// Time whose milliseconds end in 123.
		return values.get(row) == null ? null : new Time(values.get(row).getTime());
	}

	@Override
	public Timestamp getTimestamp(int row) {
		// Returns the stored object itself, so calling setTime or setNanos on it changes the value
		// held in the column.
		return values.get(row);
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
