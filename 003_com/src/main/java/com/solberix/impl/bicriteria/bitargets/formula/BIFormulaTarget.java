/*
 * Models a computed target as a formula string plus a map from the names used in the formula to
 * the targets that fill them. The target property is handed to the base class, and the
 * two-argument constructor supplies the shared empty property. Equality and hashing add the
 * formula and the map to whatever the base class compares, so two formula targets match only when
 * the base state, the text and every named parameter all match.
 */
package com.solberix.impl.bicriteria.bitargets.formula;

import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.bitargets.BITargetVisitor;
import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.impl.bicriteria.bitargets.BIAbstractTarget;
import com.solberix.impl.bicriteria.bitargets.property.EmptyTargetProperty;
import com.fr.stable.AssistUtils;

import java.util.Map;

/**
 * A target computed by a formula whose parameters are other targets, keyed by the names used in
 * the formula.
 */
public class BIFormulaTarget extends BIAbstractTarget {
    private String formula;
    private Map<String, BITarget> paras;

    public BIFormulaTarget(String formula, Map<String, BITarget> paras) {
        // Delegating here keeps one place that sets the fields; a caller with no property gets the
        // shared instance from EmptyTargetProperty.
        this(formula, paras, EmptyTargetProperty.getInstance());
    }

    public BIFormulaTarget(String formula, Map<String, BITarget> paras, TargetProperty property) {
        super(property);
        this.formula = formula;
        // The map reference is stored, not copied, so later changes to the caller's map also
        // change this target's getParas, equals and hashCode.
        this.paras = paras;
    }

    public String getFormula() {
        return formula;
    }

    public Map<String, BITarget> getParas() {
        return paras;
    }

    @Override
    public <T> T accept(BITargetVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test comes first, so super.equals and the cast only run on another
        // formula target.
        return (o instanceof BIFormulaTarget)
                && super.equals(o)
                && AssistUtils.equals(formula, ((BIFormulaTarget) o).formula)
                && AssistUtils.equals(paras, ((BIFormulaTarget) o).paras);
    }

    @Override
    public int hashCode() {
        // Adding the base hash and the field hash keeps equal targets hashing alike; if the sum
        // overflows, int addition wraps and the result is still consistent.
        return super.hashCode() + AssistUtils.hashCode(formula, paras);
    }

    @Override
    public String toString() {
        // The name comes from the base class through getName, since it is not stored here.
        return "BIFormulaTarget{" +
                "formula='" + formula + '\'' +
                ", paras=" + paras +
                ", name=" + getName() +
                '}';
    }
}
