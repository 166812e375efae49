/*
 * Describes a custom sort on one dimension, where the order comes from a caller-supplied list of
 * values rather than a direction. The type is fixed at CUSTOM, and visitors receive the order
 * through accept.
 */
package com.solberix.impl.bicriteria.biorders;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.biorders.BIOrderType;
import com.solberix.api.bicriteria.biorders.BIOrderVisitor;
import com.fr.stable.AssistUtils;

import java.util.Arrays;

/**
 * A dimension sorting type means sorting by a field and a list of custom values.
 */
public class BIDimensionCustomOrder implements BIOrder {
    private BIDimension dimension;
    /**
     * Kept and returned as the same array given to the constructor, with no copy. Later changes to
     * that array show up here and in equals and hashCode.
     */
    private String[] customValues;

    public BIDimensionCustomOrder(BIDimension dimension, String[] customValues) {
        this.dimension = dimension;
        this.customValues = customValues;
    }

    public String[] getCustomValues() {
        return customValues;
    }

    @Override
    public BIDimension getHeader() {
        return dimension;
    }

    @Override
    public BIDimension getGist() {
        return dimension;
    }

    @Override
    public BIOrderType getType() {
        return BIOrderType.CUSTOM;
    }

    @Override
    public <T> T accept(BIOrderVisitor<T> visitor) {
        // Passing this selects the visit overload for BIDimensionCustomOrder at compile time.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares element by element, so {"b","a"} and {"a","b"} are different
        // orders, while two separate arrays with equal contents count as the same.
        return (o instanceof BIDimensionCustomOrder)
                && AssistUtils.equals(dimension, ((BIDimensionCustomOrder) o).dimension)
                && Arrays.equals(customValues, ((BIDimensionCustomOrder) o).customValues);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension, Arrays.hashCode(customValues));
    }

    @Override
    public String toString() {
        return "BIDimensionCustomOrder{" +
                "dimension=" + dimension +
                ", customValues=" + Arrays.toString(customValues) +
                '}';
    }
}
