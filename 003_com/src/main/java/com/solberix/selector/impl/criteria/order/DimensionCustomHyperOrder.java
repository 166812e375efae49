/*
 * Orders a dimension by an explicit list of values, with the order type fixed to CUSTOM; equality
 * and hash include the value array by content.
 */
package com.solberix.selector.impl.criteria.order;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.fr.stable.AssistUtils;

import java.util.Arrays;

public class DimensionCustomHyperOrder extends AbstractHyperOrder {
    /**
     * The array reference is stored and returned as given, so later changes to it by a caller show
     * up in this order and in its hash.
     */
    private String[] customValues;

    public DimensionCustomHyperOrder(Dimension dimension, String[] customValues) {
        super(dimension, HyperOrderType.CUSTOM);
        this.customValues = customValues;
    }

    public String[] getCustomValues() {
        return customValues;
    }

    @Override
    public <T> T accept(HyperOrderVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Arrays.equals compares elements, so distinct arrays holding equal values in the same order
     * still match.
     */
    @Override
    public boolean equals(Object o){
        return o instanceof DimensionCustomHyperOrder && super.equals(o)
                && Arrays.equals(customValues, ((DimensionCustomHyperOrder) o).customValues);
    }

    @Override
    public int hashCode(){
        return AssistUtils.hashCode(super.hashCode(), Arrays.hashCode(customValues));
    }
}
