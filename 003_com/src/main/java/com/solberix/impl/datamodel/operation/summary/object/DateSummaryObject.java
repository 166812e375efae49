package com.solberix.impl.datamodel.operation.summary.object;

import java.sql.Date;

/**
 * This may hold a null date; the typed getters other than getDate throw.
 */
public class DateSummaryObject extends AbstractSummaryObject {
	private Date date;

	public DateSummaryObject(Date date) {
		this.date = date;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public Object getObject() {
		return date;
	}
}
