/*
 * Orders a dimension by a summary kept alongside the dimension and order type; the summary takes
 * part in equality and hash.
 */
package com.solberix.selector.impl.criteria.order;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.fr.stable.AssistUtils;

public class DimensionMeasureHyperOrder extends AbstractHyperOrder {
    private HyperSummary summary;

    public DimensionMeasureHyperOrder(Dimension dimension, HyperOrderType orderType, HyperSummary summary){
        super(dimension, orderType);
        this.summary = summary;
    }

    /**
     * Returns the summary field; the name matches DimensionGistHyperOrder.getGist, but the type
     * here is HyperSummary.
     */
    public HyperSummary getGist(){
        return summary;
    }

    /**
     * Calls the visitor overload for DimensionMeasureHyperOrder, which is chosen at compile time
     * from the static type of this.
     */
    @Override
    public <T> T accept(HyperOrderVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o){
        return o instanceof DimensionMeasureHyperOrder && super.equals(o)
                && AssistUtils.equals(summary, ((DimensionMeasureHyperOrder) o).summary);
    }

    @Override
    public int hashCode(){
        return AssistUtils.hashCode(super.hashCode(), summary);
    }
}
