package com.solberix.impl.bicriteria.bitargets.basic;

import com.solberix.api.bicriteria.bitargets.BITargetVisitor;
import com.solberix.api.bicriteria.bitargets.basic.BIBasicTargetFunction;
import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.bicriteria.bitargets.AbstractFunctionTarget;
import com.fr.stable.AssistUtils;

import java.util.Objects;

/**
 * A basic target is a field which has a basic function.
 */
public class BIBasicTarget extends AbstractFunctionTarget {
    /**
     * The projection of the basic target.
     */
    private Projection projection;


    /**
     * Construct a basic target with the projection and the basic function.
     *
     * @param projection The projection
     * @param function   The basic function
     */
    public BIBasicTarget(Projection projection, BIBasicTargetFunction function) {
        // This constructor leaves the target on the shared empty target property.
        super(function);
        this.projection = projection;
    }

    /**
     * Construct a basic target with the projection, the basic function and property.
     *
     * @param projection The projection
     * @param function   The basic function
     * @param targetProperty The property
     */
    public BIBasicTarget(Projection projection, BIBasicTargetFunction function, TargetProperty targetProperty) {
        super(function,targetProperty);
        this.projection = projection;
    }

    public Projection getProjection() {
        return projection;
    }


    @Override
    public String getName() {
        // Falls back to the projection's name when no name was set. If the projection is also
        // null, this throws NullPointerException.
        String name = super.getName();
        if (Objects.isNull(name)) {
            return getProjection().getName();
        }
        return name;
    }

    @Override
    public <T> T accept(BITargetVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the stored name field, not the getName() fallback. So an unnamed target never
        // equals one explicitly named after its projection.
        return (super.equals(o)) && (o instanceof BIBasicTarget)
                && AssistUtils.equals(projection, ((BIBasicTarget) o).projection);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the usual 31-multiplier combination, and a null projection contributes 0. For
        // example, a base hash of 7 with a null projection gives 31 * 7 = 217.
        result = 31 * result + (projection != null ? projection.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append("\"projection\":").append(projection);
        sb.append('}');
        return sb.toString();
    }
}
