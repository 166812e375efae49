/*
 * Accepts a BI query only when every target is supported. A visitor accepts basic non-metric
 * targets, and formula targets whose parameters are all supported in turn. Table-calculation and
 * metric targets are rejected. A query with no targets passes.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.bitargets.BITargetVisitor;
import com.solberix.impl.bicriteria.bitargets.BIMetricTarget;
import com.solberix.impl.bicriteria.bitargets.basic.BIBasicTarget;
import com.solberix.impl.bicriteria.bitargets.formula.BIFormulaTarget;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalMultiTarget;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalSingleTarget;
import com.solberix.utils.EmptyUtils;

public class BITargetRule implements Rule<BICriteria> {
    @Override
    public boolean match(BICriteria biCriteria) {
        if (EmptyUtils.isEmpty(biCriteria.getBITargets())) {
            return true;
        }
        return biCriteria.getBITargets().stream().allMatch(this::isBITargetSupport);
    }

    private boolean isBITargetSupport(final BITarget biTarget) {
        return biTarget.accept(new BITargetVisitor<Boolean>() {
            @Override
            public Boolean visit(BIBasicTarget biBasicTarget) {
                // A basic target is accepted only if its property is not a metric.
                return !biBasicTarget.getProperty().isMetric();
            }

            @Override
            public Boolean visit(BIFormulaTarget biFormulaTarget) {
                // Each parameter target is checked recursively with this same visitor, and the
                // first unsupported one stops the loop. A formula with no parameters passes.
                for (BITarget target : biFormulaTarget.getParas().values()) {
                    if (!target.accept(this)) {
                        return false;
                    }
                }
                return true;
            }

            // Single- and multi-target table calculations are rejected.
            @Override
            public Boolean visit(BITableCalSingleTarget biTableCalTarget) {
                return false;
            }

            @Override
            public Boolean visit(BITableCalMultiTarget target) {
                return false;
            }

            @Override
            public Boolean visit(BIMetricTarget target) {
                return false;
            }
        });
    }

    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
