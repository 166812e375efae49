/*
 * Compares one dimension against a value using a BIComparator. accept dispatches on the condition
 * type, and acceptCompare dispatches a second time on the comparator, calling one visitor method
 * for each of the twelve handled cases. Equality and hashing cover the dimension, the comparator
 * and the value.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIComparator;
import com.solberix.api.bicriteria.bicondition.BICompareVisitor;
import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.exception.UnsupportedEngineException;
import com.fr.stable.AssistUtils;

public class BIDimensionCompareCondition implements BIDimensionCondition {
	private BIDimension dimension;
    private BIComparator comparator;
	/**
	 * The value is an untyped Object and is not checked against the comparator; for example,
	 * BEGIN_WITH with a number is accepted.
	 */
	private Object value;

	public BIDimensionCompareCondition(BIDimension dimension, BIComparator comparator, Object value) {
		this.dimension = dimension;
		this.comparator = comparator;
		this.value = value;
	}

	public BIComparator getComparator() {
		return comparator;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public BIDimension getHeader() {
		return dimension;
	}

	@Override
	public <T> T accept(BIConditionVisitor<T> visitor) {
		return visitor.visit(this);
	}

	/**
	 * Passes no arguments to the visitor, so visitors must read getValue and getHeader themselves;
	 * for example, GREATER_OR_EQUALS leads to visitGreaterOrEqual().
	 */
	public <T> T acceptCompare(BICompareVisitor<T> visitor) {
		switch (comparator) {
			case EQUALS:
				return visitor.visitEquals();
			case NOT_EQUALS:
				return visitor.visitNotEquals();
			case GREATER:
				return visitor.visitGreater();
			case GREATER_OR_EQUALS:
				return visitor.visitGreaterOrEqual();
			case LESS:
				return visitor.visitLess();
			case LESS_OR_EQUALS:
				return visitor.visitLessOrEqual();
			case BEGIN_WITH:
				return visitor.visitBeginWith();
			case END_WITH:
				return visitor.visitEndWith();
			case CONTAINS:
				return visitor.visitContains();
			case NOT_BEGIN_WITH:
				return visitor.visitNotBeginWith();
			case NOT_END_WITH:
				return visitor.visitNotEndWith();
			case NOT_CONTAINS:
				return visitor.visitNotContains();
		}
		// Reached for any comparator constant that has no case above, with a message such as
		// "dimension " followed by that comparator's text.
		throw new UnsupportedEngineException("dimension " + comparator.toString());
	}

    @Override
    public boolean equals(Object o) {
        return o instanceof BIDimensionCompareCondition
                && AssistUtils.equals(dimension, ((BIDimensionCompareCondition) o).dimension)
                && AssistUtils.equals(comparator, ((BIDimensionCompareCondition) o).comparator)
                && AssistUtils.equals(value, ((BIDimensionCompareCondition) o).value);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return AssistUtils.hashCode(dimension, comparator, value);
    }

    @Override
    public String toString() {
        return "BIDimensionCompareCondition{" +
                "dimension=" + dimension +
                ", comparator=" + comparator +
                ", value=" + value +
                '}';
    }
}
