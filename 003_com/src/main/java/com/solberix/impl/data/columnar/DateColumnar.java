/*
 * A column of java.sql.Date values held in a List, one entry per row, where entries may be null.
 * Dates are added or overwritten through addDate and setDate. They are read as a Date, as
 * milliseconds or as text, or converted to Time and Timestamp, and rows are ordered with
 * CompareUtils. Boolean and numeric getters throw IncorrectTypeException.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.constant.Constants;
import com.solberix.exception.IncorrectTypeException;
import com.solberix.utils.CommonUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DateColumnar implements BaseColumnar {

	private List<Date> values;

	private DateColumnar(List<Date> values) {
		this.values = values;
	}


	public void addDate(Date value) {
		values.add(value);
	}

	public void setDate(int index, Date value) {
		values.set(index, value);
	}

	public static DateColumnar create(List<Date> values) {
		return new DateColumnar(values);
	}

	/**
	 * An empty ArrayList that grows with addDate.
	 */
	public static DateColumnar create() {
		return new DateColumnar(new ArrayList<>());
	}

	/**
	 * Takes its list from CommonUtils.initFixedSizeList, given size.
	 */
	public static DateColumnar create(int size) {
		return new DateColumnar(CommonUtils.initFixedSizeList(size));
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
		// A null entry gives a null string, not the text "null".
		return values.get(row) == null ? null : values.get(row).toString();
	}

	@Override
	public Date getDate(int row) {
		return values.get(row);
	}

	@Override
	public Time getTime(int row) {

		// Unlike the constant columns, a new Time is built from the date's milliseconds on every
		// call; a null entry stays null.
		return values.get(row) == null ? null : new Time(values.get(row).getTime());
	}

	@Override
	public Timestamp getTimestamp(int row) {
		return values.get(row) == null ? null : new Timestamp(values.get(row).getTime());
	}

	@Override
	public Object getObject(int row) {
		return values.get(row);
	}

	@Override
	public int size() {
		// A null backing list counts as zero rows.
		return values == null ? 0 : values.size();
	}

	@Override
	public int compare(int row1, int row2) {
		return CompareUtils.compare(values.get(row1), values.get(row2));
	}
}
