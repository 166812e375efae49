/*
 * Orders by a summary alone, with no dimension, so it implements HyperOrder directly instead of
 * extending AbstractHyperOrder. Equality and hash use the summary and the order type.
 */
package com.solberix.selector.impl.criteria.order;

import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.fr.stable.AssistUtils;

public class MeasureHyperOrder implements HyperOrder {
    protected HyperSummary summary;
    protected HyperOrderType orderType;

    public MeasureHyperOrder(HyperSummary summary, HyperOrderType orderType) {
        this.summary = summary;
        this.orderType = orderType;
    }

    public HyperSummary getSummary(){
        return summary;
    }

    @Override
    public HyperOrderType getType() {
        return orderType;
    }

    /**
     * Passes itself to the visitor's MeasureHyperOrder overload and returns whatever that overload
     * returns.
     */
    @Override
    public <T> T accept(HyperOrderVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Only MeasureHyperOrder instances match, so it never equals a dimension-based order, even one
     * with the same order type.
     */
    @Override
    public boolean equals(Object o){
        return o instanceof MeasureHyperOrder && AssistUtils.equals(summary, ((MeasureHyperOrder) o).summary)
                && AssistUtils.equals(orderType, ((MeasureHyperOrder) o).orderType);
    }

    @Override
    public int hashCode(){
        return AssistUtils.hashCode(summary, orderType);
    }
}
