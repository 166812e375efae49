/*
 * Base for calculated targets. It stores a gist target, a calculation function and an isSecond
 * flag, and passes the property up to BIAbstractTarget. Subclasses add the dispatch from function
 * to visitor methods. equals and hashCode add these three fields to whatever the parent compares.
 */
package com.solberix.impl.bicriteria.bitargets.tablecal;

import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.impl.bicriteria.bitargets.BIAbstractTarget;
import com.solberix.impl.bicriteria.bitargets.property.EmptyTargetProperty;
import com.fr.stable.AssistUtils;

public abstract class BITableCalTarget extends BIAbstractTarget {
    private BITarget gistTarget;
    private BITableCalFunction function;
    /**
     * Both constructors set this flag to true, and setSecond is the only method that writes it
     * afterwards; equals and hashCode include it.
     */
    private boolean isSecond;

    public BITableCalTarget(BITarget gistTarget, BITableCalFunction function) {
        // With no property given, EmptyTargetProperty supplies the default answers.
        super(EmptyTargetProperty.getInstance());
        this.gistTarget = gistTarget;
        this.function = function;
        isSecond = true;
    }

    public BITableCalTarget(BITarget gistTarget, BITableCalFunction function, TargetProperty property) {
        super(property);
        this.gistTarget = gistTarget;
        this.function = function;
        isSecond = true;
    }

    public void setSecond(boolean second) {
        isSecond = second;
    }

    public boolean isSecond() {
        return isSecond;
    }

    public BITableCalFunction getFunction() {
        return function;
    }

    public BITarget getGistTarget() {
        return gistTarget;
    }

    @Override
    public boolean equals(Object o) {
        // Adds the gist target, function and isSecond to the parent's comparison. A subclass that
        // has further fields, such as BITableCalMultiTarget with its list, must extend this check.
        return super.equals(o) && o instanceof BITableCalTarget &&
                AssistUtils.equals(gistTarget, ((BITableCalTarget) o).gistTarget) && AssistUtils.equals(function,
                ((BITableCalTarget) o).function) && AssistUtils.equals(isSecond, ((BITableCalTarget) o).isSecond);
    }

    @Override
    public int hashCode() {
        // Adds the parent hash to a hash of the three fields equals compares, so targets equal
        // here get equal hash codes as long as the parent's hash is consistent.
        return super.hashCode() + AssistUtils.hashCode(gistTarget, function, isSecond);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
