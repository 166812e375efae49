/*
 * Visits BI targets for side effects only: every visit returns null, and only formula targets do
 * work, by being passed to visitFormula.
 */
package com.solberix.booster.visitor;

import com.solberix.api.bicriteria.bitargets.BITargetVisitor;
import com.solberix.impl.bicriteria.bitargets.BIMetricTarget;
import com.solberix.impl.bicriteria.bitargets.basic.BIBasicTarget;
import com.solberix.impl.bicriteria.bitargets.formula.BIFormulaTarget;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalMultiTarget;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalSingleTarget;

public abstract class AbstractBIFormulaTargetVoidVisitor implements BITargetVisitor<Void> {
    @Override
    public Void visit(BIBasicTarget target) {
        return null;
    }

    @Override
    public Void visit(BIFormulaTarget target) {
        visitFormula(target);
        return null;
    }

    /**
     * Subclass hook for formula targets; basic, single and multi table-calculation and metric
     * targets never reach it.
     */
    protected abstract void visitFormula(BIFormulaTarget target);

    @Override
    public Void visit(BITableCalSingleTarget target) {
        return null;
    }

    @Override
    public Void visit(BITableCalMultiTarget target) {
        return null;
    }

    @Override
    public Void visit(BIMetricTarget target) {
        return null;
    }
}
