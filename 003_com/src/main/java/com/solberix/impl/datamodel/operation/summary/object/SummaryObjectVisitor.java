package com.solberix.impl.datamodel.operation.summary.object;

/**
 * Only object and number results dispatch here; the other kinds throw in accept.
 */
public interface SummaryObjectVisitor<R> {
	R visitObjectSummary(ObjectSummaryObject objectSummaryObject);

	R visitNumberSummary(NumberSummaryObject numberSummaryObject);
}
