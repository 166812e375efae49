package com.solberix.impl.datamodel.operation.summary.object;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 所有SummaryResult的类型
 *
 */
public interface SummaryObject {
	boolean getBoolean();

	int getInt();

	double getDouble();

	float getFloat();

	long getLong();

	String getString();

	Date getDate();

	Time getTime();

	Timestamp getTimestamp();

	/**
	 * getObject is the typeless accessor, and accept may throw for results without visitor
	 * support.
	 */
	Object getObject();

	<R> R accept(SummaryObjectVisitor<R> visitor);
}
