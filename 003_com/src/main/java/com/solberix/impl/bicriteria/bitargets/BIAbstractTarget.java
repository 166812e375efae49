package com.solberix.impl.bicriteria.bitargets;

import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.fr.stable.AssistUtils;

/**
 * The abstract target of BI with only a property.
 */
public abstract class BIAbstractTarget implements BITarget {
    private TargetProperty property;
    /**
     * Null until setName is called; BIBasicTarget substitutes its projection's name in getName.
     */
    private String name;

    /**
     * Construct a target with only a property.
     *
     * @param property The property corresponding to the target.
     */
    public BIAbstractTarget(TargetProperty property) {
        this.property = property;
    }

    @Override
    public TargetProperty getProperty() {
        return property;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The name is part of equals and hashCode, so set it before the target is used as a hash key.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the stored name field; subclass fallbacks in getName are not considered.
        return (o instanceof BIAbstractTarget)
                && AssistUtils.equals(property, ((BIAbstractTarget) o).property)
                && AssistUtils.equals(name, ((BIAbstractTarget) o).name);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(property, name);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
