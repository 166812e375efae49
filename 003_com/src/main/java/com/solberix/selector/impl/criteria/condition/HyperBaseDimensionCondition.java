/*
 * Holds a filter condition together with the list of dimensions it applies to. It passes itself to
 * a HyperConditionVisitor through double dispatch, so the visitor's overload for this type runs.
 * Equality and hashing are built from both fields through AssistUtils, and toString renders them
 * as a JSON-like object. The subclasses add their own fields and build on the equals, hashCode and
 * toString defined here.
 */
package com.solberix.selector.impl.criteria.condition;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.fr.stable.AssistUtils;

import java.util.List;

public class HyperBaseDimensionCondition implements HyperDimensionCondition {
    private List<Dimension> dimensions;
    private Condition condition;

    public HyperBaseDimensionCondition(List<Dimension> dimensions, Condition condition) {
        this.dimensions = dimensions;
        this.condition = condition;
    }


    @Override
    public <T> T accept(HyperConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public Condition getCondition() {
        return condition;
    }

    @Override
    public List<Dimension> getDimensions() {
        return dimensions;
    }

    /**
     * Only an instance of the same runtime class with equal dimensions and condition passes this
     * check.
     */
    @Override
    public boolean equals(Object o) {
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // a plain one. This keeps equals symmetric with the subclasses that add fields.
        return o != null && getClass() == o.getClass()
                && AssistUtils.equals(dimensions, ((HyperBaseDimensionCondition) o).dimensions)
                && AssistUtils.equals(condition, ((HyperBaseDimensionCondition) o).condition);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimensions, condition);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"dimensions\":").append(dimensions);
        sb.append(",\"condition\":").append(condition);
        sb.append('}');
        return sb.toString();
    }
}
