/*
 * A plain aggregation of one dimension by a summary function: the value type comes from the
 * dimension, and a HyperSummaryVisitor receives this object itself.
 */
package com.solberix.selector.impl.criteria.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.selector.api.hyper.summary.HyperSummaryType;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.fr.stable.AssistUtils;

public class BasicHyperSummary extends AbstractFunctionHyperSummary {
    private AggDimension dimension;

    /**
     * The dimension must be non-null, since its getType() is called while building the parent,
     * before the field is set.
     */
    public BasicHyperSummary(TargetProperty property, AggDimension dimension, HyperSummaryType hyperSummaryType) {
        super(property, hyperSummaryType, dimension.getType());
        this.dimension = dimension;
    }

    /**
     * Same as the other constructor, but the parent supplies the empty target property.
     */
    public BasicHyperSummary(AggDimension dimension, HyperSummaryType hyperSummaryType) {
        super(hyperSummaryType, dimension.getType());
        this.dimension = dimension;
    }

    public AggDimension getDimension() {
        return dimension;
    }

    @Override
    public TargetProperty getProperty() {
        return this.property;
    }

    /**
     * Overload resolution picks the visit overload for BasicHyperSummary, unlike the inherited
     * accept, which switches on the function kind.
     */
    @Override
    public <T> T accept(HyperSummaryVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object) && object instanceof BasicHyperSummary &&
               AssistUtils.equals(dimension, ((BasicHyperSummary) object).dimension);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), dimension);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append("\"measure\":").append(dimension);
        sb.append('}');
        return sb.toString();
    }
}
