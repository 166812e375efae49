/*
 * Base for summaries that hold a TargetProperty and a Type, with equality and hashing defined on
 * just those two fields.
 */
package com.solberix.selector.api.hyper.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

public abstract class AbstractHyperSummary implements HyperSummary {

    protected TargetProperty property;
    protected Type type;

    @Override
    public Type getType() {
        return type;
    }

    public AbstractHyperSummary(TargetProperty property, Type type) {
        this.property = property;
        this.type = type;
    }

    @Override
    public TargetProperty getProperty() {
        return property;
    }

    @Override
    public boolean equals(Object object) {
        // Any AbstractHyperSummary subclass qualifies, so two different kinds of summary with
        // equal property and type compare equal. Fields added by a subclass are ignored unless it
        // overrides this.
        return object instanceof AbstractHyperSummary &&
                AssistUtils.equals(this.property, ((AbstractHyperSummary) object).property) &&
                AssistUtils.equals(this.type, ((AbstractHyperSummary) object).type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.property, this.type);
    }

    public String toString() {
        return AssistUtils.toString(this);
    }
}
