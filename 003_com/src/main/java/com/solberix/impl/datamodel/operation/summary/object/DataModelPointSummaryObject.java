package com.solberix.impl.datamodel.operation.summary.object;

import com.solberix.api.model.DataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * This is a live view of one cell. Every getter reads the data model again on each call and caches
 * nothing, so later changes to that cell show through.
 */
public class DataModelPointSummaryObject implements SummaryObject {
	private DataModel dataModel;
	private int row;
	private int column;

	public DataModelPointSummaryObject(DataModel dataModel, int row, int column) {
		this.dataModel = dataModel;
		this.row = row;
		this.column = column;
	}

	@Override
	public boolean getBoolean() {
		return dataModel.getBoolean(row, column);
	}

	@Override
	public int getInt() {
		return dataModel.getInt(row, column);
	}

	@Override
	public double getDouble() {
		return dataModel.getDouble(row, column);
	}

	@Override
	public float getFloat() {
		return dataModel.getFloat(row, column);
	}

	@Override
	public long getLong() {
		return dataModel.getLong(row, column);
	}

	@Override
	public String getString() {
		return dataModel.getString(row, column);
	}

	@Override
	public Date getDate() {
		return dataModel.getDate(row, column);
	}

	@Override
	public Time getTime() {
		return dataModel.getTime(row, column);
	}

	@Override
	public Timestamp getTimestamp() {
		return dataModel.getTimestamp(row, column);
	}

	@Override
	public Object getObject() {
		return dataModel.getObject(row, column);
	}

	/**
	 * Unlike the number and object results, this result cannot be visited.
	 */
	@Override
	public <R> R accept(SummaryObjectVisitor<R> visitor) {
		throw new UnsupportedOperationException();
	}
}
