/*
 * Row filter that compares one supplier's value at each row against a fixed value, using a
 * ConditionMatcher built once from the comparator. The supplier is held by
 * AbstractSingleSourceRandomFilter through the super call.
 */
package com.solberix.impl.procedure.filter;

import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.ConditionMatcher;
import com.solberix.api.model.DataModel;
import com.solberix.impl.procedure.filter.supplier.DataSupplier;

public class CompareRandomFilter extends AbstractSingleSourceRandomFilter {
	private final ConditionMatcher conditionMatcher;
	private Object value;

	@Override
	public boolean match(DataModel dataModel, int row) {
		// The row's value is passed first and the constant second. FilterFactory builds
		// between-range checks from two of these filters.
		return conditionMatcher.match(leftData.getObject(dataModel, row), value);
	}

	public CompareRandomFilter(DataSupplier leftData, Object value, Comparator comparator) {
		super(leftData);
		this.value = value;
		this.conditionMatcher = new ConditionMatcher(comparator);
	}
}
