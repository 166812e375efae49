/*
 * Holds any object per row in a List and leaves every typed read to the matching CastUtils
 * conversion. Whether a read such as getDate succeeds therefore depends on CastUtils and on the
 * stored value, not on this class. getObject hands back the stored reference itself, and compare
 * passes the two stored objects to CompareUtils.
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
 * List-backed column of any values; typed reads convert the value.
 */
public class ObjectColumnar implements BaseColumnar {

	/**
	 * The list passed to create is stored as is, with no copy, so later changes made through that
	 * list show in this column.
	 */
	private List<Object> values;

	private ObjectColumnar(List<Object> values) {
		this.values = values;
	}

	public void addObject(Object value) {
		values.add(value);
	}

	public void setObject(int index, Object value) {
		values.set(index, value);
	}

	public static ObjectColumnar create(List<Object> values) {
		return new ObjectColumnar(values);
	}

	public static ObjectColumnar create() {
		// Starts empty and grows row by row through addObject.
		return new ObjectColumnar(new ArrayList<>());
	}

	public static ObjectColumnar create(int size) {
		// The backing list comes from CommonUtils.initFixedSizeList with the given size; rows are
		// then written by index through setObject.
		return new ObjectColumnar(CommonUtils.initFixedSizeList(size));
	}

	@Override
	public boolean getBoolean(int row) {
		return CastUtils.toBoolean(values.get(row));
	}

	@Override
	public int getInt(int row) {
		return CastUtils.toInt(values.get(row));
	}

	@Override
	public double getDouble(int row) {
		return CastUtils.toDouble(values.get(row));
	}

	@Override
	public long getLong(int row) {
		return CastUtils.toLong(values.get(row));
	}

	@Override
	public float getFloat(int row) {
		return CastUtils.toFloat(values.get(row));
	}

	@Override
	public String getString(int row) {
		return CastUtils.toString(values.get(row));
	}

	@Override
	public Date getDate(int row) {
		return CastUtils.toDate(values.get(row));
	}

	@Override
	public Time getTime(int row) {
		return CastUtils.toTime(values.get(row));
	}

	@Override
	public Timestamp getTimestamp(int row) {
		return CastUtils.toTimestamp(values.get(row));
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
		// Rows may hold objects of different classes, so how such a pair is ordered depends on
		// CompareUtils.
		return CompareUtils.compare(values.get(row1), values.get(row2));
	}
}
