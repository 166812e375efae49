/*
 * Range condition on a single dimension, holding untyped minimum and maximum values. accept passes
 * the condition to the visitor, and equality and hashing cover the dimension and both bounds.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.fr.stable.AssistUtils;

public class BIDimensionBetweenCondition implements BIDimensionCondition {
	private BIDimension dimension;
	/**
	 * The bounds are plain Objects and are not type-checked or ordered here; min greater than max
	 * is accepted as given.
	 */
	private Object minValue;
	private Object maxValue;

	public BIDimensionBetweenCondition(BIDimension dimension, Object minValue, Object maxValue) {
		this.dimension = dimension;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public Object getMinValue() {
		return minValue;
	}

	public Object getMaxValue() {
		return maxValue;
	}

	@Override
	public BIDimension getHeader() {
		return dimension;
	}

	@Override
	public <T> T accept(BIConditionVisitor<T> visitor) {
		// Double dispatch: overload resolution selects the visitor's visit method for this exact
		// condition type at compile time.
		return visitor.visit(this);
	}

    @Override
    public boolean equals(Object o){
        return o instanceof BIDimensionBetweenCondition
                && AssistUtils.equals(dimension, ((BIDimensionBetweenCondition) o).dimension)
                && AssistUtils.equals(minValue, ((BIDimensionBetweenCondition) o).minValue)
                && AssistUtils.equals(maxValue, ((BIDimensionBetweenCondition) o).maxValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension, minValue, maxValue);
    }

    @Override
    public String toString() {
        return "BIDimensionBetweenCondition{" +
                "dimension=" + dimension +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                '}';
    }
}
