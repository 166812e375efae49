/*
 * Pairs a list of formula strings with a list of FormulaInfoBean entries. Jackson serializes them
 * under the keys formula and formulaJSONs rather than under the field names. create fills both
 * lists in one call, and equals, hashCode and clone all use the same two fields.
 */
package com.solberix.burger.api.bean.configuration.formula;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FormulaAllFunctionBean implements Bean{
    /**
     * The JSON key is the singular formula even though the field holds a list. Renaming the field
     * leaves the wire format alone, but changing this annotation does not.
     */
    @JsonProperty("formula")
    private List<String> formulas;
    @JsonProperty("formulaJSONs")
    private List<FormulaInfoBean> formulaInfos;

    /**
     * Stores both lists by reference, so later changes to the caller's lists show through this
     * bean.
     */
    public static FormulaAllFunctionBean create(List<String> formulas, List<FormulaInfoBean> formulaInfos) {
        FormulaAllFunctionBean formulaAllFunctionBean = new FormulaAllFunctionBean();
        formulaAllFunctionBean.setFormulas(formulas);
        formulaAllFunctionBean.setFormulaInfos(formulaInfos);
        return formulaAllFunctionBean;
    }
    public List<String> getFormulas() {
        return formulas;
    }

    public void setFormulas(List<String> formulas) {
        this.formulas = formulas;
    }

    public List<FormulaInfoBean> getFormulaInfos() {
        return formulaInfos;
    }

    public void setFormulaInfos(List<FormulaInfoBean> formulaInfos) {
        this.formulaInfos = formulaInfos;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof  FormulaAllFunctionBean
                && AssistUtils.equals(this.formulas, ((FormulaAllFunctionBean) obj).formulas)
                && AssistUtils.equals(this.formulaInfos, ((FormulaAllFunctionBean) obj).formulaInfos);
    }
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(formulas,formulaInfos);
    }
    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
    @Override
    public FormulaAllFunctionBean clone() {
        FormulaAllFunctionBean formulaAllFunctionBean = new FormulaAllFunctionBean();
        // Strings go through BeanCloneUtils.clone and the info beans through
        // BeanCloneUtils.cloneBeans, matching the element type of each list.
        formulaAllFunctionBean.setFormulas(BeanCloneUtils.clone(formulas));
        formulaAllFunctionBean.setFormulaInfos(BeanCloneUtils.cloneBeans(formulaInfos));
        return formulaAllFunctionBean;
    }
}
