package com.solberix.impl.datamodel.operation.summary.object;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * This is the base for single-typed results. Every getter throws UnsupportedOperationException
 * naming this object, so a subclass overrides only the getters its value supports.
 */
public abstract class AbstractSummaryObject implements SummaryObject {
	@Override
	public boolean getBoolean() {
		throw new UnsupportedOperationException("unsupported summary result for " + toString());
	}

	@Override
	public int getInt() {
		throw new UnsupportedOperationException("unsupported summary result for " + toString());
	}

	@Override
	public double getDouble() {
		throw new UnsupportedOperationException("unsupported summary result for " + toString());
	}

	@Override
	public float getFloat() {
		throw new UnsupportedOperationException("unsupported summary result for " + toString());
	}

	@Override
	public long getLong() {
		throw new UnsupportedOperationException("unsupported summary result for " + toString());
	}

	@Override
	public String getString() {
		throw new UnsupportedOperationException("unsupported summary result for " + toString());
	}

	@Override
	public Date getDate() {
		throw new UnsupportedOperationException("unsupported summary result for " + toString());
	}

	@Override
	public Time getTime() {
		throw new UnsupportedOperationException("unsupported summary result for " + toString());
	}

	@Override
	public Timestamp getTimestamp() {
		throw new UnsupportedOperationException("unsupported summary result for " + toString());
	}

	@Override
	public Object getObject() {
		throw new UnsupportedOperationException("unsupported summary result for " + toString());
	}

	/**
	 * Visitor dispatch also throws here, but with no message. Only subclasses that override accept
	 * can be visited.
	 */
	@Override
	public <R> R accept(SummaryObjectVisitor<R> visitor) {
		throw new UnsupportedOperationException();
	}
}
