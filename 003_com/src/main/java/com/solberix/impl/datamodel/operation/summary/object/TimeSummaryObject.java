package com.solberix.impl.datamodel.operation.summary.object;

import java.sql.Time;

/**
 * This may hold a null time; the getters other than getTime and getObject throw.
 */
public class TimeSummaryObject extends AbstractSummaryObject {
	private Time time;

	public TimeSummaryObject(Time time) {
		this.time = time;
	}

	@Override
	public Time getTime() {
		return time;
	}

	@Override
	public Object getObject() {
		return time;
	}
}
