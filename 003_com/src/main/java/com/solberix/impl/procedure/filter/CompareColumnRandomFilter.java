/*
 * Row filter that compares two values from the same row, one from each supplier, using a
 * ConditionMatcher built once from the given comparator. match fetches both values for the
 * requested row and returns the matcher's verdict.
 */
package com.solberix.impl.procedure.filter;

import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.ConditionMatcher;
import com.solberix.api.model.DataModel;
import com.solberix.impl.procedure.filter.supplier.DataSupplier;

public class CompareColumnRandomFilter implements RandomFilter {
	private DataSupplier leftSupplier;
	private DataSupplier rightSupplier;
	private final ConditionMatcher conditionMatcher;

	public CompareColumnRandomFilter(DataSupplier leftSupplier, DataSupplier rightSupplier, Comparator comparator) {
		this.leftSupplier = leftSupplier;
		this.rightSupplier = rightSupplier;
		this.conditionMatcher = new ConditionMatcher(comparator);
	}

	public DataSupplier getLeftSupplier() {
		return leftSupplier;
	}

	public DataSupplier getRightSupplier() {
		return rightSupplier;
	}

	@Override
	public boolean match(DataModel dataModel, int row) {
		// The left supplier's value is passed to the matcher as the first argument and the right
		// supplier's as the second, both read from the same row index.
		return conditionMatcher.match(leftSupplier.getObject(dataModel, row), rightSupplier.getObject(dataModel, row));
	}
}
