/*
 * A growable boolean column on top of BooleanList. It is filled through addBoolean or setBoolean
 * and read row by row: getBoolean, getObject and getString return the stored flag, and every other
 * typed getter throws IncorrectTypeException. Rows are ordered with CompareUtils, and size counts
 * the backing list.
 */
package com.solberix.impl.data.columnar;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.base.list.BooleanList;
import com.solberix.exception.IncorrectTypeException;
import com.solberix.utils.CommonUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class BooleanColumnar implements BaseColumnar {

	private BooleanList values;

	private BooleanColumnar(BooleanList values) {
		this.values = values;
	}


	public void addBoolean(boolean value) {
		values.add(value);
	}

	public void setBoolean(int index, boolean value) {
		values.set(index, value);
	}

	public static BooleanColumnar create(BooleanList values) {
		return new BooleanColumnar(values);
	}

	/**
	 * Wraps a boolean array that CommonUtils builds from capacity, to be written by index with
	 * setBoolean.
	 */
	public static BooleanColumnar create(int capacity) {
		return new BooleanColumnar(BooleanList.asList(CommonUtils.initPrimitiveBooleanArray(capacity)));
	}

	/**
	 * Starts from an empty list that addBoolean fills in order.
	 */
	public static BooleanColumnar create() {
		return new BooleanColumnar(new BooleanList());
	}
	@Override
	public boolean getBoolean(int row) {
		return values.get(row);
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
		// Renders the flag as true or false through String.valueOf.
		return String.valueOf(values.get(row));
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
		// A null list reads as an empty column.
		return values == null ? 0 : values.size();
	}

	@Override
	public int compare(int row1, int row2) {
		return CompareUtils.compare(values.get(row1), values.get(row2));
	}
}
