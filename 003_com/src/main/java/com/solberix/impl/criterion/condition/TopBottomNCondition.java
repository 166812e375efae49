/*
 * Holds a top-N or bottom-N test on one projection, made of a count and a direction flag. Both are
 * stored boxed and unboxed by their getters. Equality and hashing cover the projection, the count
 * and the direction, and toString uses the direction as its key.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

public class TopBottomNCondition implements FieldCondition {
    private Projection projection;
    private Long n = Long.MAX_VALUE;
    /**
     * Direction flag: true is printed under the key top, false under the key bottom.
     */
    private Boolean isTop;

    public TopBottomNCondition(Projection projection, long n, boolean isTop) {
        this.projection = projection;
        this.n = n;
        this.isTop = isTop;
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

    public long getN() {
        // Unboxes the stored count; the constructor only takes a primitive, so the field is not
        // null here.
        return n;
    }

    public boolean isTop() {
        return isTop;
    }

    @Override
    public <T> T accept(FieldConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TopBottomNCondition &&
                AssistUtils.equals(this.projection, ((TopBottomNCondition) o).projection) &&
                AssistUtils.equals(this.n, ((TopBottomNCondition) o).n) &&
                AssistUtils.equals(this.isTop, ((TopBottomNCondition) o).isTop);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode("TopBottomNCondition", projection, n, isTop);
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TopBottomNCondition{");
        sb.append("\"projection\":").append(projection);
        // The direction becomes the key and the count the value, so n 5 with isTop true prints
        // ,"top":5, and with isTop false it prints ,"bottom":5.
        if (isTop) {
            sb.append(",\"top\":");
        } else {
            sb.append(",\"bottom\":");
        }
        sb.append(n);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public <T> T accept(SingleConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
