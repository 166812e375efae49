/*
 * Orders a dimension by its own values and carries only the dimension and order type from the base
 * class.
 */
package com.solberix.selector.impl.criteria.order;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.fr.stable.AssistUtils;

public class DimensionHyperOrder extends AbstractHyperOrder {

    public DimensionHyperOrder(Dimension dimension, HyperOrderType orderType) {
        super(dimension, orderType);
    }

    @Override
    public <T> T accept(HyperOrderVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Requires a DimensionHyperOrder, so other order kinds with the same dimension and type do not
     * match.
     */
    @Override
    public boolean equals(Object o){
        return o instanceof DimensionHyperOrder && super.equals(o);
    }

    @Override
    public int hashCode(){
        return AssistUtils.hashCode(super.hashCode());
    }
}
