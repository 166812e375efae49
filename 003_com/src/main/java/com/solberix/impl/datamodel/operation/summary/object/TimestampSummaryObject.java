package com.solberix.impl.datamodel.operation.summary.object;

import java.sql.Timestamp;

/**
 * This may hold a null timestamp; the getters other than getTimestamp and getObject throw.
 */
public class TimestampSummaryObject extends AbstractSummaryObject {
	private Timestamp timestamp;

	public TimestampSummaryObject(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public Timestamp getTimestamp() {
		return timestamp;
	}

	@Override
	public Object getObject() {
		return timestamp;
	}
}
