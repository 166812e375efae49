/*
 * Holds a list of condition and dimension pairs with an explicit result type and alias. The list
 * takes part in equality and hashing, and both visitor kinds can process it.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ConditionDimension extends BaseDimension {
    /**
     * Stored as given, with no copy and no check for an empty list.
     */
    private List<Pair<Condition, Dimension>> options;

    public ConditionDimension(List<Pair<Condition, Dimension>> options, Type type, String alias) {
        super(type, alias);
        this.options = options;
    }

    @Override
    public String toString() {
        // Relies on the list's and the pairs' own toString, so a null list throws here.
        return String.format("condition(%s)", options.toString());
    }


    @Override
    public <T> T accept(DimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendDimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public List<Pair<Condition, Dimension>> getOptions() {
        return options;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConditionDimension && super.equals(o) &&
                AssistUtils.equals(options, ((ConditionDimension) o).options);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), options);
    }
}
