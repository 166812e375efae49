/*
 * Holds one formula string and a flag saying whether a type change is involved;
 * SimpleGrammarCheckResultBean keeps these in its formula list. Instances come from the two create
 * factories or from the setters. equals, hashCode, toString and clone all use exactly these two
 * fields, so a new field has to be added to all four.
 */
package com.solberix.burger.api.bean.configuration.table.grammar;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.org.apache.commons.lang3.builder.ToStringBuilder;

public class MissFormulateInfo implements Bean {
    private String formulate;

    private boolean typeChange;

    /**
     * Single-argument form that delegates with typeChange false, so create("x") equals create("x",
     * false).
     */
    public static MissFormulateInfo create(String formulaStr) {
        return create(formulaStr, false);
    }

    public static MissFormulateInfo create(String formulaStr, boolean typeChange) {
        MissFormulateInfo missFormulateInfo = new MissFormulateInfo();
        missFormulateInfo.setFormulate(formulaStr);
        missFormulateInfo.setTypeChange(typeChange);
        return missFormulateInfo;
    }

    public String getFormulate() {
        return formulate;
    }

    public void setFormulate(String formulate) {
        this.formulate = formulate;
    }

    public boolean isTypeChange() {
        return typeChange;
    }

    public void setTypeChange(boolean typeChange) {
        this.typeChange = typeChange;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof  MissFormulateInfo &&
                AssistUtils.equals(this.formulate, ((MissFormulateInfo) object).formulate) &&
                AssistUtils.equals(this.typeChange, ((MissFormulateInfo) object).typeChange);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(typeChange, formulate);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("formulate", formulate)
                .append("typeChange", typeChange)
                .toString();
    }

    @Override
    public MissFormulateInfo clone() {
        // Builds a fresh instance and sets each field instead of calling super.clone. Only the
        // String reference is copied, which is harmless because String is immutable.
        MissFormulateInfo clone = new MissFormulateInfo();
        clone.setFormulate(this.formulate);
        clone.setTypeChange(this.typeChange);
        return clone;
    }
}
