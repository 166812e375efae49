/*
 * Extends the table-calculation target with a list of further targets. It takes part in two
 * visitor schemes. The general target visitor receives the whole object, while the multi visitor
 * is chosen by function, and there only CURRENT_DIMENSION_PERCENT is supported. Equality and
 * hashing extend those of the base class with the list.
 */
package com.solberix.impl.bicriteria.bitargets.tablecal;

import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.bitargets.BITargetVisitor;
import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.api.bicriteria.bitargets.tablecal.BITableCalMultiVisitor;
import com.solberix.exception.RuntimeEngineException;
import com.fr.stable.AssistUtils;

import java.util.List;

public class BITableCalMultiTarget extends BITableCalTarget {
    /**
     * Neither constructor sets this list, so it stays null until setTargetList is called. The
     * setter stores the caller's list by reference.
     */
    private List<BITarget> targetList;

    public BITableCalMultiTarget(BITarget gistTarget, BITableCalFunction function) {
        super(gistTarget, function);
    }

    public BITableCalMultiTarget(BITarget gistTarget, BITableCalFunction function, TargetProperty property) {
        super(gistTarget, function, property);
    }

    public List<BITarget> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<BITarget> targetList) {
        this.targetList = targetList;
    }

    @Override
    public <T> T accept(BITargetVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public <T> T accept(BITableCalMultiVisitor<T> visitor) {
        // Any other function throws RuntimeEngineException, including every function that
        // BITableCalSingleTarget handles. A null function throws NullPointerException from the
        // switch.
        switch (getFunction()) {
            case CURRENT_DIMENSION_PERCENT:
                return visitor.visitCurrentDimensionPercent();
            default:
                throw new RuntimeEngineException();
        }
    }

    @Override
    public boolean equals(Object o) {
        // super.equals only checks that o is some BITableCalTarget. The extra instanceof check
        // stops the cast below from failing when o belongs to another subclass.
        return super.equals(o) && o instanceof BITableCalMultiTarget &&
                AssistUtils.equals(targetList, ((BITableCalMultiTarget) o).targetList);
    }

    @Override
    public int hashCode() {
        return super.hashCode() + AssistUtils.hashCode(targetList);
    }

    @Override
    public String toString() {
        // Prints only the target list, not the gist target or function that the base toString
        // includes through AssistUtils.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"targetList\":")
                .append(targetList);
        sb.append('}');
        return sb.toString();
    }
}
