/*
 * Holds the dimension and order type shared by the dimension-based orders and gives them value
 * equality on those two fields; subclasses add their own fields and an accept method that passes
 * them to a visitor.
 */
package com.solberix.selector.impl.criteria.order;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.fr.stable.AssistUtils;

public abstract class AbstractHyperOrder implements HyperOrder {
    protected Dimension dimension;
    protected HyperOrderType orderType;

    public AbstractHyperOrder(Dimension dimension, HyperOrderType orderType) {
        this.dimension = dimension;
        this.orderType = orderType;
    }

    public Dimension getBasic() {
        return dimension;
    }

    @Override
    public HyperOrderType getType() {
        return orderType;
    }

    /**
     * Any AbstractHyperOrder subclass passes this type check, so each subclass narrows the check
     * and compares its own extra fields.
     */
    @Override
    public boolean equals(Object o){
        return o instanceof AbstractHyperOrder && AssistUtils.equals(dimension, ((AbstractHyperOrder) o).dimension)
                && AssistUtils.equals(orderType, ((AbstractHyperOrder) o).orderType);
    }

    @Override
    public int hashCode(){
        return AssistUtils.hashCode(dimension, orderType);
    }
}
