/*
 * Holds the outcome of a grammar check on an auth filter: a list of MissFieldInfo entries and an
 * insertion-ordered map of FormulaValidationBean results keyed by string. It is a plain value bean
 * whose equals, hashCode and clone are all built over those same two fields.
 */
package com.solberix.burger.api.bean.configuration.auth.filter;

import com.solberix.burger.api.bean.configuration.formula.FormulaValidationBean;
import com.solberix.burger.api.bean.configuration.table.grammar.MissFieldInfo;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AuthFilterGrammarCheckResultBean implements Bean {
    /**
     * Both collections start empty rather than null, so a fresh result can be read without null
     * checks; the setters, however, store whatever they are given, null included.
     */
    private List<MissFieldInfo> missFieldInfo = new ArrayList<MissFieldInfo>();
    private LinkedHashMap<String, FormulaValidationBean> formulaValidations = new LinkedHashMap<String, FormulaValidationBean>();

    /**
     * Returns the stored list itself, so a caller that adds to it changes this bean.
     */
    public List<MissFieldInfo> getMissFieldInfo() {
        return missFieldInfo;
    }

    public void setMissFieldInfo(List<MissFieldInfo> missFieldInfo) {
        this.missFieldInfo = missFieldInfo;
    }

    public LinkedHashMap<String, FormulaValidationBean> getFormulaValidations() {
        return formulaValidations;
    }

    public void setFormulaValidations(LinkedHashMap<String, FormulaValidationBean> formulaValidations) {
        this.formulaValidations = formulaValidations;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test lets a subclass instance compare equal on the two fields; hashCode
        // uses the same two fields, so equal beans hash alike.
        if (o instanceof AuthFilterGrammarCheckResultBean) {
            return AssistUtils.equals(missFieldInfo, ((AuthFilterGrammarCheckResultBean) o).missFieldInfo)
                    && AssistUtils.equals(formulaValidations, ((AuthFilterGrammarCheckResultBean) o).formulaValidations);
        }
        return false;

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(missFieldInfo, formulaValidations);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthFilterGrammarCheckResultBean clone() {
        final AuthFilterGrammarCheckResultBean clone = new AuthFilterGrammarCheckResultBean();
        cloneTo(clone);
        return clone;
    }

    /**
     * Protected so a subclass clone can reuse it; each collection goes through
     * BeanCloneUtils.cloneBeans and the returned value is set on the target.
     */
    protected void cloneTo(AuthFilterGrammarCheckResultBean clone) {
        clone.setMissFieldInfo(BeanCloneUtils.cloneBeans(missFieldInfo));
        clone.setFormulaValidations(BeanCloneUtils.cloneBeans(formulaValidations));
    }
}
