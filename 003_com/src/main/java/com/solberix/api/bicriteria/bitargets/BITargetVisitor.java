/*
 * Visitor across target kinds, with one visit overload each for BIBasicTarget, BIFormulaTarget,
 * BITableCalSingleTarget, BITableCalMultiTarget and BIMetricTarget.
 */
package com.solberix.api.bicriteria.bitargets;

import com.solberix.impl.bicriteria.bitargets.BIMetricTarget;
import com.solberix.impl.bicriteria.bitargets.basic.BIBasicTarget;
import com.solberix.impl.bicriteria.bitargets.formula.BIFormulaTarget;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalMultiTarget;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalSingleTarget;

public interface BITargetVisitor<T> {
    T visit(BIBasicTarget biBasicTarget);

    /**
     * The overload is chosen by the parameter type BIFormulaTarget; the parameter name plays no
     * part.
     */
    T visit(BIFormulaTarget biCalTarget);

    T visit(BITableCalSingleTarget biTableCalSingleTarget);

    T visit(BITableCalMultiTarget biTableCalMultiTarget);

    T visit(BIMetricTarget biMetricTarget);
}
