/*
 * Orders a dimension by a basis that is either another dimension or a summary, chosen by which
 * constructor is used. The two getters expose whichever basis was given, and both basis fields
 * take part in equality and hash.
 */
package com.solberix.selector.impl.criteria.order;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.fr.stable.AssistUtils;

public class DimensionGistHyperOrder extends AbstractHyperOrder {
    /**
     * Each instance sets only one of gist and gistSummary; the other stays null.
     */
    private Dimension gist;
    private HyperSummary gistSummary;

    public DimensionGistHyperOrder(Dimension dimension, HyperOrderType orderType, Dimension gist){
        super(dimension, orderType);
        this.gist = gist;
    }

    public DimensionGistHyperOrder(Dimension dimension, HyperOrderType orderType, HyperSummary gist){
        super(dimension, orderType);
        this.gistSummary = gist;
    }

    public Dimension getGist() {
        return gist;
    }

    public HyperSummary getGistSummary(){
        return gistSummary;
    }

    @Override
    public <T> T accept(HyperOrderVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Both basis fields are compared, so the unset null field must also be null on the other order
     * for a match.
     */
    @Override
    public boolean equals(Object o){
        return o instanceof DimensionGistHyperOrder && super.equals(o)
                && AssistUtils.equals(gist, ((DimensionGistHyperOrder) o).gist)
                && AssistUtils.equals(gistSummary, ((DimensionGistHyperOrder) o).gistSummary);
    }

    @Override
    public int hashCode(){
        return AssistUtils.hashCode(super.hashCode(), gist, gistSummary);
    }
}
